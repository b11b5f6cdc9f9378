/*
 * Robolectric tests that drive the store page through the running activity against a local stub
 * API server, logged in as alice. Each test gets a fresh server, service and activity from setUp,
 * and tearDown stops the server. A page is opened either by tapping a link on the home page or by
 * passing a new StoreHomeSubPage with a store id to the main view's openPage. Assertions wait for
 * texts, then look up views on whatever page is on top of the pages container. Membership changes
 * are checked against the server with a direct HTTP GET that carries the service's session id.
 */
package com.dravizo.view.page.store;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.utils.Callback;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/**
 * The store page by membership and its info page through MainActivity, alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeSubPageTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;
	private MainView mainView;

	@Before
	public void setUp() throws Exception {
		// The server starts first so that the service, the login and the activity all talk to it,
		// and alice's session exists before the activity is started.
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
		this.mainView = this.activity.getController().getMainView();
	}

	@After
	public void tearDown() {
		// Stops the server started in setUp, so no test sees another test's server.
		this.server.stop();
	}

	private AbstractPage topPage() {
		return this.mainView.getPagesContainer().getTopPage();
	}

	/** The view of the top page, null when it has none with this id. */
	private View view(int id) {
		// findViewById returns null for a view that is not in the tree at all, which is what the
		// assertNull checks on header buttons rely on.
		return this.topPage().getFrameView(null).findViewById(id);
	}

	@Test
	public void memberSeesJoinedHeaderAndGroupFeed() throws Exception {
		// the home page's campus link to store 1, whose group alice is a member of
		TestApp.tap(this.activity, "Photography Club");
		TestApp.waitForTexts(this.activity, "Club", "Photography Club", "Darkroom night moved to Thursday.");
		// the joined header: no join button, the club's events, its members and settings
		assertNull(this.view(R.id.subpage_store_header_join_button));
		assertEquals("Events", ((TextView) this.view(R.id.subpage_store_header_button_items_textview)).getText().toString());
		assertTrue(this.view(R.id.subpage_store_header_button_members).isShown());
		assertTrue(this.view(R.id.subpage_store_header_button_settings).isShown());
		// Back closes a thread's comments, not the page
		TestApp.tap(this.activity, "Darkroom night moved to Thursday.");
		assertTrue(this.view(R.id.component_feed_threads_comments_listview).isShown());
		this.activity.onBackPressed();
		// After Back the store page is still on top, and only its comment list is hidden.
		assertTrue(this.topPage() instanceof StoreHomeSubPage);
		assertFalse(this.view(R.id.component_feed_threads_comments_listview).isShown());
	}

	@Test
	public void nonMemberJoinsAndHeaderTurnsToJoined() throws Exception {
		// Store 3 is opened directly; alice is not a member of its group, so the header shows
		// Join.
		this.mainView.openPage(new StoreHomeSubPage(this.mainView, 3));
		TestApp.waitForTexts(this.activity, "Team", "Rowing Team", "Join", "Deals");
		TestApp.tap(this.activity, "Join");
		// The join button is gone from the tree once the header has been rebuilt in its joined
		// form after the server answers.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StoreHomeSubPageTest.this.view(R.id.subpage_store_header_join_button) == null;
			}
		});
		// Store 3's group is group 2 on the stub server; the GET expects status 200.
		JSONObject group = new JSONObject(TestApp.http("GET", this.server.getBaseUrl() + "/social_group/2", this.service.getWsAPIBridge().getSessionId(), null, 200));
		assertTrue(group.getBoolean("is_member"));
		// The count after alice joins.
		assertEquals(3, group.getInt("member_count"));

		// a membership change answers on the UI thread, where the pages touch their views
		final List<Boolean> onUiThread = new ArrayList<Boolean>();
		// Leaves group 2 directly through the controller. Each callback adds one boolean that is
		// true only if the result is true and the call ran on the main looper, so "[true]" fails
		// on a false result, on a wrong thread, or on a second call.
		this.activity.getController().getWebserviceAPISubController().actionSetSocialGroupMembership(2, false, new Callback<Boolean>() {
			@Override
			public void result(Boolean left) {
				onUiThread.add(left && Looper.myLooper() == Looper.getMainLooper());
			}
		});
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !onUiThread.isEmpty();
			}
		});
		assertEquals("[true]", onUiThread.toString());
	}

	@Test
	public void storeWithoutGroupShowsItsInfoInline() throws Exception {
		// Store 2 has no group, so its contact info shows on the page itself.
		this.mainView.openPage(new StoreHomeSubPage(this.mainView, 2));
		TestApp.waitForTexts(this.activity, "Store", "Campus Bookstore", "Library building, ground floor\n3459 Campus Road", "+1-555-0150",
				"books@school.edu", "https://www.example.edu/bookstore");
		assertNull(this.view(R.id.subpage_store_header_join_button));
		// With no group there is no members button in the header either.
		assertNull(this.view(R.id.subpage_store_header_button_members));
		// no feed, no search
		assertFalse(this.view(R.id.component_feed_threads_open_search_button).isShown());
	}

	@Test
	public void infoPageHidesRowsWithoutData() throws Exception {
		this.mainView.openPage(new StoreHomeSubPage(this.mainView, 3));
		TestApp.waitForTexts(this.activity, "Info");
		TestApp.tap(this.activity, "Info");
		// Tapping Info pushes the info page on top of the store page.
		assertTrue(this.topPage() instanceof StoreInfoSubPage);
		// no phone, no Twitter account
		assertEquals(View.GONE, this.view(R.id.component_call_mail_www_info_call).getVisibility());
		assertEquals(View.GONE, this.view(R.id.subpage_store_info_twitter_container).getVisibility());
		TestApp.waitForTexts(this.activity, "Boathouse\n1 River Lane", "rowing@school.edu", "https://www.example.edu/teams/rowing");
	}

	@Test
	public void storeRequestFailingClosesWithItsCode() throws Exception {
		// Store id 99 is unknown to the stub server. The page closes itself, and the waitFor below
		// ends once it is no longer on top.
		this.mainView.openPage(new StoreHomeSubPage(this.mainView, 99));
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !(StoreHomeSubPageTest.this.topPage() instanceof StoreHomeSubPage);
			}
		});
		// The toast carries the HTTP status of the failed request.
		assertEquals("Something went wrong (error 404).", ShadowToast.getTextOfLatestToast());
	}
}
