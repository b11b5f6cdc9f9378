package com.dravizo.studentlifemobileapi.resource.request.param;

import android.support.annotation.Nullable;

/**
 * The page size of a paginated list ("page_size"). The next and previous pages are asked with the full URLs the
 * service answered in its "Link" header: such a URL, given here, replaces the whole request URL.
 */
public class HTTPRequestQueryStringPaginationParam extends AbstractHTTPRequestQueryStringParam<Integer> {

	@Nullable
	private final String httpURLOverride;

	public HTTPRequestQueryStringPaginationParam(@Nullable String httpURLOverride) {
		super("page_size");
		this.httpURLOverride = httpURLOverride;
	}

	@Nullable
	public String getFullHttpURLOverride() {
		return this.httpURLOverride;
	}
}
