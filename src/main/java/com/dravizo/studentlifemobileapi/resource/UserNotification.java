/*
 * Parses one notification JSON object into immutable fields, taking either raw text or an already
 * parsed JSONObject. getInt, getString and getLong throw JSONException when a key is missing or
 * has the wrong type, so every key read here is required. The stored int notification_type is
 * turned into the nested enum through a static id-to-constant map, which is filled once when the
 * enum class loads.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;

import com.dravizo.studentlifemobileapi.resource.subresource.WallImage;
import com.dravizo.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserNotification extends AbstractResource{

	public UserNotification(String jsonDataString) throws JSONException {
		this(new JSONObject(jsonDataString));
	}

	public UserNotification(JSONObject object) throws JSONException {
		super(object);

		this.id = object.getInt("id");
		this.notification_type = object.getInt("notification_type");
		this.related_obj_id = object.getInt("related_obj_id");
		this.extra_obj_id = object.getInt("extra_obj_id");
		this.display_text = object.getString("display_text");
		this.display_text_data = Utils.getJSONObjectsMap(object, "display_text_data");
		// WallImage.createListFromJSON builds one WallImage per element, so an empty array gives
		// an empty list and an element lacking url or thumb_url makes this constructor throw.
		this.image_list = WallImage.createListFromJSON(object.getJSONArray("image_list"));
		this.content_updated_time_epoch = object.getLong("content_updated_time_epoch");
		this.read_at_epoch = object.getLong("read_at_epoch");
	}

	public final int id;
	public final int notification_type;
	public final int related_obj_id;
	public final int extra_obj_id;
	@NonNull public final String display_text;
	@NonNull public final Map<String, String> display_text_data;
	public final List<WallImage> image_list;
	public final long content_updated_time_epoch;
	public final long read_at_epoch;


	/**
	 * Returns null when the stored type has no matching constant, e.g. a notification_type of 11
	 * gives null, so callers must check before switching on the result.
	 */
	public NOTIFICATION_TYPES getNotificationTypeAsEnum() {
		return NOTIFICATION_TYPES.valueOf(this.notification_type);
	}



	public enum NOTIFICATION_TYPES {
		CAMPUS_THREAD(1),
		CAMPUS_COMMENT(2),
		CAMPUS_THREAD_LIKE(3),
		CAMPUS_COMMENT_LIKE(4),
		GROUP_THREAD(5),
		GROUP_COMMENT(6),
		GROUP_THREAD_LIKE(7),
		GROUP_COMMENT_LIKE(8),
		CAMPUS_COMMENT_OTHERS_THREAD(9),
		GROUP_COMMENT_OTHERS_THREAD(10);


		NOTIFICATION_TYPES(int id) {
			this.id = id;
		}


		private static final Map<Integer, NOTIFICATION_TYPES> INTEGER_NOTIFICATION_TYPES_MAP = new HashMap<Integer, NOTIFICATION_TYPES>();

		static {
			for (NOTIFICATION_TYPES notificationType : NOTIFICATION_TYPES.values()) {
				NOTIFICATION_TYPES.INTEGER_NOTIFICATION_TYPES_MAP.put(notificationType.id, notificationType);
			}
		}


		/**
		 * Overloads the built-in valueOf(String) by lookup id rather than constant name; an
		 * unknown id, e.g. 0, returns null instead of throwing.
		 */
		public static NOTIFICATION_TYPES valueOf(int id) {
			return NOTIFICATION_TYPES.INTEGER_NOTIFICATION_TYPES_MAP.get(id);
		}


		final int id;

		public int getId() {
			return this.id;
		}

		@Override
		public String toString() {
			return "Notification type: " + this.name() + "(" + this.id + ")";
		}
	}
}
