package com.fenrinix.beacon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Option Picker Dialog
 */
public final class AppChooserDialogFragment extends DialogFragment {

    /**
     * The list is copied into an ArrayList because Bundle stores parcelable lists only as
     * ArrayList.
     */
    public static AppChooserDialogFragment newInstance(List<ResolveInfo> list, Intent intent) {
        AppChooserDialogFragment frag = new AppChooserDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("List", new ArrayList(list));
        args.putParcelable("Intent", intent);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds one row per resolved activity, each with its own copy of the base intent aimed at
     * that activity.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<ResolveInfo> list = getArguments().getParcelableArrayList("List");
        Intent intent = getArguments().getParcelable("Intent");

        ArrayList<AppItem> items = new ArrayList<AppItem>();
        for (ResolveInfo resolveInfo : list) {
            AppItem item = new AppItem(this);
            item.label = getActivity().getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
            item.icon = getActivity().getPackageManager().getApplicationIcon(resolveInfo.activityInfo.applicationInfo);
            // Each item copies the intent, so setting its component never changes the shared base
            // intent or the other rows.
            item.intent = new Intent(intent);

            ActivityInfo activity = resolveInfo.activityInfo;
            ComponentName name = new ComponentName(activity.packageName, activity.name);
            item.intent.setComponent(name);

            items.add(item);
        }

        AppListAdapter adapter = new AppListAdapter(this, getActivity().getApplicationContext(), items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_crop_app).setAdapter(adapter,
                new AppChooserClickListener(this, items));
        return builder.create();
    }

    // the dialog has been cancelled
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The fragment is looked up by container id; nothing happens if it is absent.
        LocateOthersFragment fragment = (LocateOthersFragment) getActivity().getFragmentManager()
                .findFragmentById(R.id.locate_others_fragment_container);
        if (fragment != null) {
            LocateOthersFragment.cancelCrop(fragment);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Showing errors are swallowed, so the chooser may not appear and no fallback runs.
        try {
            super.show(fm, tag);
        } catch (Throwable t) {
            // DialogFragment show exception occurred
        }
    }
}
