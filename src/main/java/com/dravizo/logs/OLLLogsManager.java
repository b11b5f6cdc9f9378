package com.dravizo.logs;

import android.util.Log;

/**
 * The app's log: every entry goes to the receiver when one is set (the dev console), and to the Android log when
 * the verbose level allows it (warnings always).
 */
public final class OLLLogsManager {

	private static final String TAG = "OLL";

	/**
	 * 0 writes only warnings to the Android log; any Android log level (Log.VERBOSE...) writes every entry.
	 */
	public static int LOGS_VERBOSE_LEVEL = 0;

	public static OLLLogsReceiver LOGS_RECEIVER = null;

	private OLLLogsManager() {
	}

	public static void logPrintln(LogCategory logCategory, String message, boolean isWarning) {
		LogEntry logEntry = new LogEntry(logCategory, System.currentTimeMillis(), message, isWarning);
		OLLLogsReceiver receiver = LOGS_RECEIVER;
		if (receiver != null) {
			receiver.logReceived(logEntry);
		}
		if (isWarning) {
			Log.w(TAG, logCategory.name() + ": " + message);
		} else if (LOGS_VERBOSE_LEVEL != 0) {
			Log.println(LOGS_VERBOSE_LEVEL, TAG, logCategory.name() + ": " + message);
		}
	}

	public enum LogCategory {
		MISC,
		WS_API_CALLS,
		ANALYTICS,
		NOTIFICATIONS
	}

	public static class LogEntry {

		public final LogCategory logCategory;
		public final long logTime;
		public final String logStr;
		public final boolean isWarning;

		public LogEntry(LogCategory logCategory, long logTime, String logStr, boolean isWarning) {
			this.logCategory = logCategory;
			this.logTime = logTime;
			this.logStr = logStr;
			this.isWarning = isWarning;
		}
	}

	public interface OLLLogsReceiver {

		void logReceived(LogEntry logEntry);
	}
}
