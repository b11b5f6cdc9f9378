/*
 * Builds the DELETE of one calendar, chosen only by its id as a path parameter; there is no query
 * string, and HTTP 200 from the base class counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.delete;

import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * DELETE request of a calendar (an integration calendar of the session user)
 */
public class UserCalendarDeleteRequestParamSet extends AbstractDeleteRequestParamSet<UserCalendar> {

	/**
	 * Private and set only by the constructor, so the id is fixed once the set is built.
	 */
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

	public UserCalendarDeleteRequestParamSet(int id) {
		this.id.setValue(id);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}
}
