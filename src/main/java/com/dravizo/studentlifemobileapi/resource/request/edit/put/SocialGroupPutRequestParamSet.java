/*
 * Builds a PUT on one social group whose JSON body holds exactly one boolean, under a key the
 * caller names; the group id goes in the path, and HTTP 200 counts as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request changing one boolean of the session user's membership of a social group, or its notifications
 */
public class SocialGroupPutRequestParamSet extends AbstractPutRequestParamSet<SocialGroup> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	/**
	 * Created in the constructor because its name is only known there; it is final, so each
	 * instance sends exactly one key.
	 */
	private final HTTPRequestEditBooleanParam param;

	public SocialGroupPutRequestParamSet(int id, String paramName, boolean value) {
		this.id.setValue(id);
		// The name is used verbatim as the body key, so name "n" with value true gives {"n":true};
		// the primitive value means the key is always sent.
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
		list.add(this.param);
	}
}
