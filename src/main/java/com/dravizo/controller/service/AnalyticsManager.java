/*
 * Writes each app event as one line in the ANALYTICS log category and keeps one random identifier
 * per installation in the "Analytics" shared preferences. Events are plain log lines built from
 * friendly names, and EventPropertiesBuilder gives callers a map to pass as the event properties.
 */
package com.dravizo.controller.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records the app events (screen, action, next screen, number, properties) into the logs, category ANALYTICS.
 */
public class AnalyticsManager extends AbstractOLLServiceManager {

	private static final String PREF_FILE_NAME = "Analytics";
	private static final String KEY_DEVICE_IDENTIFIER = "device_identifier";

	/**
	 * The names of the event properties.
	 */
	public enum EventProperties {
		OBJECT_NAME("Object Name");

		public final String friendlyName;

		EventProperties(String friendlyName) {
			this.friendlyName = friendlyName;
		}
	}

	public static class EventPropertiesBuilder {

		private final Map<String, String> properties = new HashMap<String, String>();

		public EventPropertiesBuilder set(String key, String value) {
			this.properties.put(key, value);
			return this;
		}

		public Map<String, String> build() {
			// The builder's map is copied, so later set calls on the same builder do not change
			// maps already built.
			return new HashMap<String, String>(this.properties);
		}
	}

	AnalyticsManager(OLLService service) {
		super(service);
	}

	/**
	 * @return the id of this installation, made once and kept
	 */
	@NonNull
	public synchronized String getDeviceIdentifierId() {
		// The first call finds no stored id, makes a random UUID and writes it; every later call
		// reads that same value back. Being synchronized on this manager keeps two callers of this
		// instance from both creating and storing different ids.
		String id = AndroidUtils.getSharedPreferenceString(this.service, PREF_FILE_NAME, KEY_DEVICE_IDENTIFIER, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			AndroidUtils.writeStringSharedPreference(this.service, PREF_FILE_NAME, KEY_DEVICE_IDENTIFIER, id);
		}
		return id;
	}

	public void recordNewAppEvent(@Nullable IAnalyticsAppScreen current, IAnalyticsAppAction action, @Nullable IAnalyticsAppScreen next, @Nullable Integer extraInt, @Nullable Map<String, String> props) {
		// Missing parts become "-", and missing props become "{}": with no current screen, an
		// action named "Open", a next screen named "Chat", extraInt 3 and null props, the line
		// reads "- / Open / Chat / 3 / {}".
		OLLLogsManager.logPrintln(OLLLogsManager.LogCategory.ANALYTICS,
				(current == null ? "-" : current.getFriendlyName()) + " / " + action.getFriendlyName() + " / "
						+ (next == null ? "-" : next.getFriendlyName()) + " / " + (extraInt == null ? "-" : extraInt) + " / "
						+ (props == null ? "{}" : props), false);
	}
}
