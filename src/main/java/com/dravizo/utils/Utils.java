package com.dravizo.utils;

import android.support.annotation.Nullable;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the whole app: strings, JSON reading and dates.
 */
public final class Utils {

	private Utils() {
	}

	public static boolean isStringNullOrEmpty(@Nullable String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean isObjectsEqual(@Nullable Object o1, @Nullable Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * @return the text cut to maxLen characters, the last one replaced by an ellipsis when cut
	 */
	public static String ellipsizeText(String text, int maxLen) {
		if (text == null || text.length() <= maxLen) {
			return text;
		}
		return text.substring(0, Math.max(0, maxLen - 1)) + "\u2026";
	}

	/**
	 * @return the two-letter language of the device, as sent to the web service
	 */
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * @return the start (midnight, local time) of the day holding the given time
	 */
	public static GregorianCalendar timeMillisToExactYearMonthDay(long timeMillis) {
		GregorianCalendar time = new GregorianCalendar();
		time.setTimeInMillis(timeMillis);
		return new GregorianCalendar(time.get(GregorianCalendar.YEAR), time.get(GregorianCalendar.MONTH), time.get(GregorianCalendar.DAY_OF_MONTH));
	}

	/**
	 * Reads a required boolean, sent by the server either as a JSON boolean or as 0 / 1.
	 */
	public static boolean getJSONBoolean(JSONObject json, String key) throws JSONException {
		Object value = json.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return json.getBoolean(key);
	}

	public static boolean getJSONOptionalBoolean(JSONObject json, String key, boolean defaultValue) {
		try {
			return json.has(key) && !json.isNull(key) ? getJSONBoolean(json, key) : defaultValue;
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Reads an optional boolean; null when the key is missing, null or not a boolean.
	 */
	@Nullable
	public static Boolean getJSONOptionalBoolean(JSONObject json, String key) {
		try {
			return json.has(key) && !json.isNull(key) ? getJSONBoolean(json, key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static String getJSONOptionalString(JSONObject json, String key, String defaultValue) {
		String value = getJSONOptionalString(json, key);
		return value == null ? defaultValue : value;
	}

	@Nullable
	public static String getJSONOptionalString(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
	}

	public static int getJSONOptionalInteger(JSONObject json, String key, int defaultValue) {
		Integer value = getJSONOptionalInteger(json, key);
		return value == null ? defaultValue : value;
	}

	@Nullable
	public static Integer getJSONOptionalInteger(JSONObject json, String key) {
		try {
			return json.has(key) && !json.isNull(key) ? json.getInt(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static long getJSONOptionalLong(JSONObject json, String key, long defaultValue) {
		try {
			return json.has(key) && !json.isNull(key) ? json.getLong(key) : defaultValue;
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	/**
	 * Reads a JSON object of string values as a map; a missing key gives an empty map.
	 */
	public static Map<String, String> getJSONObjectsMap(JSONObject json, String key) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject mapJSON = json.optJSONObject(key);
		if (mapJSON != null) {
			Iterator<String> keys = mapJSON.keys();
			while (keys.hasNext()) {
				String mapKey = keys.next();
				map.put(mapKey, mapJSON.getString(mapKey));
			}
		}
		return map;
	}
}
