/*
 * Reads one comment of a social group thread from JSON. All five keys are required, so any missing
 * one makes the constructor throw JSONException.
 */
package com.dravizo.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment of a social group thread.
 */
public final class SocialGroupComment extends AbstractResource implements FeedPostComment {

	public final int id;
	public final int group_thread_id;
	public final String display_name;
	public final String comment;
	/** epoch seconds */
	public final int added_time;

	public SocialGroupComment(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.group_thread_id = json.getInt("group_thread_id");
		this.display_name = json.getString("display_name");
		this.comment = json.getString("comment");
		// Read with getInt as seconds; multiply by 1000L to get Java milliseconds.
		this.added_time = json.getInt("added_time");
	}
}
