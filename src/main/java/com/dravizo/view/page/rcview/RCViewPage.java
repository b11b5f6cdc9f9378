/*
 * Lists the event recommendations fetched from the server. Each row shows the title and the
 * formatted start, and a click opens that event's details page. initComponents sets up the adapter
 * and click handler first, then shows the wait view and sends the request. A null result closes
 * the page with the HTTP code; otherwise the events are added to the adapter on the UI thread.
 */
package com.dravizo.view.page.rcview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLAListView;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay.SLEDParams;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.EventBasicRecommendation;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractRootPage;
import com.dravizo.view.page.events.EventDetailsSubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

/**
 * The recommended content view, opened from the developer console: the events the server
 * recommends to the user, each opening its event.
 */
public class RCViewPage extends AbstractRootPage {

	private OLLArrayAdapter<EventBasicRecommendation> listAdapter;

	public RCViewPage(MainView mainView) {
		// Built with a fresh params object typed to this page; the page takes no other arguments.
		super(mainView, new PageFactory.AbstractPageParams<RCViewPage>());
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.RC_VIEW;
	}

	@Override
	protected int getLayoutID() {
		// Reuses the shared list-and-close layout; only its list view is wired here.
		return R.layout.subpage_list_and_close_validate;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.recommended_events;
	}

	@Override
	protected void initComponents(View root) {
		OLLAListView listView = (OLLAListView) root.findViewById(R.id.subpage_list_and_close_listview);
		this.listAdapter = new OLLArrayAdapter<EventBasicRecommendation>(this.controller.getMainActivity(), 0) {
			@Override
			@NonNull
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				EventBasicRecommendation event = this.getItem(position);
				// start is in seconds, so it is multiplied by 1000 to give the milliseconds
				// DateUtils expects; 1000 s becomes 1,000,000 ms. The flags show both the date and
				// the time.
				String start = DateUtils.formatDateTime(parent.getContext(), event.start * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				return OLLListElementDisplay.getViewHolderForListAdapter(RCViewPage.this.controller, convertView, parent,
						new SLEDParams.Builder().setTitle(event.title).setLongDescription(start)).rootView;
			}
		};
		listView.setAdapter(this.listAdapter);
		listView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				EventBasicRecommendation event = RCViewPage.this.listAdapter.getItem(position);
				// The event id is reported before the details page opens by that id, with null as
				// its last argument.
				callback.onUIActionCompleted(event.id);
				RCViewPage.this.openPage(new EventDetailsSubPage(RCViewPage.this.mainView, event.id, null));
			}
		});

		this.setWaitViewVisible(true);
		this.controller.getWebserviceAPISubController().getEventRecommendations(new GetRequestCallBack<ResourcesListResource<EventBasicRecommendation>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<EventBasicRecommendation> result, int httpCode, @Nullable String message) {
				if (result == null) {
					RCViewPage.this.closeSubPageWithHttpErrorCode(httpCode);
					return;
				}
				// The adapter is filled inside runOnUiThread rather than directly in the callback.
				RCViewPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Appends to whatever the adapter already holds, since it is not cleared
						// first.
						RCViewPage.this.listAdapter.addAll(result.getList());
					}
				});
				// Hidden right after the fill is posted, so the wait view can go before the rows
				// appear.
				RCViewPage.this.setWaitViewVisible(false);
			}
		});
	}
}
