package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A school. branding_color is a color string such as "#1E88E5", null when the school has none.
 * main_union_store_id and security_service_id are -1 when the school has no such store or service.
 */
public final class School extends AbstractResource {

	public final int id;
	public final String name;
	public final String logo_url;
	public final @Nullable String branding_image_url;
	public final @Nullable String branding_color;
	public final int main_union_store_id;
	public final int security_service_id;

	public School(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public School(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.logo_url = json.getString("logo_url");
		this.branding_image_url = Utils.getJSONOptionalString(json, "branding_image_url");
		this.branding_color = Utils.getJSONOptionalString(json, "branding_color");
		this.main_union_store_id = Utils.getJSONOptionalInteger(json, "main_union_store_id", -1);
		this.security_service_id = Utils.getJSONOptionalInteger(json, "security_service_id", -1);
	}
}
