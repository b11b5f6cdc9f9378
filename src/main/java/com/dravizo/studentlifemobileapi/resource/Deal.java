/*
 * Reads one store deal from a JSON object. A missing id, store_id or title throws JSONException;
 * description may be null.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A deal of a store
 */
public final class Deal extends AbstractResource {

	public final int id;
	public final int store_id;
	public final String title;
	public final @Nullable String description;

	public Deal(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.store_id = json.getInt("store_id");
		this.title = json.getString("title");
		this.description = Utils.getJSONOptionalString(json, "description");
	}
}
