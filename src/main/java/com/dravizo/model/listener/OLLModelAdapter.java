/*
 * Implements every model event as a method that does nothing, so a listener subclass overrides
 * only the events it needs. Registered through the model, such a listener receives each event on
 * the main thread. The push notification and page events hand their argument to the override
 * unchanged.
 */
package com.dravizo.model.listener;

import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.view.page.AbstractPage;

/**
 * Empty implementation of OLLModelListener: subclasses override what they need.
 */
public class OLLModelAdapter implements OLLModelListener {

	@Override
	public void appConfigurationChanged() {}

	@Override
	public void campusFeedPostCategoriesChanged() {}

	@Override
	public void schoolChanged() {}

	@Override
	public void integrationsListChanged() {}

	@Override
	public void schoolPersonasListChanged() {}

	@Override
	public void schoolMainUnionChanged() {}

	@Override
	public void schoolSecurityServiceV2Changed() {}

	@Override
	public void schoolFeatureEnabledChanged() {}

	@Override
	public void socialGroupsListChanged() {}

	@Override
	public void notificationCenterContentChanged() {}

	@Override
	public void unreadCountersChanged() {}

	@Override
	public void onPushNotificationReceived(PushNotification pushNotification) {}

	@Override
	public void pageClosed(AbstractPage page) {}
}
