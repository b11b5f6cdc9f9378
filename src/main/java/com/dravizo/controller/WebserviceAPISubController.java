/*
 * Turns page requests into web-service calls: each method fills a request param set and passes it,
 * with a callback, to the bridge got from the service at that moment. Many reads carry a guest
 * flag computed from the session's connection state at call time, and several take the used school
 * id from the session manager, so a login, logout or school change affects the next request. A few
 * methods wrap the caller's callback so the session or the model is updated before the caller sees
 * the result. The only shared state is the session manager's user-modification flag, which
 * putCurrentUser raises before sending and lowers in its callback.
 */
package com.dravizo.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.controller.service.session.OLLSessionManager;
import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.SLMAPIBridge;
import com.dravizo.studentlifemobileapi.resource.CampusPOI;
import com.dravizo.studentlifemobileapi.resource.CampusWallComment;
import com.dravizo.studentlifemobileapi.resource.CampusWallThread;
import com.dravizo.studentlifemobileapi.resource.EventBasicRecommendation;
import com.dravizo.studentlifemobileapi.resource.Deal;
import com.dravizo.studentlifemobileapi.resource.Event;
import com.dravizo.studentlifemobileapi.resource.FriendRequest;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.UserInbox;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.SocialGroupComment;
import com.dravizo.studentlifemobileapi.resource.SocialGroupThread;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.UserChatMessageDeleteRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.UserChatMessagePostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.SocialGroupPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.SocialPostCategoryPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.CampusWallCommentGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.CampusWallThreadGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.EventBasicRecommendationGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;

/**
 * The web-service calls the pages make: each builds its request param set and runs it through the
 * service's bridge (controller.getService().getWsAPIBridge()), whose callbacks come on a background
 * thread.
 */
public class WebserviceAPISubController extends AbstractSubController {

	/**
	 * No fields beyond the controller and model kept by the base class.
	 */
	public WebserviceAPISubController(OLLController controller, OLLModel model) {
		super(controller, model);
	}

	/**
	 * Nothing to release: no request or callback is kept here once handed to the bridge.
	 */
	@Override
	void kill(boolean isFinishing) {
	}

	/**
	 * Looked up on every call instead of being stored, so requests always go through the bridge
	 * the service holds at that time.
	 */
	private SLMAPIBridge bridge() {
		return this.controller.getService().getWsAPIBridge();
	}

	/**
	 * @return true when no user is logged in: the "/ns_" requests are used
	 */
	private boolean isNSRequest() {
		// Any connection state other than 2 counts as guest, the same test
		// actionIsPromptForLoginIfNecessary uses for a logged-in user.
		return this.controller.getSessionManager().getConnectionState() != 2;
	}


	// Feeds =================================================================

	/**
	 * The used school's threads start..end, newest first, of the category (null: all) whose message contains the
	 * search text (null: any).
	 */
	public void getCampusWallThreads(@Nullable Integer categoryId, int start, int end, @Nullable String searchText,
			GetRequestCallBack<ResourcesListResource<CampusWallThread>> callback) {
		// The guest flag is fixed when the param set is built, so a request started as a guest
		// stays a guest request even if the user logs in meanwhile.
		CampusWallThreadGetRequestParamSet params = new CampusWallThreadGetRequestParamSet(this.isNSRequest());
		// The used school is read from the session at call time, so after actionChangeUsedSchoolId
		// the next page of threads comes from the new school.
		params.school_id.setValue(this.controller.getSessionManager().getUsedSchoolId());
		params.category_id.setValue(categoryId);
		params.search_str.setValue(searchText);
		params.start.setValue(start);
		params.end.setValue(end);
		// getList is used where a ResourcesListResource is expected, get where a single resource
		// is.
		this.bridge().getList(CampusWallThread.class, params, callback);
	}

	public void getCampusWallThread(int threadId, GetRequestCallBack<CampusWallThread> callback) {
		CampusWallThreadGetRequestParamSet params = new CampusWallThreadGetRequestParamSet(this.isNSRequest());
		// Only the id is set: no school, category or range filter applies to a single thread.
		params.id.setValue(threadId);
		this.bridge().get(CampusWallThread.class, params, callback);
	}

