package com.dravizo.studentlifemobileapi.resource.request.param;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A named parameter of the query string. Its string carries its own leading "&", since the params are appended
 * after "?ver=..&lang=..".
 *
 * @param <V> the value type
 */
public abstract class AbstractHTTPRequestQueryStringParam<V> {

	private final String paramName;

	@Nullable
	private V value = null;

	public AbstractHTTPRequestQueryStringParam(String paramName) {
		this.paramName = paramName;
	}

	public void setValue(@Nullable V value) {
		this.value = value;
	}

	/**
	 * @return "&name=value" URL-encoded, or null when no value is set
	 */
	@Nullable
	public String paramToString() {
		if (this.value == null) {
			return null;
		}
		try {
			return "&" + URLEncoder.encode(this.paramName, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}
}
