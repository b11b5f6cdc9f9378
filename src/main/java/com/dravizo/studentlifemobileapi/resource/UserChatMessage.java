/*
 * Reads one chat message from JSON. A missing id, from_user_id, to_user_id, message or sent_time
 * throws JSONException.
 */
package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message. sent_time is in epoch seconds.
 */
public final class UserChatMessage extends AbstractResource {

	public final int id;
	public final int from_user_id;
	public final int to_user_id;
	public final String message;
	public final long sent_time;
	public final boolean is_read;

	public UserChatMessage(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.from_user_id = json.getInt("from_user_id");
		this.to_user_id = json.getInt("to_user_id");
		this.message = json.getString("message");
		// Read as a long, unlike the int times of the social group comments and threads.
		this.sent_time = json.getLong("sent_time");
		// An absent is_read key counts the message as unread.
		this.is_read = Utils.getJSONOptionalBoolean(json, "is_read", false);
	}
}
