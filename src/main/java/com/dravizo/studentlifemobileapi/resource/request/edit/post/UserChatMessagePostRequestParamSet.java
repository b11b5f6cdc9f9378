/*
 * Builds the POST of one chat message: both inputs go into the JSON body and none into the path or
 * query string, and HTTP 201 from the base class counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.post;

import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * POST request sending a chat message from the session user to another user
 */
public class UserChatMessagePostRequestParamSet extends AbstractPostRequestParamSet<UserChatMessage> {

	/**
	 * Both params are public and start empty; a caller setting them to 12 and "hi" produces the
	 * body {"to_user_id":12,"message":"hi"}.
	 */
	public final HTTPRequestEditIntegerParam to_user_id = new HTTPRequestEditIntegerParam("to_user_id");
	public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	/**
	 * A param left null is dropped from the body rather than sent as null.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.to_user_id);
		list.add(this.message);
	}
}
