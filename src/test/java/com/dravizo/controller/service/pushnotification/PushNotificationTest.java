/*
 * Checks that a PushNotification can be rebuilt in two ways: from the extras of the intent a shown
 * notification fires when tapped, and from a UserNotification resource. It also checks that
 * cancelling by tag with OLLNotificationsManager.ALL_IDS removes every notification with that tag.
 * The test posts three notifications through OLLNotificationsManager, then reads them back from
 * Robolectric's shadow NotificationManager and opens the tap intent saved in each PendingIntent.
 */
package com.dravizo.controller.service.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.studentlifemobileapi.resource.UserNotification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every notification the application posts. Lookups by tag and id, and the
	 * final count, therefore see exactly what showNotification posted.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * The extras of the intent that tapping the notification sends.
	 */
	private Bundle tap(String tag, int id) {
		Notification notification = this.notifications.getNotification(tag, id);
		// Robolectric keeps the intent wrapped in the PendingIntent, so it can be inspected
		// without sending it. The tap must open MainActivity before its extras are handed back.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.dravizo.controller.mainactivity.MainActivity", intent.getComponent().getClassName());
		return intent.getExtras();
	}

	/**
	 * The payload has related_obj_id 5 and extra_obj_id 9, so the test can tell which of the two
	 * ends up as the notification id.
	 */
	private static UserNotification userNotification(int type) throws Exception {
		return new UserNotification(new JSONObject().put("id", 1).put("notification_type", type).put("related_obj_id", 5)
				.put("extra_obj_id", 9).put("display_text", "x").put("display_text_data", new JSONObject())
				.put("image_list", new JSONArray()).put("content_updated_time_epoch", 0).put("read_at_epoch", -1));
	}

	@Test
	public void fromNotificationExtrasAndFromUserNotification() throws Exception {
		OLLNotificationsManager.showNotification(this.context, "APP_REMINDER_EVENT", 42, "Reminder", "Soon", null);
		// A second reminder under the same tag means the ALL_IDS cancel below must remove two
		// notifications, not one.
		OLLNotificationsManager.showNotification(this.context, "APP_REMINDER_EVENT", 43, "Reminder", "Later", null);
		OLLNotificationsManager.showNotification(this.context, "NEW_CAMPUS_WALL_COMMENT", 7, "Feed", "New comment",
				"{\"type\":2,\"user_id\":3,\"related_obj_id\":5,\"extra_obj_id\":9}");

		// without extra data: the type comes from the tag, a reminder's id is its object
		PushNotification reminder = new PushNotification(this.tap("APP_REMINDER_EVENT", 42));
		assertEquals(PushNotification.NOTIFICATION_TYPE_APP_REMINDER_EVENT, reminder.type);
		assertEquals(Integer.valueOf(42), reminder.related_obj_id);

		// with extra data: the JSON payload
		PushNotification push = new PushNotification(this.tap("NEW_CAMPUS_WALL_COMMENT", 7));
		assertEquals(PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT, push.type);
		// The payload's extra_obj_id 9 comes back as the notification id, not the posted id 7.
		assertEquals(Integer.valueOf(9), push.getNotificationId());
		assertEquals("NEW_CAMPUS_WALL_COMMENT", push.getNotificationTag());

		// ALL_IDS cancels every notification of the tag
		OLLNotificationsManager.cancelNotification(this.context, "APP_REMINDER_EVENT", OLLNotificationsManager.ALL_IDS);
		// Of three posted notifications, the two reminders are cancelled, leaving only the wall
		// comment.
		assertEquals(1, this.notifications.getAllNotifications().size());

		// from a UserNotification: a thread like keeps related_obj_id, a comment drops it
		PushNotification like = new PushNotification(userNotification(UserNotification.NOTIFICATION_TYPES.CAMPUS_THREAD_LIKE.getId()));
		assertEquals(PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE, like.type);
		assertEquals(Integer.valueOf(5), like.getNotificationId());
		PushNotification comment = new PushNotification(userNotification(UserNotification.NOTIFICATION_TYPES.CAMPUS_COMMENT.getId()));
		assertNull(comment.related_obj_id);
		// With related_obj_id dropped, the comment's notification id is its extra_obj_id, 9.
		assertEquals(Integer.valueOf(9), comment.getNotificationId());
	}
}
