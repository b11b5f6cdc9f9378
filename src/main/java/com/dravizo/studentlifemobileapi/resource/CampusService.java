/*
 * Holds one campus service read from JSON. A missing id or name throws JSONException, while phone,
 * email, website and description are optional.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campus service (e.g. the security service) and how to reach it
 */
public final class CampusService extends AbstractResource {

	public final int id;
	public final String name;
	public final @Nullable String phone;
	public final @Nullable String email;
	public final @Nullable String website;
	public final @Nullable String description;

	/**
	 * Parses the text first, so malformed JSON throws JSONException before any field is read.
	 */
	public CampusService(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public CampusService(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.phone = Utils.getJSONOptionalString(json, "phone");
		this.email = Utils.getJSONOptionalString(json, "email");
		this.website = Utils.getJSONOptionalString(json, "website");
		this.description = Utils.getJSONOptionalString(json, "description");
	}
}
