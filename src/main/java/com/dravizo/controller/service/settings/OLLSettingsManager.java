/*
 * Reads and writes the app's developer and user settings in one private shared preferences file,
 * and each getter falls back to a fixed default when its key was never written. Every write goes
 * through an editor's apply, which changes the in-memory values at once and reaches disk in the
 * background. The selected school persona is the one setting also held in a field. It is parsed
 * from its JSON at construction, kept in step by setSelectedSchoolPersona and announced to
 * registered listeners on the main thread. The calendar id set is always read as a copy, changed,
 * then written back whole.
 */
package com.dravizo.controller.service.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.SchoolPersona;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The user's app settings, kept in the "OLLSettings" shared preferences.
 */
public class OLLSettingsManager {

	/**
	 * Name of the private preferences file; another name would start from an empty file and every
	 * getter would return its default.
	 */
	private static final String PREF_FILE_NAME = "OLLSettings";
	private static final String KEY_START_DEV_CONSOLE = "start_dev_console_on_app_launch";
	private static final String KEY_DISABLE_MOCK_LOCATIONS_CHECK = "disable_mock_locations_check";
	private static final String KEY_KEEP_COOKIES = "keep_cookies";
	private static final String KEY_INTEGRATION_DEV_ENV = "integration_dev_env_for_dev_user";
	private static final String KEY_STUDY_TIMER_TYPE = "study_timer_type";
	/**
	 * Holds the persona as JSON text, read back through the SchoolPersona JSONObject constructor.
	 */
	private static final String KEY_SELECTED_SCHOOL_PERSONA = "selected_school_persona";
	private static final String KEY_DESTINATION_SYSTEM_CALENDAR_IDS = "destination_system_calendar_ids";
	private static final String KEY_NOTIFICATION_SOUND = "notification_sound";
	private static final String KEY_NOTIFICATION_VIBRATION = "notification_vibration";

	private final SharedPreferences preferences;
	/**
	 * Listeners for the persona event, guarded by synchronizing on the list itself for add, remove
	 * and the dispatch copy.
	 */
	private final List<OLLSettingsListener> listeners = new ArrayList<OLLSettingsListener>();
	/**
	 * Handler on the main looper that moves persona event dispatch onto the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Mirror of the stored persona: null when none is stored or its JSON failed to parse.
	 */
	@Nullable
	private SchoolPersona selectedSchoolPersona = null;

