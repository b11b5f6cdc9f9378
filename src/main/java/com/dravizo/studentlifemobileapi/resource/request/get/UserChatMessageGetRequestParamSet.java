/*
 * Describes a GET of UserChatMessage resources through three public query-string params,
 * other_user_id, start and end, which the caller sets; there is no constructor, so nsRequest is
 * never set here, and no path param is added.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the chat messages start..end, newest first, of the session user with another user
 */
public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage> {

	/**
	 * The session user is not among the params; only the other user is named.
	 */
	public final HTTPRequestQueryStringIntegerParam other_user_id = new HTTPRequestQueryStringIntegerParam("other_user_id");
	public final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	public final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");

	/**
	 * No path params.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Order in the list: other_user_id, start, end.
		list.add(this.other_user_id);
		list.add(this.start);
		list.add(this.end);
	}
}
