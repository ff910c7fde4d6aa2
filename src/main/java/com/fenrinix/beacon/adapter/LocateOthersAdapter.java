/*
 * Lists ContactLocateOthers entries as rows showing the phone, the trimmed address, the last
 * update status, a notify status icon and a contact photo or device icon. Row type selects the
 * layout. The "Single Adapter Item" placeholder gets a full-height hint row, contacts with notify
 * set but not active get the expired layout, and all others get the normal row. Photos load
 * through ContactPhotoLoader keyed by address plus contact id, and a tap opens the photo setup
 * choice.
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
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.util.BeaconUtils;

import java.util.ArrayList;

public final class LocateOthersAdapter extends ArrayAdapter {

	public LocateOthersAdapter(Context context, ArrayList objects) {
		super(context, R.layout.row_locate_others, objects);
		inflater = LayoutInflater.from(context);
		imageLoader = new ContactPhotoLoader(context);
	}

	@Override
	public final int getViewTypeCount() {
		return 4; 
	}

	@Override
	public final int getItemViewType(int position) {
		ContactLocateOthers contact = (ContactLocateOthers) getItem(position);

		if (contact != null)
			if (contact.getContactId().equals("Single Adapter Item"))
				return 1;
			else if (contact.isNotify() && !contact.isActive())
				return 2;

		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {     

		int rowType = getItemViewType(position);

		LocateOthersViewHolder holder;

		if (convertView == null) {

			holder = new LocateOthersViewHolder();

			switch (rowType) {
			case 1:
				convertView = inflater.inflate(R.layout.row_empty_list, null);
				holder.topText = (TextView) convertView.findViewById(R.id.toptext);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.the_layout);

				break;
			// Types 2 and 0 fill the same holder fields and differ only in the layout file.
			case 2:
				convertView = inflater.inflate(R.layout.row_locate_others_subs_expired, null);
				holder.topText 		= (TextView) convertView.findViewById(R.id.toptext);
				holder.bottomText 	= (TextView) convertView.findViewById(R.id.bottomtext);
				holder.lastUpdate 	= (TextView) convertView.findViewById(R.id.last_update);
				holder.icon 		= (ImageView) convertView.findViewById(R.id.icon);
				holder.status 		= (ImageView) convertView.findViewById(R.id.status);
				break;

			case 0:
				convertView = inflater.inflate(R.layout.row_locate_others, null);
				holder.topText 		= (TextView) convertView.findViewById(R.id.toptext);
				holder.bottomText 	= (TextView) convertView.findViewById(R.id.bottomtext);
				holder.lastUpdate 	= (TextView) convertView.findViewById(R.id.last_update);
				holder.icon 		= (ImageView) convertView.findViewById(R.id.icon);
				holder.status 		= (ImageView) convertView.findViewById(R.id.status);
				break;
			}

			convertView.setTag(holder);
		} 
		else
			holder = (LocateOthersViewHolder) convertView.getTag();

		ContactLocateOthers contact = (ContactLocateOthers) getItem(position);

		if (contact != null) {
			if (contact.getContactId().equals("Single Adapter Item")) {
				holder.topText.setText(R.string.add_ppl_u_wish_to_track);
				// Stretches the hint to the list's measured height.
				holder.layout.setMinimumHeight(parent.getMeasuredHeight());
			} else {
				String addr = contact.getAddress().trim();

				holder.topText.setText(contact.getPhone());
				holder.bottomText.setText(addr);					
				// The default line is the Updated string, a colon and the contact's status.
				holder.lastUpdate.setText(getContext().getString(R.string.Updated) + ": " + contact.getStatus());			

				// With notify set the accept icon shows, and when the contact is also inactive the
				// expired text replaces the update line; with notify unset the help icon shows.
				if (contact.isNotify()) {
					holder.status.setImageResource(R.drawable.ic_navigation_accept);
					if (!contact.isActive())
						holder.lastUpdate.setText(getContext().getString(R.string.pro_features_expired));
				} else
					holder.status.setImageResource(R.drawable.ic_action_help_grey);

				if (BeaconUtils.shouldUseContactPhotos(getContext())) {
					// Setting the tag before loading lets the loader thread post the bitmap only
					// while the view still shows this key.
					String photo = addr + contact.getContactId();
					holder.icon.setTag(photo); 
					// Exceptions from loading are ignored so the row is still returned.
					try {
						imageLoader.loadPhoto( photo
								, addr
								, holder.icon
								, BeaconUtils.getDeviceIconResource(contact.getNote())
								);
					} catch ( NullPointerException e) {
						// Do nothing
					} catch (Exception alea) {
						// Do nothing
					}

					holder.icon.setOnClickListener(new LocateOthersPhotoListener(this, contact, photo));	
				} else {
					// Without photos, the note picks the device icon and taps on it are turned
					// off.
					holder.icon.setImageResource(BeaconUtils.getDeviceIconResource(contact.getNote()));
					holder.icon.setClickable(false);
				}
			}
		}
		return convertView;
	}

	/**
	 * Deletes the address's cache file; the memory entry goes only if that file existed.
	 */
	public final void removePhoto(String photo, String addr) {
		imageLoader.deleteCachedPhoto(photo, addr); // remove from disc
	}

	/**
	 * Drops only the memory entry; the next load reads the cache file.
	 */
	public final void evictPhoto(String photo) {
		imageLoader.removeFromMemory(photo);
	}

	private LayoutInflater inflater;

	public ContactPhotoLoader imageLoader;		
}
