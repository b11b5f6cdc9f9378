package com.dravizo.studentlifemobileapi;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * The raw outcome of one HTTP request: the URL queried, the status code (-1: no response, -2: a response that could
 * not be read), the response headers and the body text.
 */
public final class SLMAPIHTTPRequestResponse {

	public final String initialQueryURL;
	public final int responseCode;
	@Nullable
	public final Map<String, String> responseHeadersMap;
	@Nullable
	public final String responseBody;

	public SLMAPIHTTPRequestResponse(String initialQueryURL, int responseCode, @Nullable Map<String, String> responseHeadersMap, @Nullable String responseBody) {
		this.initialQueryURL = initialQueryURL;
		this.responseCode = responseCode;
		this.responseHeadersMap = responseHeadersMap;
		this.responseBody = responseBody;
	}
}
