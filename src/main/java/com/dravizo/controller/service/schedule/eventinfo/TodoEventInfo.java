package com.dravizo.controller.service.schedule.eventinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.UserEvent;

/**
 * A to-do (due date): a user event of type TODO, whose title and time may be given apart from the event's.
 */
public class TodoEventInfo {

	private final UserEvent userEvent;
	@Nullable private final String title;
	@Nullable private final Long timeMillis;

	/**
	 * @param title the to-do's title, null for the event's
	 * @param timeMillis the to-do's due time, null for the event's start
	 */
	public TodoEventInfo(@NonNull UserEvent userEvent, @Nullable String title, @Nullable Long timeMillis) {
		this.userEvent = userEvent;
		this.title = title;
		this.timeMillis = timeMillis;
	}

	public String getTodoTitle() {
		return this.title != null ? this.title : this.userEvent.title;
	}

	public long getTodoTimeMillis() {
		return this.timeMillis != null ? this.timeMillis.longValue() : this.userEvent.start * 1000L;
	}

	public UserEvent getUserEvent() {
		return this.userEvent;
	}
}
