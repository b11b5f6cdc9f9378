package com.dravizo.utils.app.controller.service.analytics;

/**
 * A user action of the app, as recorded by the analytics.
 */
public interface IAnalyticsAppAction {

	String getFriendlyName();

	int getId();
}
