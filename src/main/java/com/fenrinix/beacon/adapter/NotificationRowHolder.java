/*
 * Caches a notification row's email, date and body TextViews for reuse.
 */
package com.fenrinix.beacon.adapter;

import android.widget.TextView;

public final class NotificationRowHolder
{    
    public TextView emailText;
    public TextView dateText;
    public TextView bodyText;    
}
