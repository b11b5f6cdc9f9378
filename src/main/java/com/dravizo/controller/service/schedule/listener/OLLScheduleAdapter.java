/*
 * Implements every OLLScheduleListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.dravizo.controller.service.schedule.listener;

import android.support.annotation.NonNull;

import com.dravizo.studentlifemobileapi.resource.UserCalendar;

/**
 * Empty implementation of OLLScheduleListener.
 */
public class OLLScheduleAdapter implements OLLScheduleListener {

	@Override
	public void userCalendarChanged(@NonNull UserCalendar userCalendar) {}

	@Override
	public void calendarModificationOnGoing(int calendarId, boolean onGoing) {}

	@Override
	public void userCalendarRemoved(int calendarId) {}
}
