/*
 * Describes a GET of FriendRequest resources taking only start and end as query-string params;
 * there is no constructor, so the inherited nsRequest flag is never set here.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.FriendRequest;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the friend requests start..end the session user received
 */
public class FriendRequestGetRequestParamSet extends AbstractGetRequestParamSet<FriendRequest> {

	/**
	 * Public and set by the caller after construction; the class itself never gives start or end a
	 * value.
	 */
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
		// start goes into the list before end.
		list.add(this.start);
		list.add(this.end);
	}
}
