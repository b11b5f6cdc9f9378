package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppScreen;

import java.util.Map;

/**
 * Given by an OLLA listener to its Impl method: the code handling the action calls one of the
 * onUIActionCompleted methods once the action is done, which records it through AnalyticsHandler.
 */
public class OLLAUIActionListenerCallback {

	@NonNull private final View view;
	@NonNull private final IAnalyticsAppAction action;
	/** the screen on which the action happened, read when the listener fires */
	@Nullable private final IAnalyticsAppScreen currentContext;

	OLLAUIActionListenerCallback(@NonNull View view, @NonNull IAnalyticsAppAction action) {
		this.view = view;
		this.action = action;
		this.currentContext = AnalyticsHandler.getCurrentAnalyticsContext(view.getContext());
	}

	public void onUIActionCompleted() {
		this.onUIActionCompleted(this.action, null, null, null);
	}

	public void onUIActionCompleted(@Nullable Integer extraInt) {
		this.onUIActionCompleted(this.action, null, extraInt, null);
	}

	public void onUIActionCompleted(@Nullable Integer extraInt, @Nullable Map<String, String> eventProperties) {
		this.onUIActionCompleted(this.action, null, extraInt, eventProperties);
	}

	/**
	 * Records the given action instead of the listener's, with the screen it leads to.
	 */
	public void onUIActionCompleted(@NonNull IAnalyticsAppAction action, @Nullable IAnalyticsAppScreen nextContext, @Nullable Integer extraInt,
			@Nullable Map<String, String> eventProperties) {
		AnalyticsHandler.onUIActionCompleted(this.view, this.currentContext, action, nextContext, extraInt, eventProperties);
	}
}
