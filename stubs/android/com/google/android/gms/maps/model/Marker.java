// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * A marker added to a map (GoogleMap.addMarker).
 */
public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return this.position;
	}

	public String getTitle() {
		return this.title;
	}
}
