/*
 * Describes a GET of Event resources whose five public params the caller sets after construction:
 * a path id for one event, and store_id, search_str, start and end as query-string params for the
 * list form.
 */
package com.dravizo.studentlifemobileapi.resource.request.get;

import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * GET request of one event (id) or of the events, of one store or all, matching a search text
 */
public class EventGetRequestParamSet extends AbstractGetRequestParamSet<Event> {

	/**
	 * Public here, unlike the private ids of the single-resource param sets, so the caller chooses
	 * between one event and a list.
	 */
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestQueryStringIntegerParam store_id = new HTTPRequestQueryStringIntegerParam("store_id");
	/**
	 * The only String-valued param of this set; the other four take integers.
	 */
	public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringIntegerParam start = new HTTPRequestQueryStringIntegerParam("start");
	public final HTTPRequestQueryStringIntegerParam end = new HTTPRequestQueryStringIntegerParam("end");

	/**
	 * @param nsRequest true for the token-authenticated "/ns_" request (no user logged in)
	 */
	public EventGetRequestParamSet(boolean nsRequest) {
		// The one thing the constructor sets; every param stays without a value until the caller
		// fills it.
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// The single path param.
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Query params go in as store_id, search_str, start, end, each added whether or not it was
		// given a value.
		list.add(this.store_id);
		list.add(this.search_str);
		list.add(this.start);
		list.add(this.end);
	}
}
