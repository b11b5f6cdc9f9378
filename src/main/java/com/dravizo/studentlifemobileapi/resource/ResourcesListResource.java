package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * A list of resources answered by a list request.
 *
 * @param <T> a {@link AbstractResource}
 */
public class ResourcesListResource<T extends AbstractResource> extends AbstractResource {

	@NonNull
	public final List<T> resourcesList;

	public ResourcesListResource(@NonNull List<T> list) {
		super();
		this.resourcesList = list;
	}

	@NonNull
	public List<T> getList() {
		return this.resourcesList;
	}
}
