/*
 * Fills a grid of actions: each item is a BeaconRef whose beacon value picks one icon and one
 * label string, laid out with row_grid_action_item. Views are recycled through a
 * GridActionViewHolder kept as the view's tag.
 */
package com.fenrinix.beacon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.BeaconRef;

import java.util.ArrayList;

public final class GridActionAdapter extends ArrayAdapter {

	public GridActionAdapter(Context context, ArrayList contacts) {
		super(context, R.layout.row_grid_action_item, contacts);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {     

		int rowType = getItemViewType(position);

		GridActionViewHolder holder;

		if (convertView == null) {

			holder = new GridActionViewHolder();

			switch (rowType) {
			case 1:
				convertView = inflater.inflate(R.layout.row_empty_list, null);
				holder.label = (TextView) convertView.findViewById(R.id.toptext);
				break;
			case 0:
				convertView = inflater.inflate(R.layout.row_grid_action_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.toptext);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				break;
			}

			// Storing the holder as the tag lets the else branch below skip findViewById when a
			// view is reused.
			convertView.setTag(holder);
		} 
		else {
			holder = (GridActionViewHolder) convertView.getTag();
		}

		BeaconRef beaconRef = (BeaconRef) getItem(position);

		// Null items leave the view as it was recycled. Beacon values without a case here leave
		// its icon and label unchanged.
		if (beaconRef != null) {

			switch (beaconRef.getBeacon()) {
			case STEALTHP_PING:
				holder.icon.setImageResource(R.drawable.locate_others_grid_stealthy_ping);
				holder.label.setText(R.string.dlg_locothers_grid_stlth);
				break;

			case MAP:
				holder.icon.setImageResource(R.drawable.locate_others_grid_map);
				holder.label.setText(R.string.dlg_locothers_grid_map);
				break;

			case FREE_TEXT:
				holder.icon.setImageResource(R.drawable.locate_others_grid_send_text);
				holder.label.setText(R.string.dlg_locothers_grid_fr_txt);
				break;

			case MESSAGES:
				holder.icon.setImageResource(R.drawable.locate_others_grid_messages);
				holder.label.setText(R.string.dlg_locothers_grid_msgs);
				break;

			// The three history entries use the pro feature icons and labels.
			case HISTORY_MAP:
				holder.icon.setImageResource(R.drawable.locate_others_pro_display_breadcrumbs);
				holder.label.setText(R.string.pro_features_display_map);
				break;

			case HISTORY_LIST:
				holder.icon.setImageResource(R.drawable.locate_others_pro_list_breadcrumbs);
				holder.label.setText(R.string.pro_features_list);
				break;

			case HISTORY_EXPORT:
				holder.icon.setImageResource(R.drawable.locate_others_pro_export_to_email);
				holder.label.setText(R.string.pro_features_export);
				break;
			}
		}

		return convertView;
	}

	private LayoutInflater inflater;
}
