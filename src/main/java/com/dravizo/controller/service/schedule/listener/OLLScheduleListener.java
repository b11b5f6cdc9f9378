package com.dravizo.controller.service.schedule.listener;

import android.support.annotation.NonNull;

import com.dravizo.studentlifemobileapi.resource.UserCalendar;

/**
 * Events of the schedule manager, fired on the main thread.
 */
public interface OLLScheduleListener {

	void userCalendarChanged(@NonNull UserCalendar userCalendar);

	void calendarModificationOnGoing(int calendarId, boolean onGoing);

	void userCalendarRemoved(int calendarId);
}
