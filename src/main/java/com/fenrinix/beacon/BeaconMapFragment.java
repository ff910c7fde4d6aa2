/*
 * Shows tracked sightings as map markers and in an optional list, with a seek bar to step through
 * them. Arguments set by newInstance pick a user filter, breadcrumb mode and list mode, and
 * onCreateView reads them before it sets up the map, the list and the slider. onCreateView then
 * calls loadData, which tells the host activity and starts a LocationFetchTask thread.
 * showLocations rebuilds markersByKey, pointsByKey, points and the slider range together from the
 * TrackingLoader. The listener classes find sightings through these collections, by marker snippet
 * (the sighting key) or by slider position. Address lookups run on their own threads and report
 * back through addressHandler.
 */
package com.fenrinix.beacon;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrinix.beacon.adapter.LocateAdapter;
import com.fenrinix.beacon.d.sync.TrackingLoader;
import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.dataobjects.BeaconTrail;
import com.fenrinix.beacon.dataobjects.Sighting;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BeaconMapFragment extends Fragment {
	/**
	 * The user id filter. Null or empty means every track shows its first sighting with no user
	 * highlighted.
	 */
	String allowedUsersId = "";
	/**
	 * When a user id is also set, this draws every sighting of that user's track instead of one
	 * marker per track.
	 */
	boolean isBreadcrumbs = false;
	/**
	 * Shows the list at start. In showLocations it also makes the camera zoom on the selected
	 * marker instead of fitting bounds.
	 */
	boolean isListView = false;

	TrackingLoader dataStore;
	/**
	 * The adapter's backing list. It is refilled from pointsByKey's values, so its order matches
	 * the order markers were drawn.
	 */
	ArrayList<Sighting> points = new ArrayList<Sighting>();
	LocateAdapter pointAdapter;
	ListView pointList;
	/**
	 * Sighting key to its marker. The same key is the marker's snippet, which lets click handling
	 * map a marker back to its sighting.
	 */
	HashMap<String, Marker> markersByKey = new HashMap<String, Marker>();
	SeekBar sliderSeekBar;
	TextView seekBarValue;
	RelativeLayout sliderHolder;

	private SeekBar.OnSeekBarChangeListener sliderListener = new SliderProgressListener(
			this);
	private MapView mapView;
	GoogleMap map;
	private float accuracyStrokeWidth;

	/**
	 * When not null, the camera-idle listener removes this circle.
	 */
	Circle accuracyCircle = null;

	/**
	 * Receives the what-2 address messages posted by AddressLookupTask.
	 */
	MapHandler addressHandler = new MapHandler(this);

	/**
	 * The host activity, set in onAttach. loadData calls it, so it must be attached before any
	 * load.
	 */
	LoadingListener mapListener;

	/**
	 * Insertion-ordered, so points follows drawing order. Putting a duplicate key replaces the
	 * sighting but keeps its first position.
	 */
	LinkedHashMap<String, Sighting> pointsByKey = new LinkedHashMap<String, Sighting>();

	/**
	 * The host activity must implement LoadingListener. Otherwise the cast failure is rethrown
	 * with the activity named in the message.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.mapListener = ((LoadingListener) activity);
			return;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString()
					+ " must implement FragmentMapListener");
		}
	}

	/**
	 * The argument keys here must match the ones onCreateView reads.
	 */
	public static BeaconMapFragment newInstance(String allowedUsersId, boolean isBreadcrumbs,
			boolean aListView) {
		BeaconMapFragment fragment = new BeaconMapFragment();
		Bundle args = new Bundle();
		args.putString("AllowedUsersID", allowedUsersId);
		args.putBoolean("IsBreadcrumbs", isBreadcrumbs);
		args.putBoolean("IsListView", aListView);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(
				R.layout.fragment_map, container, false);
		// The stroke width is the screen density, with 2 as the minimum. For example, density 1.5
		// gives 2.0 and density 3.0 gives 3.0.
		this.accuracyStrokeWidth = (getResources().getDisplayMetrics().density < 2.0F ? 2.0F
				: getResources().getDisplayMetrics().density);
		this.allowedUsersId = getArguments().getString("AllowedUsersID");
		this.isBreadcrumbs = getArguments().getBoolean("IsBreadcrumbs");
		this.isListView = getArguments().getBoolean("IsListView");
		this.dataStore = new TrackingLoader(getActivity());
		this.mapView = ((MapView) view.findViewById(R.id.mapView));
		// MapView needs onCreate forwarded here and the later lifecycle calls forwarded below.
		this.mapView.onCreate(savedInstanceState);
		// If the Play services check does not return 0, map stays null. showLocations and the
		// satellite toggle test for that.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext()) == 0) {
			this.map = this.mapView.getMap();
			// Any setup exception is swallowed, so the map may be only partly configured.
			try {
				MapsInitializer.initialize(getActivity());
				this.map.getUiSettings().a();
				this.map.setInfoWindowAdapter(
						new BalloonAdapter(this, getActivity()));
				this.map.setMyLocationEnabled();
				// The preference is stored as a string. "true" picks map type 4 and anything else
				// picks type 1.
				if (Boolean.parseBoolean(BeaconUtils.getDefaultPreferences(
						getActivity()).getString(
								"mapDisplayMode", "false")))
					this.map.setMapType(4);
				else
					this.map.setMapType(1);
				// The starting camera position, used until loaded points move it.
				LatLng pos = new LatLng(28.545323, -81.362171);

				this.map.moveCamera(CameraUpdateFactory.newLatLng(pos));
			 	this.map.setOnCameraIdleListener(
						new CameraIdleListener(this));
				this.map.setOnMarkerClickListener(
						new MarkerClickListener(this));
				this.map.setOnInfoWindowClickListener(
						new InfoWindowClickListener(this));
			} catch (Exception ex) {
			}

		}

		pointList = ((ListView) view
				.findViewById(R.id.myListView));
	 	// The adapter wraps points directly, so showLocations changes that list in place and then
	 	// notifies the adapter.
	 	pointAdapter = new LocateAdapter(BeaconMapFragment.this.getActivity(), points);
		pointList.setAdapter(pointAdapter);
		pointList.setOnItemClickListener(new TrailItemClickListener(this));
		seekBarValue = ((TextView) view
				.findViewById(R.id.seek_bar_value));
		sliderHolder = ((RelativeLayout) view
				.findViewById(R.id.slider_holder));
		sliderSeekBar = ((SeekBar) view
				.findViewById(R.id.slider_seek_bar));
		sliderSeekBar.setOnSeekBarChangeListener(sliderListener);
		((ImageView) view.findViewById(R.id.slider_minus))
				.setOnClickListener(new MinusButtonListener(this));

		sliderHolder
				.getViewTreeObserver().addOnGlobalLayoutListener(
						new LayoutChangeListener(this));

		((ImageView) view.findViewById(R.id.slider_plus))
				.setOnClickListener(new SeekStepClickListener(this));

		// The load starts at once. mapListener was already set, because onAttach runs before
		// onCreateView.
		loadData();

		if (isListView) {
			showListView();
		}

		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_fragment_map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		int i = item.getItemId();
		int j = R.id.menu_satellite;
		// The satellite item returns true. Refresh and every other item return the superclass
		// result, and refresh reloads first.
		if (i == j) {
			// Toggles between map types 4 and 1; there is no map when setup failed.
			if (this.map != null) {
				if (this.map.getMapType() == 4)
					this.map.setMapType(1);
				else
					this.map.setMapType(4);
			}
		} else {
			i = item.getItemId();
			j = R.id.menu_refresh;
			if (i == j)
				loadData();
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	// Rebuilds markers, list and slider from the loaded tracks and moves the camera to the selected point
	static void showLocations(BeaconMapFragment fragment) {
		// An empty selectedKey means no marker is selected. It is set to the sighting key of
		// whichever marker should get focus.
		String selectedKey = "";
		// The lists, marker map and map overlays are all cleared first, so markers and keys from
		// an earlier load don't stay after a reload.
		fragment.points.clear();
		fragment.markersByKey.clear();
		fragment.pointsByKey.clear();
		if (fragment.map != null) {
			fragment.map.clear();
		}
		double maxLongitude;
		double minLongitude;
		double maxLatitude;
		double minLatitude;
		// There are three cases: a user filter (breadcrumb or one marker per track), no filter
		// with tracks, or nothing to show.
		if (fragment.allowedUsersId != null && !fragment.allowedUsersId.equals("")) {
			int i = 0;
			while (true) {
				// Running past the last track sets the bounds to zero. Only the breadcrumb branch
				// leaves early and keeps real bounds.
				if (i >= fragment.dataStore.getCount()) {
					maxLongitude = 0.0;
					minLongitude = 0.0;
					maxLatitude = 0.0;
					minLatitude = 0.0;
					break;
				}
				BeaconTrail track = fragment.dataStore.getUserTrack(i);
				// A track is skipped if it is null or empty, if its first sighting has exactly 0
				// latitude or longitude, or if there is no map. For example, a first sighting at
				// (0.0, 12.3) is skipped.
				if (track != null && track.getSightings().size() > 0
						&& ((Sighting) track.getSightings().get(0)).getLatitude() != 0.0
						&& ((Sighting) track.getSightings().get(0)).getLongitude() != 0.0
						&& fragment.map != null) {
					Sighting first = (Sighting) track.getSightings().get(0);
					// In breadcrumb mode only the matching user's track is drawn, with all its
					// sightings, and the loop stops after it.
					if (fragment.isBreadcrumbs) {
						if (track.getUserId().equals(fragment.allowedUsersId)) {
							ArrayList sightings = track.getSightings();
							Marker marker = fragment.map.addMarker(new MarkerOptions()
									.position(new LatLng(first.getLatitude(), first.getLongitude()))
									.title(track.getTitle())
									.snippet(first.getKey()));
							fragment.markersByKey.put(first.getKey(), marker);
							fragment.pointsByKey.put(first.getKey(), first);
							selectedKey = first.getKey();
							// The bounds start at the first sighting and grow as the loop goes.
							// For example, latitudes 10, 12 and 8 end with min 8 and max 12.
							maxLatitude = first.getLatitude();
							maxLongitude = first.getLongitude();
							minLatitude = maxLatitude;
							minLongitude = maxLongitude;
							// older breadcrumb points get the default marker
							for (int j = 1; j < sightings.size(); j++) {
								Sighting point = (Sighting) sightings.get(j);
								Marker pointMarker = fragment.map.addMarker(new MarkerOptions()
										.position(new LatLng(point.getLatitude(), point.getLongitude()))
										.title(point.getTitle())
										.snippet(point.getKey())
										.icon(BitmapDescriptorFactory.defaultMarker()));
								fragment.markersByKey.put(point.getKey(), pointMarker);
								fragment.pointsByKey.put(point.getKey(), point);
								double lat = point.getLatitude();
								double lon = point.getLongitude();
								if (lat < minLatitude) {
									minLatitude = lat;
								} else if (lat > maxLatitude) {
									maxLatitude = lat;
								}
								if (lon < minLongitude) {
									minLongitude = lon;
								} else if (lon > maxLongitude) {
									maxLongitude = lon;
								}
							}
							break;
						}
					} else {
						if (track.getUserId().equals(fragment.allowedUsersId)) {
							selectedKey = first.getKey();
						}
						Marker marker = fragment.map.addMarker(new MarkerOptions()
								.position(new LatLng(first.getLatitude(), first.getLongitude()))
								.title(track.getTitle())
								.snippet(first.getKey()));
						fragment.markersByKey.put(first.getKey(), marker);
						fragment.pointsByKey.put(first.getKey(), first);
						// Accuracy is used as the circle radius, which the maps library takes in
						// metres.
						fragment.drawAccuracyCircle(marker.getPosition(), first.getAccuracy());
					}
				}
				i++;
			}
		} else if (fragment.dataStore.getCount() != 0) {
			// The first marker drawn is selected, and the bounds start at its point.
			maxLatitude = 0.0;
			minLongitude = 0.0;
			minLatitude = 0.0;
			maxLongitude = 0.0;
			for (int i = 0; i < fragment.dataStore.getCount(); i++) {
				BeaconTrail track = fragment.dataStore.getUserTrack(i);
				if (track != null && track.getSightings().size() > 0
						&& ((Sighting) track.getSightings().get(0)).getLatitude() != 0.0
						&& ((Sighting) track.getSightings().get(0)).getLongitude() != 0.0
						&& fragment.map != null) {
					Sighting first = (Sighting) track.getSightings().get(0);
					Marker marker = fragment.map.addMarker(new MarkerOptions()
							.position(new LatLng(first.getLatitude(), first.getLongitude()))
							.title(track.getTitle())
							.snippet(first.getKey()));
					fragment.markersByKey.put(first.getKey(), marker);
					fragment.pointsByKey.put(first.getKey(), first);
					fragment.drawAccuracyCircle(marker.getPosition(), first.getAccuracy());
					// The first marker drawn seeds both corners, so the later min and max checks
					// begin from a real point and not from zero.
					if (selectedKey.equals("")) {
						selectedKey = first.getKey();
						minLatitude = maxLatitude = first.getLatitude();
						minLongitude = maxLongitude = first.getLongitude();
					}
					double lat = ((Sighting) fragment.dataStore.getUserTrack(i).getSightings().get(0)).getLatitude();
					double lon = ((Sighting) fragment.dataStore.getUserTrack(i).getSightings().get(0)).getLongitude();
					if (lat < minLatitude) {
						minLatitude = lat;
					} else if (lat > maxLatitude) {
						maxLatitude = lat;
					}
					if (lon < minLongitude) {
						minLongitude = lon;
					} else if (lon > maxLongitude) {
						maxLongitude = lon;
					}
				}
			}
		} else {
			// There are no tracks and no filter, so the user gets an alert and the bounds are
			// zero.
			fragment.showAlert(fragment.getString(R.string.mp_vw_dlg_bdy));
			maxLongitude = 0.0;
			minLongitude = 0.0;
			maxLatitude = 0.0;
			minLatitude = 0.0;
		}
		// points is rebuilt from pointsByKey, so list position i matches drawing order.
		fragment.points.clear();
		if (fragment.pointsByKey.size() > 0) {
			fragment.points.addAll(fragment.pointsByKey.values());
		}
		fragment.pointAdapter.notifyDataSetChanged();
		// The slider's positions run 0 to size minus one. For example, 5 points give a max of 4.
		fragment.sliderSeekBar.setMax(fragment.points.size() - 1);
		Marker selectedMarker = fragment.markersByKey.get(selectedKey);
		// The camera moves only when the selected marker exists and is not at 0 latitude or
		// longitude.
		if (selectedKey != "" && selectedMarker != null && selectedMarker.getPosition().latitude != 0.0
				&& selectedMarker.getPosition().longitude != 0.0) {
			selectedMarker.showInfoWindow();
			// The camera fits the bounds only when the list is hidden and the mode is breadcrumb
			// or unfiltered. It then glides to the selected marker over 2000 ms.
			if (!fragment.isListView && (fragment.isBreadcrumbs || fragment.allowedUsersId == null
					|| fragment.allowedUsersId.equals(""))) {
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(new LatLng(minLatitude, minLongitude))
						.include(new LatLng(maxLatitude, maxLongitude)).build();
				fragment.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds));
				fragment.map.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()), 2000);
			} else {
				// Zooms to 6 levels below the map's maximum zoom around the selected marker.
				fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), fragment.map.getMaxZoomLevel() - 6.0F), 2000);
			}
		} else if (fragment.allowedUsersId != null && !fragment.allowedUsersId.equals("")) {
			fragment.showAlert(fragment.getString(R.string.mp_vw_dlg_bdy2));
		}
		Sighting selected = (Sighting) fragment.pointsByKey.get(selectedKey);
		int index;
		if (selected != null) {
			// In breadcrumb mode the slider index is the sighting's own index. Otherwise it is the
			// point's list position.
			if (fragment.isBreadcrumbs) {
				index = selected.getIndex();
			} else {
				index = fragment.points.indexOf(selected);
			}
		} else {
			index = 0;
		}
		// An index outside 0..max falls back to progress 0. The label is 1-based, so progress 2 of
		// 5 points reads "3 of 5".
		if (index >= 0 && index <= fragment.sliderSeekBar.getMax()) {
			fragment.sliderSeekBar.setProgress(index);
			fragment.seekBarValue.setText(String.valueOf(++index) + " "
					+ fragment.getString(R.string.of) + " " + fragment.points.size());
		} else {
			fragment.sliderSeekBar.setProgress(0);
			fragment.seekBarValue.setText("1 " + fragment.getString(R.string.of) + " "
					+ fragment.points.size());
		}
		// The slider shows only when there is more than one point to step through.
		if (fragment.points.size() > 1) {
			fragment.sliderHolder.setVisibility(View.VISIBLE);
		} else {
			fragment.sliderHolder.setVisibility(View.GONE);
		}
	}

	static void handleNotStarted(BeaconMapFragment fragment) {
		showLocations(fragment);
	}

	/**
	 * The host hears that loading began before the fetch runs on a new thread, off the UI thread.
	 */
	final void loadData() {
		this.mapListener.onLoadingStart();
		new Thread(new LocationFetchTask(this)).start();
	}

	/**
	 * Draws a circle of the given radius in metres around the point. It needs a non-null map.
	 */
	final Circle drawAccuracyCircle(
			LatLng centerLatLng, double accuracy) {

		CircleOptions co = new CircleOptions().center(centerLatLng).radius(accuracy)
				.strokeColor(getResources().getColor(R.color.accuracy_circle_stroke))
				.strokeWidth(accuracyStrokeWidth)
				.fillColor(getResources().getColor(R.color.accuracy_circle_fill));

		return this.map.addCircle(co); // adding the circle to the Map
	}

	private void showListView() {
		this.pointList.setVisibility(View.VISIBLE);
		if (pointAdapter != null)
			pointAdapter.notifyDataSetChanged();
	}

	/**
	 * Only hides the list. showListView or handleBack brings it back.
	 */
	static void hideListView(BeaconMapFragment fragment) {
		fragment.pointList.setVisibility(View.GONE);
	}

	/**
	 * True only in breadcrumb mode while the AppConfig state is not 1.
	 */
	static boolean isDemoMode(BeaconMapFragment fragment) {
		if (fragment.isBreadcrumbs && AppConfig.getState() != 1) {
			return true;
		}
		return false;
	}

	/**
	 * A null point is ignored. Each call starts its own lookup thread.
	 */
	static void requestAddress(BeaconMapFragment fragment, Sighting point) {
		if (point != null) {
			new Thread(new AddressLookupTask(fragment, point)).start();
		}
	}

	/**
	 * Blocks on a network request, so it is called from AddressLookupTask's worker thread. The
	 * given address comes back unchanged after a network error, a missing body, bad JSON, or an
	 * empty results array, which makes getJSONObject(0) throw.
	 */
	static String reverseGeocodeViaHttp(String address,
			double lat, double lon) {
		String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
				+ lat + "," + lon + "&sensor=true";
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		String json = null;
		try {
			HttpResponse response = client
					.execute(request);
			HttpEntity entity = response.getEntity();
			json = EntityUtils.toString(entity, "UTF-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (json != null)
			try {
				JSONArray results = new JSONObject(json)
						.getJSONArray("results");
				address = results.getJSONObject(0)
						.getString("formatted_address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return address;
	}

	/**
	 * In list mode with the list hidden, back reopens the list. In every other case it finishes
	 * the activity.
	 */
	public final void handleBack() {
		if (!isListView || this.pointList.getVisibility() == View.VISIBLE)
			getActivity().finish();
		else
			showListView();
	}

	/**
	 * MapView needs onResume, onPause, onDestroy and onLowMemory forwarded from the fragment.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		this.mapView.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		this.mapView.onDestroy();
	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		this.mapView.onLowMemory();
	}

	/**
	 * Passes the user filter to the subscription screen, then finishes the host activity.
	 */
	static void subscribe(BeaconMapFragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), ActivitySubscribeProFeatures.class);
		intent.putExtra("AllowedUsersID", fragment.allowedUsersId);
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}

	/**
	 * Any fragment already under this tag is removed before a new dialog is shown under the same
	 * tag.
	 */
	static void showSubscriptionMessage(BeaconMapFragment fragment, String tag) {
		FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
		Fragment existing = fragment.getActivity().getFragmentManager().findFragmentByTag(tag);
		if (existing != null) {
			transaction.remove(existing).commit();
		}
		SubscribeDialogFragment.newInstance(tag).show(fragment.getActivity().getFragmentManager(), tag);
	}

	static void showNetworkError(BeaconMapFragment fragment, String tag) {
		FragmentTransaction transaction = fragment.getActivity().getFragmentManager().beginTransaction();
		Fragment existing = fragment.getActivity().getFragmentManager().findFragmentByTag(tag);
		if (existing != null) {
			transaction.remove(existing).commit();
		}
		MapRetryDialogFragment.newInstance(tag).show(fragment.getActivity().getFragmentManager(), tag);
	}

	/**
	 * The message text is also the fragment tag, so a repeated message replaces the earlier dialog
	 * while different messages can stack.
	 */
	final void showAlert(String message) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		int i = R.string.Attention;
		MessageDialogFragment msg = MessageDialogFragment.newInstance(i, message);
		FragmentManager fragmentManager = getFragmentManager();
		Fragment previous = fragmentManager
				.findFragmentByTag(message);
		if(previous != null)
		{
			transaction.remove(previous).commit();
		}
		msg.show(fragmentManager, message);
	}
}
