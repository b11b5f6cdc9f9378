/*
 * Lists a school calendar's to-dos for the list base class, which gets from it each row's view,
 * each to-do's time, the tab's title and analytics context, and the tap action, with day sections
 * turned on. A tapped to-do opens the same event details page as the calendar events, through the
 * user event it carries.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.R;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.schedule.eventinfo.TodoEventInfo;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

import java.util.Date;
import java.util.List;

/**
 * The due dates of a school calendar by day (due time under the title); a tap opens the to-do's event.
 */
public class SchoolCalendarDueDatesListSubPage extends AbstractSchoolCalendarEventsListSubPage<TodoEventInfo> {

	SchoolCalendarDueDatesListSubPage(@NonNull MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<TodoEventInfo> todoList) {
		super(mainView, parentPage, todoList);
	}

	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SCHOOL_CALENDAR_TODOS_TAB;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.due_dates;
	}

	@NonNull
	@Override
	protected View getView(@NonNull TodoEventInfo todo, @Nullable View convertView, @NonNull ViewGroup parent) {
		// Each row passes convertView on for reuse through the shared list element display, with
		// the to-do's title and its due time of day as the description.
		return OLLListElementDisplay.getViewHolderForListAdapter(this.controller, convertView, parent, new SimpleListElementDisplay.SLEDParams.Builder()
				.setTitle(todo.getTodoTitle()).setLongDescription(DateFormatUtils.getTimeOfDayString(new Date(todo.getTodoTimeMillis())))).rootView;
	}

	@Override
	protected long getEventStartTimeMillis(@NonNull TodoEventInfo todo) {
		// Already in milliseconds, unlike the events list, whose start is in seconds and is
		// multiplied by 1000 there.
		return todo.getTodoTimeMillis();
	}

	@Override
	protected boolean hasDaySections() {
		return true;
	}

	@Override
	protected void itemClickedImpl(@NonNull TodoEventInfo todo) {
		this.openPage(new UserEventDisplaySubPage(this.mainView, todo.getUserEvent()));
	}
}
