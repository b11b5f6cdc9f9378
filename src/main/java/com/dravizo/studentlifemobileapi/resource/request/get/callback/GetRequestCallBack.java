package com.dravizo.studentlifemobileapi.resource.request.get.callback;

import android.support.annotation.Nullable;

/**
 * The answer of an asynchronous GET call, given on the bridge's background thread. Override either requestResult
 * variant: the 3-arg one calls the 1-arg one unless overridden.
 *
 * @param <T> the resource answered, null when the call failed
 */
public abstract class GetRequestCallBack<T> {

	/**
	 * Entry point of the bridge.
	 */
	public final void onRequestResult(@Nullable T result, int httpCode, @Nullable String httpMessage) {
		this.requestResult(result, httpCode, httpMessage);
	}

	protected void requestResult(@Nullable T result) {
	}

	/**
	 * @param httpCode the HTTP status code, -1 when no answer came, -2 when the answer could not be read
	 * @param httpMessage the response body text
	 */
	protected void requestResult(@Nullable T result, int httpCode, @Nullable String httpMessage) {
		this.requestResult(result);
	}
}
