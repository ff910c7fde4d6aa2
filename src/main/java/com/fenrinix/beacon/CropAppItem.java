/*
 * Holds one crop choice: the app's display label and icon, plus the explicit intent that launches
 * it.
 */
package com.fenrinix.beacon;

import android.content.Intent;
import android.graphics.drawable.Drawable;

final class CropAppItem {
	public CharSequence label;
	public Drawable icon;
	public Intent intent;
	final CropAppChooserDialog owner;
	
	public CropAppItem(CropAppChooserDialog owner) {
		this.owner = owner;
	}
}
