/*
 * Subclasses put their handling in onCheckedChangedImpl. Each check change builds a fresh callback
 * holding the button, the fixed action and the current screen. Nothing is recorded unless the Impl
 * calls that callback.
 */
package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.widget.CompoundButton;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * A check change listener whose action is recorded once the Impl reports it through its callback.
 */
public abstract class OLLAOnCheckListener implements CompoundButton.OnCheckedChangeListener {

	@NonNull private final IAnalyticsAppAction action;

	public OLLAOnCheckListener(@NonNull IAnalyticsAppAction action) {
		this.action = action;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A new callback per event means the screen is read at the time of this change.
		this.onCheckedChangedImpl(buttonView, isChecked, new OLLAUIActionListenerCallback(buttonView, this.action));
	}

	protected abstract void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback);
}
