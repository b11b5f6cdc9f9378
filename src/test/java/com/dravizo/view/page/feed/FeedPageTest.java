/*
 * Drives the campus feed of a running MainActivity against a stub API server and checks what the
 * feed list shows and how the unread feed counter changes. setUp starts the server, builds the
 * service and logs it in, then opens the activity. Before any test runs, it waits until the school
 * info holds four feed categories. waitForThreads reads thread ids straight from the feed list's
 * adapter and compares them in order, so each step waits on the list's real contents. tearDown
 * stops the server that setUp started.
 */
package com.dravizo.view.page.feed;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravizo.R;
import com.dravizo.TestApp;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.CampusWallComment;
import com.dravizo.studentlifemobileapi.resource.CampusWallThread;
import com.dravizo.stubserver.StubApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The campus feed through MainActivity, alice logged in, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPageTest {

	private StubApiServer server;
	private OLLService service;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server is started before the service is built and logged in, because the login and
		// the activity's loading both go through it.
		this.server = TestApp.startServer();
		this.service = TestApp.buildService();
		TestApp.login(this.service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(this.service);
		// The tests tap category names in the drawer, so they cannot begin until the school info
		// has loaded the stub server's four categories.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeedPageTest.this.service.getModel().getSchoolInfo().getCampusFeedPostCategories().size() == 4;
			}
		});
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	/** Waits until the feed lists exactly these threads, in this order. */
	private void waitForThreads(Integer... ids) throws Exception {
		// Arrays.asList keeps the argument order, and List.equals compares position by position.
		// So waitForThreads(4, 2) matches a list showing [4, 2] but not [2, 4] or [4, 2, 1].
		final List<Integer> expected = Arrays.asList(ids);
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListAdapter adapter = ((PullToRefreshListViewContainer) FeedPageTest.this.activity.findViewById(R.id.page_feed_tab_threads_list)).getListView().getAdapter();
				List<Integer> shown = new ArrayList<Integer>();
				// The condition is rebuilt on every call. Until the list has an adapter, the shown
				// list stays empty and the check is false.
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					// Null items are skipped, so only real thread entries take part in the
					// comparison.
					if (adapter.getItem(i) != null) {
						shown.add(((CampusWallThread) adapter.getItem(i)).id);
					}
				}
				return shown.equals(expected);
			}
		});
	}

	@Test
	public void feedTabDrawerSearchAndComments() throws Exception {
		// alice has not read the threads of the others
		assertEquals(5, this.service.getModel().getUnreadContentCounter().getCurrentCounterFeed());
		TestApp.tap(this.activity, "Campus Feed");
		assertTrue(this.activity.getController().getMainView().getPagesContainer().getTopPage() instanceof FeedPage);
		// all the categories, newest first; once shown they are read
		this.waitForThreads(6, 5, 4, 3, 2, 1);
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FeedPageTest.this.service.getModel().getUnreadContentCounter().getCurrentCounterFeed() == 0;
			}
		});

		// Tapping the current filter label and then a category name narrows the list to that
		// category: Events holds threads 4 and 2.
		TestApp.tap(this.activity, "All categories");
		TestApp.tap(this.activity, "Events");
		this.waitForThreads(4, 2);
		assertTrue(TestApp.texts(this.activity).contains("Events"));

		// The text is set directly on the search field. After that, only thread 4 is left in the
		// list.
		TestApp.tap(this.activity, "Search");
		((EditText) this.activity.findViewById(R.id.component_feed_threads_search_edittext)).setText("winter");
		this.waitForThreads(4);
		// back closes the search: the category's threads again
		this.activity.onBackPressed();
		this.waitForThreads(4, 2);
		// a swipe from the edge opens the drawer again
		assertEquals(View.VISIBLE, this.activity.findViewById(R.id.page_feed_drawer_edge).getVisibility());

		// Tapping a thread's text opens its comments. The assertion below reads the adapter's last
		// item, which must be the last comment.
		TestApp.tap(this.activity, "Photo walk this Saturday, meet at the Union at 10!");
		TestApp.waitForTexts(this.activity, "Count me in!");
		ListAdapter comments = ((ListView) this.activity.findViewById(R.id.component_feed_threads_comments_listview)).getAdapter();
		assertEquals("Bring a tripod if you have one.", ((CampusWallComment) comments.getItem(comments.getCount() - 1)).comment);
		// Back closes the comments: their text is gone, and the feed page is still on top of the
		// page stack.
		this.activity.onBackPressed();
		assertFalse(TestApp.texts(this.activity).contains("Count me in!"));
		assertTrue(this.activity.getController().getMainView().getPagesContainer().getTopPage() instanceof FeedPage);
	}

	@Test
	public void categoryPageTitledWithItsNameOpensNotifiedPost() throws Exception {
		// The category sub page is opened directly on the main view rather than through the
		// drawer. After closing it, the feed lists thread 3 alone.
		this.activity.getController().getMainView().openPage(new FeedCategorySubPage(this.activity.getController().getMainView(), 3, 3));
		TestApp.waitForTexts(this.activity, "Housing", "Looking for a roommate for the winter term, near campus.",
				"A friend of mine is looking too, I'll tell her.");
		this.activity.onBackPressed();
		this.waitForThreads(3);
	}
}