	public void getCampusWallComments(int threadId, GetRequestCallBack<ResourcesListResource<CampusWallComment>> callback) {
		CampusWallCommentGetRequestParamSet params = new CampusWallCommentGetRequestParamSet(this.isNSRequest());
		// Comments are selected by their thread id alone, with no range, so the whole list comes
		// in one answer.
		params.campus_thread_id.setValue(threadId);
		this.bridge().getList(CampusWallComment.class, params, callback);
	}

	/**
	 * The group's threads start..end, newest first, whose message contains the search text (null: any).
	 */
	public void getSocialGroupThreads(int socialGroupId, int start, int end, @Nullable String searchText,
			GetRequestCallBack<ResourcesListResource<SocialGroupThread>> callback) {
		SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet(this.isNSRequest());
		// The group id takes the place of the school id used for campus wall threads.
		params.social_group_id.setValue(socialGroupId);
		params.search_str.setValue(searchText);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(SocialGroupThread.class, params, callback);
	}

	public void getSocialGroupThread(int threadId, GetRequestCallBack<SocialGroupThread> callback) {
		SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet(this.isNSRequest());
		// OLLController.openSocialGroupThreadPage uses this to learn the thread's social_group_id
		// before asking for the group.
		params.id.setValue(threadId);
		this.bridge().get(SocialGroupThread.class, params, callback);
	}

	public void getSocialGroupComments(int threadId, GetRequestCallBack<ResourcesListResource<SocialGroupComment>> callback) {
		SocialGroupCommentGetRequestParamSet params = new SocialGroupCommentGetRequestParamSet(this.isNSRequest());
		// Selected by the group thread id only, like the campus wall comments above.
		params.group_thread_id.setValue(threadId);
		this.bridge().getList(SocialGroupComment.class, params, callback);
	}


	// Events, stores and their deals =========================================

	/**
	 * The campus events start..end whose texts contain the search text (null: any).
	 */
	public void getCampusEvents(int start, int end, @Nullable String searchText, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		// No school or store is set here; only the search text and the range narrow the list.
		EventGetRequestParamSet params = new EventGetRequestParamSet(this.isNSRequest());
		params.search_str.setValue(searchText);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(Event.class, params, callback);
	}

	/**
	 * The events start..end of the store (club or service).
	 */
	public void getEventsForCampusClub(int storeId, int start, int end, GetRequestCallBack<ResourcesListResource<Event>> callback) {
		EventGetRequestParamSet params = new EventGetRequestParamSet(this.isNSRequest());
		// The store id is the filter; no search text is set, so all the store's events in the
		// range are asked for.
		params.store_id.setValue(storeId);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(Event.class, params, callback);
	}

	public void getEvent(int eventId, GetRequestCallBack<Event> callback) {
		EventGetRequestParamSet params = new EventGetRequestParamSet(this.isNSRequest());
		// Single event by id, with the guest flag like the lists.
		params.id.setValue(eventId);
		this.bridge().get(Event.class, params, callback);
	}

	public void getStore(int storeId, GetRequestCallBack<Store> callback) {
		// This param set takes the id and the guest flag in its constructor instead of through
		// setValue.
		this.bridge().get(Store.class, new StoreGetRequestParamSet(storeId, this.isNSRequest()), callback);
	}

	/**
	 * Deals are listed per store and range only; there is no search text.
	 */
	public void getDeals(int storeId, int start, int end, GetRequestCallBack<ResourcesListResource<Deal>> callback) {
		DealGetRequestParamSet params = new DealGetRequestParamSet(this.isNSRequest());
		params.store_id.setValue(storeId);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(Deal.class, params, callback);
	}


	// Campus map ============================================================

	/**
	 * The used school's campus points of interest.
	 */
	public void getCampusPOIs(GetRequestCallBack<ResourcesListResource<CampusPOI>> callback) {
		// The used school id is read at call time and given to the constructor with the guest
		// flag.
		this.bridge().getList(CampusPOI.class, new CampusPOIGetRequestParamSet(this.controller.getSessionManager().getUsedSchoolId(), this.isNSRequest()), callback);
	}


	// Social groups, categories, current user ===============================

