/*
 * Lists the members of one social group in a pull-to-refresh list whose rows are fetched from the
 * web service in ranges. initComponents builds an anonymous feed adapter with three parts.
 * refreshQuery asks the webservice sub-controller for the members between start and end, and hands
 * the answer back through queryResult. createView renders each user as a one-line title.
 * getObjectId keys rows by user id. Tapping a row records the user id and opens that user's page.
 * The first load starts with refreshMostRecent, once the adapter and the click listener are in
 * place.
 */
package com.dravizo.view.page.campusdirectory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

/**
 * The members of a social group, from the server, in pages; titled with the group's store when it has one.
 */
public class SocialGroupsMembersListSubPage extends AbstractSubPage {

	@Nullable private final Store store;
	private final int socialGroupId;

	/**
	 * @param store the group's store, null for another group (a calendar's)
	 */
	public SocialGroupsMembersListSubPage(MainView mainView, @Nullable Store store, int socialGroupId) {
		super(mainView);
		this.store = store;
		this.socialGroupId = socialGroupId;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SOCIAL_GROUP_MEMBERS_LIST;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_list;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.members;
	}

	@Override
	protected void initComponents(View root) {
		// Without a store the title stays the plain members string from getTitleStringResId; with
		// a store named X it becomes the members_of_x text filled with X.
		if (this.store != null) {
			this.setTitleComponentText(this.controller.getMainActivity().getString(R.string.members_of_x, this.store.name));
		}
		PullToRefreshListViewContainer listView = (PullToRefreshListViewContainer) root.findViewById(R.id.subpage_list_pulltorefreshlistview);
		AbstractFeedArrayAdapter<User> adapter = new AbstractFeedArrayAdapter<User>(this.controller.getMainActivity(), listView) {
			@Override
			protected View createView(int position, User user, ViewGroup parent, View convertView) {
				return OLLListElementDisplay.getViewHolderForListAdapter(SocialGroupsMembersListSubPage.this.controller, convertView, parent,
						new SimpleListElementDisplay.SLEDParams.Builder().setTitle(user.firstname + " " + user.lastname)).rootView;
			}

			@Override
			protected int getObjectId(User user) {
				// The user id is the key the adapter gets for each row.
				return user.id;
			}

			@Override
			protected void refreshQuery(final int start, final int end, final Runnable preRunnable, final Runnable postRunnable) {
				SocialGroupsMembersListSubPage.this.controller.getWebserviceAPISubController().getSocialGroupMembers(SocialGroupsMembersListSubPage.this.socialGroupId,
						start, end, new GetRequestCallBack<ResourcesListResource<User>>() {
							@Override
							protected void requestResult(ResourcesListResource<User> result) {
								// The same start, end and runnables go back to queryResult along
								// with the server's list, which ties the answer to the range this
								// call asked for.
								queryResult(start, end, preRunnable, postRunnable, result);
							}
						});
			}
		};
		listView.setAdapter(adapter);
		// a member opens that user's page
		listView.getListView().setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
				Object item = parent.getItemAtPosition(position);
				// Only a User at that position opens a page; any other object is ignored and its
				// action callback is not completed.
				if (item instanceof User) {
					// The analytics action completes with the member's id before that member's
					// page opens.
					callback.onUIActionCompleted(((User) item).id);
					OtherUserSubPage.openOtherUserSubPage(SocialGroupsMembersListSubPage.this.mainView, ((User) item).id);
				}
			}
		});
		// This runs after setAdapter and the click listener, so the first fetched rows land in a
		// list that is already wired.
		adapter.refreshMostRecent();
	}
}
