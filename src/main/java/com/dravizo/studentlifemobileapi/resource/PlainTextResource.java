package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

/**
 * A response body that is plain text rather than JSON, kept as it is.
 */
public final class PlainTextResource extends AbstractResource {

	@Nullable
	public final String text;

	public PlainTextResource(@Nullable String text) {
		super();
		this.text = text;
	}
}
