/*
 * Caches a row's views: the hint row fills topText and layout, and the other rows fill every field
 * except layout.
 */
package com.fenrinix.beacon.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LocateOthersViewHolder {

	public TextView topText 	 = null;
	public TextView bottomText 	 = null;
	public TextView lastUpdate 	 = null;
	public LinearLayout layout = null;
	public ImageView icon = null;
	public ImageView status = null;

}
