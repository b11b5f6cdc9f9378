/*
 * Tests OLLService and its managers against the stub server, with a fresh server for each test.
 * loggedIn builds a service, logs alice in and waits for the loads that the login starts (school
 * info, notifications, unread counters), which the tests then read. Several tests build a second
 * service to play an app restart and check what it restores: the session, the school info and the
 * notification list. The notification test also writes to the server directly with TestApp.http,
 * so that new data appears for the manager to fetch.
 */
package com.dravizo.controller.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.dravizo.TestApp;
import com.dravizo.controller.service.session.OLLSessionManager;
import com.dravizo.controller.service.studytimer.SchoolCourseTimerInfo;
import com.dravizo.model.SchoolInfoSubModel;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.stubserver.StubApiServer;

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
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLLServiceTest {

	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	/**
	 * A service where alice logged in and whose login loads are done.
	 */
	private OLLService loggedIn() throws Exception {
		final OLLService service = TestApp.buildService();
		// The helper returns the HTTP code, which is 201 for an accepted login.
		assertEquals(201, TestApp.login(service, "alice@school.edu", "alicepass"));
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the personas are the last thing setSchool sets
				return service.getModel().getSchoolInfo().getSchoolPersonasList() != null
						&& service.getModel().getSchoolInfo().getAppConfiguration() != null
						&& !service.getNotificationCenterManager().getNotificationsList().isEmpty()
						&& service.getModel().getUnreadContentCounter().hasSocialGroupWithId(3);
			}
		});
		return service;
	}

	@Test
	public void loginRestoreAndLogout() throws Exception {
		OLLService refused = TestApp.buildService();
		assertEquals(401, TestApp.login(refused, "alice@school.edu", "wrong"));
		// A refused login leaves the manager in state 0, the same state that logout leaves.
		assertEquals(0, refused.getSessionManager().getConnectionState());

		OLLService service = this.loggedIn();
		OLLSessionManager session = service.getSessionManager();
		assertEquals(1, session.getUserId());
		assertEquals(1, session.getUsedSchoolId());
		assertEquals(4, service.getModel().getUnreadContentCounter().getCurrentCounterUnreadNotifications());
		// In the stub data alice is user 1 at school 1 with four unread notifications, and
		// calendar 2 belongs to social group 3.
		assertEquals(3, service.getModel().getUnreadContentCounter().getSocialGroupByCalendarId(2).id);

		// a new service (app restart) keeps the session
		OLLSessionManager restored = TestApp.buildService().getSessionManager();
		// The new manager reports state 2 and the same session id, though it never called login.
		assertEquals(2, restored.getConnectionState());
		assertEquals(session.getCurrentSession().id, restored.getCurrentSession().id);

		// Kept from before logout, so that it can be set again below.
		School school = service.getModel().getSchoolInfo().getSchool();
		// Logout clears every layer that login filled: the bridge's session id, the used school
		// (-1), the notification list, the unread counters and the school info.
		service.actionLogout();
		assertEquals(0, session.getConnectionState());
		assertNull(session.getCurrentUser());
		assertNull(service.getWsAPIBridge().getSessionId());
		assertEquals(-1, session.getUsedSchoolId());
		assertTrue(service.getNotificationCenterManager().getNotificationsList().isEmpty());
		assertFalse(service.getModel().getUnreadContentCounter().hasSocialGroupWithId(3));
		SchoolInfoSubModel info = service.getModel().getSchoolInfo();
		assertNull(info.getSchool());
		assertNull(info.getAppConfiguration());
		assertFalse(info.isChatEnabled());
		// a school set without integrations or personas is taken, and cleared by the next logout
		info.setSchool(school, null, null);
		assertEquals(school, info.getSchool());
		info.onUserLogout();
		assertNull(info.getSchool());

		// a login adopts the session's school, though another one was in use
		session.setUsedSchoolId(2);
		assertEquals(201, TestApp.login(service, "alice@school.edu", "alicepass"));
		assertEquals(1, session.getUsedSchoolId());
	}

	@Test
	public void usedSchoolChangeLoadsTheSchoolInfoWhichIsRestored() throws Exception {
		OLLService service = TestApp.buildService();
		final List<String> events = new ArrayList<String>();
		service.getModel().addModelListener(new OLLModelAdapter() {
			@Override
			public void schoolChanged() {
				events.add("school");
			}

			@Override
			public void schoolPersonasListChanged() {
				events.add("personas");
			}

			@Override
			public void appConfigurationChanged() {
				events.add("configuration");
			}
		});
		final SchoolInfoSubModel info = service.getModel().getSchoolInfo();
		// No login here: setting the used school id alone starts the school info load.
		service.getSessionManager().setUsedSchoolId(1);
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three events that include all three names means each listener call fired exactly
				// once; the other checks cover data that the event count alone does not show as
				// loaded.
				return events.size() == 3 && info.getCampusFeedPostCategories().size() == 4 && info.getSchoolMainUnion() != null
						&& info.getSchoolSecurityServiceV2() != null;
			}
		});
		assertTrue(events.containsAll(Arrays.asList("school", "personas", "configuration")));
		assertEquals(3, info.getSchoolPersonasList().size());
		assertTrue(info.getIntegrationsList().isEmpty());
		// These flags follow the stub school's configuration: events and chat on, attendance off.
		assertTrue(info.isEventsEnabled() && info.isChatEnabled() && !info.isAttendanceEnabled());

		// A second service must restore each part of the school info equal to the values just
		// loaded.
		SchoolInfoSubModel restored = TestApp.buildService().getModel().getSchoolInfo();
		assertEquals(info.getSchool(), restored.getSchool());
		assertEquals(info.getSchoolPersonasList(), restored.getSchoolPersonasList());
		assertEquals(info.getAppConfiguration(), restored.getAppConfiguration());
		assertEquals(info.getCampusFeedPostCategories(), restored.getCampusFeedPostCategories());
		assertEquals(info.getSchoolMainUnion(), restored.getSchoolMainUnion());
		assertTrue(restored.isEventsEnabled() && restored.isChatEnabled() && !restored.isAttendanceEnabled());
	}

	/**
	 * Notification ids in list order, so that one assert can compare both content and order.
	 */
	private static List<Integer> ids(NotificationCenterManager manager) {
		List<Integer> ids = new ArrayList<Integer>();
		for (UserNotification notification : manager.getNotificationsList()) {
			ids.add(notification.id);
		}
		return ids;
	}

	/**
	 * Polls for an exact size, since fetches finish in the background.
	 */
	private static void waitForSize(final NotificationCenterManager manager, final int size) throws Exception {
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return manager.getNotificationsList().size() == size;
			}
		});
	}

	@Test
	public void notificationCache() throws Exception {
		OLLService service = this.loggedIn();
		final NotificationCenterManager manager = service.getNotificationCenterManager();
		// the login's first fetch gives the whole list, newest first
		assertEquals(Arrays.asList(8, 7, 6, 5, 4, 3, 2, 1), ids(manager));
		assertEquals(4, manager.getUnreadNotificationsCount());

		// a later fetch asks for the newer ones only and puts them first
		JSONObject created = manager.getNotificationsList().get(7).toJSONObject();
		created.remove("id");
		created.put("user_id", 1).put("read_at_epoch", -1);
		String sessionId = service.getWsAPIBridge().getSessionId();
		// The post goes straight to the server and bypasses the manager, so only the manager's
		// fetch can bring the new notification in.
		TestApp.http("POST", this.server.getBaseUrl() + "/user_notification", sessionId, created.toString(), 201);
		manager.fetchNewNotifications();
		waitForSize(manager, 9);
		assertEquals(Arrays.asList(11, 8, 7, 6, 5, 4, 3, 2, 1), ids(manager));
		// The unread count goes from 4 to 5, counting the one new unread notification.
		assertEquals(5, manager.getUnreadNotificationsCount());

		// a read mark waits for the server's 200
		synchronized (this.server) {
			manager.markNotificationAsRead(11);
			assertEquals(5, manager.getUnreadNotificationsCount());
		}
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return manager.getUnreadNotificationsCount() == 4;
			}
		});
		// The server's copy now has a read time, so the mark reached the server.
		assertTrue(TestApp.http("GET", this.server.getBaseUrl() + "/user_notification/11", sessionId, null, 200).contains("\"read_at_epoch\":1"));

		manager.markAllNotificationsAsRead();
		// Mark-all drops both counters to 0 at once, with no wait.
		assertEquals(0, manager.getUnreadNotificationsCount());
		assertEquals(0, service.getModel().getUnreadContentCounter().getCurrentCounterUnreadNotifications());

		// a new service restores the list and its URLs: the next fetch merges the newer ones (a full reload would
		// bring back the server's unread marks)
		NotificationCenterManager restored = TestApp.buildService().getNotificationCenterManager();
		// The restored list must hold the same ids in the same order, with its read marks kept.
		assertEquals(ids(manager), ids(restored));
		assertEquals(0, restored.getUnreadNotificationsCount());
		TestApp.http("POST", this.server.getBaseUrl() + "/user_notification", sessionId, created.toString(), 201);
		restored.fetchNewNotifications();
		waitForSize(restored, 10);
		// The second post gets id 12 and goes first; exactly one is unread, the new one, so the
		// restored read marks survived the merge.
		assertEquals(12, restored.getNotificationsList().get(0).id);
		assertEquals(1, restored.getUnreadNotificationsCount());
	}

	@Test
	public void studyTimer() throws Exception {
		final OLLService service = this.loggedIn();
		StudyTimerManager timer = service.getStudyTimerManager();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		// Course 2 named "CS 101": the timer starts playing in status 1 with a first cycle of
		// 1500000 ms, which is 25 minutes, and schedules one alarm.
		timer.startStudyingSchoolCourse(2, "CS 101");
		SchoolCourseTimerInfo info = timer.getSchoolCourseTimerInfo();
		assertEquals(1, info.timerStatus);
		assertTrue(info.isPlaying);
		assertEquals(1500000L, info.currentCycleTotalMillis);
		assertEquals(1, alarms.getScheduledAlarms().size());

		timer.pauseStudyingSchoolCourse();
		assertFalse(timer.getSchoolCourseTimerInfo().isPlaying);
		// Pausing cancels the scheduled alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		timer.resumeStudyingSchoolCourse();
		assertTrue(timer.getSchoolCourseTimerInfo().isPlaying);

		// Resume scheduled an alarm again, so there is one to fire; firing it makes the service
		// post the STUDY_TIMER notification with id 0, which is polled for.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("STUDY_TIMER", 0) != null;
			}
		});

		timer.stopStudyingSchoolCourse();
		assertEquals(0, timer.getSchoolCourseTimerInfo().timerStatus);
		// Stopping records the session on the server as a user event in calendar 2, found by
		// searching for "Study"; the GET is polled until the upload lands.
		final String url = this.server.getBaseUrl() + "/user_event?calendar_id=2&search_str=Study";
		final String sessionId = service.getWsAPIBridge().getSessionId();
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return TestApp.http("GET", url, sessionId, null, 200).contains("Study session: CS 101");
			}
		});
	}
}
