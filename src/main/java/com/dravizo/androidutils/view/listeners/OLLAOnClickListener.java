package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * A click listener whose action is recorded once the Impl reports it through its callback.
 */
public abstract class OLLAOnClickListener implements View.OnClickListener {

	@NonNull private final IAnalyticsAppAction action;

	public OLLAOnClickListener(@NonNull IAnalyticsAppAction action) {
		this.action = action;
	}

	@Override
	public void onClick(View view) {
		this.onClickImpl(view, new OLLAUIActionListenerCallback(view, this.action));
	}

	public abstract void onClickImpl(View view, OLLAUIActionListenerCallback callback);
}
