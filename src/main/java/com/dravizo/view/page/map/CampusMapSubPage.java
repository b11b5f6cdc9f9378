package com.dravizo.view.page.map;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.Marker;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.CampusPOI;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.dravizo.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.dravizo.view.MainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main map page showing campus data of the current School
 */
public class CampusMapSubPage extends AbstractMapSubPage {
	
	/**
	 * The id of the campus poi to initially select
	 * null if no campus poi should be selected.
	 */
	private final Integer initialSelectedCampusPOIId;
	

	public CampusMapSubPage(MainView mainView){
		this(mainView, null);
	}
	
	/**
	 * @param initialSelectedCampusPOIId the initial selected campus poi id
	 */
	public CampusMapSubPage(MainView mainView, Integer initialSelectedCampusPOIId){
		super(mainView, null);
		this.initialSelectedCampusPOIId = initialSelectedCampusPOIId;
	}


	/**
	 * {@inheritDoc}
	 */
	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext(){
		return OLLAAppContext.CAMPUS_MAP;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isSideDrawerEnabled(){
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performOnFirstPOIUpdateAction (@Nullable List<CampusPOI> currentCampusPOIs, @Nullable List<CampusPOI> currentBusRoutes){
		super.performOnFirstPOIUpdateAction(currentCampusPOIs, currentBusRoutes);
		// Without an initial id the camera frames every POI of the current campus.
		if(this.initialSelectedCampusPOIId == null){
			this.moveCameraToDisplayAllPOIsInCurrentCampus();
		}
		else{
			// The id is looked up among markers already on the map. A miss means it is not a plain
			// marker, and it may be a bus route.
			Marker marker = this.poiIdToMarkerMap.get(this.initialSelectedCampusPOIId);
			if(marker != null){
				//if a marker was found, simulate a click on this marker
				this.onMarkerClickAction(marker);
			}
			else{
				if(currentBusRoutes != null){
					//if we could not find suitable markers, lets look through
					//the data to see if the selected poi is part of a bus route
					for(CampusPOI poi : currentBusRoutes){
						// Compares as primitive ints, so the boxed id is not matched by reference.
						if(poi.id == this.initialSelectedCampusPOIId.intValue()){
							// Clears the building selection before the route is marked selected.
							this.selectedBuildings = false;
							this.setBusRouteSelected(currentCampusPOIs, currentBusRoutes, poi.id, true);
							List<ICampusPOI> poisToDisplay = new ArrayList<>();
							// If no sub-POI has type 2 or 3, an empty list is passed to the camera
							// move.
							for(CampusPOISubPOI subPOI : poi.sub_pois){
								//Keeping only sub POIs of type 2 and 3 for camera to focus on
								if(subPOI.poi_type == 2 || subPOI.poi_type == 3){
									poisToDisplay.add(subPOI);
								}
							}
							this.moveCameraToDisplayAllPOIs(poisToDisplay);
							// The first route with the id wins. If no route in the list has the
							// id, the loop ends without moving the camera.
							return;
						}
					}
				}
				else{
					this.moveCameraToDisplayAllPOIsInCurrentCampus();
				}
			}
		}
	}
}
