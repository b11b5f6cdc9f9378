/*
 * Reads a school persona from JSON. A missing id, name, login_requirement or school_id makes the
 * constructor throw JSONException.
 */
package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind of app user a school offers (student, visitor, ...). login_requirement: 0 none, 1 login required.
 */
public final class SchoolPersona extends AbstractResource {

	public final int id;
	public final String name;
	public final int login_requirement;
	public final boolean pretour_enabled;
	public final int school_id;

	public SchoolPersona(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		// Stored as the raw integer; values other than 0 and 1 are not rejected.
		this.login_requirement = json.getInt("login_requirement");
		// An absent pretour_enabled key is read as false.
		this.pretour_enabled = Utils.getJSONOptionalBoolean(json, "pretour_enabled", false);
		this.school_id = json.getInt("school_id");
	}
}
