/*
 * An app subclasses this, implements each Impl method and registers one instance. UI code then
 * calls the static methods, which check the single handler field and forward to it. The action
 * getters supply the values that callers such as the dialog helpers pass back into
 * recordNewAppEvent or onUIActionCompleted. With no handler, both the getters and the recorders
 * yield null or nothing, so nothing is recorded.
 */
package com.dravizo.androidutils.app.controller.service.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppScreen;

import java.util.Map;

/**
 * The bridge between the generic UI library and the app's analytics: the app registers one handler,
 * which gives the library the app's action values and records the events. Every static entry point
 * does nothing (or returns null) while no handler is registered.
 */
public abstract class AnalyticsHandler {

	/**
	 * This field is volatile, so a handler registered on one thread is seen by static calls made
	 * on any other.
	 */
	@Nullable
	private static volatile AnalyticsHandler handler;

	public AnalyticsHandler() {
	}

	/**
	 * This replaces any earlier handler. Passing null unregisters it, after which every static
	 * entry point returns null or does nothing.
	 */
	public static void registerAnalyticsHandler(@Nullable AnalyticsHandler analyticsHandler) {
		handler = analyticsHandler;
	}

	@NonNull
	protected abstract IAnalyticsAppAction getActionForTextBoxChangeImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForTextBoxClearImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForTextBoxFocusImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForTextViewLinkClickImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForDialogOkYesImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForDialogNoImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForDialogCancelImpl();

	@NonNull
	protected abstract IAnalyticsAppAction getActionForPageSelectImpl();

	protected abstract IAnalyticsAppAction getPullDownToRefreshAppActionImpl();

	protected abstract IAnalyticsAppAction getVerticalScrollAppActionImpl();

	/**
	 * Null is allowed here. OLLAUIActionListenerCallback stores the result as the screen on which
	 * an action happened.
	 */
	@Nullable
	protected abstract IAnalyticsAppScreen getCurrentAnalyticsContextImpl(@NonNull Context context);

	/**
	 * Records an action done on the given view. A null current screen lets the handler use the
	 * screen shown when it records the event.
	 */
	protected abstract void onUIActionCompletedImpl(@NonNull View view, @Nullable IAnalyticsAppScreen currentContext, @NonNull IAnalyticsAppAction action,
			@Nullable IAnalyticsAppScreen nextContext, @Nullable Integer extraInt, @Nullable Map<String, String> eventProperties);

	/**
	 * This records an event that is not tied to a view, such as a dialog button press. The action
	 * is never null here, because the static wrapper filters null out.
	 */
	protected abstract void recordNewAppEventImpl(@NonNull Context context, @Nullable IAnalyticsAppScreen currentScreen, IAnalyticsAppAction action,
			@Nullable IAnalyticsAppScreen nextScreen, Integer extraInt);

	/**
	 * The event is dropped when no handler is registered or the action is null. A null action from
	 * a getter called while unregistered is therefore harmless.
	 */
	public static void onUIActionCompleted(@NonNull View view, @Nullable IAnalyticsAppScreen currentContext, @Nullable IAnalyticsAppAction action,
			@Nullable IAnalyticsAppScreen nextContext, @Nullable Integer extraInt, @Nullable Map<String, String> eventProperties) {
		if (handler != null && action != null) {
			handler.onUIActionCompletedImpl(view, currentContext, action, nextContext, extraInt, eventProperties);
		}
	}

	public static void recordNewAppEvent(@NonNull Context context, @Nullable IAnalyticsAppScreen currentScreen, @Nullable IAnalyticsAppAction action,
			@Nullable IAnalyticsAppScreen nextScreen, @Nullable Integer extraInt) {
		if (handler != null && action != null) {
			handler.recordNewAppEventImpl(context, currentScreen, action, nextScreen, extraInt);
		}
	}

	@Nullable
	public static IAnalyticsAppScreen getCurrentAnalyticsContext(@NonNull Context context) {
		return handler == null ? null : handler.getCurrentAnalyticsContextImpl(context);
	}

	public static IAnalyticsAppAction getActionForTextBoxChange() {
		return handler == null ? null : handler.getActionForTextBoxChangeImpl();
	}

	public static IAnalyticsAppAction getActionForTextBoxClear() {
		return handler == null ? null : handler.getActionForTextBoxClearImpl();
	}

	public static IAnalyticsAppAction getActionForTextBoxFocus() {
		return handler == null ? null : handler.getActionForTextBoxFocusImpl();
	}

	public static IAnalyticsAppAction getActionForDialogOkYes() {
		return handler == null ? null : handler.getActionForDialogOkYesImpl();
	}

	public static IAnalyticsAppAction getActionForDialogNo() {
		return handler == null ? null : handler.getActionForDialogNoImpl();
	}

	public static IAnalyticsAppAction getActionForDialogCancel() {
		return handler == null ? null : handler.getActionForDialogCancelImpl();
	}

	public static IAnalyticsAppAction getActionForPageSelect() {
		return handler == null ? null : handler.getActionForPageSelectImpl();
	}

	public static IAnalyticsAppAction getPullDownToRefreshAppAction() {
		return handler == null ? null : handler.getPullDownToRefreshAppActionImpl();
	}

	public static IAnalyticsAppAction getVerticalScrollAppAction() {
		return handler == null ? null : handler.getVerticalScrollAppActionImpl();
	}
}
