/*
 * Wraps a fetched store with its group id and an optional group, and derives the titles, labels,
 * flags and items action that the store pages use. Service stores and category 0 share the events
 * label, action and page; every other store gets deals.
 */
package com.dravizo.view.page.store;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.R;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.view.MainView;
import com.dravizo.view.page.events.EventsSubPage;

class StoreSubPageModel {

	private final @NonNull Store store;
	/**
	 * Group id given by the caller; StoreHomeSubPage passes store.group_id.
	 */
	private final int socialGroupId;
	/**
	 * Null when StoreHomeSubPage skipped the group request because there was no group id or no
	 * logged-in user.
	 */
	private final @Nullable SocialGroup socialGroup;
	
	/**
	 * Constructor
	 * 
	 * @param _store
	 * @param _socialGroupId
	 * @param _socialGroup
	 */
	public StoreSubPageModel(@NonNull Store _store, int _socialGroupId, @Nullable SocialGroup _socialGroup) {
		this.store = _store;
		this.socialGroupId = _socialGroupId;
		this.socialGroup = _socialGroup;
	}

	public String getHeaderImageURL() {
		return this.store.logo_url;
	}

	public IAnalyticsAppAction getItemsButtonAnalyticsAction() {
		  // Services and category 0 map to the events action and all other stores to deals,
		  // matching getItemsButtonTextResId and itemsButtonAction.
		  return this.store.isService ? OLLAAppAction.STORE_HOME_EVENTS : (this.store.category_id == 0 ? OLLAAppAction.STORE_HOME_EVENTS : OLLAAppAction.STORE_HOME_DEALS);
	}

	public int getItemsButtonTextResId() {
		return this.store.isService || this.store.category_id == 0 ? R.string.events : R.string.deals;
	}

	public @Nullable SocialGroup getSocialGroup() {
		return this.socialGroup;
	}

	public @NonNull Store getStore() {
		return this.store;
	}

	public int getTitleComponentTextResId() {
		//sets the title component text depending on category
		return this.store.isService ? R.string.service_details : this.store.category_id == 0 ? R.string.club_details : this.store.category_id == 16 ? R.string.team_details : R.string.store_details;
	}

	public boolean hasMembers() {
		return this.socialGroup != null && this.socialGroup.member_count > 0;
	}

	public boolean hasSocialGroup() {
		 // Depends only on the id, so it can be true while socialGroup is null.
		 return this.socialGroupId > 0;
	}

	public boolean isGroupMember() {
		return this.socialGroup != null && this.socialGroup.is_member;
	}

	public void itemsButtonAction(MainView mainView) {
		if (this.store.isService || this.store.category_id == 0) {
			// Events are listed by store id, deals by the whole store.
			mainView.openPage(new EventsSubPage(mainView, Integer.valueOf(this.store.id)));
		}else {
			mainView.openPage(new DealsListSubPage(mainView, this.store));
		}
	}
}
