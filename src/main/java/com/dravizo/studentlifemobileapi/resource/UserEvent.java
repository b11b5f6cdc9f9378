package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of a user calendar. type is a {@link UserEventType} id; start and end are in epoch seconds.
 */
public final class UserEvent extends AbstractResource {

	public final int id;
	public final int calendar_id;
	public final int type;
	public final String title;
	public final @Nullable String description;
	public final @Nullable String location;
	public final long start;
	public final long end;

	public UserEvent(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.calendar_id = json.getInt("calendar_id");
		this.type = json.getInt("type");
		this.title = json.getString("title");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.location = Utils.getJSONOptionalString(json, "location");
		this.start = json.getLong("start");
		this.end = json.getLong("end");
	}

	public enum UserEventType {
		EVENT(1),
		TODO(2),
		EXAM(3),
		COURSE(4);

		UserEventType(int id) {
			this.id = id;
		}

		private static final Map<Integer, UserEventType> INTEGER_USER_EVENT_TYPES_MAP = new HashMap<Integer, UserEventType>();

		static {
			for (UserEventType userEventType : UserEventType.values()) {
				UserEventType.INTEGER_USER_EVENT_TYPES_MAP.put(userEventType.id, userEventType);
			}
		}

		/**
		 * @return the type with this numeric id, null when there is none
		 */
		public static UserEventType valueOf(int id) {
			return UserEventType.INTEGER_USER_EVENT_TYPES_MAP.get(id);
		}

		/**
		 * @return true when the numeric type is a to-do (due date)
		 */
		public static boolean isTodo(int type) {
			return UserEventType.valueOf(type) == TODO;
		}

		final int id;

		public int getId() {
			return this.id;
		}
	}
}
