package com.dravizo.view.page.map;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.studentlifemobileapi.resource.CampusPOI;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.dravizo.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractSubPage;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map of the used school's campus points of interest (GET /campus_poi). The POIs without sub POIs are the
 * buildings, shown as markers while selectedBuildings is set; the others are bus routes, whose sub POIs (stops) are
 * shown while the route is selected. A click on a marker shows its POI's name and description. When the page enables
 * it, a side drawer lists the POIs: a building row selects its marker, a route row selects the route.
 */
public abstract class AbstractMapSubPage extends AbstractSubPage {

	/** the markers of the buildings shown, by POI id */
	protected final Map<Integer, Marker> poiIdToMarkerMap = new HashMap<Integer, Marker>();
	/** true while the buildings are shown */
	protected boolean selectedBuildings = true;

	private final Map<Marker, ICampusPOI> markerToPOIMap = new HashMap<Marker, ICampusPOI>();
	@Nullable private Integer selectedBusRouteId;
	@Nullable private List<CampusPOI> campusPOIs;
	@Nullable private List<CampusPOI> busRoutes;
	GoogleMap map;
	private View infoView;
	private ListView drawerListView;

	protected AbstractMapSubPage(MainView mainView, @Nullable PageFactory.AbstractPageParams<?> pageParams) {
		super(mainView, pageParams);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_map;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.campus_map;
	}

	/**
	 * @return true to show the side drawer's button
	 */
	protected boolean isSideDrawerEnabled() {
		return false;
	}

