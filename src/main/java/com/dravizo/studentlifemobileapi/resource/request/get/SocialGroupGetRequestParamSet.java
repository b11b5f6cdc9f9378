/*
 * Describes a GET of SocialGroup resources through three public params the caller fills after
 * construction: a path id for one group and the is_member and calendar_id query-string filters for
 * a list.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of one social group (id) or of social groups; is_member=1 keeps the session user's groups, calendar_id
 * the group of a calendar
 */
public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {

	/**
	 * No constructor here, so neither this id nor the inherited nsRequest flag is set by this
	 * class.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	/**
	 * Takes an integer, so membership is written as 1 rather than as a boolean.
	 */
	public final HTTPRequestQueryStringIntegerParam is_member = new HTTPRequestQueryStringIntegerParam("is_member");
	public final HTTPRequestQueryStringIntegerParam calendar_id = new HTTPRequestQueryStringIntegerParam("calendar_id");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// The lone path param.
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// is_member is added before calendar_id, each whether set or not.
		list.add(this.is_member);
		list.add(this.calendar_id);
	}
}
