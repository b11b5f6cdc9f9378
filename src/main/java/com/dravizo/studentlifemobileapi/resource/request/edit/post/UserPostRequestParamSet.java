/*
 * Builds the sign-up POST: names, email, password, school and school persona go as JSON body
 * fields, nothing goes in the path or query string, and HTTP 201 from the base class counts as
 * success. The constructor only sets the inherited nsRequest flag, and every field value comes
 * from the caller.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.post;

import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

/**
 * POST request creating a user account (sign up): a token-authenticated "/ns_" request, since no user is logged in.
 */
public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User> {

	/**
	 * All six params are public and start empty; one left unset is omitted from the body, so the
	 * service receives no key for it rather than a null.
	 */
	public final HTTPRequestEditStringParam firstname = new HTTPRequestEditStringParam("firstname");
	public final HTTPRequestEditStringParam lastname = new HTTPRequestEditStringParam("lastname");
	public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");
	public final HTTPRequestEditStringParam password = new HTTPRequestEditStringParam("password");
	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");

	public UserPostRequestParamSet() {
		// Set in the constructor, so every instance carries the flag whatever fields the caller
		// fills in later.
		this.nsRequest = true;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(this.firstname);
		list.add(this.lastname);
		list.add(this.email);
		list.add(this.password);
		list.add(this.school_id);
		list.add(this.school_persona_id);
	}
}
