/*
 * GET parameter set for UserNotification whose only query-string parameter is a pagination param,
 * built from an optional full URL. The same pagination object supplies the full-URL override,
 * which the base class toString reports in place of the path and query params when it is non-null.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringPaginationParam;

import java.util.List;

/**
 * GET request for UserNotification
 */
public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {


	public final HTTPRequestQueryStringPaginationParam pagination;


	/**
	 *
	 * @param httpURLOverride used for pagination
	 */
	public UserNotificationGetRequestParamSet(@Nullable String httpURLOverride) {
		// A null URL is passed through to the pagination param unchanged.
		this.pagination = new HTTPRequestQueryStringPaginationParam(httpURLOverride);
	}

	/**
	 * No path params, so the base getPathParams yields "".
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(this.pagination);
	}

	@Override
	@Nullable
	public String getFullHttpURLOverride() {
		// Delegates to the pagination param, so the override follows whatever URL it holds.
		return this.pagination.getFullHttpURLOverride();
	}
}
