/*
 * Exercises the events pages through a running MainActivity against the stub server, with alice
 * logged in. It covers paging campus events by scrolling, searching, opening an event's details
 * with its analytics record, and club events showing no search. setUp starts a fresh server,
 * builds and logs in a service, then starts the activity. tearDown clears any log receiver and
 * stops the server. waitForEvents polls the list's adapter through TestApp.waitFor until it holds
 * exactly the requested count of non-null items.
 */
package com.dravizo.view.page.events;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.MainView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The events lists and an event's details through MainActivity, alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsSubPageTest {

	private StubApiServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		OLLService service = TestApp.buildService();
		TestApp.login(service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(service);
	}

	@After
	public void tearDown() {
		OLLLogsManager.LOGS_RECEIVER = null;
		this.server.stop();
	}

	/** The events listed, once there are this many of them. */
	private List<Event> waitForEvents(final int count) throws Exception {
		// The list is cleared and refilled on each poll, so it holds the last snapshot once the
		// condition is met.
		final List<Event> events = new ArrayList<Event>();
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = ((PullToRefreshListViewContainer) EventsSubPageTest.this.activity.findViewById(R.id.page_events_pulltorefreshlistview))
						.getListView().getAdapter();
				events.clear();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					// Null items are skipped and not counted.
					if (adapter.getItem(i) != null) {
						events.add((Event) adapter.getItem(i));
					}
				}
				// Only an exact count ends the wait, so waiting for 20 keeps polling if more or
				// fewer rows are listed.
				return events.size() == count;
			}
		});
		return events;
	}

	@Test
	public void campusEventsInPagesSearchedThenDetails() throws Exception {
		// the home page's campus link
		TestApp.tap(this.activity, "Events");
		assertEquals("Welcome back party", this.waitForEvents(20).get(0).title);
		// showing the last row asks the next page
		ListView listView = ((PullToRefreshListViewContainer) this.activity.findViewById(R.id.page_events_pulltorefreshlistview)).getListView();
		// Selecting row 19, the last of the first 20, brings in the next page; the list then grows
		// to 26.
		listView.setSelection(19);
		assertEquals("Spring concert", this.waitForEvents(26).get(25).title);

		TestApp.tap(this.activity, "Search");
		// the field of the page's own title bar
		((EditText) this.activity.getController().getMainView().getPagesContainer().getTopPage().getFrameView(null)
				.findViewById(R.id.component_page_frame_search_edittext)).setText("boathouse");
		// The search "boathouse" leaves six events, each of store 3.
		for (Event event : this.waitForEvents(6)) {
			assertEquals(Integer.valueOf(3), event.store_id);
		}

		TestApp.waitForTexts(this.activity, "Spring regatta");
		final List<String> records = new ArrayList<String>();
		// The receiver is installed only after the search results show, so the first ANALYTICS
		// record comes from the tap.
		OLLLogsManager.LOGS_RECEIVER = new OLLLogsManager.OLLLogsReceiver() {
			@Override
			public void logReceived(OLLLogsManager.LogEntry logEntry) {
				if (logEntry.logCategory == OLLLogsManager.LogCategory.ANALYTICS) {
					records.add(logEntry.logStr);
				}
			}
		};
		TestApp.tap(this.activity, "Spring regatta");
		assertTrue(this.activity.getController().getMainView().getPagesContainer().getTopPage() instanceof EventDetailsSubPage);
		// recorded on the screen of the tap, though the details page opened first
		assertTrue(records.toString(), records.get(0).startsWith("Campus Event List / Row Selection") && records.get(0).endsWith("{Object Name=Spring regatta}"));
		TestApp.waitForTexts(this.activity, "Spring regatta", "Boathouse", "Hosted by Rowing Team.", "Organized by Rowing Team");
	}

	@Test
	public void clubEventsHaveNoSearch() throws Exception {
		MainView mainView = this.activity.getController().getMainView();
		// An EventsSubPage opened with 1 lists eight events, all with store_id 1.
		mainView.openPage(new EventsSubPage(mainView, 1));
		for (Event event : this.waitForEvents(8)) {
			assertEquals(Integer.valueOf(1), event.store_id);
		}
		// The title bar's search button is hidden for this page.
		assertEquals(View.GONE, mainView.getPagesContainer().getTopPage().getFrameView(null).findViewById(R.id.component_page_frame_search_button).getVisibility());
	}
}
