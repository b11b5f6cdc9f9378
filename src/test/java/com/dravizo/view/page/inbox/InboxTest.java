/*
 * Exercises the inbox, the one-to-one chat, deleting a conversation, the notification center and
 * chat push handling in a MainActivity logged in against a stub server started for each test.
 * Helpers turn what is on screen into plain values that can be compared. inboxRows writes each
 * laid-out inbox row as a string, waitForChat collects the chat adapter's message texts, and
 * waitForTopPage and waitForDialogAfter watch the page stack and Robolectric's latest dialog.
 * sendToAlice goes around the app: it opens a second session over HTTP, so the server holds a new
 * message before a push is delivered by hand to the service.
 */
package com.dravizo.view.page.inbox;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.UserInbox;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.feed.FeedPage;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox, the chat, the notification center and push notifications through MainActivity, alice logged in, against
 * the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private AbstractPage topPage() {
		return this.activity.getController().getMainView().getPagesContainer().getTopPage();
	}

	/**
	 * The id names a PullToRefreshListViewContainer, and the ListView is taken from inside it. An
	 * id pointing at any other view fails the cast.
	 */
	private ListView list(int id) {
		return ((PullToRefreshListViewContainer) this.activity.findViewById(id)).getListView();
	}

	/** The inbox rows shown: a title, or "user: last message (unread count)". */
	private List<String> inboxRows() {
		// Only child views that are laid out are read (getChildCount and getChildAt), not every
		// adapter item. Rows that are not laid out are missing from the result.
		ListView list = this.list(R.id.page_students_inbox_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = row.findViewById(R.id.component_simple_list_title_display_title);
			TextView unread = row.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
			// A row with a title view is a section header such as "Messages". A row with neither
			// view is skipped.
			if (title != null) {
				rows.add(title.getText().toString());
			}
			else if (unread != null) {
				// Example: a visible unread counter showing 1 gives "bob456: Don't forget your
				// camera :) (1)". When the counter is hidden, the " (n)" suffix is dropped.
				rows.add(((TextView) row.findViewById(R.id.component_inbox_list_element_display_user_name)).getText() + ": "
						+ ((TextView) row.findViewById(R.id.component_inbox_list_element_display_last_message_textview)).getText()
						+ (unread.getVisibility() == View.VISIBLE ? " (" + unread.getText() + ")" : ""));
			}
		}
		return rows;
	}

	private void waitForInboxRows(final String... rows) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The whole list must match in order, so an extra, missing or moved row keeps the
				// wait going.
				return InboxTest.this.inboxRows().equals(Arrays.asList(rows));
			}
		});
	}

	/** Waits until the chat shows these messages, oldest first. */
	private void waitForChat(final String... messages) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView chat = (ListView) InboxTest.this.activity.findViewById(R.id.subpage_other_user_chat_listview);
				List<String> shown = new ArrayList<String>();
				// Until the chat sub page exists, findViewById returns null and the list stays
				// empty. Unlike inboxRows, this counts every adapter item through getCount.
				for (int i = 0; chat != null && i < chat.getCount(); i++) {
					shown.add(((UserChatMessage) chat.getItemAtPosition(i)).message);
				}
				return shown.equals(Arrays.asList(messages));
			}
		});
	}

	private void waitForTopPage(final Class<?> pageClass) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// isInstance also accepts subclasses of the expected page class.
				return pageClass.isInstance(InboxTest.this.topPage());
			}
		});
	}

	/** Waits for a dialog shown after the given one. */
	private AlertDialog waitForDialogAfter(final AlertDialog previous) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Dialogs are compared by reference. Passing null waits for any dialog at all;
				// passing the previous dialog waits until a different one becomes the latest.
				return ShadowAlertDialog.getLatestAlertDialog() != previous;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sends a message to alice as another user, through the server. */
	private void sendToAlice(String email, String password, String message) throws Exception {
		// POST /session with an Authorization header built from the stub key, the email and the
		// password. The "id" field of the JSON reply is used as that user's session id.
		HttpURLConnection connection = (HttpURLConnection) new URL(this.server.getBaseUrl() + "/session").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Authorization", "OToke stub-api-key-1:" + email + ":" + password);
		String session = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("id");
		// to_user_id 1 is the logged-in user's id, the same id OnBoardingTest expects after alice
		// signs in. The call expects status 201.
		TestApp.http("POST", this.server.getBaseUrl() + "/user_chat_message", session, new JSONObject().put("to_user_id", 1).put("message", message).toString(), 201);
	}

	@Test
	public void inboxChatDeletionAndPush() throws Exception {
		TestApp.tap(this.activity, "Inbox");
		// The initial list is a "Messages" header, then carol's conversation, then bob's, each
		// with one unread message.
		this.waitForInboxRows("Messages", "carol789: Thanks a lot! (1)", "bob456: Don't forget your camera :) (1)");

		// the chat, oldest message first; a message sent shows there, then in the inbox, read
		TestApp.tap(this.activity, "Don't forget your camera :)");
		this.waitForChat("Hi Bob, are you going to the photo walk?", "Sure, see you there!", "Don't forget your camera :)");
		TestApp.waitForTexts(this.activity, "Bob Chen");
		EditText field = (EditText) this.activity.findViewById(R.id.subpage_other_user_message_edittext);
		field.setText("See you Saturday!");
		TestApp.tap(this.activity, "Send");
		this.waitForChat("Hi Bob, are you going to the photo walk?", "Sure, see you there!", "Don't forget your camera :)", "See you Saturday!");
		// After a send, the input field is emptied.
		assertEquals(0, field.length());
		this.activity.onBackPressed();
		// Back in the inbox, bob's row shows the sent text with no unread suffix, and it stays
		// below carol's row.
		this.waitForInboxRows("Messages", "carol789: Thanks a lot! (1)", "bob456: See you Saturday!");

		// a chat push refreshes that user's row; the inbox shows it, so it leaves no system notification
		this.sendToAlice("carol@school.edu", "carolpass", "Notes received!");
		Intent push = OLLService.createPushNotificationIntent(this.service, "{\"type\":-1,\"user_id\":3,\"message\":\"Carol: Notes received!\"}");
		// The push intent is handed straight to the service's onStartCommand with start id 1. The
		// payload's user_id 3 is carol, as the later getOtherUserId check shows.
		this.service.onStartCommand(push, 0, 1);
		// Carol's unread count goes from 1 to 2 with the new message.
		this.waitForInboxRows("Messages", "carol789: Notes received! (2)", "bob456: See you Saturday!");
		NotificationManager notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The system notification is keyed by the tag "NEW_CHAT_MESSAGE" and the sender's user id,
		// 3.
		assertNull(shadowOf(notificationManager).getNotification("NEW_CHAT_MESSAGE", 3));
		// elsewhere it shows a system notification opening the chat
		TestApp.tap(this.activity, "Campus Guide");
		// The same push is delivered again, with start id 2, while another tab is open.
		this.service.onStartCommand(push, 0, 2);
		Notification notification = shadowOf(notificationManager).getNotification("NEW_CHAT_MESSAGE", 3);
		assertEquals("Carol: Notes received!", shadowOf(notification).getContentText());
		// onNewIntent is protected, so it is called by reflection with the notification's saved
		// content intent, just as tapping the notification would deliver it.
		ReflectionHelpers.callInstanceMethod(this.activity, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(notification.contentIntent).getSavedIntent()));
		this.waitForTopPage(OtherUserSubPage.class);
		assertEquals(3, ((OtherUserSubPage) this.topPage()).getOtherUserId());
		this.waitForChat("Hey Alice, do you have the CS 101 notes from Monday?", "Yes, I'll send them tonight.", "Thanks a lot!", "Notes received!");
		this.activity.onBackPressed();
		TestApp.tap(this.activity, "Inbox");
		// Once the chat has been viewed, carol's row loses its unread suffix.
		this.waitForInboxRows("Messages", "carol789: Notes received!", "bob456: See you Saturday!");

		// a long click offers the deletion; once confirmed, the conversation is empty (carol, a friend, stays listed)
		ListView list = this.list(R.id.page_students_inbox_list);
		// Position 0 is the "Messages" header, so position 1 must be carol's conversation before
		// it is long clicked.
		assertEquals(3, ((UserInbox) list.getItemAtPosition(1)).other_user_id);
		// The long-click listener is called directly with the child view at position 1. The id
		// argument is not used by the test.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		// The first dialog is a list of choices. Its item 0 leads to the confirmation checked
		// below.
		AlertDialog choices = this.waitForDialogAfter(null);
		shadowOf(choices).clickOnItem(0);
		AlertDialog confirmation = this.waitForDialogAfter(choices);
		assertEquals("Delete every message of this conversation?", shadowOf(confirmation).getMessage());
		confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After deletion, carol's row moves below bob's and shows "Chat with Carol" in place of a
		// last message.
		this.waitForInboxRows("Messages", "bob456: See you Saturday!", "carol789: Chat with Carol");
		// The server returns an empty JSON array for that conversation.
		assertEquals("[]", TestApp.http("GET", this.server.getBaseUrl() + "/user_chat_message?other_user_id=3", this.service.getWsAPIBridge().getSessionId(), null, 200));
	}

	@Test
	public void notificationCenterFriendRequestsAndNotifications() throws Exception {
		TestApp.tap(this.activity, "Notifications");
		TestApp.waitForTexts(this.activity, "Friend requests", "dan_staff", "Notifications", "Dan Evans commented on a post you follow");

		// accepting a friend request shows the progress, then removes it
		View accept = this.activity.findViewById(R.id.component_friend_request_list_element_display__accept_button);
		// The button's parent is the row view. It is kept so that the same view can be rebound
		// after the click.
		View row = (View) accept.getParent();
		accept.performClick();
		ListView list = this.list(R.id.subpage_notification_center_listview);
		// The row is bound again in place, passing it as the convertView, so the visibility checks
		// below see the adapter's state for the request in progress.
		list.getAdapter().getView(list.getPositionForView(row), row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.component_friend_request_list_element_display_request_progressbar).getVisibility());
		assertEquals(View.GONE, accept.getVisibility());
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TestApp.texts(InboxTest.this.activity).contains("dan_staff");
			}
		});
		// Once no request is left, the "Friend requests" section header is gone as well.
		assertFalse(TestApp.texts(this.activity).contains("Friend requests"));

		// tapping a notification marks it read and opens its content
		TestApp.tap(this.activity, "Dan Evans commented on a post you follow");
		this.waitForTopPage(FeedPage.class);
		// The notification opens the feed page with post 5 as its notified post.
		assertEquals(Integer.valueOf(5), ((FeedPage) this.topPage()).getNotifiedPostId());
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The unread notification count must settle at 3 once this notification has been
				// marked read.
				return InboxTest.this.service.getNotificationCenterManager().getUnreadNotificationsCount() == 3;
			}
		});

		// mark all as read clears the unread markers
		TestApp.tap(this.activity, "Campus Guide");
		TestApp.tap(this.activity, "Notifications");
		TestApp.waitForTexts(this.activity, "Mark all as read");
		TestApp.tap(this.activity, "Mark all as read");
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = InboxTest.this.list(R.id.subpage_notification_center_listview);
				for (int i = 0; i < list.getChildCount(); i++) {
					View marker = list.getChildAt(i).findViewById(R.id.component_user_notification_list_element_display_unread_marker);
					if (marker != null && marker.getVisibility() == View.VISIBLE) {
						return false;
					}
				}
				// Without the getChildCount check, an empty list would pass trivially. The button
				// must also have disappeared.
				return list.getChildCount() > 0 && !TestApp.texts(InboxTest.this.activity).contains("Mark all as read");
			}
		});
		assertEquals(0, this.service.getNotificationCenterManager().getUnreadNotificationsCount());

		// offline the friend requests fail, and the stored notifications still show
		this.server.stop();
		TestApp.tap(this.activity, "Campus Guide");
		TestApp.tap(this.activity, "Notifications");
		TestApp.waitForTexts(this.activity, "Notifications", "Dan Evans commented on a post you follow");
	}
}
