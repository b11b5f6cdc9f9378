/*
 * Lists a school calendar's events for the list base class, which gets from it each row's view,
 * each event's start time, the tab title, the analytics context and the tap action, with day
 * sections turned on. A tap opens the event itself in UserEventDisplaySubPage.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.R;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

import java.util.Date;
import java.util.List;

/**
 * The events of a school calendar by day (time and place under the title); a tap opens the event.
 */
public class SchoolCalendarEventsListSubPage extends AbstractSchoolCalendarEventsListSubPage<UserEvent> {

	SchoolCalendarEventsListSubPage(@NonNull MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<UserEvent> eventList) {
		super(mainView, parentPage, eventList);
	}

	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SCHOOL_CALENDAR_EVENTS;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}

	@NonNull
	@Override
	protected View getView(@NonNull UserEvent event, @Nullable View convertView, @NonNull ViewGroup parent) {
		// The row description is the start time of day, joined to the location with " · " when one
		// is set; a null location leaves the time alone, so no trailing separator shows.
		String time = DateFormatUtils.getTimeOfDayString(new Date(event.start * 1000L));
		return OLLListElementDisplay.getViewHolderForListAdapter(this.controller, convertView, parent, new SimpleListElementDisplay.SLEDParams.Builder()
				.setTitle(event.title).setLongDescription(event.location == null ? time : time + " · " + event.location)).rootView;
	}

	@Override
	protected long getEventStartTimeMillis(@NonNull UserEvent event) {
		// The event's start is in seconds; 1000L makes the product a long, so large timestamps do
		// not overflow an int.
		return event.start * 1000L;
	}

	@Override
	protected boolean hasDaySections() {
		return true;
	}

	@Override
	protected void itemClickedImpl(@NonNull UserEvent event) {
		this.openPage(new UserEventDisplaySubPage(this.mainView, event));
	}
}
