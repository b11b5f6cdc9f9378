package com.dravizo.studentlifemobileapi.resource.request.param;

/**
 * An integer path param, typically the id of the resource.
 */
public class HTTPRequestPathIntegerParam extends AbstractHTTPRequestPathParam<Integer> {
}
