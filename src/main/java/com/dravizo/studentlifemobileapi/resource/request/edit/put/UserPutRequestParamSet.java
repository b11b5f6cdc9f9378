package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request changing a user; only the params given a value are sent.
 */
public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");

	public UserPutRequestParamSet(int userId) {
		this.id.setValue(userId);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.school_persona_id);
	}
}
