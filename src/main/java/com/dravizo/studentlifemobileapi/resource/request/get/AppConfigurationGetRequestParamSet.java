package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * A GET request that returns AppConfiguration
 */
public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {

	public final HTTPRequestQueryStringIntegerParam with_service_status = new HTTPRequestQueryStringIntegerParam("with_service_status");

	private final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

	public final HTTPRequestQueryStringIntegerParam school_persona_id = new HTTPRequestQueryStringIntegerParam("school_persona_id");


	/**
	 * A null nsSchoolId gives a session-authenticated request with school_id left unset. Otherwise the
	 * request uses token authentication and the "/ns_" resource path, and school_id is set to
	 * nsSchoolId.
	 */
	public AppConfigurationGetRequestParamSet(Integer nsSchoolId) {
		if (nsSchoolId == null) {
			nsRequest = false;
		}
		else {
			nsRequest = true;
			school_id.setValue(nsSchoolId);
		}
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Query params are emitted in this order.
		list.add(this.with_service_status);
		list.add(this.school_id);
		list.add(this.school_persona_id);
	}
}
