/*
 * Builds the POST that creates a user event; all five inputs are JSON body fields set by the
 * caller, there are no path or query parameters, and HTTP 201 counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.post;

import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * POST request creating a user event in a calendar; start and end are in epoch seconds.
 */
public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {

	/**
	 * All five start without a value, and each one left unset is omitted from the body rather than
	 * sent as null.
	 */
	public final HTTPRequestEditIntegerParam calendar_id = new HTTPRequestEditIntegerParam("calendar_id");
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditStringParam title = new HTTPRequestEditStringParam("title");
	/**
	 * start and end are ints, so they hold epoch seconds only up to 2147483647; for a one-hour
	 * event end is start + 3600, for example 1000 and 4600.
	 */
	public final HTTPRequestEditIntegerParam start = new HTTPRequestEditIntegerParam("start");
	public final HTTPRequestEditIntegerParam end = new HTTPRequestEditIntegerParam("end");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	/**
	 * Only params added here can reach the body; a field missing from this list is never sent,
	 * even when it is set.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.calendar_id);
		list.add(this.type);
		list.add(this.title);
		list.add(this.start);
		list.add(this.end);
	}
}
