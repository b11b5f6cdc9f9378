/*
 * Reads a sub point of interest from JSON and exposes it through ICampusPOI, so the map can draw
 * it with the same calls as any other point.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point belonging to a campus point of interest (e.g. a stop of a bus route)
 */
public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI {

	public final int id;
	public final String name;
	public final double latitude;
	public final double longitude;
	public final int poi_type;

	public CampusPOISubPOI(JSONObject object) throws JSONException {
		super(object);
		// Each getter throws JSONException when its key is missing, so all five keys are required.
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.latitude = object.getDouble("latitude");
		this.longitude = object.getDouble("longitude");
		// Kept as the raw integer from the JSON; getPOIType returns it unchanged.
		this.poi_type = object.getInt("poi_type");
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
