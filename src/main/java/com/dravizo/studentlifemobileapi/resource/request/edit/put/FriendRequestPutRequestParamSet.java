/*
 * Builds the PUT that answers one friend request: the sender's id goes in the path, the single
 * body field accept carries the answer, and HTTP 200 from the base class counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.FriendRequest;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request answering the friend request a user sent to the session user (the path id is that user's id). The
 * service answers a plain text body.
 */
public class FriendRequestPutRequestParamSet extends AbstractPutRequestParamSet<FriendRequest> {

	/**
	 * Both params are private and set only by the constructor, so the answer is fixed when the set
	 * is built.
	 */
	private final HTTPRequestPathIntegerParam userId = new HTTPRequestPathIntegerParam();
	private final HTTPRequestEditBooleanParam accept = new HTTPRequestEditBooleanParam("accept");

	/**
	 * For example (42, false) gives path id 42 and the body {"accept":false}; accept is a
	 * primitive boolean, so the body always has that key.
	 */
	public FriendRequestPutRequestParamSet(int userId, boolean accept) {
		this.userId.setValue(userId);
		this.accept.setValue(accept);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.userId);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.accept);
	}
}
