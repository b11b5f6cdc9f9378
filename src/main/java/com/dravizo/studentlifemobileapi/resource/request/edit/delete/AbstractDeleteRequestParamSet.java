package com.dravizo.studentlifemobileapi.resource.request.edit.delete;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;

import java.net.HttpURLConnection;

/**
 * Base of the DELETE request param sets. A concrete param set extends it directly, with its resource class as type
 * argument.
 */
public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return HttpURLConnection.HTTP_OK;
	}
}
