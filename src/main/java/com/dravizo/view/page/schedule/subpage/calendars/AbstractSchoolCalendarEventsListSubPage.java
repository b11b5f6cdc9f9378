/*
 * Shows a calendar's events in a list that can be grouped under date headings. The constructor
 * builds that list once, mixing String headings with events. The adapter renders a String as a
 * title row and hands every other item to the subclass for its row view. initComponents wires the
 * subscribe button, row clicks and a schedule listener, then refreshes. refreshUIImpl looks the
 * calendar up through the schedule manager to decide whether the settings button or the subscribe
 * bar is shown. Subclasses decide the row view, the start time, whether to group by day, and what
 * a click does.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.slidingtitlelistview.SlidingTitleListViewAdapter;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.schedule.Day;
import com.dravizo.controller.service.schedule.listener.OLLScheduleAdapter;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.utils.Callback;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSchoolCalendarEventsListSubPage<T> extends AbstractSubPage{

	/**
	 * the list view content that is shown
	 */
	private final List<Object> listViewContent = new ArrayList<Object>();
	
	
	
	/**
	 * Supplies the calendar, its id and the social group flag that this page reads.
	 */
	private final SchoolCalendarDetailsSubPage parentPage;
	
	/**
	 * Assigned in initComponents and used in refreshUIImpl, so it is null until initComponents has
	 * run.
	 */
	private View subscribeButtonContainer;
	
	/**
	 * For example, events on Monday at 9:00 and 14:00 and one on Tuesday give [Monday heading, e1,
	 * e2, Tuesday heading, e3]. An empty list gives an empty page.
	 */
	AbstractSchoolCalendarEventsListSubPage(@NonNull MainView mainView, SchoolCalendarDetailsSubPage parentPage, List<T> eventList){
		super(mainView);
		this.parentPage = parentPage;
		
		// Called from the constructor, so a subclass implementation runs before the subclass's own
		// fields are initialised and must not rely on them. The same holds for
		// getEventStartTimeMillis.
		if(this.hasDaySections()){
			//needs to add separators except when not sorted by date
			//we suppose the list is sorted by date
			
			Day lastEventDay = null;
			for(T event : eventList){
				
				long start_time_ms = this.getEventStartTimeMillis(event);
				
				
				// Each event's day is compared only with the previous event's day. An unsorted
				// list would therefore produce repeated headings for the same day.
				Day eventDay = new Day(start_time_ms);
				
				//adding day separator string
				
				if(lastEventDay == null || !lastEventDay.equals(eventDay)){
					// we need to add a day line to our list
					String date_title = DateFormatUtils.timeMillisToMediumDateFormat(eventDay.getGregorianCalendar().getTimeInMillis());
					// The heading text is the medium date format of the start of that day.
					listViewContent.add(date_title);
					lastEventDay = eventDay;
				}
				
				listViewContent.add(event);
			}
		}
		else{
			this.listViewContent.addAll(eventList);
		}
	}
	
	/**
	 * @return the adapter used by the main list view
	 */
	private OLLArrayAdapter<Object> createEventListAdapter(){
		// The adapter is backed directly by listViewContent. The simple_list_item_1 layout is
		// passed, but ollGetView builds every row itself.
		return new OLLArrayAdapter<Object>(this.controller.getMainActivity(), android.R.layout.simple_list_item_1, this.listViewContent){

			@Override
			public int getViewTypeCount() {
				// Two view types keep recycled heading rows and event rows apart, so a convertView
				// is only reused for a row of the same kind.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				Object content = this.getItem(position);
				
				if(content instanceof String){
					// Type 0 is a heading and type 1 is an event, matching the String test used in
					// ollGetView.
					return 0;
				}
				else{
					return 1;
				}
			}
			
			@Override
			@NonNull
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				Object item = this.getItem(position);
				assert item != null;
				
				if(item instanceof String){
					// we have a separator date string
					return SlidingTitleListViewAdapter.getDefaultTitleView(AbstractSchoolCalendarEventsListSubPage.this.controller.getMainActivity(), convertView, parent, item.toString());
				}
				
				// The cast holds because every non-String item came from eventList.
				return AbstractSchoolCalendarEventsListSubPage.this.getView((T)item, convertView, parent);
			}
			
			@Override
			protected boolean ollIsEnabled(int position) {
				Object item = this.getItem(position);
				// Heading rows report themselves as disabled, so only event rows count as enabled
				// items.
				return !(item instanceof String);
			}
		};
	}
	
	@Override
	protected void actionSettingsButton(OLLAUIActionListenerCallback callback) {
		// The settings page opens only when the parent page currently has a calendar.
		UserCalendar c = this.parentPage.getCalendar();
		if(c != null){
			this.openPage(new CalendarSettingsSubPage(this.mainView, c));
			callback.onUIActionCompleted();
		}
	}	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_calendar_events_list;
	}
	
	@Override
	protected void initComponents(View root) {

		// Sets the initial visibility from the social group flag. refreshUIImpl later overrides it
		// based on the calendar lookup.
		this.setSettingsButtonVisible(this.parentPage.hasSocialGroup());
		
		final ListView mainListView = root.findViewById(R.id.subpage_school_calendar_events_list_mainlistview);
		
		this.subscribeButtonContainer = root.findViewById(R.id.subpage_school_calendar_events_subscribe_button_container);
		
		root.findViewById(R.id.subpage_school_calendar_events_subscribe_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ADD_TO_TIMETABLE_BUTTON) {
			
			@Override
			public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
				// Subscribes by the parent's calendar id. The page updates through the
				// userCalendarChanged listener registered below, not here.
				AbstractSchoolCalendarEventsListSubPage.this.controller.getScheduleManager().applyUserCalendarSubscribe(AbstractSchoolCalendarEventsListSubPage.this.parentPage.getCalendarId());
				callback.onUIActionCompleted();
			}
		});
		
		mainListView.setAdapter(this.createEventListAdapter());
		mainListView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View v, int position, long id, OLLAUIActionListenerCallback callback) {
				
				Object item =  mainListView.getItemAtPosition(position);
				// The item is cast to T and passed to the subclass only when it is non-null.
				if(item != null){
					AbstractSchoolCalendarEventsListSubPage.this.itemClickedImpl((T)item);
					callback.onUIActionCompleted();
				}
			}
		});
		
		// Any user calendar change refreshes the page, whatever its id.
		this.addScheduleListener(new OLLScheduleAdapter() {
			@Override
			public void userCalendarChanged(@NonNull UserCalendar _calendar) {
				refreshUI();
			}
		});
		
		this.refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		final UserCalendar calendar = this.parentPage.getCalendar();
		if(calendar != null){
			// The result may arrive off the UI thread, so the view changes are posted with
			// runOnUiThread. A non-null result shows the settings button and hides the subscribe
			// bar; null does the reverse.
			this.controller.getScheduleManager().getCalendar(calendar.id, new Callback<UserCalendar>() {
				
				@Override
				public void result(@Nullable final UserCalendar _result) {
					AbstractSchoolCalendarEventsListSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AbstractSchoolCalendarEventsListSubPage.this.setSettingsButtonVisible(_result != null);
							AbstractSchoolCalendarEventsListSubPage.this.subscribeButtonContainer.setVisibility(_result != null ? View.GONE : View.VISIBLE);
							// Signals that the refresh is finished, only after the visibility
							// changes have been applied.
							_refreshEndRunnable.run();
						}
					});
				}
			});
		}
		else{
			// With no calendar there is nothing to look up, but the end runnable still runs so the
			// refresh completes.
			_refreshEndRunnable.run();
		}
	}
	
	/**
	 * Returns the view to show in the list view for the given event
	 * @param event the event
	 * @return the view to show in the list view for the given event
	 */
	@NonNull
	protected abstract View getView(@NonNull T event, @Nullable View convertView, @NonNull ViewGroup parent);
	
	/**
	 * @return the event start time in millis since epoch
	 */
	protected abstract long getEventStartTimeMillis(@NonNull T _event);
	
	
	/**
	 * @return true if we need to separate events in the list by days (adding day string headers)
	 */
	protected abstract boolean hasDaySections();
	
	/**
	 * The event has been clicked
	 */
	protected abstract void itemClickedImpl(@NonNull T _event);
}
