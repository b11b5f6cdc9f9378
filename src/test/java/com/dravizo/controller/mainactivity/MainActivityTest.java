/*
 * Runs MainActivity against the stub server, with a service where alice is logged in. setUp waits
 * until the home page shows "Academic Calendars", so each test starts from the loaded home page;
 * tearDown clears the static log receiver that one test sets and stops the server. The tests tap
 * views by their text, then check the top page of the pages container, the URL loaded into the
 * WebView and the recorded analytics.
 */
package com.dravizo.controller.mainactivity;

import android.webkit.WebView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.controller.service.OLLService;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.campusguide.CampusGuidePage;
import com.dravizo.view.page.campuslinks.CampusLinkDetailsSubPage;
import com.dravizo.view.page.campussecurity.CampusSecuritySubPage;
import com.dravizo.view.page.onboarding.OnBoardingHomePage;
import com.dravizo.view.page.userprofile.settings.SettingsSubPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts: MainActivity bound to the service, alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
		// TestApp.login waits only for the HTTP code and startMainActivity only for the
		// controller, so setUp also polls for one of the home page's texts, which load from the
		// server afterwards.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainActivityTest.this.texts().contains("Academic Calendars");
			}
		});
	}

	@After
	public void tearDown() {
		OLLLogsManager.LOGS_RECEIVER = null;
		this.server.stop();
	}

	private AbstractPage topPage() {
		return this.activity.getController().getMainView().getPagesContainer().getTopPage();
	}

	private List<String> texts() {
		return TestApp.texts(this.activity);
	}

	private void tap(String text) {
		TestApp.tap(this.activity, text);
	}

	@Test
	public void startShowsHomeCategoriesAndTiles() {
		// The activity must use the bound service instance, not one of its own.
		assertSame(this.service, this.activity.getService());
		assertTrue(this.topPage() instanceof CampusGuidePage);
		// texts collects the shown texts in screen order, so the substring check also fixes their
		// order.
		String shown = this.texts().toString();
		// featured tiles by featured rank, then the categories by rank with their tiles by rank; the
		// security tile is featured, so there is no security button
		assertTrue(shown, shown.contains("Featured, Campus Security, Library, Events, Campus, Library, Events, Campus Map, Campus Security, "
				+ "Student Life, Clubs, Photography Club, Academic Calendars, Course Catalog, Services, Campus Services"));
		assertFalse(shown.contains("Campus security"));
	}

	@Test
	public void webTileOpensLinkPageAndBackClosesIt() {
		this.tap("Library");
		CampusLinkDetailsSubPage page = (CampusLinkDetailsSubPage) this.topPage();
		WebView webView = (WebView) this.activity.findViewById(R.id.subpage_campus_link_details_webview);
		// The Robolectric shadow records the URL the page handed to the WebView.
		assertEquals("https://www.example.edu/library", shadowOf(webView).getLastLoadedUrl());
		assertTrue(this.texts().contains("Library"));
		this.activity.onBackPressed();
		assertTrue(this.topPage() instanceof CampusGuidePage);
		// Back must remove the link page rather than leave it on top.
		assertNotSame(page, this.topPage());
	}

	@Test
	public void securityTileShowsTheSchoolsSecurityService() throws Exception {
		this.tap("Campus Security");
		assertTrue(this.topPage() instanceof CampusSecuritySubPage);
		// All six texts come from the school's security service on the stub server and are polled
		// for until they are shown.
		TestApp.waitForTexts(this.activity, "Campus security", "Campus Security", "Campus safety and emergency response, 24/7.", "+1-555-0100",
				"security@school.edu", "https://www.example.edu/security");
	}

	@Test
	public void tileClickIsRecordedWithTopPageContext() {
		final List<String> events = new ArrayList<String>();
		// Keeps only ANALYTICS entries; tearDown clears this static receiver so that it does not
		// reach other tests.
		OLLLogsManager.LOGS_RECEIVER = new OLLLogsManager.OLLLogsReceiver() {
			@Override
			public void logReceived(OLLLogsManager.LogEntry logEntry) {
				if (logEntry.logCategory == OLLLogsManager.LogCategory.ANALYTICS) {
					events.add(logEntry.logStr);
				}
			}
		};
		// an app-internal link with no page yet: the home page stays
		this.tap("Give Feedback");
		assertTrue(this.topPage() instanceof CampusGuidePage);
		assertEquals(1, events.size());
		// The event starts with the top page's screen name and ends with the tile's parameters, so
		// the click is attributed to the page it happened on.
		assertTrue(events.get(0), events.get(0).startsWith("Campus Guide / "));
		assertTrue(events.get(0), events.get(0).endsWith("{Object Name=in_app_feedback}"));
	}

	@Test
	public void logoutInSettingsEndsSession() throws Exception {
		this.tap("Settings");
		assertTrue(this.topPage() instanceof SettingsSubPage);
		this.tap("Log out");
		// Logout clears the session at once: state 0 and no current user.
		assertEquals(0, this.service.getSessionManager().getConnectionState());
		assertNull(this.service.getSessionManager().getCurrentUser());
		// the start pages again: the home page, and the onboarding over it since no persona is chosen
		assertTrue(this.topPage() instanceof OnBoardingHomePage);
	}
}
