package com.dravizo.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formats of the default locale.
 */
public class DateFormatUtils {

	/**
	 * @return e.g. "Mar 5, 2027"
	 */
	public static DateFormat getMediumDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	/**
	 * @return e.g. "Mar 5"
	 */
	public static DateFormat getMediumDateFormatWithoutYear() {
		return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd"), Locale.getDefault());
	}

	/**
	 * @return e.g. "3:45 PM"
	 */
	public static String getTimeOfDayString(Date date) {
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	/**
	 * @return e.g. "Mar 5, 2027"
	 */
	public static String timeMillisToMediumDateFormat(long timeMillis) {
		return DateFormatUtils.getMediumDateFormat().format(new Date(timeMillis));
	}

	/**
	 * @return e.g. "March 5, 2027, 3:45 PM"
	 */
	public static String getLongDateTimeStringFromTimeEpochMillis(long timeMillis) {
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(timeMillis));
	}
}
