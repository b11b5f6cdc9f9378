/*
 * Describes a GET of UserEvent resources keyed by a calendar id given to the constructor and sent
 * as the one query-string param; no path param is added.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the user events of a calendar
 */
public class UserEventGetRequestParamSet extends AbstractGetRequestParamSet<UserEvent> {

	/**
	 * Private, so only the constructor gives it a value.
	 */
	private final HTTPRequestQueryStringIntegerParam calendar_id = new HTTPRequestQueryStringIntegerParam("calendar_id");

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public UserEventGetRequestParamSet(int calendarId, boolean nsRequest) {
		this.calendar_id.setValue(calendarId);
		// Copied into the inherited nsRequest field.
		this.nsRequest = nsRequest;
	}

	/**
	 * Adds nothing.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// The only param sent.
		list.add(this.calendar_id);
	}
}
