/*
 * Holds the count of campus events from the service status JSON; a missing num_campus_events, or
 * one that is not a number, makes the constructor throw JSONException.
 */
package com.dravizo.studentlifemobileapi.resource.subresource;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current state of the school's services
 */
public final class ServiceStatus extends AbstractResource.AbstractSubResource {

	public final int num_campus_events;

	public ServiceStatus(JSONObject object) throws JSONException {
		super(object);
		this.num_campus_events = object.getInt("num_campus_events");
	}
}
