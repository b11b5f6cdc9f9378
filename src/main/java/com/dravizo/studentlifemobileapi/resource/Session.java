package com.dravizo.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authenticated session, answered by POST /session. Its id goes in the "OSess" authorization of later requests.
 */
public final class Session extends AbstractResource {

	public final String id;
	public final int user_id;
	public final int school_id;

	public Session(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public Session(JSONObject json) throws JSONException {
		super(json);

		this.id = json.getString("id");
		this.user_id = json.getInt("user_id");
		this.school_id = json.getInt("school_id");
	}
}
