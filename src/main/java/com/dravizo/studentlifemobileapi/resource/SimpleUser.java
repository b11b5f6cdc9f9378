package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The few fields of a user embedded in other resources (e.g. the users who liked a post)
 */
public final class SimpleUser extends AbstractResource {

	public final int id;
	public final String username;
	public final String avatar_thumb_url;

	public SimpleUser(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.username = json.getString("username");
		this.avatar_thumb_url = json.getString("avatar_thumb_url");
	}

	/**
	 * Keeps the array order. One element missing a required key aborts the whole list.
	 */
	public static List<SimpleUser> createListFromJSON(JSONArray array) throws JSONException {
		return ResourceFactory.createResourcesListFromJSON(SimpleUser.class, array);
	}
}
