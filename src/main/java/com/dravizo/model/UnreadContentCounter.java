/*
 * Sums the unread counts of the campus feed categories held by the school info, and reads the
 * notification center's unread count on demand. It also keeps its own copy of the social groups
 * fetched with the is_member filter at 1. That list is refreshed by a background web service call
 * and emptied on logout, and socialGroupsListChanged fires only when its content changes. Campus
 * feed categories are fetched here but stored in the school info sub-model.
 */
package com.dravizo.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.controller.service.OLLService;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SocialPostCategoryGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts what the user has not read yet (campus feed posts, notifications) and keeps the user's social groups.
 */
public class UnreadContentCounter extends AbstractSubModel {

	/**
	 * Guarded by synchronizing on itself, since the web service callback writes it on a background
	 * thread. Readers get copies or search under the lock.
	 */
	@NonNull
	private final List<SocialGroup> socialGroups = new ArrayList<SocialGroup>();

	public UnreadContentCounter(OLLService ollService, OLLModel model) {
		super(ollService, model);
	}

	/**
	 * @return the unread posts over the campus feed categories
	 */
	public int getCurrentCounterFeed() {
		// Example: categories with unread counts 3, 0 and 5 give 8; with no categories the result
		// is 0.
		int res = 0;
		for (SocialPostCategory category : this.model.getSchoolInfo().getCampusFeedPostCategories()) {
			res += category.unread_count;
		}
		return res;
	}

	public int getCurrentCounterUnreadNotifications() {
		return this.ollService.getNotificationCenterManager().getUnreadNotificationsCount();
	}

	/**
	 * Fetches the user's social groups, then fires socialGroupsListChanged.
	 */
	public void refreshSocialGroups() {
		// User id 0 means no current user, so nothing is fetched while logged out.
		if (this.ollService.getSessionManager().getUserId() == 0) {
			return;
		}
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		params.is_member.setValue(1);
		this.ollService.getWsAPIBridge().getList(SocialGroup.class, params, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroup> result) {
				// A failed call gives null and keeps the previous list without firing an event.
				if (result != null) {
					UnreadContentCounter.this.setSocialGroups(result.getList());
				}
			}
		});
	}

	private void setSocialGroups(List<SocialGroup> groups) {
		synchronized (this.socialGroups) {
			// List.equals compares element by element in order, so an identical answer fires
			// nothing. The event is fired only after the lock is released.
			if (this.socialGroups.equals(groups)) {
				return;
			}
			this.socialGroups.clear();
			this.socialGroups.addAll(groups);
		}
		this.model.fireer.socialGroupsListChanged();
	}

	/**
	 * Fetches the campus feed categories of the used school with their unread counts into the school info.
	 */
	public void refreshCampusFeedPostCategories() {
		int schoolId = this.ollService.getSessionManager().getUsedSchoolId();
		// -1 means no used school, so no request is made.
		if (schoolId == -1) {
			return;
		}
		// True unless the session manager reports state 2 (connected); the flag is passed to the
		// param set.
		boolean nsRequest = this.ollService.getSessionManager().getConnectionState() != 2;
		this.ollService.getWsAPIBridge().getList(SocialPostCategory.class, new SocialPostCategoryGetRequestParamSet(schoolId, nsRequest), new GetRequestCallBack<ResourcesListResource<SocialPostCategory>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialPostCategory> result) {
				if (result != null) {
					// The list goes to the school info sub-model; this class keeps no copy of the
					// categories.
					UnreadContentCounter.this.model.getSchoolInfo().setCampusFeedPostCategories(result.getList());
				}
			}
		});
	}

	@NonNull
	public List<SocialGroup> getSocialGroups() {
		synchronized (this.socialGroups) {
			// Returns a copy, so callers can iterate or change it without the lock.
			return new ArrayList<SocialGroup>(this.socialGroups);
		}
	}

	public boolean hasSocialGroupWithId(int socialGroupId) {
		synchronized (this.socialGroups) {
			for (SocialGroup group : this.socialGroups) {
				// Linear search under the lock; false when the list is empty.
				if (group.id == socialGroupId) {
					return true;
				}
			}
		}
		return false;
	}

	@Nullable
	public SocialGroup getSocialGroupByCalendarId(int calendarId) {
		synchronized (this.socialGroups) {
			for (SocialGroup group : this.socialGroups) {
				// Groups with a null calendar_id are skipped, and the first match in list order is
				// returned.
				if (group.calendar_id != null && group.calendar_id.intValue() == calendarId) {
					return group;
				}
			}
		}
		return null;
	}

	@Override
	public void onUserLogout() {
		// Goes through setSocialGroups, so the event fires only when the list was not already
		// empty.
		this.setSocialGroups(new ArrayList<SocialGroup>());
	}
}
