/*
 * Lets the user pick one of several crop apps. newInstance stores the resolved activities and a
 * template crop intent in the arguments. onCreateDialog turns each ResolveInfo into a CropAppItem
 * with the app's label, icon and a copy of the intent aimed at that activity, then lists them
 * through CropAppAdapter with a CropAppClickListener. Cancelling reports a cancelled crop back to
 * the LocateMeFragment in locate_me_fragment_container.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CropAppChooserDialog extends DialogFragment {

	public static CropAppChooserDialog newInstance(List list, Intent intent) {

		final CropAppChooserDialog f = new CropAppChooserDialog();

		// Supply the app list and the crop intent as arguments.
		final Bundle args = new Bundle();
		// Copied into an ArrayList because the Bundle stores parcelable lists only as ArrayList;
		// ResolveInfo elements are Parcelable.
		args.putParcelableArrayList("List", new ArrayList(list));
		args.putParcelable("Intent", intent);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final ArrayList list = getArguments().getParcelableArrayList("List");
		final Intent intent = (Intent)getArguments().getParcelable("Intent");
		
		final ArrayList cropApps = new ArrayList();
		
		final Iterator iterator = list.iterator();

		while (iterator.hasNext()) {
			final CropAppItem item = new CropAppItem(this);
			final ResolveInfo res = (ResolveInfo) iterator.next();
			item.label = getActivity().getPackageManager().getApplicationLabel(
					res.activityInfo.applicationInfo);
			item.icon = getActivity().getPackageManager().getApplicationIcon(
					res.activityInfo.applicationInfo);
			// Each item gets its own copy of the template, so setting the component on one leaves
			// the others unchanged.
			item.intent = new Intent(intent);
			// An explicit component sends the crop request to exactly this app.
			item.intent.setComponent(new ComponentName(
					res.activityInfo.packageName, res.activityInfo.name));
			cropApps.add(item);
		}

		final CropAppAdapter cropAdapter = new CropAppAdapter(this, getActivity()
				.getApplicationContext(), cropApps);

		// dialog box that will display image crop apps on the device
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		builder.setTitle(R.string.choose_crop_app);

		// The listener gets the same list the adapter shows, so the tapped position selects the
		// matching item.
		builder.setAdapter(cropAdapter, new CropAppClickListener(
				this, cropApps));

		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		// No crop result will arrive after a cancel, so one is faked with CROP_FILE and
		// RESULT_CANCELED; in the fragment that clears the image names and shows no error. Nothing
		// happens if that container holds no fragment.
		final LocateMeFragment fragment = (LocateMeFragment)getActivity().getFragmentManager()
				.findFragmentById(R.id.locate_me_fragment_container);
		if (fragment != null) {
			fragment.pictureHandler.deleteTemp();
			fragment.onActivityResult(LocateMeFragment.CROP_FILE,
					Activity.RESULT_CANCELED, new Intent());
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Same as LocateMeRetryDialogFragment: a failure to show is silently dropped.
			super.show(manager, tag);
		} catch (final Throwable t) {
		}
	}
}
