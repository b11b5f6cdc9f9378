package com.dravizo.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.AcademicAccountManager;
import com.dravizo.controller.service.OLLService;
import com.dravizo.controller.service.StudyTimerManager;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.controller.service.schedule.OLLScheduleManager;
import com.dravizo.controller.service.session.OLLSessionManager;
import com.dravizo.controller.service.settings.OLLSettingsManager;
import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.SocialGroupThread;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppScreen;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.campuslinks.CampusLinkDetailsSubPage;
import com.dravizo.view.page.campussecurity.CampusSecuritySubPage;
import com.dravizo.view.page.events.EventDetailsSubPage;
import com.dravizo.view.page.events.EventsSubPage;
import com.dravizo.view.page.login.SelectSchoolSubPage;
import com.dravizo.view.page.login.registration.RegistrationSubPage;
import com.dravizo.view.page.feed.FeedPage;
import com.dravizo.view.page.map.CampusMapSubPage;
import com.dravizo.view.page.schedule.subpage.calendars.SchoolCalendarDetailsSubPage;
import com.dravizo.view.page.schedule.subpage.calendars.StudyTimerSubPage;
import com.dravizo.view.page.store.StoreHomeSubPage;
import com.dravizo.view.page.inbox.NotificationCenterSubPage;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;

import java.util.Map;

/**
 * The app's controller, created by MainActivity once the service is bound: it holds the main view
 * and the sub controllers, gives the pages the service's managers, and runs the app-wide actions.
 */
public class OLLController {

	private final MainActivity mainActivity;
	private final OLLService service;
	private final WebserviceAPISubController webserviceAPISubController;
	private final DevConsoleSubController devConsoleSubController;
	private final MainView mainView;

	public OLLController(@NonNull MainActivity mainActivity, @NonNull OLLService service) {
		this.mainActivity = mainActivity;
		this.service = service;
		this.webserviceAPISubController = new WebserviceAPISubController(this, service.getModel());
		this.mainView = new MainView(this);
		this.devConsoleSubController = new DevConsoleSubController(this, service.getModel());
		if (this.getSettingsManager().isStartDevConsoleOnAppLaunch()) {
			this.devConsoleSubController.startDevConsole();
		}
	}