	@Override
	protected void initComponents(View root) {
		((MapView) root.findViewById(R.id.subpage_map_mapview)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				AbstractMapSubPage.this.map = googleMap;
				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						AbstractMapSubPage.this.onMarkerClickAction(marker);
						return true;
					}
				});
			}
		});
		this.infoView = root.findViewById(R.id.subpage_map_info);
		this.drawerListView = (ListView) root.findViewById(R.id.subpage_map_drawer_listview);
		View drawerButton = root.findViewById(R.id.subpage_map_drawer_button);
		drawerButton.setVisibility(this.isSideDrawerEnabled() ? View.VISIBLE : View.GONE);
		drawerButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				AbstractMapSubPage.this.setDrawerOpen(!AbstractMapSubPage.this.drawerListView.isShown());
			}
		});
		final OLLArrayAdapter<CampusPOI> adapter = new OLLArrayAdapter<CampusPOI>(this.controller.getMainActivity(), 0) {
			@NonNull
			@Override
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) (convertView != null ? convertView
						: AndroidUtils.getLayoutInflaterFromContext(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
				row.setText(this.getItem(position).name);
				return row;
			}
		};
		this.drawerListView.setAdapter(adapter);
		this.drawerListView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				AbstractMapSubPage.this.onDrawerPOIClick(adapter.getItem(position));
				callback.onUIActionCompleted(adapter.getItem(position).id);
			}
		});

		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getCampusPOIs(new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<CampusPOI> result, int httpCode, String message) {
				if (result == null) {
					AbstractMapSubPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				final List<CampusPOI> buildings = new ArrayList<CampusPOI>();
				final List<CampusPOI> routes = new ArrayList<CampusPOI>();
				for (CampusPOI poi : result.getList()) {
					(poi.sub_pois.isEmpty() ? buildings : routes).add(poi);
				}
				AbstractMapSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.addAll(buildings);
						adapter.addAll(routes);
						AbstractMapSubPage.this.performOnFirstPOIUpdateAction(buildings, routes);
						AbstractMapSubPage.this.setWaitViewVisible(false);
					}
				});
			}
		});
	}

	/**
	 * Called on the UI thread when the POIs first arrive: puts the buildings on the map. Subclasses then place the
	 * camera.
	 * @param currentCampusPOIs the buildings
	 * @param currentBusRoutes the bus routes
	 */
	protected void performOnFirstPOIUpdateAction(@Nullable List<CampusPOI> currentCampusPOIs, @Nullable List<CampusPOI> currentBusRoutes) {
		this.campusPOIs = currentCampusPOIs;
		this.busRoutes = currentBusRoutes;
		this.showMarkers(currentCampusPOIs, currentBusRoutes);
	}

	/**
	 * Selects the route poiId (its sub POIs are shown), or unselects the selected route; the buildings are shown
	 * when selectedBuildings is set. No POI stays selected.
	 */
	void setBusRouteSelected(@Nullable List<CampusPOI> currentCampusPOIs, @Nullable List<CampusPOI> currentBusRoutes, int poiId, boolean selected) {
		this.selectedBusRouteId = selected ? Integer.valueOf(poiId) : null;
		this.showMarkers(currentCampusPOIs, currentBusRoutes);
	}

	private void showMarkers(@Nullable List<CampusPOI> buildings, @Nullable List<CampusPOI> routes) {
		this.map.clear();
		this.poiIdToMarkerMap.clear();
		this.markerToPOIMap.clear();
		this.infoView.setVisibility(View.GONE);
		for (int i = 0; this.selectedBuildings && buildings != null && i < buildings.size(); i++) {
			this.poiIdToMarkerMap.put(buildings.get(i).id, this.addMarker(buildings.get(i)));
		}
		for (int i = 0; routes != null && i < routes.size(); i++) {
			if (this.selectedBusRouteId != null && routes.get(i).id == this.selectedBusRouteId) {
				for (CampusPOISubPOI subPOI : routes.get(i).sub_pois) {
					this.addMarker(subPOI);
				}
			}
		}
	}

	private Marker addMarker(ICampusPOI poi) {
		Marker marker = this.map.addMarker(new MarkerOptions().position(new LatLng(poi.getLatitude(), poi.getLongitude())).title(poi.getName()));
		this.markerToPOIMap.put(marker, poi);
		return marker;
	}

	/**
	 * Selects the marker's POI: shows its name and description.
	 */
	void onMarkerClickAction(Marker marker) {
		ICampusPOI poi = this.markerToPOIMap.get(marker);
		((TextView) this.view.findViewById(R.id.subpage_map_info_name_textview)).setText(poi.getName());
		((TextView) this.view.findViewById(R.id.subpage_map_info_description_textview)).setText(poi instanceof CampusPOI ? ((CampusPOI) poi).description : null);
		this.infoView.setVisibility(View.VISIBLE);
	}

	void moveCameraToDisplayAllPOIsInCurrentCampus() {
		if (this.campusPOIs != null) {
			this.moveCameraToDisplayAllPOIs(new ArrayList<ICampusPOI>(this.campusPOIs));
		}
	}

	/**
	 * Frames the POIs (the camera stays when there are none).
	 */
	void moveCameraToDisplayAllPOIs(List<ICampusPOI> pois) {
		if (pois.isEmpty()) {
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (ICampusPOI poi : pois) {
			bounds.include(new LatLng(poi.getLatitude(), poi.getLongitude()));
		}
		this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), 48)));
	}

	/**
	 * A building row shows the buildings and selects it; a route row selects the route and frames its stops (sub
	 * POIs of types 2 and 3, as CampusMapSubPage does).
	 */
	private void onDrawerPOIClick(CampusPOI poi) {
		this.setDrawerOpen(false);
		boolean busRoute = !poi.sub_pois.isEmpty();
		this.selectedBuildings = !busRoute;
		this.setBusRouteSelected(this.campusPOIs, this.busRoutes, poi.id, busRoute);
		if (busRoute) {
			List<ICampusPOI> stops = new ArrayList<ICampusPOI>();
			for (CampusPOISubPOI subPOI : poi.sub_pois) {
				if (subPOI.poi_type == 2 || subPOI.poi_type == 3) {
					stops.add(subPOI);
				}
			}
			this.moveCameraToDisplayAllPOIs(stops);
		}
		else {
			this.moveCameraToDisplayAllPOIsInCurrentCampus();
			this.onMarkerClickAction(this.poiIdToMarkerMap.get(poi.id));
		}
	}

	private void setDrawerOpen(boolean open) {
		this.drawerListView.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back closes the side drawer first.
	 */
	@Override
	public boolean interceptBackButtonAction() {
		if (this.drawerListView != null && this.drawerListView.isShown()) {
			this.setDrawerOpen(false);
			return true;
		}
		return false;
	}
}
