/*
 * Reads one thread of a social group feed from JSON. Every key is required, so a missing one
 * throws JSONException rather than leaving a default.
 */
package com.dravizo.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread of a social group's feed.
 */
public final class SocialGroupThread extends AbstractResource implements FeedPostThread {

	public final int id;
	public final int social_group_id;
	public final String display_name;
	public final String message;
	/** epoch seconds */
	public final int added_time;
	public final int comment_count;

	public SocialGroupThread(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.social_group_id = json.getInt("social_group_id");
		this.display_name = json.getString("display_name");
		this.message = json.getString("message");
		this.added_time = json.getInt("added_time");
		// The count the server sent with the thread; the field is final, so it does not follow
		// comments added later in the app.
		this.comment_count = json.getInt("comment_count");
	}
}
