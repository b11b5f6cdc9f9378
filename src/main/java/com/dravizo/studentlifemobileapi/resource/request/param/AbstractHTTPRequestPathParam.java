package com.dravizo.studentlifemobileapi.resource.request.param;

import android.support.annotation.Nullable;

/**
 * A parameter carried in the URL path, right after the resource path: "/<value>".
 *
 * @param <V> the value type
 */
public abstract class AbstractHTTPRequestPathParam<V> {

	@Nullable
	private V value = null;

	public void setValue(@Nullable V value) {
		this.value = value;
	}

	/**
	 * @return "/<value>", or null when no value is set
	 */
	@Nullable
	public String paramToString() {
		return (this.value == null) ? null : "/" + this.value;
	}
}
