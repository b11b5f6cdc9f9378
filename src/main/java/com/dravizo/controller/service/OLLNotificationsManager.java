package com.dravizo.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;

import com.dravizo.OLLAppConstants;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.settings.OLLSettingsManager;

/**
 * Posts and cancels the app's system notifications. A notification is known by its tag (a NotificationsTag name)
 * and id; tapping it opens MainActivity with the tag, id and extra data as intent extras.
 */
public class OLLNotificationsManager {

	/**
	 * Cancels every notification of a tag.
	 */
	public static final int ALL_IDS = -2;

	private static final String CHANNEL_ID = "ollnotifications";
	private static final String EXTRA_TAG = "oll_notification_tag";
	private static final String EXTRA_ID = "oll_notification_id";
	/** also the payload of the push intent OLLService handles */
	static final String EXTRA_DATA = "oll_notification_extra_data";

	public enum NotificationsTag {
		APP_ANNOUNCEMENT,
		APP_REMINDER_COURSE,
		APP_REMINDER_EVENT,
		APP_REMINDER_EXAM,
		APP_REMINDER_TODO,
		CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
		CAMPUS_EVENT_NOTIFICATION,
		CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
		CAMPUS_GAME_PRIZE_STEAL,
		CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
		NEW_CAMPUS_WALL_COMMENT,
		NEW_CAMPUS_WALL_COMMENT_LIKE,
		NEW_CAMPUS_WALL_THREAD,
		NEW_CAMPUS_WALL_THREAD_LIKE,
		NEW_CHAT_MESSAGE,
		NEW_SOCIAL_GROUP_COMMENT,
		NEW_SOCIAL_GROUP_COMMENT_LIKE,
		NEW_SOCIAL_GROUP_THREAD,
		NEW_SOCIAL_GROUP_THREAD_LIKE,
		OTHER,
		STORE_ANNOUNCEMENT,
		STUDY_TIMER,
		USER_FRIEND_REQUEST,
		USER_FRIEND_REQUEST_ACCEPTED,
		USER_SCHEDULE_REQUEST
	}

	/**
	 * @param extraData the push payload (JSON) handed back to the app when the notification is tapped, or null
	 */
	public static void showNotification(Context context, String tag, int id, String title, String text, @Nullable String extraData) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_TAG, tag);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_DATA, extraData);
		// One pending intent per tag and id, so each notification keeps its own extras.
		PendingIntent pi = PendingIntent.getActivity(context, tag.hashCode() * 31 + id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// the sound and vibration the user chose (NotificationAdvancedSettingsSubPage); a channel keeps the ones it was
		// created with, so each choice has its own channel
		OLLSettingsManager settingsManager = new OLLSettingsManager(context);
		boolean sound = settingsManager.isNotificationSoundEnabled();
		boolean vibration = settingsManager.isNotificationVibrationEnabled();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = CHANNEL_ID + (sound ? "_sound" : "") + (vibration ? "_vibration" : "");
			NotificationChannel channel = new NotificationChannel(channelId, OLLAppConstants.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibration);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channelId);
		} else {
			builder = new Notification.Builder(context).setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibration ? Notification.DEFAULT_VIBRATE : 0));
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(tag, id, builder.build());
	}

	/**
	 * @param id the notification id, or ALL_IDS (-2) for every notification of the tag
	 */
	public static void cancelNotification(Context context, String tag, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (id != ALL_IDS) {
			nm.cancel(tag, id);
			return;
		}
		for (StatusBarNotification sbn : nm.getActiveNotifications()) {
			if (tag.equals(sbn.getTag())) {
				nm.cancel(tag, sbn.getId());
			}
		}
	}

	@Nullable
	public static String getNotificationIntentExtrasTag(Bundle extras) {
		return extras.getString(EXTRA_TAG);
	}

	/**
	 * @return the notification id, or null when the extras hold none
	 */
	@Nullable
	public static Integer getNotificationIntentExtrasNotificationId(Bundle extras) {
		return extras.containsKey(EXTRA_ID) ? Integer.valueOf(extras.getInt(EXTRA_ID)) : null;
	}

	@Nullable
	public static String getNotificationIntentExtrasExtraData(Bundle extras) {
		return extras.getString(EXTRA_DATA);
	}
}
