package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A social group, owned by a store (store_id) or by a calendar (calendar_id). is_member and
 * receive_notification are given for the session user.
 */
public final class SocialGroup extends AbstractResource {

	public final int id;
	public final String name;
	public final @Nullable String description;
	public final int member_count;
	public final boolean is_member;
	/**
	 * Changed in place once the server accepted a new value
	 */
	public boolean receive_notification;
	public final @Nullable Integer calendar_id;
	public final @Nullable Integer store_id;

	public SocialGroup(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.member_count = json.getInt("member_count");
		this.is_member = Utils.getJSONOptionalBoolean(json, "is_member", false);
		this.receive_notification = Utils.getJSONOptionalBoolean(json, "receive_notification", false);
		this.calendar_id = Utils.getJSONOptionalInteger(json, "calendar_id");
		this.store_id = Utils.getJSONOptionalInteger(json, "store_id");
	}
}
