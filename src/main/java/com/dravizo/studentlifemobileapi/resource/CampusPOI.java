/*
 * Builds one campus map point from a JSON object of the service. Required keys are read with the
 * org.json getters, which throw JSONException when a key is missing. Optional keys go through
 * Utils. The ICampusPOI getters expose position, name and type, so map code can handle a point and
 * its sub-points through one interface.
 */
package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.dravizo.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.dravizo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point of interest of the campus map (a building, a bus route, ...). sub_pois are its own
 * points (e.g. the stops of a bus route), empty when it has none.
 */
public final class CampusPOI extends AbstractResource implements ICampusPOI {

	public final int id;
	public final String name;
	public final @Nullable String description;
	public final double latitude;
	public final double longitude;
	public final int poi_type;
	public final @NonNull List<CampusPOISubPOI> sub_pois;

	public CampusPOI(JSONObject json) throws JSONException {
		super(json);
		this.id = json.getInt("id");
		this.name = json.getString("name");
		this.description = Utils.getJSONOptionalString(json, "description");
		this.latitude = json.getDouble("latitude");
		this.longitude = json.getDouble("longitude");
		this.poi_type = json.getInt("poi_type");
		// optJSONArray returns null both when sub_pois is absent and when it is not an array, so
		// either case yields a fresh empty list and sub_pois is never null.
		JSONArray subPOIs = json.optJSONArray("sub_pois");
		this.sub_pois = (subPOIs == null) ? new ArrayList<CampusPOISubPOI>() : ResourceFactory.createResourcesListFromJSON(CampusPOISubPOI.class, subPOIs);
	}

	@Override
	public double getLatitude() {
		return this.latitude;
	}

	@Override
	public double getLongitude() {
		return this.longitude;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int getPOIType() {
		return this.poi_type;
	}
}
