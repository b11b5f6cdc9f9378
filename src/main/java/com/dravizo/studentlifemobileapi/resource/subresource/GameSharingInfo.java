/*
 * Immutable holder for a game's sharing texts, link and icon, read from a JSON object. Each of the
 * eight string keys is required, and a missing one makes the constructor throw JSONException.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameSharingInfo extends AbstractResource.AbstractSubResource {

	/**
	 * The parent constructor receives the whole object first, before the fields are read.
	 */
	public GameSharingInfo(JSONObject object) throws JSONException {
		super(object);
		this.message = object.getString("message");
		this.pregame_message = object.getString("pregame_message");
		this.prize_taken_message = object.getString("prize_taken_message");
		this.caption = object.getString("caption");
		this.description = object.getString("description");
		this.url_name = object.getString("url_name");
		this.url = object.getString("url");
		this.icon_url = object.getString("icon_url");
	}

	public final String message;
	public final String pregame_message;
	public final String prize_taken_message;
	public final String caption;
	public final String description;
	public final String url_name;
	public final String url;
	public final String icon_url;
}
