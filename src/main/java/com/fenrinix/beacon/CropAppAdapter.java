/*
 * Turns the CropAppItem entries built by CropAppChooserDialog into row_crop_selector rows, each
 * showing an app icon and label.
 */
package com.fenrinix.beacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class CropAppAdapter extends ArrayAdapter {

	final CropAppChooserDialog owner;
	private ArrayList items;
	private LayoutInflater inflater;

	public CropAppAdapter(CropAppChooserDialog owner, Context context,
			ArrayList items) {
		super(context, R.layout.row_crop_selector, items);
		this.owner = owner;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a row is inflated only when no old view is passed in; otherwise the
		// passed view's icon and text are overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_crop_selector, null);
		}

		// The raw list is cast per row, so it must hold only CropAppItem objects or the cast
		// throws.
		final CropAppItem item = (CropAppItem) items.get(position);

		if (item != null) {
			final ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			iv.setImageDrawable(item.icon);

			final TextView tv = (TextView) convertView
					.findViewById(R.id.tv_name);
			tv.setText(item.label);

			return convertView;
		}

		return null;
	}
}
