// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its markers and its camera (the bounds shown, none until moved).
 */
public final class GoogleMap {

	final List<Marker> markers = new ArrayList<Marker>();
	CameraUpdate camera;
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

	public void moveCamera(CameraUpdate update) {
		this.camera = update;
		this.view.invalidate();
	}
}
