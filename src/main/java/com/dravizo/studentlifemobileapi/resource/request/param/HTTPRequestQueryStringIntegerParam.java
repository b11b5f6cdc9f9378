/*
 * Query-string param with an integer value, written as "&name=value" by the inherited
 * paramToString.
 */
package com.dravizo.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer> {

	public HTTPRequestQueryStringIntegerParam(String paramName) {
		super(paramName);
	}
}
