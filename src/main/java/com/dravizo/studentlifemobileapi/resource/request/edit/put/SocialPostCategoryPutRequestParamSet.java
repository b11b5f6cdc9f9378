/*
 * Builds a PUT on one campus feed category: its id is the path parameter and the JSON body carries
 * a single boolean under a caller-chosen key, with HTTP 200 from the base class as success.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request changing one boolean of whether the session user is notified of a campus feed category's posts
 */
public class SocialPostCategoryPutRequestParamSet extends AbstractPutRequestParamSet<SocialPostCategory> {

	/**
	 * Both params are private and filled only by the constructor, so nothing can be changed once
	 * the set exists.
	 */
	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	private final HTTPRequestEditBooleanParam param;

	public SocialPostCategoryPutRequestParamSet(int id, String paramName, boolean value) {
		this.id.setValue(id);
		// paramName is not checked; whatever text is passed becomes the only body key, for example
		// {"n":false} for name "n" and false.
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
