/*
 * Integer body param, put into the JSON body as a number rather than as text; a value of 5 gives 5
 * in the body and "5" from paramToString.
 */
package com.dravizo.studentlifemobileapi.resource.request.edit.param;

import com.dravizo.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditIntegerParam extends AbstractHTTPRequestEditParam<Integer> {

	public HTTPRequestEditIntegerParam(String paramName) {
		super(paramName);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		Integer value = this.getValue();
		// Unboxed into PrimitiveObject's int constructor; null leaves the key out of the body.
		return (value == null) ? null : new PrimitiveObject(value);
	}

	@Override
	protected String valueToString(Integer value) {
		return String.valueOf(value);
	}
}
