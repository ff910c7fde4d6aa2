/*
 * Keeps the "n of m" label under the slider current. When the user drags the slider, it also shows
 * the chosen point's marker and moves the map to it.
 */
package com.fenrinix.beacon;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrinix.beacon.dataobjects.Sighting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

final class SliderProgressListener implements
		SeekBar.OnSeekBarChangeListener {
	SliderProgressListener(BeaconMapFragment fragment) {
		this.owner = fragment;
	}

	final BeaconMapFragment owner;

	@Override
	public final void onProgressChanged(
			SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags move the camera. Changes made in code, from marker clicks, the minus
		// button or showLocations, only refresh the label. The range check skips progress that
		// points no longer covers.
		if (fromUser && progress >= 0 && progress < this.owner.points.size()) {
			Sighting point = this.owner.points.get(progress);
			String key = point.getKey();
			Marker marker = this.owner.markersByKey.get(key);

			if (marker != null) {
				marker.showInfoWindow();

				this.owner.map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 800);
			}
		}

		TextView valueView = this.owner.seekBarValue;
		// The label is 1-based and uses max plus one as the total. For example, progress 0 with a
		// max of 4 reads "1 of 5".
		StringBuilder text = new StringBuilder("").append(progress + 1)
				.append(" ")
				.append(this.owner.getString(R.string.of))
				.append(" ");
		int j = seekBar.getMax() + 1;
		String str = text.append(j).toString();
		valueView.setText(str);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
