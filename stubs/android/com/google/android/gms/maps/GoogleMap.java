// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its markers, its camera (the bounds shown, none until moved) and who hears marker clicks.
 */
public final class GoogleMap {

	final List<Marker> markers = new ArrayList<Marker>();
	CameraUpdate camera;
	OnMarkerClickListener onMarkerClickListener;
	private final View view;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		this.markers.add(marker);
		this.view.invalidate();
		return marker;
	}

	public void clear() {
		this.markers.clear();
		this.view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		this.camera = update;
		this.view.invalidate();
	}

	public interface OnMarkerClickListener {

		/**
		 * @return true when the click was used
		 */
		boolean onMarkerClick(Marker marker);
	}
}
