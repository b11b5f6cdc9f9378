package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.SocialGroupComment;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the comments of a social group thread
 */
public class SocialGroupCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupComment> {

	public final HTTPRequestQueryStringIntegerParam group_thread_id = new HTTPRequestQueryStringIntegerParam("group_thread_id");

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public SocialGroupCommentGetRequestParamSet(boolean nsRequest) {
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(this.group_thread_id);
	}
}
