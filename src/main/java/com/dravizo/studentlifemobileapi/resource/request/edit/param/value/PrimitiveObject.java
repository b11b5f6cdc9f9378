package com.dravizo.studentlifemobileapi.resource.request.edit.param.value;

import android.support.annotation.NonNull;

import org.json.JSONArray;

/**
 * A value that can be put as it is in a JSON body: a number, a boolean, a string or a JSON array.
 */
public final class PrimitiveObject {

	@NonNull
	public final Object value;

	public PrimitiveObject(@NonNull JSONArray value) {
		this.value = value;
	}

	public PrimitiveObject(int value) {
		this.value = value;
	}

	public PrimitiveObject(boolean value) {
		this.value = value;
	}

	public PrimitiveObject(@NonNull String value) {
		this.value = value;
	}
}
