/*
 * Caches a locate row's two TextViews so recycled rows skip lookups.
 */
package com.fenrinix.beacon.adapter;

import android.widget.TextView;

public final class LocateRowHolder
{    
    public TextView topText;
    public TextView bottomText;
}
