package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation of the session user with other_user. last_message_time is in epoch seconds, -1
 * when no message was exchanged yet.
 */
public final class UserInbox extends AbstractResource {

	public final int id;
	public final int other_user_id;
	public final User other_user;
	public final String last_message;
	public final long last_message_time;
	public final int num_unread;

	public UserInbox(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.other_user_id = json.getInt("other_user_id");
		this.other_user = new User(json.getJSONObject("other_user"));
		this.last_message = Utils.getJSONOptionalString(json, "last_message", "");
		this.last_message_time = Utils.getJSONOptionalLong(json, "last_message_time", -1);
		this.num_unread = Utils.getJSONOptionalInteger(json, "num_unread", 0);
	}
}
