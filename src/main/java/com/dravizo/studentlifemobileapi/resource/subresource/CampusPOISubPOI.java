package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
		this.id = object.getInt("id");
		this.name = object.getString("name");
		this.latitude = object.getDouble("latitude");
		this.longitude = object.getDouble("longitude");
		this.poi_type = object.getInt("poi_type");
	}

	/**
	 * Keeps the array order. One element missing a required key aborts the whole list.
	 */
	public static List<CampusPOISubPOI> createListFromJSON(JSONArray array) throws JSONException {
		List<CampusPOISubPOI> objects = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			objects.add(new CampusPOISubPOI(array.getJSONObject(i)));
		}
		return objects;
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
