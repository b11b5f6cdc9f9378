// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

/**
 * A camera move: the bounds (in degrees) the map shows after it, inside a padding (in pixels) of the view.
 */
public final class CameraUpdate {

	final double south;
	final double west;
	final double north;
	final double east;
	final int padding;

	CameraUpdate(double south, double west, double north, double east, int padding) {
		this.south = south;
		this.west = west;
		this.north = north;
		this.east = east;
		this.padding = padding;
	}
}
