/*
 * Robolectric tests of the notification settings pages, driven through MainActivity as alice
 * against the stub server. setUp opens Settings and then Notifications, and waits for "Chat
 * messages", so each test starts on that page. The toggle helper clicks an option's inner switch,
 * checks that the option is disabled while its request runs, and waits until it is enabled again.
 * Each change is checked in up to three places: the switch itself, the server's stored record read
 * through serverObject, and the session manager's or model's cached copy.
 */
package com.dravizo.view.page.userprofile.settings.notifications;

import android.view.View;
import android.view.ViewGroup;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.MainView;
import com.dravizo.view.page.feed.SocialGroupSettingsSubPage;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The notification settings pages through MainActivity, alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
		TestApp.tap(this.activity, "Settings");
		TestApp.tap(this.activity, "Notifications");
		TestApp.waitForTexts(this.activity, "Chat messages");
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private JSONObject serverObject(String path) throws Exception {
		// Expects status 200 and parses the body as one JSON object.
		return new JSONObject(TestApp.http("GET", this.server.getBaseUrl() + path, this.service.getWsAPIBridge().getSessionId(), null, 200));
	}

	/** Switches the option as the user does, then waits for the server's answer (the switch enabled again). */
	private void toggle(int onOffOptionViewId) throws Exception {
		final OnOffOptionView view = (OnOffOptionView) this.activity.findViewById(onOffOptionViewId);
		// Clicks the inner switch view, as a user's tap does, rather than the option view itself.
		view.findViewById(R.id.component_on_off_option_view_switch).performClick();
		// The option must be disabled right after the click, before any answer arrives; the wait
		// below then ends whether the request succeeds or fails.
		assertFalse(view.isEnabled());
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isEnabled();
			}
		});
	}

	private boolean isChecked(int onOffOptionViewId) {
		return ((OnOffOptionView) this.activity.findViewById(onOffOptionViewId)).isChecked();
	}

	@Test
	public void switchSendsItsPutAndRefusedPutRollsBack() throws Exception {
		this.toggle(R.id.subpage_user_profile_notification_settings_chat_notifications_onoffsettingsview);
		assertFalse(this.isChecked(R.id.subpage_user_profile_notification_settings_chat_notifications_onoffsettingsview));
		// User 1 is alice on the stub server.
		assertFalse(this.serverObject("/user/1").getBoolean("chat_notify"));
		assertFalse(this.service.getSessionManager().getCurrentUser().chat_notify);

		// no server: the switch goes back to the value last confirmed
		this.server.stop();
		this.toggle(R.id.subpage_user_profile_notification_settings_campus_announcements_notifications_onoffsettingsview);
		// Announcements started on, the switch flipped it off, and the failed request put it back
		// to true in both the switch and the cached user.
		assertTrue(this.isChecked(R.id.subpage_user_profile_notification_settings_campus_announcements_notifications_onoffsettingsview));
		assertTrue(this.service.getSessionManager().getCurrentUser().announcement_notify);
	}

	@Test
	public void campusFeedTreeHidesItsChildrenWhenRootIsOff() throws Exception {
		TestApp.tap(this.activity, "Campus feed notifications");
		TestApp.waitForTexts(this.activity, "General", "Events", "Housing", "Buy & Sell");
		ViewGroup children = (ViewGroup) this.activity.findViewById(R.id.subpage_tree_settings_children_container);
		// one switch per category (each with a separator), with the user's own value
		assertTrue(((OnOffOptionView) children.getChildAt(0)).isChecked());
		// Each category adds its switch and then a separator, so category k sits at index 2k: 0 is
		// the first (on) and 6 is the fourth (off).
		assertFalse(((OnOffOptionView) children.getChildAt(6)).isChecked());
		this.toggle(R.id.subpage_tree_settings_root_onoffsettingsview);
		// Turning the root off hides the whole children container.
		assertEquals(View.GONE, children.getVisibility());
		assertFalse(this.serverObject("/user/1").getBoolean("campus_wall_notify"));
	}

	@Test
	public void leaveGroupFromItsSettingsPage() throws Exception {
		final MainView mainView = this.activity.getController().getMainView();
		mainView.openPage(new SocialGroupSettingsSubPage(mainView, 1));
		TestApp.waitForTexts(this.activity, "Leave group");
		assertTrue(this.isChecked(R.id.subpage_social_group_settings_notifications_onoffsettingsview));
		// Before the toggle the unread counter caches group 1.
		assertTrue(this.service.getModel().getUnreadContentCounter().hasSocialGroupWithId(1));
		// the groups tree's cached group follows its switch
		this.toggle(R.id.subpage_social_group_settings_notifications_onoffsettingsview);
		// Returns false while group 1 is missing from the cache, so the wait keeps polling until
		// the group is there with notifications off.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (SocialGroup group : NotificationSettingsTest.this.service.getModel().getUnreadContentCounter().getSocialGroups()) {
					if (group.id == 1) {
						return !group.receive_notification;
					}
				}
				return false;
			}
		});
		TestApp.tap(this.activity, "Leave group");
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the page closing and group 1 leaving the counter's cache.
				return !(mainView.getPagesContainer().getTopPage() instanceof SocialGroupSettingsSubPage)
						&& !NotificationSettingsTest.this.service.getModel().getUnreadContentCounter().hasSocialGroupWithId(1);
			}
		});
		// After alice leaves, only member 2 remains.
		assertEquals("[2]", this.serverObject("/social_group/1").getJSONArray("member_ids").toString());

		// with no user the page closes while it opens, and is not shown
		this.service.actionLogout();
		SocialGroupSettingsSubPage page = new SocialGroupSettingsSubPage(mainView, 1);
		mainView.openPage(page);
		// A null parent shows the frame view was never attached.
		assertNull(page.getFrameView(null).getParent());
	}
}
