package com.dravizo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.dravizo.controller.service.OLLService;
import com.dravizo.model.listener.OLLModelFireer;
import com.dravizo.model.listener.OLLModelListener;

/**
 * The app's data: the school info and the unread content counter, their events (fireer) and their persistence in
 * the "OLLModel" shared preferences.
 */
public class OLLModel {

	private static final String PREF_FILE_NAME = "OLLModel";

	/**
	 * Forwards each event to every model listener, on the main thread.
	 */
	public final OLLModelFireer fireer = new OLLModelFireer();

	private final SharedPreferences preferences;
	private final SchoolInfoSubModel schoolInfo;
	private final UnreadContentCounter unreadContentCounter;

	public OLLModel(OLLService service) {
		this.preferences = service.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		this.schoolInfo = new SchoolInfoSubModel(service, this);
		this.unreadContentCounter = new UnreadContentCounter(service, this);
	}

	public void addModelListener(OLLModelListener listener) {
		this.fireer.addListener(listener);
	}

	public void removeModelListener(OLLModelListener listener) {
		this.fireer.removeListener(listener);
	}

	public SchoolInfoSubModel getSchoolInfo() {
		return this.schoolInfo;
	}

	public UnreadContentCounter getUnreadContentCounter() {
		return this.unreadContentCounter;
	}

	/**
	 * The notification center's list changed, and with it the unread notifications counter.
	 */
	public void notifyNotificationCenterContentChanged() {
		this.fireer.notificationCenterContentChanged();
		this.fireer.unreadCountersChanged();
	}


	// Shared preferences =====================================================

	@Nullable
	public String getSharedPreferenceString(String key, @Nullable String def) {
		return this.preferences.getString(key, def);
	}

	public int getSharedPreferenceInteger(String key, int def) {
		return this.preferences.getInt(key, def);
	}

	public boolean getSharedPreferenceBoolean(String key, boolean def) {
		return this.preferences.getBoolean(key, def);
	}

	/**
	 * A null value removes the key.
	 */
	public void writeStringSharedPreference(String key, @Nullable String value) {
		this.preferences.edit().putString(key, value).apply();
	}

	public void writeIntegerSharedPreference(String key, int value) {
		this.preferences.edit().putInt(key, value).apply();
	}

	public void writeBooleanSharedPreference(String key, boolean value) {
		this.preferences.edit().putBoolean(key, value).apply();
	}
}
