package com.dravizo.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidImageLoaderUtils;
import com.dravizo.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An image view showing an image given by URL (see {@link AndroidImageLoaderUtils}). Until the
 * image is there, and when it cannot be had, the view shows its placeholder: its android:src, or a
 * plain grey shape.
 */
public abstract class AbstractWebImageView extends ImageView {

	private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			// daemon threads: pending downloads never keep the process alive
			Thread thread = new Thread(runnable, "WebImageView download");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	@Nullable private final Drawable placeholder;
	@Nullable private String currentUrl;

	public AbstractWebImageView(Context context) {
		this(context, null);
	}

	public AbstractWebImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.placeholder = this.getDrawable() != null ? this.getDrawable() : context.getDrawable(R.drawable.component_web_image_view_placeholder);
		this.setImageDrawable(this.placeholder);
	}

	/**
	 * Shows the image of the URL: an internal drawable at once, an http(s) image once downloaded. A
	 * null URL shows the placeholder. Call it on the UI thread.
	 */
	public void setBitmapUrl(@Nullable final String url) {
		if (Utils.isObjectsEqual(url, this.currentUrl)) {
			return;
		}
		this.currentUrl = url;
		Bitmap cached = url == null ? null : AndroidImageLoaderUtils.getBitmap(url, false);
		if (url != null && AndroidImageLoaderUtils.getDrawableResIdFromURL(url) != 0) {
			this.setImageResource(AndroidImageLoaderUtils.getDrawableResIdFromURL(url));
		}
		else if (cached != null) {
			this.setImageBitmap(cached);
		}
		else {
			this.setImageDrawable(this.placeholder);
			if (url != null && url.startsWith("http")) {
				DOWNLOAD_EXECUTOR.execute(new Runnable() {

					@Override
					public void run() {
						final Bitmap bitmap = AndroidImageLoaderUtils.getBitmap(url, true);
						UI_HANDLER.post(new Runnable() {

							@Override
							public void run() {
								// a result for a URL that was replaced meanwhile is dropped
								if (bitmap != null && url.equals(AbstractWebImageView.this.currentUrl)) {
									AbstractWebImageView.this.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
			}
		}
	}
}
