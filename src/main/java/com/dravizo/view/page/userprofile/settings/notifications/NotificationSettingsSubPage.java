/*
 * Shows the notification settings page and supplies static helpers that other notification
 * sub-pages reuse to build toggle rows, their check listeners and the web-service requesters
 * behind them. A toggle change runs a listener that disables the view and asks an
 * OnOffSettingPutRequester to send a PUT request. The requester copies the returned field onto the
 * local object it was built for. Back on the UI thread, the listener resets the toggle from that
 * object, re-enables it and runs any completion runnables. On this page, the global toggle's
 * completion runnable shows or hides the container holding the other app notification settings.
 */
package com.dravizo.view.page.userprofile.settings.notifications;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

public class NotificationSettingsSubPage extends AbstractSubPage {

	/**
	 * Selects which User field and which current-user PUT endpoint a User requester works on.
	 */
	public static enum UserNotificationPreferenceType {
		GLOBAL,
		CAMPUS_WALL,
		GROUPS_WALL,
		CHAT,
		ANNOUNCEMENTS
	};
	
	
	private OnOffOptionView appWideNotificationsOnOffOptionView;
	/**
	 * Visible only while the app-wide toggle is checked.
	 */
	private View appNotificationsContainer;
	private View campusFeedNotificationsButton;
	private View groupsFeedNotificationsButton;
	private OnOffOptionView chatNotificationsOnOffOptionView;
	private OnOffOptionView announcementsNotificationsOnOffOptionView;
	/**
	 * Kept disabled while the session manager reports a current-user modification in progress.
	 */
	private OnOffOptionView emailNotificationsOnOffOptionView;
	
	
	/**
	 * Constructor
	 * @param mainView
	 */
	public NotificationSettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	
	
	
	/**
	 * Adds a new notification setting view 
	 */
	public static OnOffOptionView addNotificationSettingView(OLLController controller, ViewGroup parent, @NonNull String text){
		// Each call appends two children to parent: the option row, with a 16dp left padding
		// converted to pixels, and then a full-width 1dp separator.
		OnOffOptionView onOffOptionView = new OnOffOptionView(controller.getMainActivity());
		onOffOptionView.setText(text);
		onOffOptionView.setPadding((int)AndroidUtils.dipToPixels(controller.getMainActivity(), 16.0F), 0, 0, 0);
		parent.addView(onOffOptionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The separator is inflated with attachToRoot false, so it is added here explicitly with
		// its own 1dp-high layout params.
		parent.addView(AndroidUtils.getLayoutInflaterFromContext(controller.getMainActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp, parent, false),
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 1)
		));
		return onOffOptionView;
	}
	
	
	
	
	
	/**
	 * If the user has enabled application wide notifications,
	 * we show the sub-page containing the sub-complete list.
	 * If not, it means we have to hide that part
	 */
	private void adjustCheckboxesVisibility(){
		// Posted to the UI thread so it can be called from web-service completion paths as well as
		// from initComponents; the visibility reflects the global toggle's checked state at run
		// time.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NotificationSettingsSubPage.this.appNotificationsContainer.setVisibility(appWideNotificationsOnOffOptionView.isChecked() ? View.VISIBLE : View.GONE);
			}
		});
	}
	
	
	
	
	/**
	 * Creates the on checked change listener for the given parameters
	 * @param controller 
	 */
	public static OLLAOnCheckListener createOnCheckedChangedListener(@NonNull final OLLController controller, @NonNull final OnOffOptionView onOffSettingView, @NonNull OLLAAppAction action, @NonNull final User currentUser, @NonNull UserNotificationPreferenceType notificationType, @NonNull Runnable ... onWebServiceActionCompletedRunnable){
		// Builds a User requester bound to notificationType and delegates to the generic overload;
		// the varargs runnables run on the UI thread after every request completes, whether it
		// succeeded or failed.
		OnOffSettingPutRequester<User> requester = createRequester(controller, currentUser, notificationType);
		return createOnCheckedChangedListener(controller, action, onOffSettingView, currentUser, requester, onWebServiceActionCompletedRunnable);
	}
	
	
	public static OLLAOnCheckListener createOnCheckedChangedListener(OLLController controller, OnOffOptionView onOffSettingView, @NonNull final SocialGroup socialGroup){
		OnOffSettingPutRequester<SocialGroup> requester = createRequester(controller, socialGroup);
		// Social group toggles always report the same analytics action and pass no completion
		// runnables.
		return createOnCheckedChangedListener(controller, OLLAAppAction.NOTIFICATION_SETTINGS_SOCIAL_GROUP_SUBSCRIBE_CHECK, onOffSettingView, socialGroup, requester);
	}
	
	
	public static OLLAOnCheckListener createOnCheckedChangedListener(OLLController controller, OnOffOptionView onOffSettingView, @NonNull final SocialPostCategory category){
		OnOffSettingPutRequester<SocialPostCategory> requester = createRequester(controller, category);
		// Category toggles always report the campus-feed channel action and pass no completion
		// runnables.
		return createOnCheckedChangedListener(controller, OLLAAppAction.NOTIFICATION_SETTINGS_CAMPUS_FEED_CHANNEL_SUBSCRIBE_CHECK, onOffSettingView, category, requester);
	}
	
	
	
	
	
	
	
	/**
	 * Creates the on checked changed listener for the given parameters
	 */
	public static <T> OLLAOnCheckListener createOnCheckedChangedListener(final OLLController controller, OLLAAppAction action, final OnOffOptionView onOffSettingView, @NonNull final T notifObj, final OnOffSettingPutRequester<T> requester, @NonNull final Runnable ... onWebServiceActionCompletedRunnable){
		// doingRequest belongs to this listener instance, so each toggle allows at most one
		// request in flight; check changes that arrive while it is set are ignored entirely,
		// including their analytics callback.
		return new OLLAOnCheckListener(action) {
			private boolean doingRequest = false;
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, final OLLAUIActionListenerCallback callback) {
				if(!doingRequest){
					doingRequest = true;
					// Disabled until the result arrives; only the result callback re-enables it,
					// so a requester that never calls callback.result leaves the toggle disabled.
					onOffSettingView.setEnabled(false);
					
					// The id always comes from the original object, never from a previous
					// response.
					requester.executeRequest(requester.getId(notifObj), isChecked, new Callback<T>() {
						@Override
						public void result(@Nullable final T result) {
							controller.getMainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A null result (web-service error) leaves notifObj untouched,
									// so the toggle reverts. Example: the user unchecks chat, the
									// request fails, currentUser.chat_notify is still true, and
									// the view is set back to checked.
									if(result == null){
										// This reset happens while doingRequest is still true, so
										// if setChecked notifies this listener, the reset cannot
										// start a new request.
										onOffSettingView.setChecked(requester.isChecked(notifObj));
									}
									else{
										// The requester has already copied the returned value onto
										// notifObj, so on success result and notifObj agree here.
										onOffSettingView.setChecked(requester.isChecked(result));
									}
									doingRequest = false;
									onOffSettingView.setEnabled(true);
									for(Runnable runnable : onWebServiceActionCompletedRunnable){
										runnable.run();
									}
								}
							});
						}	
					});
					// The analytics action is completed right away with the object's id, before
					// the web-service response arrives.
					callback.onUIActionCompleted(requester.getId(notifObj));
				}
			}
		};
	}
	
	
	
	
	
	
	
	/**
	 * This object is used to request the webservice to update 
	 * notification setting "on/off" state
	 */
	public static abstract class OnOffSettingPutRequester<T>{
		/**
		 * Should execute the web request
		 * and call callback.result(...) once the request is finished
		 */
		public abstract void executeRequest(int id, boolean isChecked, Callback<T> callback);
		
		/**
		 * @return the the id of the given notifiable object
		 */
		public abstract int getId(@NonNull T notifObj);
		
		/**
		 * @return true if the given notifiable object notification setting is currently enabled
		 */
		public abstract boolean isChecked(@NonNull T notifObj);
	}
	
	
	
	
	
	/**
	 * On a non-null response, copies receive_notification onto the group passed in here. A later
	 * isChecked on that same object then returns the server's value, and a failed request leaves
	 * it unchanged.
	 */
	private static OnOffSettingPutRequester createRequester(final OLLController controller, final SocialGroup socialGroup){
		return new OnOffSettingPutRequester<SocialGroup>() {
			@Override
			public void executeRequest(int id, boolean isChecked, final Callback<SocialGroup> callback) {
				controller.getWebserviceAPISubController().putSocialGroupReceiveNotifications(id, isChecked, new PutRequestCallBack<SocialGroup>() {
					@Override
					protected void requestResult(SocialGroup result) {
						if(result != null){
							socialGroup.receive_notification = result.receive_notification;
						}
						callback.result(result);
					}
				});
			}
			
			@Override
			public int getId(@NonNull SocialGroup notifObj) {
				return notifObj.id;
			}
			
			@Override
			public boolean isChecked(@NonNull SocialGroup notifObj) {
				return notifObj.receive_notification;
			}
		};
	}
	
	
	
	
	
	/**
	 * Same pattern as the social group requester: only a non-null response overwrites the
	 * category's receive_notification before the callback runs.
	 */
	private static OnOffSettingPutRequester createRequester(final OLLController controller, final SocialPostCategory socialPostCategory){
		return new OnOffSettingPutRequester<SocialPostCategory>() {
			@Override
			public void executeRequest(int id, boolean isChecked, final Callback<SocialPostCategory> callback) {
				controller.getWebserviceAPISubController().putSocialPostCategoryReceiveNotifications(id, isChecked, new PutRequestCallBack<SocialPostCategory>() {
					@Override
					protected void requestResult(SocialPostCategory result) {
						if(result != null){
							socialPostCategory.receive_notification = result.receive_notification;
						}
						callback.result(result);
					}
				});
			}
			
			@Override
			public int getId(@NonNull SocialPostCategory notifObj) {
				return notifObj.id;
			}
			
			@Override
			public boolean isChecked(@NonNull SocialPostCategory notifObj) {
				return notifObj.receive_notification;
			}
		};
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * The id passed to executeRequest is not used, because every current-user endpoint is chosen
	 * by notificationType alone. Only the single field matching that type is copied from the
	 * response, so the user's other preferences stay as they were locally.
	 */
	private static OnOffSettingPutRequester<User> createRequester(final OLLController controller, final User currentUser, final UserNotificationPreferenceType notificationType){
		return new OnOffSettingPutRequester<User>() {
			@Override
			public void executeRequest(int id, boolean isChecked, final Callback<User> callback) {
				PutRequestCallBack<User> requestCallBack = new PutRequestCallBack<User>(){
					@Override
					protected void requestResult(@Nullable User result) { //result might be null on webservice error
						if(result != null){
							// The type must match the endpoint chosen below, or the wrong field
							// would be copied from the response.
							if(notificationType == UserNotificationPreferenceType.GLOBAL){
								currentUser.global_notify = result.global_notify;
							}
							else if(notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
								currentUser.campus_wall_notify = result.campus_wall_notify;
							}
							else if(notificationType == UserNotificationPreferenceType.GROUPS_WALL){
								currentUser.group_wall_notify = result.group_wall_notify;
							}
							else if(notificationType == UserNotificationPreferenceType.CHAT){
								currentUser.chat_notify = result.chat_notify;
							}
							else if(notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
								currentUser.announcement_notify = result.announcement_notify;
							}
						}
						// Called for null results too, so the listener can revert the toggle and
						// re-enable it.
						callback.result(result);
					}
				};
				
				if(notificationType == UserNotificationPreferenceType.GLOBAL){
					controller.getWebserviceAPISubController().putCurrentUserNotifPrefGlobal(isChecked, requestCallBack);
				}
				else if(notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
					controller.getWebserviceAPISubController().putCurrentUserNotifPrefCampusWall(isChecked, requestCallBack);
				}
				else if(notificationType == UserNotificationPreferenceType.GROUPS_WALL){
					controller.getWebserviceAPISubController().putCurrentUserNotifPrefGroupWall(isChecked, requestCallBack);
				}
				else if(notificationType == UserNotificationPreferenceType.CHAT){
					controller.getWebserviceAPISubController().putCurrentUserNotifPrefChat(isChecked, requestCallBack);
				}
				else if(notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
					controller.getWebserviceAPISubController().putCurrentUserNotifPrefAnnouncements(isChecked, requestCallBack);
				}
			}
			@Override
			public int getId(@NonNull User notifObj) {
				return notifObj.id;
			}
			@Override
			public boolean isChecked(@NonNull User notifObj) {
				if(notificationType == UserNotificationPreferenceType.GLOBAL){
					return notifObj.global_notify;
				}
				else if(notificationType == UserNotificationPreferenceType.CAMPUS_WALL){
					return notifObj.campus_wall_notify;
				}
				else if(notificationType == UserNotificationPreferenceType.GROUPS_WALL){
					return notifObj.group_wall_notify;
				}
				else if(notificationType == UserNotificationPreferenceType.CHAT){
					return notifObj.chat_notify;
				}
				else if(notificationType == UserNotificationPreferenceType.ANNOUNCEMENTS){
					return notifObj.announcement_notify;
				}
				// Reached only when notificationType is null, since each of the five enum values
				// has a branch above.
				return false;
			}
		};
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Initializes the given on/off setting view related to the given social group
	 */
	public static void initSocialGroupSettingView(SocialGroup currentSocialGroup, OnOffOptionView onOffSettingView){
		// Sets the checked state only; no listener is attached here.
		onOffSettingView.setChecked(currentSocialGroup.receive_notification);
	}
	
	
	
	
	
	/**
	 * Enables the email notification setting view or not according to
	 * if the user is modifying or not 
	 */
	private void setEmailNotifEnabledAccordingToIfModifyingUser(){
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The session manager's flag is read when the task runs, not when it is posted.
				NotificationSettingsSubPage.this.emailNotificationsOnOffOptionView.setEnabled(!NotificationSettingsSubPage.this.controller.getSessionManager().isCurrentUserModificationOnGoing());
			}
		});
	}
	
	
	

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.NOTIFICATIONS_SETTINGS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_profile_notification_settings;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.notifications;
	}
	
	@Override
	public void initComponents(View v) {
		
		appWideNotificationsOnOffOptionView = (OnOffOptionView) v.findViewById(R.id.subpage_user_profile_notification_settings_app_wide_notifications_onoffsettingsview);
		appNotificationsContainer = v.findViewById(R.id.subpage_user_profile_notification_settings_app_notifications_container);
		
		View advancedSettingsButton = v.findViewById(R.id.subpage_user_profile_notification_advanced_settings);
		campusFeedNotificationsButton = v.findViewById(R.id.subpage_user_profile_notification_settings_campus_feed_notifications_button);
		groupsFeedNotificationsButton = v.findViewById(R.id.subpage_user_profile_notification_settings_groups_feed_notifications_button);
		
		chatNotificationsOnOffOptionView = (OnOffOptionView) v.findViewById(R.id.subpage_user_profile_notification_settings_chat_notifications_onoffsettingsview);
		announcementsNotificationsOnOffOptionView = (OnOffOptionView) v.findViewById(R.id.subpage_user_profile_notification_settings_campus_announcements_notifications_onoffsettingsview);
		emailNotificationsOnOffOptionView = (OnOffOptionView) v.findViewById(R.id.subpage_user_profile_notification_settings_email_notifications_onoffsettingsview);
		
		// Runs before any check listener is attached, so setting the email toggle's state here
		// cannot trigger a request.
		refreshUI();
		
		
		this.addSessionManagerListener(new OLLSessionManagerAdapter(){
			@Override
			public void currentUserModificationOnGoing(boolean isModificationOnGoing) {
				NotificationSettingsSubPage.this.setEmailNotifEnabledAccordingToIfModifyingUser();
			}
		});
		this.setEmailNotifEnabledAccordingToIfModifyingUser();
		
		
		
		final User currentUser = controller.getSessionManager().getCurrentUser();
		// Without a current user the page closes, and none of the listeners below are attached.
		if(currentUser == null){
			this.closeSubPage();
		}
		else{
			

			campusFeedNotificationsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.CAMPUS_FEED_NOTIFICATION_SETTINGS) {
				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					openPage(new NotificationTreeCampusFeedSettingsSubPage(mainView)); 
					callback.onUIActionCompleted(); 
				}
			});


			groupsFeedNotificationsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.GROUP_FEED_NOTIFICATION_SETTINGS) {
				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					openPage(new NotificationTreeSocialGroupsSettingsSubPage(mainView)); 
					callback.onUIActionCompleted(); 
				}
			});



			// The stored value is applied before the listener is attached, so the initial state
			// does not send a PUT. The same order is used for announcements and the global toggle.
			chatNotificationsOnOffOptionView.setChecked(currentUser.chat_notify);
			chatNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, chatNotificationsOnOffOptionView, OLLAAppAction.NOTIFICATION_SETTINGS_CHAT_CHECK, currentUser, UserNotificationPreferenceType.CHAT));

			announcementsNotificationsOnOffOptionView.setChecked(currentUser.announcement_notify);
			announcementsNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, announcementsNotificationsOnOffOptionView, OLLAAppAction.NOTIFICATION_SETTINGS_ANNOUNCEMENT_CHECK, currentUser, UserNotificationPreferenceType.ANNOUNCEMENTS));


			// The email toggle uses its own guard instead of the generic listener. It does not
			// disable the view and ignores the response body, relying on refreshUI to reread the
			// session's current user.
			emailNotificationsOnOffOptionView.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.NOTIFICATION_SETTINGS_EMAIL_CHECK) {
				private boolean changeOnGoing = false;
				@Override
				protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
					if(!changeOnGoing){
						changeOnGoing = true;
						controller.getWebserviceAPISubController().putCurrentUserReceiveSocialEmails(isChecked, new PutRequestCallBack<User>(){
							@Override
							protected void requestResult(User user) {
								// refreshUI is requested before the task that clears changeOnGoing
								// is posted, so a state change made by the refresh while the guard
								// is set is ignored.
								refreshUI();
								controller.getMainActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										changeOnGoing = false;
									}
								});
							}
						});
						callback.onUIActionCompleted();
					}
				}
			});


			appWideNotificationsOnOffOptionView.setChecked(currentUser.global_notify);
			// Container visibility is adjusted only after the server responds, so it follows the
			// confirmed global state, including a reverted one after a failure.
			appWideNotificationsOnOffOptionView.setOnCheckedChangeListener(createOnCheckedChangedListener(controller, appWideNotificationsOnOffOptionView, OLLAAppAction.NOTIFICATION_SETTINGS_APP_WIDE_CHECK, currentUser, UserNotificationPreferenceType.GLOBAL, new Runnable(){ public void run() {
				NotificationSettingsSubPage.this.adjustCheckboxesVisibility();
			}}));



			advancedSettingsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.NOTIFICATIONS_ADVANCED_SETTINGS) {
				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					openPage(new NotificationAdvancedSettingsSubPage(mainView)); 
					callback.onUIActionCompleted(); 
				}
			});

			adjustCheckboxesVisibility();
		}
	}
	
	
	
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		// Skipped during a current-user modification so the email toggle is not overwritten
		// mid-update.
		if(!controller.getSessionManager().isCurrentUserModificationOnGoing()){
			User user = controller.getSessionManager().getCurrentUser();
			// receive_app_social_emails is a nullable Boolean; null, or a null user, shows as
			// unchecked.
			emailNotificationsOnOffOptionView.setChecked(user != null && user.receive_app_social_emails != null && user.receive_app_social_emails);
			if(user == null){
				emailNotificationsOnOffOptionView.setVisibility(View.GONE);
				chatNotificationsOnOffOptionView.setVisibility(View.GONE);
				campusFeedNotificationsButton.setVisibility(View.GONE);
				groupsFeedNotificationsButton.setVisibility(View.GONE);
			}
		}
	}
}