	public OLLSettingsManager(Context context) {
		this.preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Null when no persona was ever stored or it was last set to null, which leaves the field
		// null.
		String personaJSON = this.preferences.getString(KEY_SELECTED_SCHOOL_PERSONA, null);
		if (personaJSON != null) {
			// Any parse failure, such as malformed JSON, is only printed. The app then starts with
			// no selected persona, and the bad text stays stored until the next
			// setSelectedSchoolPersona.
			try {
				this.selectedSchoolPersona = new SchoolPersona(new JSONObject(personaJSON));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public void addSettingsListener(OLLSettingsListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeSettingsListener(OLLSettingsListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Fires on the main thread (posted there when called from another one).
	 */
	private void fireSelectedSchoolPersonaChanged() {
		// Off the main thread, the dispatch is posted to the main looper and this call returns at
		// once. The posted run re-enters this method on the main thread and takes the branch
		// below.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					OLLSettingsManager.this.fireSelectedSchoolPersonaChanged();
				}
			});
			return;
		}
		List<OLLSettingsListener> copy;
		// The list is copied under the lock so listeners are called without holding it. A listener
		// that adds or removes listeners during dispatch does not disturb this loop.
		synchronized (this.listeners) {
			copy = new ArrayList<OLLSettingsListener>(this.listeners);
		}
		for (OLLSettingsListener l : copy) {
			l.selectedSchoolPersonaChanged();
		}
	}

	/**
	 * Shared by every boolean setter; apply does not report whether the disk write succeeded.
	 */
	private void writeBoolean(String key, boolean value) {
		this.preferences.edit().putBoolean(key, value).apply();
	}


	// Developer settings =====================================================

	public boolean isStartDevConsoleOnAppLaunch() {
		// Defaults to false when never written, as do the other developer flags below.
		return this.preferences.getBoolean(KEY_START_DEV_CONSOLE, false);
	}

	public void setStartDevConsoleOnAppLaunch(boolean value) {
		this.writeBoolean(KEY_START_DEV_CONSOLE, value);
	}

	public boolean isDisableMockLocationsCheck() {
		return this.preferences.getBoolean(KEY_DISABLE_MOCK_LOCATIONS_CHECK, false);
	}

	public void setDisableMockLocationsCheck(boolean value) {
		this.writeBoolean(KEY_DISABLE_MOCK_LOCATIONS_CHECK, value);
	}

	public boolean isKeepCookies() {
		return this.preferences.getBoolean(KEY_KEEP_COOKIES, false);
	}

	public void setKeepCookies(boolean value) {
		this.writeBoolean(KEY_KEEP_COOKIES, value);
	}

	public boolean isIntegrationDevEnvForDevUser() {
		return this.preferences.getBoolean(KEY_INTEGRATION_DEV_ENV, false);
	}

	public void setIntegrationDevEnvForDevUser(boolean value) {
		this.writeBoolean(KEY_INTEGRATION_DEV_ENV, value);
	}


	// User settings ==========================================================

	/**
	 * @return 0 for 25 min study / 5 min break, any other value for 45 / 15
	 */
	public int getStudyTimerType() {
		// Defaults to 0 when never written.
		return this.preferences.getInt(KEY_STUDY_TIMER_TYPE, 0);
	}

	public void setStudyTimerType(int studyTimerType) {
		// Any int is stored as it is; the getter's doc treats every value other than 0 alike.
		this.preferences.edit().putInt(KEY_STUDY_TIMER_TYPE, studyTimerType).apply();
	}

	@Nullable
	public SchoolPersona getSelectedSchoolPersona() {
		return this.selectedSchoolPersona;
	}

	public void setSelectedSchoolPersona(@Nullable SchoolPersona persona) {
		// The field is set before the write and the event, so listeners that call
		// getSelectedSchoolPersona see the new persona.
		this.selectedSchoolPersona = persona;
		// putString with null removes the key, so a null persona is also null after the next
		// start.
		this.preferences.edit().putString(KEY_SELECTED_SCHOOL_PERSONA, persona == null ? null : persona.toJSONString()).apply();
		this.fireSelectedSchoolPersonaChanged();
	}

	/**
	 * @return true when the selected persona needs no login (login_requirement other than 1)
	 */
	public boolean isCurrentSchoolPersonaVisitor() {
		SchoolPersona persona = this.selectedSchoolPersona;
		// Example: login_requirement 1 gives false, and 0 or 2 gives true. With no persona
		// selected the answer is false.
		return persona != null && persona.login_requirement != 1;
	}

	/**
	 * @return a copy of the ids of the system calendars the schedule is copied to
	 */
	@NonNull
	public Set<String> getDestinationSystemCalendarIds() {
		// Android requires that the set returned by getStringSet is not modified, so it is copied
		// and only the copy is changed by callers and by the add and remove methods. An absent key
		// gives an empty set.
		return new HashSet<String>(this.preferences.getStringSet(KEY_DESTINATION_SYSTEM_CALENDAR_IDS, new HashSet<String>()));
	}

	public void clearDestinationSystemCalendarId() {
		// Removes the key, so the next read returns an empty set.
		this.preferences.edit().remove(KEY_DESTINATION_SYSTEM_CALENDAR_IDS).apply();
	}

	public void addDestinationSystemCalendarId(String id) {
		// Read, change, then write back a new set instance. Adding an id already present leaves
		// the contents unchanged but still writes them.
		Set<String> ids = this.getDestinationSystemCalendarIds();
		ids.add(id);
		this.preferences.edit().putStringSet(KEY_DESTINATION_SYSTEM_CALENDAR_IDS, ids).apply();
	}

	public void removeDestinationSystemCalendarId(String id) {
		Set<String> ids = this.getDestinationSystemCalendarIds();
		// Removing an id not in the set writes the same contents back.
		ids.remove(id);
		this.preferences.edit().putStringSet(KEY_DESTINATION_SYSTEM_CALENDAR_IDS, ids).apply();
	}

	/**
	 * @return true when the app's notifications play a sound (the default)
	 */
	public boolean isNotificationSoundEnabled() {
		// Defaults to true, unlike the developer flags.
		return this.preferences.getBoolean(KEY_NOTIFICATION_SOUND, true);
	}

	public void setNotificationSoundEnabled(boolean value) {
		this.writeBoolean(KEY_NOTIFICATION_SOUND, value);
	}

	/**
	 * @return true when the app's notifications vibrate (the default)
	 */
	public boolean isNotificationVibrationEnabled() {
		return this.preferences.getBoolean(KEY_NOTIFICATION_VIBRATION, true);
	}

	public void setNotificationVibrationEnabled(boolean value) {
		this.writeBoolean(KEY_NOTIFICATION_VIBRATION, value);
	}
}
