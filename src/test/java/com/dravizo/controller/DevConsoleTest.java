/*
 * Drives the developer console inside a running MainActivity. setUp starts the stub server before
 * building the service so that the service URL points at it, turns the console's launch setting on
 * before the activity starts, and logs alice in; tearDown stops the server and resets the static
 * log receiver and verbose level that tests share. One test walks the console's pages
 * (recommendations, logs with a category filter, objects); the other picks a white-label overwrite
 * file and checks that the next init reads it.
 */
package com.dravizo.controller;

import android.Manifest;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.androidutils.view.uicomponents.tabview.OLLViewPagerWrapper;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.logs.OLLLogsManager.LogCategory;
import com.dravizo.logs.OLLLogsManager.LogEntry;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.page.events.EventDetailsSubPage;
import com.dravizo.view.page.rcview.RCViewPage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The developer console started with the app (its setting on), alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DevConsoleTest {

	private StubApiServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		OLLService service = TestApp.buildService();
		// Set before the activity starts, so that the launch already shows the console's button.
		service.getSettingsManager().setStartDevConsoleOnAppLaunch(true);
		TestApp.login(service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(service);
	}

	@After
	public void tearDown() {
		this.server.stop();
		OLLLogsManager.LOGS_RECEIVER = null;
		OLLLogsManager.LOGS_VERBOSE_LEVEL = 0;
	}

	/** The entries the logs list shows (after the spinner header). */
	private List<LogEntry> shownLogs() {
		// Page 1 of the console pager is the logs ListView; its adapter's item 0 is the filter
		// spinner header, hence the loop from 1.
		ListAdapter adapter = ((ListView) this.pager().getInflatedPageView(1)).getAdapter();
		List<LogEntry> logs = new ArrayList<LogEntry>();
		for (int i = 1; i < adapter.getCount(); i++) {
			logs.add((LogEntry) adapter.getItem(i));
		}
		return logs;
	}

	private OLLViewPagerWrapper pager() {
		return (OLLViewPagerWrapper) this.activity.findViewById(R.id.component_dev_console_pager);
	}

	@Test
	public void startsWithItsButtonsListsLogsObjectsAndRecommendations() throws Exception {
		assertTrue(this.activity.findViewById(R.id.dev_console_open_button).isShown());
		// The pager stays hidden until the DEV button is tapped.
		assertFalse(this.pager().isShown());
		TestApp.tap(this.activity, "DEV");
		TestApp.waitForTexts(this.activity, "Start console on app launch", "Refresh", "Logs", "Objects");

		// the recommended content view, from the server
		TestApp.tap(this.activity, "Open recommended content view");
		assertTrue(this.activity.getController().getMainView().getPagesContainer().getTopPage() instanceof RCViewPage);
		TestApp.tap(this.activity, "DEV");
		// Polled, since the recommendations arrive from the stub server in the background.
		TestApp.waitForTexts(this.activity, "Recommended events", "Welcome back party", "Darkroom night", "Winter training camp");
		TestApp.tap(this.activity, "Darkroom night");
		assertTrue(this.activity.getController().getMainView().getPagesContainer().getTopPage() instanceof EventDetailsSubPage);

		// its call is logged; the filter keeps the web-service calls only
		TestApp.tap(this.activity, "DEV");
		TestApp.tap(this.activity, "Logs");
		TestApp.tap(this.activity, "Refresh");
		boolean callLogged = false;
		boolean otherLogged = false;
		for (LogEntry entry : this.shownLogs()) {
			// The |= keeps a flag once any entry matches; the second flag proves that the
			// unfiltered list mixes categories, so the filter check that follows means something.
			callLogged |= entry.logCategory == LogCategory.WS_API_CALLS && entry.logStr.contains("/event_recommendation");
			otherLogged |= entry.logCategory != LogCategory.WS_API_CALLS;
		}
		assertTrue(callLogged && otherLogged);
		((Spinner) ((ListView) this.pager().getInflatedPageView(1)).getChildAt(0)).setSelection(1 + LogCategory.WS_API_CALLS.ordinal());
		// Spinner entry 1 + WS_API_CALLS.ordinal() is that category's filter, because the entries
		// sit one past the ordinals; the wait polls until the list shows that category only.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (LogEntry entry : DevConsoleTest.this.shownLogs()) {
					if (entry.logCategory != LogCategory.WS_API_CALLS) {
						return false;
					}
				}
				// An empty list would pass the loop above without checking anything, so at least
				// one entry is also required.
				return !DevConsoleTest.this.shownLogs().isEmpty();
			}
		});

		// the objects list starts with the logged-in user; every row shows (no push id is stored)
		TestApp.tap(this.activity, "Objects");
		TestApp.waitForTexts(this.activity, "User");
		ListView objects = (ListView) this.pager().getInflatedPageView(2);
		assertEquals("alice@school.edu", ((User) objects.getAdapter().getItem(0)).email);
		for (int i = 0; i < objects.getAdapter().getCount(); i++) {
			// Building every row with no recycled view makes any row that cannot render throw
			// here.
			objects.getAdapter().getView(i, null, objects);
		}
	}

	@Test
	public void overwriteChosenIsReadAtTheNextStart() throws Exception {
		File other = new File(OLLAppConstants.getWLOverwriteFolder(), "other.json");
		try (FileOutputStream out = new FileOutputStream(other)) {
			out.write("{\"service_url\":\"http://other.invalid\"}".getBytes(StandardCharsets.UTF_8));
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		TestApp.tap(this.activity, "DEV");
		TestApp.tap(this.activity, "Overwrite WL config");
		// the choice ends the process: the exit is refused here
		System.setSecurityManager(new SecurityManager() {
			// The empty override allows every permission check, so only the exit below is refused.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Any System.exit made while this manager is set throws here instead of ending the
				// test JVM.
				throw new SecurityException("exit");
			}
		});
		try {
			// APK BIN, other.json, test.json
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		finally {
			// Restored in finally, so the exit block does not outlast this test.
			System.setSecurityManager(null);
		}
		// After the choice the session's connection state is 0.
		assertEquals(0, this.activity.getService().getSessionManager().getConnectionState());
		// A fresh init plays the next app start and takes its service URL from the chosen file.
		OLLAppConstants.init(RuntimeEnvironment.getApplication());
		assertEquals("http://other.invalid", OLLAppConstants.getServiceURL());
	}
}
