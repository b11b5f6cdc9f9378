package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campus event. start_time and end_time are in epoch seconds; store_id is the organizing
 * store or club, null when there is none.
 */
public final class Event extends AbstractResource {

	public final int id;
	public final String title;
	public final @Nullable String description;
	public final long start_time;
	public final long end_time;
	public final @Nullable String location;
	public final @Nullable String image_url;
	public final @Nullable Integer store_id;

	public Event(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.title = json.getString("title");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.start_time = json.getLong("start_time");
		this.end_time = json.getLong("end_time");
		this.location = Utils.getJSONOptionalString(json, "location");
		this.image_url = Utils.getJSONOptionalString(json, "image_url");
		this.store_id = Utils.getJSONOptionalInteger(json, "store_id");
	}
}
