/*
 * Lists ContactLocateMe entries, one row each with the phone, the trimmed address and an icon. A
 * contact whose id is "Single Adapter Item" is drawn as a single full-height hint row instead.
 * Icons come from ContactPhotoLoader when contact photos are enabled, keyed by address plus
 * contact id, and tapping one opens the photo setup choice.
 */
package com.fenrinix.beacon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinix.beacon.R;
import com.fenrinix.beacon.dataobjects.ContactLocateMe;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

public final class LocateMeAdapter extends ArrayAdapter {

	public LocateMeAdapter(Context context, ArrayList contacts) {
		super(context, R.layout.row_locate_me, contacts);
		inflater = LayoutInflater.from(context);
		imageLoader = new ContactPhotoLoader(context);
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}

	@Override
	public final int getItemViewType(int position) {
		ContactLocateMe contactLocateMe = (ContactLocateMe) getItem(position);

		if (contactLocateMe != null)
			if (contactLocateMe.getContactId().equals("Single Adapter Item"))
				return 1;

		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {     

		int rowType = getItemViewType(position);

		LocateMeViewHolder holder;

		if (convertView == null) {

			holder = new LocateMeViewHolder();

			switch (rowType) {
			case 1:
				convertView = inflater.inflate(R.layout.row_empty_list, null);
				holder.topText = (TextView) convertView.findViewById(R.id.toptext);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.the_layout);

				break;
			case 0:
				convertView = inflater.inflate(R.layout.row_locate_me, null);
				holder.topText 		= (TextView) convertView.findViewById(R.id.toptext);
				holder.bottomText 	= (TextView) convertView.findViewById(R.id.bottomtext);
				holder.icon 		= (ImageView) convertView.findViewById(R.id.icon);
				break;
			}

			convertView.setTag(holder);
		} 
		else {
			holder = (LocateMeViewHolder) convertView.getTag();
		}

		ContactLocateMe contactLocateMe = (ContactLocateMe) getItem(position);

		if (contactLocateMe != null) {
			if (contactLocateMe.getContactId().equals("Single Adapter Item")) {
				holder.topText.setText(R.string.add_per_to_allow_to_track_u);
				// Stretches the hint row to the list's measured height so it fills the empty list.
				holder.layout.setMinimumHeight(parent.getMeasuredHeight());
			
			} else {
				String addr = contactLocateMe.getAddress().trim();
				holder.topText.setText(contactLocateMe.getPhone());
				holder.bottomText.setText(addr);				
				
				if (BeaconUtils.shouldUseContactPhotos(getContext())) {
					// The key joins the trimmed address and the contact id. It is set as the
					// view's tag before loading, so the loader thread posts the bitmap only while
					// the tag still matches.
					String photo = addr + contactLocateMe.getContactId();
					holder.icon.setTag(photo);
					// Exceptions from loading are ignored and the row is still returned.
					try {
						imageLoader.loadPhoto( photo
								, addr
								, holder.icon
								, BeaconUtils.getDeviceIconResource(contactLocateMe.getNote())
								);
					} catch (NullPointerException e) {
						// Do nothing
					} catch (Exception e) {
						// Do nothing
					}

					holder.icon.setOnClickListener(new LocateMePhotoListener(this, contactLocateMe, photo));
				} else {
					// Without photos, the note picks a device icon and the icon stops reacting to
					// taps.
					holder.icon.setImageResource(BeaconUtils.getDeviceIconResource(contactLocateMe.getNote()));
					holder.icon.setClickable(false);
				}

			}
		}

		return convertView;
	}

	/**
	 * Deletes the cached file for the address; the memory entry goes too only if the file existed.
	 */
	public final void removePhoto(String photo, String addr) {
		this.imageLoader.deleteCachedPhoto(photo, addr); // remove from disc
	}

	/**
	 * Drops only the memory entry, so the next load reads the cache file again.
	 */
	public final void evictPhoto(String photo) {
		imageLoader.removeFromMemory(photo);
	}

	private LayoutInflater inflater;

	public ContactPhotoLoader imageLoader;		
}
