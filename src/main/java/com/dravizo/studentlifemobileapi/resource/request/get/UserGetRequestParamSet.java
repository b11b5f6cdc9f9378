/*
 * Describes a GET of User resources in two forms picked by constructor: the int one sets the
 * private path id for one user, while the no-arg one leaves it without a value and the caller
 * fills the public query-string params. Neither constructor sets nsRequest.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of one user, or of the users of a school or the members of a social group
 */
public class UserGetRequestParamSet extends AbstractGetRequestParamSet<User> {

	/**
	 * Private, unlike the other params, so only the int constructor can give it a value.
	 */
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestQueryStringIntegerParam social_group_id = new HTTPRequestQueryStringIntegerParam("social_group_id");
	public final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	public final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

	/**
	 * For example, new UserGetRequestParamSet(7) puts 7 in the path param, while the query params
	 * keep no value from this class.
	 */
	public UserGetRequestParamSet(int userId) {
		this.id.setValue(userId);
	}

	/**
	 * A list of users: those of the query params (school_id, social_group_id, start, end)
	 */
	public UserGetRequestParamSet() {
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// Added whichever constructor was used; under the no-arg one it holds no value from this
		// class.
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Order: social_group_id, start, end, school_id.
		list.add(this.social_group_id);
		list.add(this.start);
		list.add(this.end);
		list.add(this.school_id);
	}
}
