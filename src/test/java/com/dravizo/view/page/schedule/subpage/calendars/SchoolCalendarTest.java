/*
 * Covers school calendar pages against a stub server, with a different logged-in user per test. It
 * tests calendar details with and without a social group, the event and due date lists, colour and
 * subscription settings, the study timer, and copying calendars into the Android system calendar.
 * start() does the setup in place of a @Before method, because tests log in as different users.
 * Every test must call it first, since tearDown stops the server it creates. CalendarProvider
 * answers system calendar URIs from an in-memory SQLite database once it is registered, so
 * systemEvents can read back what the app wrote. Server state is checked with GET requests through
 * TestApp.http using the app's session id.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.utils.Callback;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.dravizo.view.page.userprofile.settings.SettingsSubPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * School calendars, their settings and the link to the system calendar, through MainActivity against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolCalendarTest {

	/** The system calendar: one SQLite table per path ("calendars", "events"). */
	public static class CalendarProvider extends ContentProvider {

		/**
		 * One database per provider instance. It is created in onCreate and lives only in memory.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens an in-memory database, so every registered
			// provider starts empty.
			this.db = SQLiteDatabase.create(null);
			// Only the ids are typed. The other columns take whatever the app inserts, under the
			// column names CalendarContract uses.
			this.db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName, calendar_access_level, ownerAccount)");
			this.db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title, description, eventLocation, dtstart, dtend, eventTimezone)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return this.db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI the app passed in. SQLiteDatabase.insert
			// returns -1 on failure, and that -1 is appended as well.
			return ContentUris.withAppendedId(uri, this.db.insert(uri.getPathSegments().get(0), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return this.db.delete(uri.getPathSegments().get(0), selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;
	private MainView mainView;

	private void start(String email, String password) throws Exception {
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, email, password);
		this.activity = TestApp.startMainActivity(this.service);
		this.mainView = this.activity.getController().getMainView();
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	private AbstractPage topPage() {
		return this.mainView.getPagesContainer().getTopPage();
	}

	private JSONObject calendar(int id) throws Exception {
		// GET /user_calendar/{id} with the app's own session. A 200 status is expected, and the
		// body is parsed as a JSON object.
		return new JSONObject(TestApp.http("GET", this.server.getBaseUrl() + "/user_calendar/" + id, this.service.getWsAPIBridge().getSessionId(), null, 200));
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		TestApp.waitFor(condition);
	}

	private void waitForTopPage(final Class<?> pageClass) throws Exception {
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pageClass.isInstance(SchoolCalendarTest.this.topPage());
			}
		});
	}

	/** The titles of the events in the system calendar. */
	private List<String> systemEvents() {
		List<String> titles = new ArrayList<String>();
		// Sorting by title lets tests compare with an alphabetical list. The cursor is closed once
		// all titles are read.
		Cursor cursor = this.activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] { "title" }, null, null, "title");
		while (cursor.moveToNext()) {
			titles.add(cursor.getString(0));
		}
		cursor.close();
		return titles;
	}

	@Test
	public void calendarWithoutGroupShowsUpcomingEventsAndDueDatesAndSubscribes() throws Exception {
		this.start("alice@school.edu", "alicepass");
		// the home page's link to calendar 3
		TestApp.tap(this.activity, "Orientation Week");
		assertTrue(this.topPage() instanceof SchoolCalendarDetailsSubPage);
		TestApp.waitForTexts(this.activity, "Welcome activities for new students", "Upcoming events", "Campus tour", "Upcoming due dates", "Housing form due",
				"Subscribe");
		// the due dates' day headers and rows are of different view types, so neither is recycled as the other
		ViewGroup sections = (ViewGroup) this.activity.findViewById(R.id.subpage_school_calendar_details_header_sub_container);
		// The second section's "See all" opens the due dates list. Its items 0 and 1 are a day
		// header and a due date row.
		sections.getChildAt(1).findViewById(R.id.component_capped_list_view_see_all_button).performClick();
		assertTrue(this.topPage() instanceof SchoolCalendarDueDatesListSubPage);
		ListAdapter dueDates = ((ListView) this.activity.findViewById(R.id.subpage_school_calendar_events_list_mainlistview)).getAdapter();
		assertNotEquals(dueDates.getItemViewType(0), dueDates.getItemViewType(1));
		this.activity.onBackPressed();
		TestApp.tap(this.activity, "Subscribe");
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions are required: Subscribe has gone, and Settings has appeared in
				// its place.
				return !TestApp.texts(SchoolCalendarTest.this.activity).contains("Subscribe") && TestApp.texts(SchoolCalendarTest.this.activity).contains("Settings");
			}
		});
		assertTrue(this.calendar(3).getBoolean("is_subscribed"));
	}

	@Test
	public void calendarWithGroupShowsGroupFeedAndJoin() throws Exception {
		this.start("bob@school.edu", "bobpass");
		// Calendar 2 is opened as bob. Because it belongs to a group, it shows the group's feed
		// and Join instead of Subscribe.
		this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, 2));
		TestApp.waitForTexts(this.activity, "CS 101 - Intro to Programming", "Study group for the midterm, Monday 6pm in the library.", "Events", "Due dates",
				"Members", "Join");
		assertFalse(TestApp.texts(this.activity).contains("Subscribe"));
		TestApp.tap(this.activity, "Join");
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TestApp.texts(SchoolCalendarTest.this.activity).contains("Join");
			}
		});
		// After joining, the unread counter tracks social group 3.
		assertTrue(this.service.getModel().getUnreadContentCounter().hasSocialGroupWithId(3));
	}

	@Test
	public void eventsListHasDayHeadersAndOpensAnEvent() throws Exception {
		this.start("alice@school.edu", "alicepass");
		this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, 1));
		TestApp.waitForTexts(this.activity, "Winter term begins", "See all");
		TestApp.tap(this.activity, "See all");
		assertTrue(this.topPage() instanceof SchoolCalendarEventsListSubPage);
		ListView list = (ListView) this.activity.findViewById(R.id.subpage_school_calendar_events_list_mainlistview);
		// The list holds four items, with day headers at positions 0 and 2 and an event after
		// each. The headers are compared with DateFormatUtils output for the same instants, not
		// with fixed strings.
		assertEquals(4, list.getCount());
		assertEquals(DateFormatUtils.timeMillisToMediumDateFormat(1799020800000L), list.getItemAtPosition(0));
		assertEquals(DateFormatUtils.timeMillisToMediumDateFormat(1800230400000L), list.getItemAtPosition(2));
		TestApp.tap(this.activity, "Add/drop deadline");
		assertTrue(this.topPage() instanceof UserEventDisplaySubPage);
		assertTrue(TestApp.texts(this.activity).containsAll(Arrays.asList("Add/drop deadline", "Last day to add or drop a course")));
	}

	@Test
	public void settingsChangeColourUnsubscribeAndDeleteIntegrationCalendar() throws Exception {
		this.start("alice@school.edu", "alicepass");
		this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, 1));
		TestApp.waitForTexts(this.activity, "Academic Calendar", "Settings");
		TestApp.tap(this.activity, "Settings");
		assertTrue(this.topPage() instanceof CalendarSettingsSubPage);
		ViewGroup colors = (ViewGroup) this.activity.findViewById(R.id.subpage_calendar_details_color_selection_view);
		// The third swatch is clicked. The checks below expect the colour "#EF6C00" in both the
		// local copy and the server's copy.
		colors.getChildAt(2).performClick();
		TestApp.tap(this.activity, "Done");
		// the server's answer is kept in the local DB
		final UserCalendar[] local = new UserCalendar[1];
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				SchoolCalendarTest.this.service.getScheduleManager().getCalendar(1, new Callback<UserCalendar>() {
					@Override
					public void result(UserCalendar calendar) {
						local[0] = calendar;
					}
				});
				return local[0] != null && "#EF6C00".equals(local[0].color);
			}
		});
		assertEquals("#EF6C00", this.calendar(1).getString("color"));

		// unsubscribing closes the settings; the calendar page offers to subscribe again
		this.waitForTopPage(SchoolCalendarDetailsSubPage.class);
		TestApp.waitForTexts(this.activity, "Settings");
		TestApp.tap(this.activity, "Settings");
		TestApp.tap(this.activity, "Unsubscribe");
		this.waitForTopPage(SchoolCalendarDetailsSubPage.class);
		TestApp.waitForTexts(this.activity, "Subscribe");
		assertFalse(this.calendar(1).getBoolean("is_subscribed"));

		// an integration calendar is deleted, and its page closes
		this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, 4));
		TestApp.waitForTexts(this.activity, "Course portal", "Settings");
		TestApp.tap(this.activity, "Settings");
		TestApp.tap(this.activity, "Unsubscribe");
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// && binds tighter than ||. The wait ends once the top page is neither the
				// settings page nor the details page of calendar 4.
				return !(SchoolCalendarTest.this.topPage() instanceof CalendarSettingsSubPage || SchoolCalendarTest.this.topPage() instanceof SchoolCalendarDetailsSubPage
						&& ((SchoolCalendarDetailsSubPage) SchoolCalendarTest.this.topPage()).getCalendarId() == 4);
			}
		});
		assertFalse(TestApp.http("GET", this.server.getBaseUrl() + "/user_calendar", this.service.getWsAPIBridge().getSessionId(), null, 200).contains("Course portal"));
	}

	@Test
	public void studyTimerFromACalendarSavesTheSessionInIt() throws Exception {
		this.start("alice@school.edu", "alicepass");
		this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, 1));
		TestApp.waitForTexts(this.activity, "Academic Calendar", "Study timer");
		TestApp.tap(this.activity, "Study timer");
		assertTrue(this.topPage() instanceof StudyTimerSubPage);
		// A fresh timer shows "Not started" with 25:00 left.
		TestApp.waitForTexts(this.activity, "Academic Calendar", "Not started", "Time left: 25:00", "Start");
		TestApp.tap(this.activity, "Start");
		TestApp.waitForTexts(this.activity, "Studying", "Pause", "Stop");
		// the timer's notification opens the running timer's page
		this.activity.onBackPressed();
		// The notification is posted by hand under tag "STUDY_TIMER" with id 0. Its content intent
		// is then delivered through the protected onNewIntent by reflection, as if the
		// notification had been tapped.
		OLLNotificationsManager.showNotification(this.service, "STUDY_TIMER", 0, "Student Life", "Time for a break!", null);
		Notification notification = shadowOf((NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("STUDY_TIMER", 0);
		ReflectionHelpers.callInstanceMethod(this.activity, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(notification.contentIntent).getSavedIntent()));
		this.waitForTopPage(StudyTimerSubPage.class);
		TestApp.waitForTexts(this.activity, "Academic Calendar", "Studying", "Pause");
		TestApp.tap(this.activity, "Pause");
		TestApp.waitForTexts(this.activity, "Studying, paused", "Resume");
		TestApp.tap(this.activity, "Resume");
		TestApp.tap(this.activity, "Stop");
		// Stopping resets the timer page to "Not started" and records the session.
		TestApp.waitForTexts(this.activity, "Not started", "Start");
		// the session shows at once in the calendar's events, and is on the server
		this.activity.onBackPressed();
		// Back on the calendar page, the saved session is listed at once under its generated
		// title.
		TestApp.waitForTexts(this.activity, "Study session: Academic Calendar");
		assertTrue(TestApp.http("GET", this.server.getBaseUrl() + "/user_event?calendar_id=1", this.service.getWsAPIBridge().getSessionId(), null, 200)
				.contains("Study session: Academic Calendar"));
	}

	@Test
	public void syncPageAsksPermissionThenWritesChosenCalendarToSystem() throws Exception {
		this.start("alice@school.edu", "alicepass");
		TestApp.tap(this.activity, "Settings");
		TestApp.tap(this.activity, "Link app calendars to system");
		// The first tap requests the calendar permissions with request code 4. A denial for both
		// sends the user back to the settings page.
		assertEquals(4, shadowOf(this.activity).getLastRequestedPermission().requestCode);
		this.activity.onRequestPermissionsResult(4, new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR },
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		this.waitForTopPage(SettingsSubPage.class);

		// The permissions are granted, and the fake provider is registered under
		// CalendarContract.AUTHORITY before the page is opened again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
		// the calendars come from the local DB, filled at login
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The calendars are read from the "calendars" string in the OLLScheduleManager
				// preferences. Containing "Course portal" shows that the list includes calendar 4.
				return SchoolCalendarTest.this.service.getSharedPreferences("OLLScheduleManager", Context.MODE_PRIVATE).getString("calendars", "").contains("Course portal");
			}
		});
		TestApp.tap(this.activity, "Link app calendars to system");
		final View root = this.activity.findViewById(R.id.subpage_tree_settings_root_onoffsettingsview);
		// Turning the root switch on reveals one toggle per calendar and per category of the
		// user's own items.
		root.findViewById(R.id.component_on_off_option_view_switch).performClick();
		TestApp.waitForTexts(this.activity, "My events", "My due dates", "My exams", "Academic Calendar", "CS 101 - Intro to Programming", "Course portal");
		ViewGroup children = (ViewGroup) this.activity.findViewById(R.id.subpage_tree_settings_children_container);
		// the toggle of Academic Calendar (each toggle has a separator)
		children.getChildAt(6).findViewById(R.id.component_on_off_option_view_switch).performClick();
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only Academic Calendar's two events are written to the system calendar, compared
				// here in title order.
				return SchoolCalendarTest.this.systemEvents().equals(Arrays.asList("Add/drop deadline", "Winter term begins"));
			}
		});
		// Turning the root switch off removes every event the app wrote, leaving the events table
		// empty.
		root.findViewById(R.id.component_on_off_option_view_switch).performClick();
		this.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SchoolCalendarTest.this.systemEvents().isEmpty();
			}
		});
	}
}
