/*
 * Normalizes a notification into one immutable record of an integer type and three optional ids,
 * built either from Android intent extras or from a UserNotification resource. The Bundle
 * constructor reads a JSON payload when one is present; otherwise it derives the type from the
 * notification tag name. The UserNotification constructor maps the resource's enum type onto the
 * same integer constants. Static helpers translate between integer types and NotificationsTag
 * names in both directions, and getNotificationId picks which stored id identifies a notification
 * according to its type.
 */
package com.dravizo.controller.service.pushnotification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.OLLNotificationsManager.NotificationsTag;
import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.UserNotification.NOTIFICATION_TYPES;
import com.dravizo.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification{

	// Notification type constants
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE = -1;
	/**
	 * The PUSH_ constants are case labels in getNotificationTagByType, so they must stay distinct
	 * compile-time constants. They also fill SOCIAL_PUSH_NOTIFICATION_TYPES at the end of the
	 * class.
	 */
	public static final int PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT = 0;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD = 1;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT = 2;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE = 3;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE = 4;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD = 5;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT = 6;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE = 7;
	public static final int PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE = 8;

	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL = 101;

	public static final int PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST = 201;
	public static final int PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST = 202;
	public static final int PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED = 211;
	
	public static final int PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT = 301;
	
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION = 401;
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED = 402;
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER = 403;
	
	public static final int PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER = 601;

	/**
	 * The NOTIFICATION_TYPE_ values are negative like the chat type, but none is a case in
	 * getNotificationTagByType, so each maps to the OTHER tag. -4 is what both type-mapping
	 * helpers return when nothing matches.
	 */
	public static final int NOTIFICATION_TYPE_UNKNOWN = -4;
	public static final int NOTIFICATION_TYPE_STUDY_TIMER = -3;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_EVENT = -2;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_COURSE = -21;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_TODO = -22;
	public static final int NOTIFICATION_TYPE_APP_REMINDER_EXAM = -23;

	public final int type;

	/**
	 * Only the JSON branch of the Bundle constructor can set user_id; the tag branch and the
	 * UserNotification constructor leave it null.
	 */
	@Nullable
	public final Integer user_id;
	@Nullable
	public final Integer related_obj_id;
	@Nullable
	public final Integer extra_obj_id;

	public PushNotification(@NonNull Bundle intentExtras) throws JSONException {
		// The extra data string decides the branch. When it is null or empty, the notification is
		// described only by its tag and notification id; otherwise the string is parsed as a JSON
		// payload.
		String data = OLLNotificationsManager.getNotificationIntentExtrasExtraData(intentExtras);
		if(Utils.isStringNullOrEmpty(data)){
			// A null or unrecognised tag yields NOTIFICATION_TYPE_UNKNOWN (-4). A STUDY_TIMER tag
			// yields -3, which falls to the else below and leaves related_obj_id null.
			this.type = PushNotification.getNotificationTypeByTag(OLLNotificationsManager.getNotificationIntentExtrasTag(intentExtras));
			this.user_id = null;
			// Local reminders carry their object id as the notification id
			if((this.type == PushNotification.NOTIFICATION_TYPE_APP_REMINDER_COURSE) || (this.type == PushNotification.NOTIFICATION_TYPE_APP_REMINDER_EVENT) || (this.type == PushNotification.NOTIFICATION_TYPE_APP_REMINDER_TODO)|| (this.type == PushNotification.NOTIFICATION_TYPE_APP_REMINDER_EXAM)){
				this.related_obj_id = OLLNotificationsManager.getNotificationIntentExtrasNotificationId(intentExtras);
			}else{
				this.related_obj_id = null;
			}
			this.extra_obj_id = null;
		}else{
			// new JSONObject throws JSONException on text that is not a JSON object. The
			// constructor lets that exception propagate, so no instance is created for a malformed
			// payload.
			JSONObject json = new JSONObject(data);
			// The fallback -1 passed here has the same value as
			// PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE. A payload without a type key is therefore
			// tagged and identified as a chat message.
			this.type = Utils.getJSONOptionalInteger(json, "type", -1);
			this.user_id = Utils.getJSONOptionalInteger(json, "user_id");
			this.related_obj_id = Utils.getJSONOptionalInteger(json, "related_obj_id");
			this.extra_obj_id = Utils.getJSONOptionalInteger(json, "extra_obj_id");
		}
	}
	
	public PushNotification(@NonNull UserNotification userNotification) {
		// The type comes from the mapped enum. The check below, however, compares the raw
		// notification_type field directly with the PUSH_ constants rather than with this.type.
		this.type = getTypeByUserNotificationType(userNotification.getNotificationTypeAsEnum());
		this.user_id = null;
		// For thread, comment and comment-like types on both walls, the related id is discarded;
		// the thread-like types 3 and 7 keep it. getNotificationId reads related_obj_id for type
		// 3, so a campus thread like built here still yields an id.
		if((userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD) ||
				(userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT) ||
				(userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE) ||
				(userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD) ||
				(userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT) ||
				(userNotification.notification_type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE)) {
			
			this.related_obj_id = null;
		}else {
			this.related_obj_id = userNotification.related_obj_id;
		}
		this.extra_obj_id = userNotification.extra_obj_id;
	}
	
	/**
	 * Maps an integer type to its tag, with one case per PUSH_ constant. Everything else,
	 * including the reminder, study timer and unknown types, becomes OTHER, so a round trip
	 * through getNotificationTypeByTag loses those values: the tag APP_REMINDER_EVENT gives -2,
	 * and -2 gives OTHER.
	 */
	private static @NonNull NotificationsTag getNotificationTagByType(int pushNotificationType){
		switch(pushNotificationType){
			case PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE:
				return NotificationsTag.NEW_CHAT_MESSAGE;
			case PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT:
				return NotificationsTag.APP_ANNOUNCEMENT;
			case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD:
				return NotificationsTag.NEW_CAMPUS_WALL_THREAD;
			case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT:
				return NotificationsTag.NEW_CAMPUS_WALL_COMMENT;
			case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE:
				return NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE;
			case PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE:
				return NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE;
			case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD:
				return NotificationsTag.NEW_SOCIAL_GROUP_THREAD;
			case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT:
				return NotificationsTag.NEW_SOCIAL_GROUP_COMMENT;
			case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE:
				return NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE;
			case PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE:
				return NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE;
			case PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL:
				return NotificationsTag.CAMPUS_GAME_PRIZE_STEAL;
			case PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST:
				return NotificationsTag.USER_FRIEND_REQUEST;
			case PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST:
				return NotificationsTag.USER_SCHEDULE_REQUEST;
			case PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED:
				return NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED;
			case PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT:
				return NotificationsTag.STORE_ANNOUNCEMENT;
			case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION:
				return NotificationsTag.CAMPUS_EVENT_NOTIFICATION;
			case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED:
				return NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;
			case PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER:
				return NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;
			case PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER:
				return NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;
			default:
				return NotificationsTag.OTHER;
		}
	}
	
	/**
	 * Returns a notification type given a notification tag name
	 * @param tagName the notification tag name
	 * @return the matching notification type, or NOTIFICATION_TYPE_UNKNOWN
	 */
	public static int getNotificationTypeByTag(@Nullable String tagName) {
		// Compares tagName with each tag's enum name using String.equals, so matching is exact and
		// case-sensitive. A null tagName matches nothing, because equals(null) is false, and falls
		// through to NOTIFICATION_TYPE_UNKNOWN.
		if(NotificationsTag.APP_REMINDER_EVENT.name().equals(tagName)){
			return NOTIFICATION_TYPE_APP_REMINDER_EVENT;
		}
		if(NotificationsTag.APP_REMINDER_TODO.name().equals(tagName)){
			return NOTIFICATION_TYPE_APP_REMINDER_TODO;
		}
		if(NotificationsTag.APP_REMINDER_EXAM.name().equals(tagName)){
			return NOTIFICATION_TYPE_APP_REMINDER_EXAM;
		}
		if(NotificationsTag.APP_REMINDER_COURSE.name().equals(tagName)){
			return NOTIFICATION_TYPE_APP_REMINDER_COURSE;
		}
		if(NotificationsTag.STUDY_TIMER.name().equals(tagName)){
			return NOTIFICATION_TYPE_STUDY_TIMER;
		}
		if(NotificationsTag.NEW_CHAT_MESSAGE.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE;
		}
		if(NotificationsTag.APP_ANNOUNCEMENT.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_APP_ANNOUNCEMENT;
		}
		if(NotificationsTag.NEW_CAMPUS_WALL_THREAD.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD;
		}
		if(NotificationsTag.NEW_CAMPUS_WALL_COMMENT.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT;
		}
		if(NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE;
		}
		if(NotificationsTag.NEW_CAMPUS_WALL_COMMENT_LIKE.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE;
		}
		if(NotificationsTag.NEW_SOCIAL_GROUP_THREAD.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD;
		}
		if(NotificationsTag.NEW_SOCIAL_GROUP_COMMENT.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT;
		}
		if(NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE;
		}
		if(NotificationsTag.NEW_SOCIAL_GROUP_COMMENT_LIKE.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE;
		}
		if(NotificationsTag.CAMPUS_GAME_PRIZE_STEAL.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL;
		}
		if(NotificationsTag.USER_FRIEND_REQUEST.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST;
		}
		if(NotificationsTag.USER_SCHEDULE_REQUEST.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_USER_SCHEDULE_REQUEST;
		}
		if(NotificationsTag.USER_FRIEND_REQUEST_ACCEPTED.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED;
		}
		if(NotificationsTag.STORE_ANNOUNCEMENT.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT;
		}
		if(NotificationsTag.CAMPUS_EVENT_NOTIFICATION.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION;
		}
		if(NotificationsTag.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_ATTENDANCE_VERIFIED;
		}
		if(NotificationsTag.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_RATING_REMINDER;
		}
		if(NotificationsTag.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION.name().equals(tagName)){
			return PUSH_NOTIFICATION_TYPE_CAMPUS_SERVICE_PROVIDER_RATING_REMINDER;
		}
		return NOTIFICATION_TYPE_UNKNOWN;
	}
	

	/**
	 * Several resource types collapse onto one push type. GROUP_COMMENT_OTHERS_THREAD becomes a
	 * social group comment and CAMPUS_COMMENT_OTHERS_THREAD a campus wall comment, so that
	 * distinction is lost after construction. A null argument throws NullPointerException from the
	 * enum switch.
	 */
	private static int getTypeByUserNotificationType(NOTIFICATION_TYPES type){
		switch(type){
		case CAMPUS_THREAD:
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD;
		case CAMPUS_COMMENT:
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT;
		case CAMPUS_THREAD_LIKE:
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE;
		case CAMPUS_COMMENT_LIKE:
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE;
		case GROUP_THREAD:
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD;
		case GROUP_COMMENT:
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT;
		case GROUP_THREAD_LIKE:
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE;
		case GROUP_COMMENT_LIKE:
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE;
		case GROUP_COMMENT_OTHERS_THREAD:
			return PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT;
		case CAMPUS_COMMENT_OTHERS_THREAD:
			return PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT;
		default:
			return NOTIFICATION_TYPE_UNKNOWN;
		}
	}
	
	/**
	 * Chooses which stored id identifies this notification. It returns extra_obj_id for campus
	 * comments, campus comment likes, group threads and group thread likes; related_obj_id for
	 * prize steals and campus thread likes; and user_id for everything else. A type 1 notification
	 * built from a UserNotification therefore returns null, because that constructor never sets
	 * user_id. Reminders built from a tag also return null, because their id is stored in
	 * related_obj_id.
	 */
	public @Nullable Integer getNotificationId() {
		if((this.type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT) || 
				(this.type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE) ||
				(this.type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD) ||
				(this.type == PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE)) {
			return this.extra_obj_id;
		}else if((this.type == PUSH_NOTIFICATION_TYPE_CAMPUS_GAME_PRIZE_STEAL) || (this.type == PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE)) {
			return this.related_obj_id;
		}else {
			return this.user_id;
		}
	}
	
	/**
	 * Returns the name of the notification tag matching this notification's type
	 */
	public @NonNull String getNotificationTag() {
		// Goes through getNotificationTagByType, so any type without a case there, including the
		// negative non-push types, returns "OTHER".
		return PushNotification.getNotificationTagByType(this.type).name();
	}
	
	
	/**
	 * Lists push types 1 to 8, which are the campus wall and social group thread, comment and like
	 * types. Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. Calling contains with an int boxes it to Integer before
	 * comparing.
	 */
	public static final List<Integer> SOCIAL_PUSH_NOTIFICATION_TYPES = 
			Arrays.asList(PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD, PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT,
			PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE, PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE,
			PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD, PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT,
			PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE, PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE
				);

}
