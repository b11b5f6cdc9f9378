/*
 * Describes a GET of EventBasicRecommendation resources with no params of any kind, and nsRequest
 * keeps whatever the base class gives it, since no constructor here sets it.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.EventBasicRecommendation;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * GET request of the events recommended to the session user
 */
public class EventBasicRecommendationGetRequestParamSet extends AbstractGetRequestParamSet<EventBasicRecommendation> {

	/**
	 * No path params.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
	}

	/**
	 * No query-string params either.
	 */
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
	}
}
