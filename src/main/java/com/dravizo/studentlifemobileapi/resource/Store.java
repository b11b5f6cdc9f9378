/*
 * Reads a store from JSON text or a JSON object. A missing id, name, category_id, logo_url,
 * latitude or longitude throws JSONException; the other fields get a default or may be null. The
 * nested TwitterInfo is built only when twitter_info is an object, and getLocationString joins the
 * two free-text place fields for display.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store, club (category_id 0), team (category_id 16) or service (isService). group_id is its
 * social group, 0 when it has none.
 */
public final class Store extends AbstractResource {

	/**
	 * The store's Twitter account
	 */
	public static final class TwitterInfo extends AbstractResource.AbstractSubResource {

		public final String twitter_handle;

		public TwitterInfo(JSONObject json) throws JSONException {
			super(json);
			this.twitter_handle = json.getString("twitter_handle");
		}
	}

	public final int id;
	public final String name;
	public final @Nullable String description;
	public final int category_id;
	public final boolean isService;
	public final int group_id;
	public final int total_item_count;
	public final String logo_url;
	public final double latitude;
	public final double longitude;
	public final @Nullable String location;
	public final @Nullable String address;
	public final @Nullable String phone;
	public final @Nullable String email;
	public final @Nullable String website;
	public final @Nullable TwitterInfo twitter_info;

	/**
	 * Parses the string first and then delegates, so malformed text throws JSONException.
	 */
	public Store(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public Store(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.category_id = json.getInt("category_id");
		this.isService = Utils.getJSONOptionalBoolean(json, "isService", false);
		// A missing group_id reads as 0, the value the class comment gives for no social group; a
		// missing total_item_count also reads as 0.
		this.group_id = Utils.getJSONOptionalInteger(json, "group_id", 0);
		this.total_item_count = Utils.getJSONOptionalInteger(json, "total_item_count", 0);
		this.logo_url = json.getString("logo_url");
		this.latitude = json.getDouble("latitude");
		this.longitude = json.getDouble("longitude");
		this.location = Utils.getJSONOptionalString(json, "location");
		this.address = Utils.getJSONOptionalString(json, "address");
		this.phone = Utils.getJSONOptionalString(json, "phone");
		this.email = Utils.getJSONOptionalString(json, "email");
		this.website = Utils.getJSONOptionalString(json, "website");
		// optJSONObject returns null when twitter_info is absent or not an object, which leaves
		// twitter_info null instead of throwing.
		JSONObject twitterInfo = json.optJSONObject("twitter_info");
		this.twitter_info = (twitterInfo == null) ? null : new TwitterInfo(twitterInfo);
	}

	/**
	 * @return the place (e.g. "Union building, room 204") and the address joined by a new line, or
	 * null when the store has neither
	 */
	@Nullable
	public static String getLocationString(@NonNull Store store) {
		// Null and empty strings are treated alike. Example: location "Hall A" with an empty
		// address returns "Hall A"; with address "1 Main St" it returns "Hall A\n1 Main St"; when
		// both are empty the result is null.
		if (Utils.isStringNullOrEmpty(store.location)) {
			return Utils.isStringNullOrEmpty(store.address) ? null : store.address;
		}
		return Utils.isStringNullOrEmpty(store.address) ? store.location : store.location + "\n" + store.address;
	}
}
