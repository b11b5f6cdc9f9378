/*
 * Reads the school's four feature switches from JSON through Utils.getJSONBoolean, which accepts a
 * JSON boolean or a number, so a missing key throws JSONException.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The features switched on for the school. All four keys are required.
 */
public final class FeatureInfo extends AbstractResource.AbstractSubResource {

	public final boolean campus_events_enabled;
	public final boolean attendance_verification_enabled;
	public final boolean campus_wall_enabled;
	public final boolean group_wall_enabled;

	public FeatureInfo(JSONObject object) throws JSONException {
		super(object);
		// A number counts as true when its int value is not 0: 1 gives true, 0 gives false.
		this.campus_events_enabled = Utils.getJSONBoolean(object, "campus_events_enabled");
		this.attendance_verification_enabled = Utils.getJSONBoolean(object, "attendance_verification_enabled");
		this.campus_wall_enabled = Utils.getJSONBoolean(object, "campus_wall_enabled");
		this.group_wall_enabled = Utils.getJSONBoolean(object, "group_wall_enabled");
	}
}
