/*
 * Query-string param with a string value; the inherited paramToString URL-encodes both name and
 * value.
 */
package com.dravizo.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringStringParam extends AbstractHTTPRequestQueryStringParam<String> {

	public HTTPRequestQueryStringStringParam(String paramName) {
		super(paramName);
	}
}
