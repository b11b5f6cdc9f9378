/*
 * Reads a user from JSON, throwing JSONException when id, username, firstname, avatar_thumb_url or
 * school_id is missing. The five notification flags are the only non-final fields and read as
 * false when absent. Callers overwrite them after a successful server update.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user. The notification preferences are only meaningful for the session user; they are
 * changed in place once the server accepted a new value.
 */
public final class User extends AbstractResource {

	public final int id;
	public final String username;
	public final String firstname;
	public final String lastname;
	public final @Nullable String email;
	public final String avatar_thumb_url;
	public final int school_id;
	public final @Nullable Integer school_persona_id;
	public boolean global_notify;
	public boolean campus_wall_notify;
	public boolean group_wall_notify;
	public boolean chat_notify;
	public boolean announcement_notify;
	public final @Nullable Boolean receive_app_social_emails;

	public User(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.username = json.getString("username");
		this.firstname = json.getString("firstname");
		// lastname falls back to an empty string rather than null, so it can be joined with
		// firstname without a null check.
		this.lastname = Utils.getJSONOptionalString(json, "lastname", "");
		this.email = Utils.getJSONOptionalString(json, "email");
		this.avatar_thumb_url = json.getString("avatar_thumb_url");
		this.school_id = json.getInt("school_id");
		this.school_persona_id = Utils.getJSONOptionalInteger(json, "school_persona_id");
		this.global_notify = Utils.getJSONOptionalBoolean(json, "global_notify", false);
		this.campus_wall_notify = Utils.getJSONOptionalBoolean(json, "campus_wall_notify", false);
		this.group_wall_notify = Utils.getJSONOptionalBoolean(json, "group_wall_notify", false);
		this.chat_notify = Utils.getJSONOptionalBoolean(json, "chat_notify", false);
		this.announcement_notify = Utils.getJSONOptionalBoolean(json, "announcement_notify", false);
		// Uses the overload without a default, so the Boolean field can stay null and keep "not
		// sent" apart from false.
		this.receive_app_social_emails = Utils.getJSONOptionalBoolean(json, "receive_app_social_emails");
	}
}
