// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	/**
	 * Centres the position; at zoom z the bounds span 360 / 2^z degrees each way.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		double half = 180 / Math.pow(2, zoom);
		return new CameraUpdate(latLng.latitude - half, latLng.longitude - half, latLng.latitude + half, latLng.longitude + half, 0);
	}

	/**
	 * Shows the bounds, with the padding (in pixels) left around them.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude, padding);
	}
}
