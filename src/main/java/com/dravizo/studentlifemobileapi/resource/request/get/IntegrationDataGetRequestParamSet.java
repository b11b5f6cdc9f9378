/*
 * Describes a GET of IntegrationData resources keyed by a school id given to the constructor and
 * sent as the one query-string param; no path param is added and nsRequest is never set here.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.IntegrationData;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the session user's integrations at a school
 */
public class IntegrationDataGetRequestParamSet extends AbstractGetRequestParamSet<IntegrationData> {

	/**
	 * Private, so the constructor's school id can't be changed afterwards.
	 */
	private final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

	public IntegrationDataGetRequestParamSet(int schoolId) {
		this.school_id.setValue(schoolId);
	}

	/**
	 * Adds nothing.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// The only param the request carries.
		list.add(this.school_id);
	}
}
