package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category (channel) of the campus feed. receive_notification is given for the session user.
 */
public final class SocialPostCategory extends AbstractResource {

	public final int id;
	public final String name;
	/**
	 * Changed in place once the server accepted a new value
	 */
	public boolean receive_notification;
	/**
	 * Posts the session user has not read yet (optional, 0 by default)
	 */
	public final int unread_count;

	public SocialPostCategory(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.receive_notification = Utils.getJSONOptionalBoolean(json, "receive_notification", false);
		this.unread_count = Utils.getJSONOptionalInteger(json, "unread_count", 0);
	}
}
