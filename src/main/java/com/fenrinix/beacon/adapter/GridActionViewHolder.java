/*
 * Holds a grid cell's label and icon views so a recycled cell skips lookups.
 */
package com.fenrinix.beacon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridActionViewHolder {
	public TextView label = null;
	public ImageView icon = null;
}
