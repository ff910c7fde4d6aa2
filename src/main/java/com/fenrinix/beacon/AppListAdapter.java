package com.fenrinix.beacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows chooser rows with their icon and label, reusing recycled views.
 */
final class AppListAdapter extends ArrayAdapter<AppItem> {
    final AppChooserDialogFragment dialog;
    private LayoutInflater inflater;
    private ArrayList<AppItem> items;

    public AppListAdapter(AppChooserDialogFragment dialog, Context ctx,
                             ArrayList<AppItem> items) {
        super(ctx, R.layout.row_crop_selector, items);
        this.dialog = dialog;
        this.items = items;
        inflater = LayoutInflater.from(ctx);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so the row layout's own parameters are not applied
            // against the list.
            view = inflater.inflate(R.layout.row_crop_selector, null);
        }
        AppItem curEntry = items.get(position);
        if (curEntry != null) {
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(curEntry.icon);
            ((TextView) view.findViewById(R.id.tv_name)).setText(curEntry.label);
        } else {
            // A null item makes the row view null.
            view = null;
        }
        return view;
    }
}
