/*
 * Builds a PUT on one user: the user id is the path parameter, school_persona_id is a public body
 * field the caller may set, and the second constructor adds one boolean body field under a
 * caller-chosen key. Fields without a value are left out of the JSON body, and HTTP 200 from the
 * base class counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request changing the user: its school persona, or one boolean of its notification preferences. Only
 * the params given a value are sent.
 */
public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
	/**
	 * Null when built by the one-argument constructor; in that case only school_persona_id can
	 * reach the body.
	 */
	@Nullable private final HTTPRequestEditBooleanParam param;

	public UserPutRequestParamSet(int userId) {
		this.id.setValue(userId);
		this.param = null;
	}

	public UserPutRequestParamSet(int userId, String paramName, boolean value) {
		this.id.setValue(userId);
		this.param = new HTTPRequestEditBooleanParam(paramName);
		this.param.setValue(value);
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
		// Always listed but dropped when unset, so a set with no persona and no boolean sends {};
		// a boolean param named school_persona_id is put after it and replaces its value, because
		// JSONObject keeps one value per key.
		list.add(this.school_persona_id);
		if (this.param != null) {
			list.add(this.param);
		}
	}
}
