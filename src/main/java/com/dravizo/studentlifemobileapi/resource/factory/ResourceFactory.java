/*
 * Maps each resource class to the service path it is fetched from, and turns response text into
 * resource instances. The text is parsed into a JSONObject or JSONArray, and each object is passed
 * to the resource class's own (JSONObject) constructor, which is found and called by reflection.
 * The single-object entry point first diverts PlainTextResource, whose constructor takes the raw
 * text instead. The path table is filled once when the class loads and is only read afterwards in
 * this code.
 */
package com.dravizo.studentlifemobileapi.resource.factory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.AppConfiguration;
import com.dravizo.studentlifemobileapi.resource.CampusPOI;
import com.dravizo.studentlifemobileapi.resource.CampusService;
import com.dravizo.studentlifemobileapi.resource.CampusWallComment;
import com.dravizo.studentlifemobileapi.resource.CampusWallThread;
import com.dravizo.studentlifemobileapi.resource.Deal;
import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.studentlifemobileapi.resource.EventBasicRecommendation;
import com.dravizo.studentlifemobileapi.resource.FriendRequest;
import com.dravizo.studentlifemobileapi.resource.IntegrationData;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.Session;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.SocialGroupComment;
import com.dravizo.studentlifemobileapi.resource.SocialGroupThread;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.UserInbox;
import com.dravizo.studentlifemobileapi.resource.UserNotification;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Knows the web service path of each resource and builds resources from JSON through their (JSONObject)
 * constructor. {@link PlainTextResource} is built from the raw text instead.
 */
public final class ResourceFactory {

	/**
	 * Keyed by exact class, since HashMap compares the Class objects themselves, so a subclass of
	 * a listed resource finds nothing.
	 */
	private static final Map<Class<? extends AbstractResource>, String> RESOURCE_PATHS = new HashMap<Class<? extends AbstractResource>, String>();

	static {
		// Every path below starts with "/" and getResourcePath returns it unchanged; for example
		// UserInbox.class gives "/user_inbox", and a class not put here, such as
		// PlainTextResource, gives null.
		RESOURCE_PATHS.put(Session.class, "/session");
		RESOURCE_PATHS.put(School.class, "/school");
		RESOURCE_PATHS.put(SchoolPersona.class, "/school_persona");
		RESOURCE_PATHS.put(User.class, "/user");
		RESOURCE_PATHS.put(AppConfiguration.class, "/app_configuration");
		RESOURCE_PATHS.put(IntegrationData.class, "/integration");
		RESOURCE_PATHS.put(SocialPostCategory.class, "/social_post_category");
		RESOURCE_PATHS.put(CampusWallThread.class, "/campus_wall_thread");
		RESOURCE_PATHS.put(CampusWallComment.class, "/campus_wall_comment");
		RESOURCE_PATHS.put(CampusService.class, "/campus_service");
		RESOURCE_PATHS.put(Store.class, "/store");
		RESOURCE_PATHS.put(Event.class, "/event");
		RESOURCE_PATHS.put(EventBasicRecommendation.class, "/event_recommendation");
		RESOURCE_PATHS.put(SocialGroup.class, "/social_group");
		RESOURCE_PATHS.put(UserCalendar.class, "/user_calendar");
		RESOURCE_PATHS.put(UserEvent.class, "/user_event");
		RESOURCE_PATHS.put(UserInbox.class, "/user_inbox");
		RESOURCE_PATHS.put(UserChatMessage.class, "/user_chat_message");
		RESOURCE_PATHS.put(FriendRequest.class, "/friend_request");
		RESOURCE_PATHS.put(UserNotification.class, "/user_notification");
		RESOURCE_PATHS.put(CampusPOI.class, "/campus_poi");
		RESOURCE_PATHS.put(SocialGroupThread.class, "/social_group_thread");
		RESOURCE_PATHS.put(SocialGroupComment.class, "/social_group_comment");
		RESOURCE_PATHS.put(Deal.class, "/deal");
	}

	/**
	 * Private, so the class is only used through its static methods.
	 */
	private ResourceFactory() {
	}

	/**
	 * @return the path of the resource, starting with "/", or null for a resource the service does not serve alone
	 */
	@Nullable
	public static String getResourcePath(Class<? extends AbstractResource> resourceClass) {
		return RESOURCE_PATHS.get(resourceClass);
	}

	@NonNull
	public static <T extends AbstractResource> T createResourceFromJSON(Class<T> resourceClass, String json) throws JSONException {
		// Uses exact class equality, so only PlainTextResource itself takes the raw-text branch;
		// the list methods never reach it and always parse JSON.
		if (PlainTextResource.class.equals(resourceClass)) {
			return resourceClass.cast(new PlainTextResource(json));
		}
		// The JSONObject argument selects the private reflective overload; malformed text fails
		// here with a JSONException from the parser, before any constructor runs.
		return createResourceFromJSON(resourceClass, new JSONObject(json));
	}

	/**
	 * @return a new list that accepts changes
	 */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(Class<T> resourceClass, String json) throws JSONException {
		return createResourcesListFromJSON(resourceClass, new JSONArray(json));
	}

	/**
	 * @return a new list that accepts changes
	 */
	@NonNull
	public static <T extends AbstractResource> List<T> createResourcesListFromJSON(Class<T> resourceClass, JSONArray jsonArray) throws JSONException {
		// Capacity is the element count; for "[]" the loop never runs and an empty list is
		// returned.
		List<T> list = new ArrayList<T>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			// getJSONObject throws when an element is not an object, and any failing element
			// aborts the whole call, so no partial list is returned.
			list.add(createResourceFromJSON(resourceClass, jsonArray.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * A JSONException thrown by the resource constructor (e.g. a missing key) is thrown as it is.
	 */
	@NonNull
	private static <T extends AbstractResource> T createResourceFromJSON(Class<T> resourceClass, JSONObject json) throws JSONException {
		try {
			// getDeclaredConstructor looks only at constructors declared in resourceClass itself,
			// so each resource class needs its own (JSONObject) constructor; an inherited one is
			// not found.
			Constructor<T> constructor = resourceClass.getDeclaredConstructor(JSONObject.class);
			// Lets a constructor that is not public be called.
			constructor.setAccessible(true);
			return constructor.newInstance(json);
		} catch (InvocationTargetException e) {
			// An exception thrown by the constructor arrives wrapped; a JSONException is unwrapped
			// so callers see the same type as a parse failure.
			if (e.getCause() instanceof JSONException) {
				throw (JSONException) e.getCause();
			}
			// Any other constructor failure, such as a runtime exception, becomes unchecked with
			// the original as its cause.
			throw new IllegalArgumentException(e.getCause());
		} catch (ReflectiveOperationException e) {
			// Reached for a missing (JSONObject) constructor, an abstract class or denied access;
			// this catch must stay after the InvocationTargetException one, because Java rejects
			// the reverse order for a subclass.
			throw new IllegalArgumentException(e);
		}
	}
}
