package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calendar the user can subscribe to. local_id is the calendar's id in the app's schedule
 * (the server's id when not given). color is a color string such as "#1E88E5", null for the
 * default color.
 */
public final class UserCalendar extends AbstractResource {

	/**
	 * Calendars filled by an academic integration (see {@link IntegrationData}) have a type of
	 * INTEGRATION_CALENDAR_MIN_TYPE or more; the school calendar types (1, 5, 6, 10, ...) are below.
	 */
	private static final int INTEGRATION_CALENDAR_MIN_TYPE = 20;

	public final int id;
	public final int local_id;
	public final int type;
	public final String name;
	public final @Nullable String description;
	public final boolean is_subscribed;
	public final @Nullable String color;
	public final int school_id;

	public UserCalendar(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.local_id = Utils.getJSONOptionalInteger(json, "local_id", this.id);
		this.type = json.getInt("type");
		this.name = json.getString("name");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.is_subscribed = Utils.getJSONOptionalBoolean(json, "is_subscribed", false);
		this.color = Utils.getJSONOptionalString(json, "color");
		this.school_id = json.getInt("school_id");
	}

	/**
	 * @return true for a calendar filled by an integration: it is deleted rather than unsubscribed
	 */
	public static boolean isIntegrationCalendar(int type) {
		return type >= INTEGRATION_CALENDAR_MIN_TYPE;
	}
}
