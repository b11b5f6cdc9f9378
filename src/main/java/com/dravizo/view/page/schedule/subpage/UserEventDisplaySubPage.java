/*
 * Shows one user event read-only in the shared event details layout: initComponents fills the
 * title, time range, place and description text views from the event given to the constructor, and
 * hides the poster image. The page keeps no other state and sets no listeners.
 */
package com.dravizo.view.page.schedule.subpage;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

/**
 * A user event of a calendar: title, time, place and description (in the event details layout, without poster).
 */
public class UserEventDisplaySubPage extends AbstractSubPage {

	private final UserEvent userEvent;

	public UserEventDisplaySubPage(MainView mainView, @NonNull UserEvent userEvent) {
		super(mainView);
		this.userEvent = userEvent;
	}

	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.USER_EVENT_DISPLAY;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_event_details;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.event_details;
	}

	@Override
	protected void initComponents(View root) {
		// GONE rather than INVISIBLE, so the empty poster takes no room above the text. The
		// event's start and end are in seconds and are multiplied by 1000L as longs for
		// formatDateRange: a start of 1,500,000,000 gives 1,500,000,000,000 ms, which would
		// overflow an int.
		root.findViewById(R.id.subpage_event_details_poster_imageview).setVisibility(View.GONE);
		((TextView) root.findViewById(R.id.subpage_event_details_title_textview)).setText(this.userEvent.title);
		((TextView) root.findViewById(R.id.subpage_event_details_time_textview)).setText(DateUtils.formatDateRange(this.controller.getMainActivity(),
				this.userEvent.start * 1000L, this.userEvent.end * 1000L, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		((TextView) root.findViewById(R.id.subpage_event_details_place_textview)).setText(this.userEvent.location);
		((TextView) root.findViewById(R.id.subpage_event_details_description_textview)).setText(this.userEvent.description);
	}
}
