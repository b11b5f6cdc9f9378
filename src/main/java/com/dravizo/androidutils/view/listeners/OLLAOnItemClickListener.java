/*
 * Item clicks go to onItemClickImpl together with a callback that ties the fixed action to the
 * clicked row. The event is recorded only if the Impl calls that callback.
 */
package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * An item click listener whose action is recorded once the Impl reports it through its callback.
 */
public abstract class OLLAOnItemClickListener implements AdapterView.OnItemClickListener {

	@NonNull private final IAnalyticsAppAction action;

	public OLLAOnItemClickListener(@NonNull IAnalyticsAppAction action) {
		this.action = action;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view may be null, so the callback falls back to the AdapterView, which still
		// gives a view and a context for recording.
		this.onItemClickImpl(parent, view, position, id, new OLLAUIActionListenerCallback(view != null ? view : parent, this.action));
	}

	protected abstract void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback);
}
