// Stand-in for Google Maps (com.google.android.gms.maps), which is not served: only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain view of its map: the markers within the camera bounds drawn as dots, with their titles.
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

	@Override
	protected void onDraw(Canvas canvas) {
		CameraUpdate camera = this.map.camera;
		for (int i = 0; camera != null && i < this.map.markers.size(); i++) {
			Marker marker = this.map.markers.get(i);
			LatLng position = marker.getPosition();
			float x = (float) ((position.longitude - camera.west) / (camera.east - camera.west) * this.getWidth());
			float y = (float) ((camera.north - position.latitude) / (camera.north - camera.south) * this.getHeight());
			this.paint.setColor(Color.rgb(211, 47, 47));
			canvas.drawCircle(x, y, this.paint.getTextSize() / 2, this.paint);
			if (marker.getTitle() != null) {
				this.paint.setColor(Color.DKGRAY);
				canvas.drawText(marker.getTitle(), x + this.paint.getTextSize(), y + this.paint.getTextSize() / 3, this.paint);
			}
		}
	}
}
