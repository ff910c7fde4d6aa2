/*
 * Supplies the balloon shown when a map marker is tapped, filling an inflated layout from the
 * sighting that the marker's snippet keys in the map fragment's pointsByKey table. Each call
 * refills the same reused view, so every field it shows must be set on every pass. In breadcrumbs
 * mode it also swaps the fragment's single accuracy circle for one drawn around the chosen marker.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.fenrinix.beacon.util.BeaconUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class BalloonAdapter implements GoogleMap.InfoWindowAdapter {

	private final View balloonView;
	private final View balloonViewAlt;
	final BeaconMapFragment mapFragment;
	
	public BalloonAdapter(BeaconMapFragment mapFragment, Activity activity) {
		this.mapFragment = mapFragment;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, since the map, not a view hierarchy, displays the balloon.
		balloonView = inflater.inflate(R.layout.balloon_view, null);
		// Two separate views keep the results of getInfoWindow(...) and getInfoContents(...) apart, so filling one does not
		// change the other.
		balloonViewAlt = inflater.inflate(R.layout.balloon_view, null);
	}
	
	@Override
	public final View getInfoWindow(Marker marker) {
		fillBalloon(marker, balloonView);
		return balloonView;
	}

	@Override
	public final View getInfoContents(Marker marker) {
		fillBalloon(marker, balloonViewAlt);
		return balloonViewAlt;
	}

	private void fillBalloon(Marker marker, View balloonView) {
		// The old circle is removed before anything else, so a marker with no matching sighting
		// ends up with no circle drawn.
		if (mapFragment.isBreadcrumbs) {
			if (mapFragment.accuracyCircle != null)
				mapFragment.accuracyCircle.remove();
		}
		String value = marker.getTitle();
		
		// Title text
		TextView tv = (TextView) balloonView.findViewById(R.id.balloon_item_title);
		// The view is reused across markers, so a missing title must clear the old text rather
		// than leave it showing.
		if (value != null)
			tv.setText(value);
		else
			tv.setText("");
		
		// Get sighting from dictionary
		String key = marker.getSnippet();
		Sighting sighting = mapFragment.pointsByKey.get(key);
		if (sighting != null) {
			// Get the target controls
			final TextView ts = (TextView) balloonView.findViewById(R.id.balloon_item_timestamp);
			ProgressBar spinner = (ProgressBar) balloonView.findViewById(R.id.spinner);
			// An empty tag means no address text is known yet: the timestamp line is hidden and
			// the spinner shown while the fragment is asked for it; a later refill with a
			// non-empty tag swaps them back.
			if (sighting.getTag().length() == 0) {
				ts.setVisibility(View.GONE);
				ts.setText("");
				spinner.setVisibility(View.VISIBLE); // spinner

				BeaconMapFragment.requestAddress(mapFragment, sighting);
			} else {
				ts.setText(sighting.getTag());
				spinner.setVisibility(View.GONE);
				ts.setVisibility(View.VISIBLE);
			}

			TextView tvNA = (TextView) balloonView.findViewById(R.id.balloon_item_within_accuracy);
			String snippet = "";
			if (sighting.isIndexed()) {
				tvNA.setVisibility(View.GONE);
				// Accuracy is cast to int before formatting, so 12.9 becomes 12.
				snippet = mapFragment.getString(R.string.mp_vw_br_acc) + ": " + BeaconUtils.formatDistance((int) sighting.getAccuracy(), mapFragment.getActivity());
			} else {
				// The %dist% placeholder in the string resource is replaced with the formatted
				// distance.
				tvNA.setText(mapFragment.getString(R.string.within_dist_of).replace("%dist%", BeaconUtils.formatDistance((int) sighting.getAccuracy(), mapFragment.getActivity())));
				tvNA.setVisibility(View.VISIBLE);
				snippet = mapFragment.getString(R.string.Updated) + ": " + sighting.getLabel();
			}
			
			// Snippet text
			TextView tvSnippet = (TextView) balloonView.findViewById(R.id.balloon_item_snippet);
			tvSnippet.setText(snippet);
			
			// Draw accuracy circle
			if (mapFragment.isBreadcrumbs)
				mapFragment.accuracyCircle = mapFragment.drawAccuracyCircle(marker.getPosition(), sighting.getAccuracy());
		}
	}
	
}
