/*
 * Boolean body param: a set value goes into the JSON body as true or false, and its text form is
 * "true" or "false".
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.param;

import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditBooleanParam extends AbstractHTTPRequestEditParam<Boolean> {

	public HTTPRequestEditBooleanParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		Boolean value = this.getValue();
		// Null means no value, so editParamsToJSONObject leaves the key out of the body.
		return (value == null) ? null : new PrimitiveObject(value);
	}

	@Override
	protected String valueToString(Boolean value) {
		return String.valueOf(value);
	}
}
