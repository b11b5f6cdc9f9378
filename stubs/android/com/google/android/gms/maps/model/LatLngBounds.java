// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * The smallest latitude / longitude box holding some positions.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private double south = Double.MAX_VALUE;
		private double west = Double.MAX_VALUE;
		private double north = -Double.MAX_VALUE;
		private double east = -Double.MAX_VALUE;

		public Builder include(LatLng point) {
			this.south = Math.min(this.south, point.latitude);
			this.west = Math.min(this.west, point.longitude);
			this.north = Math.max(this.north, point.latitude);
			this.east = Math.max(this.east, point.longitude);
			return this;
		}

		/**
		 * Once a position is included.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(this.south, this.west), new LatLng(this.north, this.east));
		}
	}
}
