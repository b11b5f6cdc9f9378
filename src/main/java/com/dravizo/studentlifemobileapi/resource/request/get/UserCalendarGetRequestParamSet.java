package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of one calendar (id) or of calendars; is_subscribed=1 keeps those the session user subscribed to
 */
public class UserCalendarGetRequestParamSet extends AbstractGetRequestParamSet<UserCalendar> {

	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestQueryStringIntegerParam is_subscribed = new HTTPRequestQueryStringIntegerParam("is_subscribed");

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public UserCalendarGetRequestParamSet(boolean nsRequest) {
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(this.is_subscribed);
	}
}
