package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * A long click listener whose action is recorded once the Impl reports it through its callback.
 */
public abstract class OLLAOnLongClickListener implements View.OnLongClickListener {

	@NonNull private final IAnalyticsAppAction action;

	public OLLAOnLongClickListener(@NonNull IAnalyticsAppAction action) {
		this.action = action;
	}

	@Override
	public boolean onLongClick(View view) {
		return this.onLongClickImpl(view, new OLLAUIActionListenerCallback(view, this.action));
	}

	/**
	 * @return true when the long click was consumed
	 */
	public abstract boolean onLongClickImpl(View view, OLLAUIActionListenerCallback callback);
}
