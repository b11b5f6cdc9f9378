package com.dravizo.utils.app.controller.service.analytics;

/**
 * A screen (page context) of the app, as recorded by the analytics.
 */
public interface IAnalyticsAppScreen {

	String getFriendlyName();

	int getId();
}
