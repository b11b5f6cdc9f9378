// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

/**
 * A camera move: the bounds (in degrees) the map shows after it.
 */
public final class CameraUpdate {

	final double south;
	final double west;
	final double north;
	final double east;

	CameraUpdate(double south, double west, double north, double east) {
		this.south = south;
		this.west = west;
		this.north = north;
		this.east = east;
	}
}