	/**
	 * @return the controller of the MainActivity the context belongs to, null when there is none yet
	 */
	@Nullable
	public static OLLController getController(Context context) {
		while (!(context instanceof MainActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof MainActivity ? ((MainActivity) context).getController() : null;
	}

	public MainActivity getMainActivity() {
		return this.mainActivity;
	}

	public MainView getMainView() {
		return this.mainView;
	}

	public OLLService getService() {
		return this.service;
	}

	public OLLModel getModel() {
		return this.service.getModel();
	}

	public OLLSettingsManager getSettingsManager() {
		return this.service.getSettingsManager();
	}

	public OLLSessionManager getSessionManager() {
		return this.service.getSessionManager();
	}

	public OLLScheduleManager getScheduleManager() {
		return this.service.getScheduleManager();
	}

	public AcademicAccountManager getAcademicAccountManager() {
		return this.service.getAcademicAccountManager();
	}

	public WebserviceAPISubController getWebserviceAPISubController() {
		return this.webserviceAPISubController;
	}

	public DevConsoleSubController getDevConsoleSubController() {
		return this.devConsoleSubController;
	}

	/**
	 * Kills the sub controllers and the main view, when the activity is destroyed.
	 */
	public void kill(boolean isFinishing) {
		this.webserviceAPISubController.kill(isFinishing);
		this.devConsoleSubController.kill(isFinishing);
		this.mainView.kill();
	}

	/**
	 * @return the analytics context of the page on top, null when no page is open
	 */
	@Nullable
	public IAnalyticsAppScreen getCurrentAnalyticsContext() {
		AbstractPage topPage = this.mainView == null ? null : this.mainView.getPagesContainer().getTopPage();
		return topPage == null ? null : topPage.getAnalyticsCurrentContext();
	}

	public void recordNewAppEvent(Context context, @Nullable IAnalyticsAppScreen currentScreen, IAnalyticsAppAction action, @Nullable IAnalyticsAppScreen nextScreen,
			@Nullable Integer extraInt, @Nullable Map<String, String> eventProperties) {
		this.service.getAnalyticsManager().recordNewAppEvent(currentScreen, action, nextScreen, extraInt, eventProperties);
	}

	public void actionShareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		this.mainActivity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * For actions that need an account: a guest is offered to sign in.
	 * @return true when the user is a guest (the prompt is shown), false when logged in
	 */
	public boolean actionIsPromptForLoginIfNecessary() {
		if (this.getSessionManager().getConnectionState() == 2) {
			return false;
		}
		AndroidUtils.showOLLDialog(new AndroidUtils.OLLDialogParams(this.mainActivity).setTitle(R.string.sign_in).setMessage(R.string.sign_in_to_continue)
				.setYesOptionText(R.string.sign_in).setNoOptionText(R.string.not_now).setYesActionRunnable(new Runnable() {

					@Override
					public void run() {
						RegistrationSubPage.actionStartSignIn(OLLController.this.mainView);
					}
				}));
		return true;
	}

	public void actionChangeUsedSchoolId(int schoolId) {
		this.getSessionManager().setUsedSchoolId(schoolId);
	}

	/**
	 * Opens the school selection page; the school picked becomes the used one, which the caller page follows
	 * through its model listeners.
	 */
	public static void actionSelectSchoolButton(@NonNull MainView mainView, @NonNull AbstractPage callerPage) {
		mainView.openPage(new SelectSchoolSubPage(mainView));
	}

	/**
	 * Opens the page showing the content of a notification.
	 */
	public void redirectByPushNotification(@NonNull PushNotification pushNotification) {
		switch (pushNotification.type) {
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE:
				// the thread is the liked object of a thread like, the extra object of the others
				this.mainView.openPage(new FeedPage(this.mainView, pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE
						? pushNotification.related_obj_id : pushNotification.extra_obj_id));
				break;
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE:
			case PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST_ACCEPTED:
				// the chat with the sender, or the user who accepted
				if (pushNotification.user_id != null) {
					OtherUserSubPage.openOtherUserSubPage(this.mainView, pushNotification.user_id,
							pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE ? 1 : 0);
				}
				break;
			case PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST:
				this.mainView.openPage(new NotificationCenterSubPage(this.mainView));
				break;
			// the social group types (5 to 8) open the group's page (store or calendar)
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE:
			case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE:
				this.openSocialGroupThreadPage(pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE
						? pushNotification.related_obj_id : pushNotification.extra_obj_id);
				break;
			// the announcing store, the notified event
			case PushNotification.PUSH_NOTIFICATION_TYPE_STORE_ANNOUNCEMENT:
				if (pushNotification.related_obj_id != null) {
					this.mainView.openPage(new StoreHomeSubPage(this.mainView, pushNotification.related_obj_id));
				}
				break;
			case PushNotification.PUSH_NOTIFICATION_TYPE_CAMPUS_EVENT_NOTIFICATION:
				if (pushNotification.related_obj_id != null) {
					this.mainView.openPage(new EventDetailsSubPage(this.mainView, pushNotification.related_obj_id, null));
				}
				break;
			case PushNotification.NOTIFICATION_TYPE_STUDY_TIMER: {
				// the running timer's page
				StudyTimerManager timer = this.service.getStudyTimerManager();
				if (timer.getCurrentSchoolCourseId() != -1) {
					this.mainView.openPage(new StudyTimerSubPage(this.mainView, timer.getCurrentSchoolCourseId(), timer.getCurrentSchoolCourseCode()));
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Opens the page of the thread's group, showing the thread: the page of the group's store or calendar.
	 */
	private void openSocialGroupThreadPage(@Nullable final Integer threadId) {
		if (threadId == null) {
			return;
		}
		this.webserviceAPISubController.getSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
			@Override
			protected void requestResult(@Nullable SocialGroupThread thread) {
				if (thread == null) {
					return;
				}
				OLLController.this.webserviceAPISubController.getSocialGroup(thread.social_group_id, new GetRequestCallBack<SocialGroup>() {
					@Override
					protected void requestResult(@Nullable final SocialGroup group) {
						OLLController.this.mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (group != null && group.store_id != null) {
									OLLController.this.mainView.openPage(new StoreHomeSubPage(OLLController.this.mainView, group.store_id, threadId));
								}
								else if (group != null && group.calendar_id != null) {
									OLLController.this.mainView.openPage(new SchoolCalendarDetailsSubPage(OLLController.this.mainView, group.calendar_id, threadId));
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Opens a campus link: a web link in CampusLinkDetailsSubPage (or the browser when the link
	 * asks for it), an app-internal URL in its page; any other link is not supported.
	 */
	public void actionOpenCampusLink(@NonNull CampusLink campusLink) {
		if (campusLink.link_type == CampusLink.TYPE_HTTP) {
			if (campusLink.open_in_browser) {
				this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campusLink.getWebLinkUrl())));
			}
			else {
				this.mainView.openPage(new CampusLinkDetailsSubPage(this.mainView, campusLink));
			}
			return;
		}
		String appInternalUrl = campusLink.link_type == CampusLink.TYPE_APP_INTERNAL ? campusLink.getRawLinkURL() : "";
		switch (appInternalUrl) {
			case CampusLink.CampusLinkAppInternalURLS.EVENTS:
				this.mainView.openPage(new EventsSubPage(this.mainView));
				break;
			case CampusLink.CampusLinkAppInternalURLS.STORE: {
				Integer storeId = campusLink.getIdFromLinkParams();
				if (storeId != null) {
					this.mainView.openPage(new StoreHomeSubPage(this.mainView, storeId));
				}
				else {
					AndroidUtils.showShortToastMessage(this.mainActivity, R.string.link_not_supported);
				}
				break;
			}
			case CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI_LIST:
			case CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI:
				// the POI link's id (a building or a bus route) is selected; the list link has none
				this.mainView.openPage(new CampusMapSubPage(this.mainView, campusLink.getIdFromLinkParams()));
				break;
			case CampusLink.CampusLinkAppInternalURLS.SUBSCRIBABLE_CALENDAR: {
				Integer calendarId = campusLink.getIdFromLinkParams();
				if (calendarId != null) {
					this.mainView.openPage(new SchoolCalendarDetailsSubPage(this.mainView, calendarId));
				}
				else {
					AndroidUtils.showShortToastMessage(this.mainActivity, R.string.link_not_supported);
				}
				break;
			}
			case CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE:
				this.mainView.openPage(new CampusSecuritySubPage(this.mainView));
				break;
			default:
				AndroidUtils.showShortToastMessage(this.mainActivity, R.string.link_not_supported);
		}
	}
}
