/*
 * Specialises the tree settings page for group notifications. The root switch, labelled from the
 * title, is loaded from the current user's group_wall_notify and saved through
 * NotificationSettingsSubPage's shared listener. The children are one switch per social group,
 * rebuilt whenever the model reports that the groups list changed. Without a current user the page
 * closes itself instead.
 */
package com.dravizo.view.page.userprofile.settings.notifications;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.R;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.view.MainView;
import com.dravizo.view.page.userprofile.settings.TreeSettingsSubPage;

/**
 * Groups feed tree: the root switch maps to group_wall_notify, and each child switch to one of the user's social
 * groups' receive_notification.
 */
public class NotificationTreeSocialGroupsSettingsSubPage extends TreeSettingsSubPage {

	public NotificationTreeSocialGroupsSettingsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SOCIAL_GROUPS_NOTIFICATION_SETTINGS;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.groups_feed_notifications;
	}

	/**
	 * The root state is applied in initComponents from the current user.
	 */
	@Override
	protected boolean isInitiallyGlobalChecked() {
		return false;
	}

	/**
	 * The root switch's own listener, set in initComponents, sends the request.
	 */
	@Override
	protected void onGlobalChecked(boolean checked) {
	}

	@Override
	protected void initComponents(View v) {
		// Runs first so the root switch and the children container exist before they are filled
		// here.
		super.initComponents(v);
		User currentUser = this.controller.getSessionManager().getCurrentUser();
		if (currentUser == null) {
			this.closeSubPage();
			return;
		}
		// Set before the listener is replaced below, while the base class listener is still
		// attached.
		this.rootOnOffSettingsView.setChecked(currentUser.group_wall_notify);
		// Replaces the base listener, which adjusted the children's visibility, so the runnable
		// passed in here is what re-shows or hides the children once the root switch changes.
		this.rootOnOffSettingsView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(this.controller, this.rootOnOffSettingsView,
				OLLAAppAction.GROUP_FEED_NOTIFICATION_SETTINGS, currentUser, NotificationSettingsSubPage.UserNotificationPreferenceType.GROUPS_WALL, new Runnable() {
					@Override
					public void run() {
						NotificationTreeSocialGroupsSettingsSubPage.this.adjustTreeChildrenVisibility();
					}
				}));
		// Rebuilds the children whenever the model's social groups list changes, besides the first
		// build just below.
		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				NotificationTreeSocialGroupsSettingsSubPage.this.updateSocialGroupsList();
			}
		});
		this.updateSocialGroupsList();
	}

	/**
	 * Rebuilds one switch per social group of the user.
	 */
	private void updateSocialGroupsList() {
		// Clears the old switches first, so a rebuild does not add a second switch for each group.
		this.settingsChildrenContainer.removeAllViews();
		for (SocialGroup socialGroup : this.controller.getModel().getUnreadContentCounter().getSocialGroups()) {
			OnOffOptionView socialGroupSettingView = NotificationSettingsSubPage.addNotificationSettingView(this.controller, this.settingsChildrenContainer, socialGroup.name);
			NotificationSettingsSubPage.initSocialGroupSettingView(socialGroup, socialGroupSettingView);
			// The listener is attached only after the switch is initialised from its group.
			socialGroupSettingView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(this.controller, socialGroupSettingView, socialGroup));
		}
	}
}
