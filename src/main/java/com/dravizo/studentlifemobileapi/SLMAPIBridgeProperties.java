package com.dravizo.studentlifemobileapi;

/**
 * What the bridge needs to reach the web service: its base URL (no trailing slash), the app version sent as "ver"
 * and the API key of the "OToke" authorization.
 */
public final class SLMAPIBridgeProperties {

	private final String serviceURL;
	private final int appVersion;
	private final String apiKey;

	public SLMAPIBridgeProperties(String serviceURL, int appVersion, String apiKey) {
		this.serviceURL = serviceURL;
		this.appVersion = appVersion;
		this.apiKey = apiKey;
	}

	public String getServiceURL() {
		return this.serviceURL;
	}

	public int getAppVersion() {
		return this.appVersion;
	}

	public String getAPIKey() {
		return this.apiKey;
	}
}
