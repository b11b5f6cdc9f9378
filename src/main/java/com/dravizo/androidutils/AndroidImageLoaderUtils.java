package com.dravizo.androidutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image URLs and loading for the web image views. Besides http(s) URLs, an image URL may name one
 * of the app's drawables ("drawable://&lt;resId&gt;").
 */
public final class AndroidImageLoaderUtils {

	private static final String DRAWABLE_URL_PREFIX = "drawable://";

	/** Downloaded bitmaps by URL, so that recycled list rows do not download them again. */
	private static final LruCache<String, Bitmap> BITMAP_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private AndroidImageLoaderUtils() {
	}

	public static String createURLForInternalAppResourceFromDrawableResId(int drawableResId) {
		return DRAWABLE_URL_PREFIX + drawableResId;
	}

	/**
	 * @return the drawable resource id of an internal URL, or 0 when the URL is not one
	 */
	public static int getDrawableResIdFromURL(String url) {
		return url.startsWith(DRAWABLE_URL_PREFIX) ? Integer.parseInt(url.substring(DRAWABLE_URL_PREFIX.length())) : 0;
	}

	/**
	 * @return the cached bitmap of the URL; else, when download is true, the downloaded one (blocks:
	 *         call it off the UI thread); null when it could not be had
	 */
	@Nullable
	public static Bitmap getBitmap(String url, boolean download) {
		Bitmap bitmap = BITMAP_CACHE.get(url);
		if (bitmap != null || !download) {
			return bitmap;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try {
				InputStream in = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			finally {
				connection.disconnect();
			}
		}
		catch (IOException e) {
			return null;
		}
		if (bitmap != null) {
			BITMAP_CACHE.put(url, bitmap);
		}
		return bitmap;
	}
}
