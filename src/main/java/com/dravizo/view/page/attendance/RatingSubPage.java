package com.dravizo.view.page.attendance;

/**
 * The rating of an event after a check-in; only its delay exists here, which the developer console
 * changes.
 */
public final class RatingSubPage {

	/** seconds after a check-in before the event can be rated */
	public static int CHECKIN_TIME_TO_RATE_SECONDS = 3600;

	private RatingSubPage() {
	}
}
