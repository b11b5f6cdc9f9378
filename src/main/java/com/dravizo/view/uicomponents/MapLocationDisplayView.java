/*
 * Shows a single marked location on a MapView whose GoogleMap arrives asynchronously after init
 * asks for it. Until the callback stores the map, setSelectedLocation does nothing. Once the map
 * exists, each call clears what was drawn before, adds one marker, moves the camera there and
 * replaces the view's click listener. A tap then offers a chooser for a geo: intent. kill clears
 * the map and drops the reference.
 */
package com.dravizo.view.uicomponents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A small map showing one location with its marker; a tap opens the location in a maps app.
 */
public class MapLocationDisplayView extends MapView {

	/**
	 * Zoom level given to newLatLngZoom for every location shown.
	 */
	private static final float ZOOM = 16;

	@Nullable private GoogleMap map;

	public MapLocationDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gets the map, before setSelectedLocation.
	 */
	public void init(MainActivity activity) {
		this.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				MapLocationDisplayView.this.map = googleMap;
			}
		});
	}

	/**
	 * Shows the location alone, centred, with its name when given.
	 */
	public void setSelectedLocation(final OLLController controller, @Nullable final String name, final double latitude, final double longitude) {
		// A call made before onMapReady or after kill is dropped, not queued, so the location has
		// to be set again once the map is there.
		if (this.map == null) {
			return;
		}
		LatLng position = new LatLng(latitude, longitude);
		// Clearing first keeps only one marker on the map when the location is changed.
		this.map.clear();
		this.map.addMarker(new MarkerOptions().position(position).title(name));
		this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
		this.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				// For example, 46.5 and 6.6 with the name "Main Hall" give
				// geo:46.5,6.6?q=46.5,6.6(Main%20Hall); with no name, the brackets are left out.
				String point = latitude + "," + longitude;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + (name == null ? "" : "(" + Uri.encode(name) + ")")));
				controller.getMainActivity().startActivity(Intent.createChooser(intent, null));
			}
		});
	}

	/**
	 * Lets the map go, when the page closes.
	 */
	public void kill() {
		// After this, setSelectedLocation returns early until the map is set again.
		if (this.map != null) {
			this.map.clear();
			this.map = null;
		}
	}
}
