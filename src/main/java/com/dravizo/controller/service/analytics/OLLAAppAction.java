/*
 * Defines the fixed set of user actions the app reports to analytics, each carrying an integer id
 * and a readable name exposed through IAnalyticsAppAction. Both values are stored per constant by
 * the constructor and returned unchanged by the two getters.
 */
package com.dravizo.controller.service.analytics;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * DRAVIZO Analytics App action enum: what the user did, with a stable id and a friendly name.
 */
public enum OLLAAppAction implements IAnalyticsAppAction {
	/**
	 * Id 0 is the fallback action; the other ids run from 1 up to 48 with no gaps or repeats, in
	 * declaration order.
	 */
	UNDEFINED(0, "Undefined"),
	ACCEPT_FRIENDSHIP(1, "Accept Friendship"),
	ADD_TO_TIMETABLE_BUTTON(2, "Add To Timetable Button"),
	CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON(3, "Calendar Details Unsubscribe Button"),
	CALENDAR_SYSTEM_LINK_TOGGLE(4, "Calendar System Link Toggle"),
	CAMPUS_FEED_NOTIFICATION_SETTINGS(5, "Campus Feed Notification Settings"),
	DIALOG_CANCEL(6, "Dialog Cancel"),
	DIALOG_NO(7, "Dialog No"),
	DIALOG_OK_YES(8, "Dialog Ok Yes"),
	DIALOG_OPTION_DELETE(9, "Dialog Option Delete"),
	FOLDABLE_TEXT_SEE_MORE(10, "Foldable Text See More"),
	GROUP_FEED_NOTIFICATION_SETTINGS(11, "Group Feed Notification Settings"),
	INBOX_NEW_MESSAGE(12, "Inbox New Message"),
	JOIN_GROUP(13, "Join Group"),
	MARK_ALL_AS_READ(14, "Mark All As Read"),
	NOTIFICATIONS_ADVANCED_SETTINGS(15, "Notifications Advanced Settings"),
	NOTIFICATION_SETTINGS_ANNOUNCEMENT_CHECK(16, "Notification Settings Announcement Check"),
	NOTIFICATION_SETTINGS_APP_WIDE_CHECK(17, "Notification Settings App Wide Check"),
	NOTIFICATION_SETTINGS_CAMPUS_FEED_CHANNEL_SUBSCRIBE_CHECK(18, "Notification Settings Campus Feed Channel Subscribe Check"),
	NOTIFICATION_SETTINGS_CAMPUS_FEED_CHECK(19, "Notification Settings Campus Feed Check"),
	NOTIFICATION_SETTINGS_CHAT_CHECK(20, "Notification Settings Chat Check"),
	NOTIFICATION_SETTINGS_EMAIL_CHECK(21, "Notification Settings Email Check"),
	NOTIFICATION_SETTINGS_SOCIAL_GROUP_SUBSCRIBE_CHECK(22, "Notification Settings Social Group Subscribe Check"),
	ONBOARDING_GET_STARTED(23, "Onboarding Get Started"),
	ONBOARDING_SCHOOL_PERSONA_SELECTION(24, "Onboarding School Persona Selection"),
	ONBOARDING_SCHOOL_PERSONA_VALIDATION(25, "Onboarding School Persona Validation"),
	ONBOARDING_SIGN_UP(26, "Onboarding Sign Up"),
	PULL_DOWN_TO_REFRESH(27, "Pull Down To Refresh"),
	REJECT_FRIENDSHIP(28, "Reject Friendship"),
	ROW_LONG_CLICK(29, "Row Long Click"),
	ROW_SELECTION(30, "Row Selection"),
	SCHOOL_CALENDAR_DUE_DATES_BUTTON(31, "School Calendar Due Dates Button"),
	SCHOOL_CALENDAR_EVENTS_BUTTON(32, "School Calendar Events Button"),
	SEARCH_TEXT_BOX_CLEAR(33, "Search Text Box Clear"),
	SEARCH_TEXT_BOX_FOCUS(34, "Search Text Box Focus"),
	SEARCH_TEXT_BOX_TEXT_CHANGE(35, "Search Text Box Text Change"),
	SEE_ALL_DUE_DATES(36, "See All Due Dates"),
	SEE_ALL_EVENTS(37, "See All Events"),
	SHOW_MEMBERS(38, "Show Members"),
	SIGN_IN_BUTTON(39, "Sign In Button"),
	STORE_HOME_DEALS(40, "Store Home Deals"),
	STORE_HOME_EVENTS(41, "Store Home Events"),
	STORE_HOME_INFO(42, "Store Home Info"),
	STORE_HOME_SETTINGS(43, "Store Home Settings"),
	SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED(44, "Swippeable Tab Container Tab Changed"),
	TEXT_LINK_CLICK(45, "Text Link Click"),
	TWITTER_SUB_TAB(46, "Twitter Sub Tab"),
	VERTICAL_SCROLL(47, "Vertical Scroll"),
	/**
	 * New actions go after this one with the next free id, 49, so the ids already in use keep
	 * their meaning.
	 */
	TILE_CLICK(48, "Tile Click");

	/**
	 * Returned by getId from this field, not from ordinal(), so moving a constant in the list does
	 * not change the id it reports.
	 */
	private final int id;
	/**
	 * Text shown for the action, which reads like the constant's name in words, for example
	 * VERTICAL_SCROLL becomes "Vertical Scroll".
	 */
	private final String friendlyName;

	/**
	 * Enum constructors are implicitly private, so these 49 constants are the only instances.
	 */
	OLLAAppAction(int id, String friendlyName) {
		this.id = id;
		this.friendlyName = friendlyName;
	}

	@Override
	public String getFriendlyName() {
		return this.friendlyName;
	}

	@Override
	public int getId() {
		return this.id;
	}
}
