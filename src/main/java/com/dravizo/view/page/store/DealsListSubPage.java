/*
 * Shows a store's deals in a pull-to-refresh list whose feed adapter loads them from the web
 * service in ranges. The adapter asks refreshQuery for a start and end, getDeals fetches that
 * range for this store, and the callback hands the result back to the adapter's queryResult with
 * the same bounds and runnables. createView turns each deal into a row with its title and
 * description, and refreshMostRecent starts the first load.
 */
package com.dravizo.view.page.store;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dravizo.R;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.Deal;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

/**
 * The deals of a store, from the server, in pages.
 */
public class DealsListSubPage extends AbstractSubPage {

	private final Store store;

	public DealsListSubPage(MainView mainView, Store store) {
		super(mainView);
		this.store = store;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.STORE_DEALS_LIST;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.deals;
	}

	@Override
	protected void initComponents(View root) {
		PullToRefreshListViewContainer listView = (PullToRefreshListViewContainer) root.findViewById(R.id.subpage_list_pulltorefreshlistview);
		AbstractFeedArrayAdapter<Deal> adapter = new AbstractFeedArrayAdapter<Deal>(this.controller.getMainActivity(), listView) {
			@Override
			protected View createView(int position, Deal deal, ViewGroup parent, View convertView) {
				// The row passes convertView on for reuse, with the deal's description as the long
				// text under its title.
				return OLLListElementDisplay.getViewHolderForListAdapter(DealsListSubPage.this.controller, convertView, parent,
						new SimpleListElementDisplay.SLEDParams.Builder().setTitle(deal.title).setLongDescription(deal.description)).rootView;
			}

			@Override
			protected int getObjectId(Deal deal) {
				// The adapter gets each deal's identity from its server id.
				return deal.id;
			}

			@Override
			protected void refreshQuery(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable) {
				// The range and both runnables are final so the anonymous callback can capture
				// them and hand the same values back to queryResult along with the result.
				DealsListSubPage.this.controller.getWebserviceAPISubController().getDeals(DealsListSubPage.this.store.id, start, end,
						new GetRequestCallBack<ResourcesListResource<Deal>>() {
							@Override
							protected void requestResult(ResourcesListResource<Deal> result) {
								queryResult(start, end, preRunnable, postRunnable, result);
							}
						});
			}
		};
		listView.setAdapter(adapter);
		// Starts the first getDeals request through the adapter; nothing in initComponents
		// requests deals otherwise.
		adapter.refreshMostRecent();
	}
}
