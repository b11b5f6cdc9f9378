package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.squareup.okhttp.RequestBody;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the PUT request param sets. A concrete param set extends it directly, with its resource class as type
 * argument, and lists the params of its JSON body.
 */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

	/**
	 * Each class implementing AbstractPutRequestParamSet must fill the given list with the params of its body.
	 */
	protected abstract void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list);

	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return HttpURLConnection.HTTP_OK;
	}

	/**
	 * @return the JSON object of the edit params; params with no value are left out
	 */
	public RequestBody getRequestBody() {
		List<AbstractHTTPRequestEditParam<?>> list = new ArrayList<AbstractHTTPRequestEditParam<?>>();
		this.fillListWithRequestEditParams(list);
		return RequestBody.create(MEDIA_TYPE_JSON, AbstractHTTPRequestEditParam.editParamsToJSONObject(list).toString());
	}
}
