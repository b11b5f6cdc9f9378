package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An integration of the school (e.g. its learning platform). is_authenticated is given for the
 * session user.
 */
public final class IntegrationData extends AbstractResource {

	public final int id;
	public final String name;
	public final int integration_type;
	public final boolean is_academic;
	public final boolean is_authenticated;

	public IntegrationData(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.integration_type = json.getInt("integration_type");
		this.is_academic = Utils.getJSONOptionalBoolean(json, "is_academic", false);
		this.is_authenticated = Utils.getJSONOptionalBoolean(json, "is_authenticated", false);
	}
}
