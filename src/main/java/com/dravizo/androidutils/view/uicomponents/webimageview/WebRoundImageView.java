/*
 * Clips every draw of the base image view to a circle, so the placeholder and the loaded image
 * both appear round; canvas state is saved before the clip and restored after, leaving later
 * drawing unclipped.
 */
package com.dravizo.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A web image view drawn clipped to the circle inscribed in the view (used for avatars).
 */
public class WebRoundImageView extends AbstractWebImageView {

	private final Path clipPath = new Path();

	public WebRoundImageView(Context context) {
		super(context);
	}

	public WebRoundImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.clipPath.reset();
		// The path is reset first so circles don't pile up across draws; for a 200 by 100 view the
		// circle is centred at (100, 50) with radius 50.
		this.clipPath.addCircle(this.getWidth() / 2f, this.getHeight() / 2f, Math.min(this.getWidth(), this.getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(this.clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
