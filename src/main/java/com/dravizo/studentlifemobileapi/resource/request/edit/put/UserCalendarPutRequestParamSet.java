/*
 * Builds a PUT on one calendar of the session user: the calendar id is the path parameter fixed by
 * the constructor, and the two body fields are public for the caller to set; HTTP 200 from the
 * base class counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request changing the session user's subscription to a calendar, or its colour ("#RRGGBB")
 */
public class UserCalendarPutRequestParamSet extends AbstractPutRequestParamSet<UserCalendar> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	/**
	 * Both start empty and each one left unset is dropped from the body; setting only color to
	 * "#FF0000" sends {"color":"#FF0000"}, and setting neither sends {}.
	 */
	public final HTTPRequestEditBooleanParam is_subscribed = new HTTPRequestEditBooleanParam("is_subscribed");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");

	public UserCalendarPutRequestParamSet(int id) {
		this.id.setValue(id);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	/**
	 * Adding both here does not force both into the body; only those holding a value appear.
	 */
	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.is_subscribed);
		list.add(this.color);
	}
}
