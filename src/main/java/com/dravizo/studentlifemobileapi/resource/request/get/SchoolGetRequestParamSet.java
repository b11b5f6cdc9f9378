package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * GET request of one school, or of every school
 */
public class SchoolGetRequestParamSet extends AbstractGetRequestParamSet<School> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

	/**
	 * The list of every school, for a guest choosing one (token-authenticated "/ns_" request).
	 */
	public SchoolGetRequestParamSet() {
		this.nsRequest = true;
	}

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public SchoolGetRequestParamSet(int schoolId, boolean nsRequest) {
		this.id.setValue(schoolId);
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}
}
