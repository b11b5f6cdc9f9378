/*
 * Checks which POI markers and camera bounds the campus map sub page shows. The page is reached
 * either from a home page link or opened directly on one POI, for a logged-in user against a stub
 * server started for each test. waitForMap takes whatever page is on top and waits until MapState
 * reports at least one marker title on that page's map. Callers must therefore open the map before
 * calling it. The tests then compare marker titles, the page's POI-to-marker map and the framed
 * bounds with exact values.
 */
package com.dravizo.view.page.map;

import com.dravizo.TestApp;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.OLLService;
import com.dravizo.stubserver.StubApiServer;
import com.dravizo.view.MainView;
import com.google.android.gms.maps.MapState;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The campus map through MainActivity, alice logged in, against the stub server's POIs of school 1.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusMapSubPageTest {

	private StubApiServer server;
	private MainActivity activity;
	private MainView mainView;

	@Before
	public void setUp() throws Exception {
		this.server = TestApp.startServer();
		OLLService service = TestApp.buildService();
		TestApp.login(service, "alice@school.edu", "alicepass");
		this.activity = TestApp.startMainActivity(service);
		this.mainView = this.activity.getController().getMainView();
	}

	@After
	public void tearDown() {
		this.server.stop();
	}

	/** The map page on top, once its POIs are shown. */
	private CampusMapSubPage waitForMap() throws Exception {
		// The cast fails if a page other than the map is on top, so the tap or openPage must come
		// first.
		final CampusMapSubPage page = (CampusMapSubPage) this.mainView.getPagesContainer().getTopPage();
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-empty list of marker titles is taken as the sign that the POIs have
				// arrived and been drawn.
				return !MapState.markerTitles(page.map).isEmpty();
			}
		});
		return page;
	}

	@Test
	public void campusLinkShowsEveryPOIFramed() throws Exception {
		TestApp.tap(this.activity, "Campus Map");
		CampusMapSubPage page = this.waitForMap();
		assertEquals(Arrays.asList("Main Library", "Union building", "Science building"), MapState.markerTitles(page.map));
		// poiIdToMarkerMap is keyed by POI id, and id 2 maps to the Union building marker.
		assertEquals("Union building", page.poiIdToMarkerMap.get(2).getTitle());
		// A delta of 0 demands exactly these four values for the framed bounds.
		assertArrayEquals(new double[] {45.5039, -73.579, 45.5061, -73.5761}, MapState.cameraBounds(page.map), 0);
	}

	@Test
	public void initialPOIIsSelected() throws Exception {
		// The page is built with POI 2 as its initial POI. That POI's title and description must
		// then appear without any tap.
		this.mainView.openPage(new CampusMapSubPage(this.mainView, 2));
		this.waitForMap();
		TestApp.waitForTexts(this.activity, "Union building", "Student Union, clubs and cafeteria");
	}

	@Test
	public void busRouteLinkSelectsRouteAndFramesItsStops() throws Exception {
		// the home page's link to POI 4, a bus route
		TestApp.tap(this.activity, "Blue Line shuttle");
		CampusMapSubPage page = this.waitForMap();
		// the route's sub POIs without the buildings
		assertEquals(Arrays.asList("North stop", "Boathouse stop", "Route via River Lane", "Shuttle garage"), MapState.markerTitles(page.map));
		// stops of types 2 and 3, not the garage (type 1)
		assertArrayEquals(new double[] {45.5011, -73.5795, 45.5068, -73.5702}, MapState.cameraBounds(page.map), 0);
	}
}
