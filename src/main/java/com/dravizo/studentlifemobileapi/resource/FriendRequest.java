package com.dravizo.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend request between the session user and other_user
 */
public final class FriendRequest extends AbstractResource {

	public final int id;
	public final User other_user;

	public FriendRequest(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.other_user = new User(json.getJSONObject("other_user"));
	}
}
