/*
 * Shows a pull-to-refresh list of events, either for the whole campus or, when a store id is
 * given, for one campus club. initComponents wires everything together: a title search helper, a
 * feed adapter whose refreshQuery fetches a range of events from the web service, and a row click
 * handler that opens the event details and reports analytics. A search never filters locally; it
 * just reloads the list, and refreshQuery reads the current search text on each fetch. refreshUI
 * relies on the adapter built in initComponents, so it must not be called before it.
 */
package com.dravizo.view.page.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.service.AnalyticsManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;
import com.dravizo.view.uidatainfo.UITitleSearchInfo;

import java.util.List;

/**
 * View used to display a list of events with an optional associated campus club/entity
 */
public class EventsSubPage extends AbstractSubPage {
	
	//Stores the id of the campus club/entity to which the events are associated
	//If null, the campus events are displayed
	@Nullable
	private final Integer storeId;
	
	/**
	 * Stays null until initComponents runs; refreshUI and the search callback both dereference it.
	 */
	private AbstractFeedArrayAdapter<Event> eventsListAdapter;
	private PullToRefreshListViewContainer eventsListView;
	
	
	public EventsSubPage(MainView mainView) {
		// A null store id selects the campus-wide, searchable list.
		this(mainView, null);
	}
	
	public EventsSubPage(MainView mainView, @Nullable Integer storeId) {
		super(mainView);
		this.storeId = storeId;
	}
	
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_EVENT_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_events;
	}
	

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}
	
	
	@Override
	public void initComponents(View v) {
		this.eventsListView = (PullToRefreshListViewContainer) v.findViewById(R.id.page_events_pulltorefreshlistview);
		
		// Search results are never listed separately: the callback gets null, and the filtered
		// events come back through the adapter's own reload.
		final UITitleSearchInfo<String> uiSearchInfo = new UITitleSearchInfo<String>(this.controller.getMainActivity(), this, v) {
			@Override
			protected void performSearch(final String searchText, final Callback<List<String>> _callback) {
				//The search text is applied by reloading the events list
				EventsSubPage.this.eventsListAdapter.refreshMostRecent(new Runnable() {
					@Override
					public void run() {
						_callback.result(null);
					}
				});
			}
			@Override
			protected void searchResultListChanged(List<String> results) {
				//Results are displayed by the events list itself
			}
		};
		
		if (this.storeId != null) {
			this.setSearchButtonVisible(false); //no search for campus clubs
		}
		
		
		this.eventsListAdapter = new AbstractFeedArrayAdapter<Event>(this.mainView.getController().getMainActivity(), this.eventsListView) {
			@Override
			protected View createView(final int pos, final Event item, ViewGroup parent, View convertView) {
				return OLLListElementDisplay.getViewForEvent(EventsSubPage.this.controller, convertView, parent, item);
			}
			@Override
			protected int getObjectId(Event event) {
				return event.id;
			}
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				// Only the campus query takes search text, read fresh on each fetch. For example,
				// searching "jazz" and then paging fetches the next range still filtered by
				// "jazz". Club lists have no search text, which matches the search button hidden
				// above.
				if (EventsSubPage.this.storeId == null) {
					String currentSearchText = uiSearchInfo.getCurrentSearchText();
					EventsSubPage.this.controller.getWebserviceAPISubController().getCampusEvents(_start, _end, currentSearchText, new GetRequestCallBack<ResourcesListResource<Event>>() {
						@Override
						protected void requestResult(ResourcesListResource<Event> r) {
							// The same start, end and runnables are passed back, so the adapter
							// can place the returned page and run its before and after hooks
							// around it.
							queryResult(_start, _end, _preRunnable, _postRunnable, r);
						}
					});
				}else {
					EventsSubPage.this.controller.getWebserviceAPISubController().getEventsForCampusClub(EventsSubPage.this.storeId, _start, _end, new GetRequestCallBack<ResourcesListResource<Event>>() {
						@Override
						protected void requestResult(ResourcesListResource<Event> r) {
							queryResult(_start, _end, _preRunnable, _postRunnable, r);
						}
					});
				}
			}
		};
		
		this.eventsListView.setAdapter(this.eventsListAdapter);
		this.eventsListView.getListView().setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int pos, long id, OLLAUIActionListenerCallback actionCompletedCallback) {
				// The item is looked up by position through the list view's current adapter; a
				// null result skips both navigation and analytics.
				Event item = (Event) EventsSubPage.this.eventsListView.getListView().getAdapter().getItem(pos);
				if (item != null) {
					EventsSubPage.this.openPage(new EventDetailsSubPage(EventsSubPage.this.mainView, item.id, item.store_id));
					AnalyticsManager.EventPropertiesBuilder eventPropertiesBuilder = new AnalyticsManager.EventPropertiesBuilder();
					eventPropertiesBuilder.set(AnalyticsManager.EventProperties.OBJECT_NAME.friendlyName, item.title);
					// Completion is reported with the event id and its title as the object name
					// property.
					actionCompletedCallback.onUIActionCompleted(item.id, eventPropertiesBuilder.build());
				}
			}
		});
		
		// Scrolling the list hides any keyboard opened from the search field.
		this.eventsListView.getListView().addOnScrollListenerHidingSoftKeyboard(uiSearchInfo.getSearchEditText());
		
		// Triggers the first load, now that the adapter exists and is attached to the list view.
		this.refreshUI();
	}
	
	
	@Override
	public void refreshUI() {
		// Reloads from the newest events with no completion callback, unlike the search path.
		this.eventsListAdapter.refreshMostRecent();
	}

}
