package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;

import java.net.HttpURLConnection;

/**
 * Base of the GET request param sets. A concrete param set extends it directly, with its resource class as type
 * argument.
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return HttpURLConnection.HTTP_OK;
	}
}
