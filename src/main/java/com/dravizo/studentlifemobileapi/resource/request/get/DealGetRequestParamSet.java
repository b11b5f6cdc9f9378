/*
 * Describes a GET of Deal resources through three public query-string params that the caller fills
 * after construction, since the constructor sets only the nsRequest flag and no path param is ever
 * added.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.Deal;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * GET request of the deals of a store
 */
public class DealGetRequestParamSet extends AbstractGetRequestParamSet<Deal> {

	/**
	 * Public and left without a value by the constructor; the caller sets it on the param itself.
	 */
	public final HTTPRequestQueryStringIntegerParam store_id = new HTTPRequestQueryStringIntegerParam("store_id");
	public final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	/**
	 * Like start, end is only given a value from outside; this class never sets either.
	 */
	public final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public DealGetRequestParamSet(boolean nsRequest) {
		// The only state the constructor sets.
		this.nsRequest = nsRequest;
	}

	/**
	 * Adds nothing, so the request has no path params.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Added in this fixed order: store_id, start, end, each whether or not it holds a value.
		list.add(this.store_id);
		list.add(this.start);
		list.add(this.end);
	}
}
