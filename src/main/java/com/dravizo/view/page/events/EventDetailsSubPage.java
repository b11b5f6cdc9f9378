/*
 * Loads one event by id and then its store, in two chained web service calls, redrawing as each
 * result arrives. initComponents wires the store row, shows the wait view and requests the event.
 * On success it keeps the event, refreshes, and requests the store by the given storeId, or else
 * by the event's store_id. The event and store fields are volatile; the request callbacks write
 * them and refreshUIRun reads them. start_time and end_time are multiplied by 1000 for
 * formatDateRange, which takes milliseconds, so they are held in seconds.
 */
package com.dravizo.view.page.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebImageView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.store.StoreHomeSubPage;

/**
 * An event from the server (poster, title, time, place, description), then the store it belongs to, whose row
 * opens the store's page. The page closes when the event cannot be loaded.
 */
public class EventDetailsSubPage extends AbstractSubPage {

	private final int eventId;
	@Nullable private final Integer storeId;
	@Nullable private volatile Event event;
	@Nullable private volatile Store store;

	/**
	 * @param storeId the event's store when known, else the event's store_id is used
	 */
	public EventDetailsSubPage(MainView mainView, int eventId, @Nullable Integer storeId) {
		super(mainView);
		this.eventId = eventId;
		this.storeId = storeId;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_EVENT_DETAILS;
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
		root.findViewById(R.id.subpage_event_details_store_textview).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// The store is read into a local once, so the page that opens and the analytics id
				// come from the same object.
				Store store = EventDetailsSubPage.this.store;
				EventDetailsSubPage.this.openPage(new StoreHomeSubPage(EventDetailsSubPage.this.mainView, store.id));
				callback.onUIActionCompleted(store.id);
			}
		});
		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getEvent(this.eventId, new GetRequestCallBack<Event>() {
			@Override
			protected void requestResult(@Nullable Event event, int httpCode, String message) {
				// A null event closes the page with the request's HTTP code, and no store request
				// is made.
				if (event == null) {
					EventDetailsSubPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				EventDetailsSubPage.this.event = event;
				EventDetailsSubPage.this.refreshUI();
				// A storeId passed to the constructor wins over the event's store_id; with
				// neither, no store is fetched and the store row stays hidden.
				Integer storeId = EventDetailsSubPage.this.storeId != null ? EventDetailsSubPage.this.storeId : event.store_id;
				if (storeId != null) {
					EventDetailsSubPage.this.controller.getWebserviceAPISubController().getStore(storeId, new GetRequestCallBack<Store>() {
						@Override
						protected void requestResult(@Nullable Store store) {
							// A null store also triggers a refresh, which keeps the store row
							// hidden.
							EventDetailsSubPage.this.store = store;
							EventDetailsSubPage.this.refreshUI();
						}
					});
				}
			}
		});
	}

	@Override
	protected void refreshUIRun() {
		// The field is read once into a local, so the whole draw uses one event even if the field
		// is written meanwhile.
		Event event = this.event;
		if (event == null) {
			return;
		}
		WebImageView posterImageView = (WebImageView) this.view.findViewById(R.id.subpage_event_details_poster_imageview);
		// A missing image URL hides the poster.
		posterImageView.setVisibility(event.image_url == null ? View.GONE : View.VISIBLE);
		posterImageView.setBitmapUrl(event.image_url);
		((TextView) this.view.findViewById(R.id.subpage_event_details_title_textview)).setText(event.title);
		((TextView) this.view.findViewById(R.id.subpage_event_details_time_textview)).setText(DateUtils.formatDateRange(this.controller.getMainActivity(),
				event.start_time * 1000, event.end_time * 1000, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		((TextView) this.view.findViewById(R.id.subpage_event_details_place_textview)).setText(event.location);
		((TextView) this.view.findViewById(R.id.subpage_event_details_description_textview)).setText(event.description);
		TextView storeTextView = (TextView) this.view.findViewById(R.id.subpage_event_details_store_textview);
		// The store row stays hidden until the store request returns a store; then it reads
		// organized_by_x filled with the store's name.
		storeTextView.setVisibility(this.store == null ? View.GONE : View.VISIBLE);
		if (this.store != null) {
			storeTextView.setText(this.controller.getMainActivity().getString(R.string.organized_by_x, this.store.name));
		}
	}
}
