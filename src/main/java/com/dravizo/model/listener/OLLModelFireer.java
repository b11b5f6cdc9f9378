/*
 * Fans each model event out to the registered listeners. It implements the listener interface
 * itself, so the model calls it like any listener. Each event method wraps its call in a small
 * Event object and passes it to fire. fire runs the event on the main thread, posting it there
 * first when called from another thread, and iterates a copy of the list taken under its lock.
 */
package com.dravizo.model.listener;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.view.page.AbstractPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each event to every registered listener, on the main thread (posted there when fired from another
 * thread). Listeners may be added or removed while an event is dispatched.
 */
public class OLLModelFireer implements OLLModelListener {

	/**
	 * Guarded by synchronizing on the list; addListener's check keeps it free of duplicates.
	 */
	private final List<OLLModelListener> listeners = new ArrayList<OLLModelListener>();
	/**
	 * Main looper handler receiving the events fired off the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * An event delivered to one listener.
	 */
	private interface Event {
		void fire(OLLModelListener l);
	}

	public void addListener(@NonNull OLLModelListener l) {
		synchronized (this.listeners) {
			// Adding a listener already present does nothing, so one listener is never called
			// twice for one event.
			if (!this.listeners.contains(l)) {
				this.listeners.add(l);
			}
		}
	}

	public void removeListener(OLLModelListener l) {
		synchronized (this.listeners) {
			// Removing a listener that is not registered does nothing.
			this.listeners.remove(l);
		}
	}

	private void fire(final Event event) {
		// A posted event runs after the messages already queued on the main thread. An event fired
		// on the main thread runs at once and may overtake events still posted from other threads.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					OLLModelFireer.this.fire(event);
				}
			});
			return;
		}
		List<OLLModelListener> copy;
		// The snapshot is taken when the event is dispatched on the main thread, not when it was
		// fired, so a listener added in between also receives a posted event.
		synchronized (this.listeners) {
			copy = new ArrayList<OLLModelListener>(this.listeners);
		}
		for (OLLModelListener l : copy) {
			event.fire(l);
		}
	}

	@Override
	public void appConfigurationChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.appConfigurationChanged(); } });
	}

	@Override
	public void campusFeedPostCategoriesChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.campusFeedPostCategoriesChanged(); } });
	}

	@Override
	public void schoolChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.schoolChanged(); } });
	}

	@Override
	public void integrationsListChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.integrationsListChanged(); } });
	}

	@Override
	public void schoolPersonasListChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.schoolPersonasListChanged(); } });
	}

	@Override
	public void schoolMainUnionChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.schoolMainUnionChanged(); } });
	}

	@Override
	public void schoolSecurityServiceV2Changed() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.schoolSecurityServiceV2Changed(); } });
	}

	@Override
	public void schoolFeatureEnabledChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.schoolFeatureEnabledChanged(); } });
	}

	@Override
	public void socialGroupsListChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.socialGroupsListChanged(); } });
	}

	@Override
	public void notificationCenterContentChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.notificationCenterContentChanged(); } });
	}

	@Override
	public void unreadCountersChanged() {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.unreadCountersChanged(); } });
	}

	@Override
	public void onPushNotificationReceived(final PushNotification pushNotification) {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.onPushNotificationReceived(pushNotification); } });
	}

	@Override
	public void pageClosed(final AbstractPage page) {
		this.fire(new Event() { @Override public void fire(OLLModelListener l) { l.pageClosed(page); } });
	}
}
