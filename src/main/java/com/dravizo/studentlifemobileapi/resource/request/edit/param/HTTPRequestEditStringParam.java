/*
 * String body param, copied into the JSON body as a JSON string.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.param;

import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditStringParam extends AbstractHTTPRequestEditParam<String> {

	public HTTPRequestEditStringParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		String value = this.getValue();
		// An empty string still counts as a value and is sent; only null leaves the key out.
		return (value == null) ? null : new PrimitiveObject(value);
	}

	@Override
	protected String valueToString(String value) {
		// paramToString calls this only with a non-null value, so it returns the string itself.
		return String.valueOf(value);
	}
}
