/*
 * Shows the campus feed notification tree. A root toggle is bound to the current user's
 * campus_wall_notify through the shared User listener, and one child toggle is built for each
 * campus feed post category. After each root request completes, the page re-evaluates which
 * children are visible. The child list is rebuilt from the model on first load and whenever the
 * model reports that the categories changed.
 */
package com.dravizo.view.page.userprofile.settings.notifications;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.view.MainView;
import com.dravizo.view.page.userprofile.settings.TreeSettingsSubPage;

import java.util.List;

public class NotificationTreeCampusFeedSettingsSubPage extends TreeSettingsSubPage {

	/**
	 * Constructor
	 * @param mainView
	 */
	public NotificationTreeCampusFeedSettingsSubPage(MainView mainView) {
		super(mainView);
	}
	
	
	
	/**
	 * Refreshes the campus feed list
	 */
	private void updateCampusFeedCategoryList(){
		this.controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The category list is read when the task runs on the UI thread, so a rebuild
				// always uses the model's latest list.
				updateCampusFeedCategoryListRun(NotificationTreeCampusFeedSettingsSubPage.this.controller.getModel().getSchoolInfo().getCampusFeedPostCategories());
			}
		});
	}
	
	private void updateCampusFeedCategoryListRun(List<SocialPostCategory> campusFeedPostCategories){
		// Clears all existing rows first, so repeated model notifications do not duplicate them;
		// each new listener is bound to its own category object.
		this.settingsChildrenContainer.removeAllViews();
		for(final SocialPostCategory socialPostCategory : campusFeedPostCategories){
			OnOffOptionView categorySettingView = NotificationSettingsSubPage.addNotificationSettingView(this.controller, this.settingsChildrenContainer, socialPostCategory.name);
			categorySettingView.setChecked(socialPostCategory.receive_notification);
			categorySettingView.setOnCheckedChangeListener(NotificationSettingsSubPage.createOnCheckedChangedListener(this.controller, categorySettingView, socialPostCategory));
		}
	}
	
	
	
	
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_FEED_NOTIFICATION_SETTINGS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_feed_notifications;
	}
	
	@Override
	protected boolean isInitiallyGlobalChecked() {
		return false;
	}
	
	
	@Override
	protected void onGlobalChecked(boolean isChecked){
		//NOTHING TO DO
	}
	
	
	
	@Override
	public void initComponents(View v) {
		super.initComponents(v);
		
		final User currentUser = this.controller.getSessionManager().getCurrentUser();
		// Without a current user the page closes before any listener is attached.
		if(currentUser == null){
			this.closeSubPage();
		}
		else{
			// The stored value is applied before the listener is set, so it does not send a PUT.
			this.rootOnOffSettingsView.setChecked(currentUser.campus_wall_notify);
			
			OLLAOnCheckListener onCheckListener = NotificationSettingsSubPage.createOnCheckedChangedListener(this.controller, this.rootOnOffSettingsView, OLLAAppAction.NOTIFICATION_SETTINGS_CAMPUS_FEED_CHECK, currentUser, NotificationSettingsSubPage.UserNotificationPreferenceType.CAMPUS_WALL, new Runnable(){
				public void run() {
					// Posts the tree visibility update to the UI thread after the root toggle's
					// request completes, whatever its outcome.
					NotificationTreeCampusFeedSettingsSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NotificationTreeCampusFeedSettingsSubPage.this.adjustTreeChildrenVisibility();
						}
					});	
				}
			});
			
			this.rootOnOffSettingsView.setOnCheckedChangeListener(onCheckListener);

			
			// The model listener is registered before the initial fill, so a change reported after
			// registration still triggers a rebuild.
			this.addModelListener(new OLLModelAdapter(){
				@Override
				public void campusFeedPostCategoriesChanged() {
					NotificationTreeCampusFeedSettingsSubPage.this.updateCampusFeedCategoryList();
				}
			});
			
			this.updateCampusFeedCategoryList();
		}
	}
	
	
	
	
}
