package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * For tests: what the Google Maps stand-in shows.
 */
public final class MapState {

	public static List<String> markerTitles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.markers) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/** south, west, north, east */
	public static double[] cameraBounds(GoogleMap map) {
		return new double[] {map.camera.south, map.camera.west, map.camera.north, map.camera.east};
	}
}