	/**
	 * The group's members start..end.
	 */
	public void getSocialGroupMembers(int socialGroupId, int start, int end, GetRequestCallBack<ResourcesListResource<User>> callback) {
		// Built without the guest flag, unlike the feed and event requests; the group id and range
		// are the only values set.
		UserGetRequestParamSet params = new UserGetRequestParamSet();
		params.social_group_id.setValue(socialGroupId);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(User.class, params, callback);
	}

	public void getSocialGroup(int socialGroupId, GetRequestCallBack<SocialGroup> callback) {
		// No guest flag here either; OLLController chooses the store page or calendar page from
		// the store_id or calendar_id of the answer.
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		params.id.setValue(socialGroupId);
		this.bridge().get(SocialGroup.class, params, callback);
	}

	/**
	 * Joins or leaves the group, then refreshes the model's social groups.
	 * @param callback true when the server made the change; called on the UI thread
	 */
	public void actionSetSocialGroupMembership(int socialGroupId, boolean join, @NonNull final Callback<Boolean> callback) {
		// The field name and the boolean go to the param set; the inner callback replaces the
		// caller's so the model can be updated first.
		this.bridge().put(SocialGroup.class, new SocialGroupPutRequestParamSet(socialGroupId, "is_member", join), new PutRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(@Nullable final SocialGroup result) {
				// The model's groups are refreshed only on a non-null answer, so a failed change
				// leaves them as they were.
				if (result != null) {
					WebserviceAPISubController.this.model.getUnreadContentCounter().refreshSocialGroups();
				}
				// The refresh above runs on the bridge's thread; only the caller's result is
				// posted to the UI thread.
				WebserviceAPISubController.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null answer, whatever its cause, reaches the caller as false.
						callback.result(result != null);
					}
				});
			}
		});
	}

	/**
	 * On success the model's social groups are refreshed too.
	 */
	public void putSocialGroupReceiveNotifications(int socialGroupId, boolean receive, final PutRequestCallBack<SocialGroup> callback) {
		// Same field-and-value param set as the membership change, but with the callback form that
		// carries the HTTP code and message.
		this.bridge().put(SocialGroup.class, new SocialGroupPutRequestParamSet(socialGroupId, "receive_notification", receive), new PutRequestCallBack<SocialGroup>() {
			@Override
			protected void requestResult(@Nullable SocialGroup result, int httpCode, String httpMessage) {
				if (result != null) {
					WebserviceAPISubController.this.model.getUnreadContentCounter().refreshSocialGroups();
				}
				// Unlike actionSetSocialGroupMembership, the caller's callback runs on the
				// bridge's thread, with the HTTP code and message passed through unchanged.
				callback.onRequestResult(result, httpCode, httpMessage);
			}
		});
	}

	public void putSocialPostCategoryReceiveNotifications(int categoryId, boolean receive, PutRequestCallBack<SocialPostCategory> callback) {
		// The caller's callback goes to the bridge directly: no model refresh follows a category
		// change.
		this.bridge().put(SocialPostCategory.class, new SocialPostCategoryPutRequestParamSet(categoryId, "receive_notification", receive), callback);
	}

	/**
	 * Each of these preference setters names one user field and goes through putCurrentUser, so a
	 * success also replaces the session's current user.
	 */
	public void putCurrentUserNotifPrefGlobal(boolean on, PutRequestCallBack<User> callback) {
		this.putCurrentUser("global_notify", on, callback);
	}

	public void putCurrentUserNotifPrefCampusWall(boolean on, PutRequestCallBack<User> callback) {
		this.putCurrentUser("campus_wall_notify", on, callback);
	}

	public void putCurrentUserNotifPrefGroupWall(boolean on, PutRequestCallBack<User> callback) {
		this.putCurrentUser("group_wall_notify", on, callback);
	}

	public void putCurrentUserNotifPrefChat(boolean on, PutRequestCallBack<User> callback) {
		this.putCurrentUser("chat_notify", on, callback);
	}

	public void putCurrentUserNotifPrefAnnouncements(boolean on, PutRequestCallBack<User> callback) {
		this.putCurrentUser("announcement_notify", on, callback);
	}

	public void putCurrentUserReceiveSocialEmails(boolean on, PutRequestCallBack<User> callback) {
		// Same path as the notification preferences, for the social email field.
		this.putCurrentUser("receive_app_social_emails", on, callback);
	}


	// Inbox, chat, friend requests, notifications ==========================
	// (the conversations and the messages come newest first)

	public void getCurrentUserInbox(int start, int end, GetRequestCallBack<ResourcesListResource<UserInbox>> callback) {
		// No guest flag: this and the requests below only have meaning for a logged-in user.
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(UserInbox.class, params, callback);
	}

	public void getCurrentUserInboxById(int inboxId, GetRequestCallBack<UserInbox> callback) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		// The id picks one inbox entry; no range is set.
		params.id.setValue(inboxId);
		this.bridge().get(UserInbox.class, params, callback);
	}

	public void getUserChatMessages(int otherUserId, int start, int end, GetRequestCallBack<ResourcesListResource<UserChatMessage>> callback) {
		UserChatMessageGetRequestParamSet params = new UserChatMessageGetRequestParamSet();
		// The other user's id picks the conversation; start and end page through its messages.
		params.other_user_id.setValue(otherUserId);
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(UserChatMessage.class, params, callback);
	}

	public void deleteChatMessageBulk(int otherUserId, DeleteRequestCallBack<UserChatMessage> callback) {
		// Only the other user's id is set, so the delete names the whole conversation rather than
		// one message.
		UserChatMessageDeleteRequestParamSet params = new UserChatMessageDeleteRequestParamSet();
		params.other_user_id.setValue(otherUserId);
		this.bridge().delete(params, callback);
	}

	public void postUserChatMessage(int toUserId, String message, PutRequestCallBack<UserChatMessage> callback) {
		// Posting uses the same PutRequestCallBack type as the put requests.
		UserChatMessagePostRequestParamSet params = new UserChatMessagePostRequestParamSet();
		params.to_user_id.setValue(toUserId);
		params.message.setValue(message);
		this.bridge().post(UserChatMessage.class, params, callback);
	}

	public void getUser(int userId, GetRequestCallBack<User> callback) {
		// The user id goes to the constructor; no other filter is set.
		this.bridge().get(User.class, new UserGetRequestParamSet(userId), callback);
	}

	public void getSchoolUsers(GetRequestCallBack<ResourcesListResource<User>> callback) {
		UserGetRequestParamSet params = new UserGetRequestParamSet();
		// Lists the users of the used school, read from the session at call time.
		params.school_id.setValue(this.controller.getSessionManager().getUsedSchoolId());
		this.bridge().getList(User.class, params, callback);
	}

	public void getFriendRequestIncoming(int start, int end, GetRequestCallBack<ResourcesListResource<FriendRequest>> callback) {
		// Only the range is set; no user id is passed with the request.
		FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
		params.start.setValue(start);
		params.end.setValue(end);
		this.bridge().getList(FriendRequest.class, params, callback);
	}

	public void putFriendRequestAnswer(int userId, boolean accept, PutRequestCallBack<PlainTextResource> callback) {
		// The answer is plain text, so the callback gets a PlainTextResource rather than a
		// FriendRequest.
		this.bridge().put(PlainTextResource.class, new FriendRequestPutRequestParamSet(userId, accept), callback);
	}

	/**
	 * Marks the notification read on the server, or all of the user's when the id is null.
	 */
	public void putUserNotification(@Nullable Integer notificationId, PutRequestCallBack<PlainTextResource> callback) {
		// A null id is handed to the param set as it is.
		this.bridge().put(PlainTextResource.class, new UserNotificationPutRequestParamSet(notificationId), callback);
	}


	// Schools and accounts ================================================

	/**
	 * Every school (no user needed).
	 */
	public void getSchools(@NonNull GetRequestCallBack<ResourcesListResource<School>> callback) {
		// The param set is built with no arguments and no guest flag.
		this.bridge().getList(School.class, new SchoolGetRequestParamSet(), callback);
	}

	/**
	 * Creates a user account (sign up); the server answers 409 when the email is taken.
	 */
	public void postUser(String firstname, String lastname, String email, String password, int schoolId, @Nullable Integer schoolPersonaId,
			@NonNull PutRequestCallBack<User> callback) {
		UserPostRequestParamSet params = new UserPostRequestParamSet();
		params.firstname.setValue(firstname);
		params.lastname.setValue(lastname);
		params.email.setValue(email);
		params.password.setValue(password);
		params.school_id.setValue(schoolId);
		// The persona may be null; setValue receives it unchanged.
		params.school_persona_id.setValue(schoolPersonaId);
		// Sent with post rather than put, with the same callback type as the put requests.
		this.bridge().post(User.class, params, callback);
	}

	public void putCurrentUserSchoolPersonaId(int schoolPersonaId, @NonNull PutRequestCallBack<User> callback) {
		// The user id comes from the session; going through putCurrentUser means the selected
		// persona follows the answer.
		UserPutRequestParamSet params = new UserPutRequestParamSet(this.controller.getSessionManager().getUserId());
		params.school_persona_id.setValue(schoolPersonaId);
		this.putCurrentUser(params, callback);
	}

	/**
	 * Sends a change of the current user while the session manager tells a user modification is on going; the user
	 * the server answers becomes the session's current user, and the selected persona follows the user's, before
	 * the callback runs.
	 */
	private void putCurrentUser(String field, boolean value, final PutRequestCallBack<User> callback) {
		// Builds a one-field change for the session's user and shares the path below with the
		// persona change.
		this.putCurrentUser(new UserPutRequestParamSet(this.controller.getSessionManager().getUserId(), field, value), callback);
	}

	private void putCurrentUser(UserPutRequestParamSet params, @NonNull final PutRequestCallBack<User> callback) {
		final OLLSessionManager sessionManager = this.controller.getSessionManager();
		// Raised before the request is sent, so the session manager knows a change of the current
		// user is pending while it runs.
		sessionManager.setCurrentUserModificationOnGoing(true);
		this.bridge().put(User.class, params, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User user, int httpCode, String httpMessage) {
				// On a null answer the session user and the selected persona are left untouched.
				if (user != null) {
					sessionManager.setCurrentUser(user);
					// A user without a persona id, or whose id the model's school info doesn't
					// know, leaves the selected persona as it was.
					SchoolPersona persona = user.school_persona_id == null ? null
							: WebserviceAPISubController.this.model.getSchoolInfo().getSchoolPersonaById(user.school_persona_id);
					if (persona != null) {
						WebserviceAPISubController.this.controller.getSettingsManager().setSelectedSchoolPersona(persona);
					}
				}
				// Lowered after a success and after a failure alike, before the caller is told.
				sessionManager.setCurrentUserModificationOnGoing(false);
				// The caller's callback runs last, on the bridge's thread, after the session and
				// settings already hold the new user.
				callback.onRequestResult(user, httpCode, httpMessage);
			}
		});
	}


	// Calendars (their changes go through the schedule manager) ============

	public void getUserCalendarFromId(int calendarId, GetRequestCallBack<UserCalendar> callback) {
		// Reads a calendar with the guest flag, unlike the social group lookup below.
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(this.isNSRequest());
		params.id.setValue(calendarId);
		this.bridge().get(UserCalendar.class, params, callback);
	}

	public void getAllUserEventsForCalendarId(int calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
		// The calendar id and the guest flag go to the constructor; every event of the calendar is
		// asked for, with no range.
		this.bridge().getList(UserEvent.class, new UserEventGetRequestParamSet(calendarId, this.isNSRequest()), callback);
	}

	/**
	 * The calendar's social group, in a list that is empty when it has none.
	 */
	public void getSocialGroupByCalendarId(int calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>> callback) {
		SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
		// A list request filtered by calendar, so a calendar without a group yields an empty list
		// instead of a null resource.
		params.calendar_id.setValue(calendarId);
		this.bridge().getList(SocialGroup.class, params, callback);
	}


	// Recommended content ===================================================

	/**
	 * The events recommended to the current user.
	 */
	public void getEventRecommendations(GetRequestCallBack<ResourcesListResource<EventBasicRecommendation>> callback) {
		// No user, school or guest flag is set here; the param set is built with no arguments.
		this.bridge().getList(EventBasicRecommendation.class, new EventBasicRecommendationGetRequestParamSet(), callback);
	}
}
