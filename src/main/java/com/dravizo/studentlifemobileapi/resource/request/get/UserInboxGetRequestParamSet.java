/*
 * Describes a GET of UserInbox resources through three public params the caller sets: a path id
 * for one conversation, or start and end query-string params for a list. There is no constructor,
 * so nsRequest is never set here.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.UserInbox;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of one conversation of the session user (id) or of its conversations start..end, newest first
 */
public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {

	/**
	 * Public, so setting it is how the caller asks for a single conversation.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	public final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// The only path param.
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// start goes in before end.
		list.add(this.start);
		list.add(this.end);
	}
}
