// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain view of its map: the markers within the camera bounds drawn as dots, with their titles; a tap on a dot
 * clicks its marker.
 */
public class MapView extends View {

	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.rgb(232, 236, 224));
		this.paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Gives the map at once (Google's view gives it once loaded).
	 */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(this.map);
	}

	/**
	 * Where the position is drawn: x and y in pixels, from the camera bounds inside its padding.
	 */
	private float[] toScreen(CameraUpdate camera, LatLng position) {
		int p = camera.padding;
		return new float[] {(float) (p + (position.longitude - camera.west) / (camera.east - camera.west) * (this.getWidth() - 2 * p)),
				(float) (p + (camera.north - position.latitude) / (camera.north - camera.south) * (this.getHeight() - 2 * p))};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraUpdate camera = this.map.camera;
		for (int i = 0; camera != null && i < this.map.markers.size(); i++) {
			Marker marker = this.map.markers.get(i);
			float[] xy = this.toScreen(camera, marker.getPosition());
			this.paint.setColor(Color.rgb(211, 47, 47));
			canvas.drawCircle(xy[0], xy[1], this.paint.getTextSize() / 2, this.paint);
			if (marker.getTitle() != null) {
				this.paint.setColor(Color.DKGRAY);
				canvas.drawText(marker.getTitle(), xy[0] + this.paint.getTextSize(), xy[1] + this.paint.getTextSize() / 3, this.paint);
			}
		}
	}

	/**
	 * A tap on a marker's dot goes to the map's marker click listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean used = super.onTouchEvent(event);
		CameraUpdate camera = this.map.camera;
		GoogleMap.OnMarkerClickListener listener = this.map.onMarkerClickListener;
		for (int i = 0; event.getActionMasked() == MotionEvent.ACTION_UP && camera != null && listener != null && i < this.map.markers.size(); i++) {
			float[] xy = this.toScreen(camera, this.map.markers.get(i).getPosition());
			if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) < this.paint.getTextSize()) {
				listener.onMarkerClick(this.map.markers.get(i));
				break;
			}
		}
		return used || listener != null;
	}
}
