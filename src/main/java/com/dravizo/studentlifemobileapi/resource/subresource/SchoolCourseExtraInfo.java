/*
 * Reads a course's calendar id, grading mode text and final grade from a JSON object; each key is
 * required, and a missing one throws JSONException.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCourseExtraInfo extends AbstractResource.AbstractSubResource {
	
	public SchoolCourseExtraInfo(JSONObject object) throws JSONException {
		this.calendar_id = object.getInt("calendar_id");
		this.grading_mode_str = object.getString("grading_mode_str");
		this.final_grade = object.getString("final_grade");
	}
	
	public final int calendar_id;
	public final String grading_mode_str;
	public final String final_grade;
}
