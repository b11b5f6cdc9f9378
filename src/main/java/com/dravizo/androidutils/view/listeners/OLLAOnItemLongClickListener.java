package com.dravizo.androidutils.view.listeners;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;

/**
 * An item long click listener whose action is recorded once the Impl reports it through its
 * callback.
 */
public abstract class OLLAOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

	@NonNull private final IAnalyticsAppAction action;

	public OLLAOnItemLongClickListener(@NonNull IAnalyticsAppAction action) {
		this.action = action;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return this.onItemLongClickImpl(parent, view, position, id, new OLLAUIActionListenerCallback(view != null ? view : parent, this.action));
	}

	/**
	 * @return true when the long click was consumed
	 */
	protected abstract boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull OLLAUIActionListenerCallback callback);
}
