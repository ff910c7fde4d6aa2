/*
 * Caches a row's views: the hint row fills only topText and layout, a contact row fills topText,
 * bottomText and icon.
 */
package com.fenrinix.beacon.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LocateMeViewHolder {

	public TextView topText = null;
	public TextView bottomText = null;
	public ImageView icon = null;
	public LinearLayout layout = null;

}
