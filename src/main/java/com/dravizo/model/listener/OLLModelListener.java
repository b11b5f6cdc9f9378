package com.dravizo.model.listener;

import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.view.page.AbstractPage;

/**
 * Events of the model, fired on the main thread.
 */
public interface OLLModelListener {

	void appConfigurationChanged();

	void campusFeedPostCategoriesChanged();

	void schoolChanged();

	void integrationsListChanged();

	void schoolPersonasListChanged();

	void schoolMainUnionChanged();

	void schoolSecurityServiceV2Changed();

	void schoolFeatureEnabledChanged();

	void socialGroupsListChanged();

	void notificationCenterContentChanged();

	void unreadCountersChanged();

	void onPushNotificationReceived(PushNotification pushNotification);

	/**
	 * Fired by the pages container when a page is closed.
	 */
	void pageClosed(AbstractPage page);
}
