/*
 * Maps the generic UI interaction hooks of the analytics base class to this app's OLLAAppAction
 * constants and forwards recorded events to the OLLController found from a Context. Completed UI
 * actions are recorded on the main activity's UI thread. When the caller gives no current screen,
 * the controller's current analytics context is used instead. Events are dropped when no
 * controller exists, and UI actions are also dropped when no current screen can be resolved.
 */
package com.dravizo.controller.mainactivity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppAction;
import com.dravizo.utils.app.controller.service.analytics.IAnalyticsAppScreen;

import java.util.Map;

class MainActivityAnalyticsHandler extends AnalyticsHandler {


	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForTextBoxChangeImpl() {
		return OLLAAppAction.SEARCH_TEXT_BOX_TEXT_CHANGE;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForTextBoxClearImpl() {
		return OLLAAppAction.SEARCH_TEXT_BOX_CLEAR;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForTextBoxFocusImpl() {
		return OLLAAppAction.SEARCH_TEXT_BOX_FOCUS;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForTextViewLinkClickImpl() {
		return OLLAAppAction.TEXT_LINK_CLICK;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForDialogOkYesImpl() {
		return OLLAAppAction.DIALOG_OK_YES;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForDialogNoImpl() {
		return OLLAAppAction.DIALOG_NO;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForDialogCancelImpl() {
		return OLLAAppAction.DIALOG_CANCEL;
	}

	@NonNull
	@Override
	protected IAnalyticsAppAction getActionForPageSelectImpl() {
		return OLLAAppAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED;
	}

	@Override
	protected IAnalyticsAppAction getPullDownToRefreshAppActionImpl() {
		return OLLAAppAction.PULL_DOWN_TO_REFRESH;
	}

	@Override
	protected IAnalyticsAppAction getVerticalScrollAppActionImpl() {
		return OLLAAppAction.VERTICAL_SCROLL;
	}


	@Nullable
    @Override
    protected IAnalyticsAppScreen getCurrentAnalyticsContextImpl(@NonNull Context context) {
        // Returns null when no controller is found for this context, so callers must handle a
        // missing screen.
        OLLController controller = OLLController.getController(context);
        return controller == null ? null : controller.getCurrentAnalyticsContext();
    }

	@Override
	protected void onUIActionCompletedImpl(@NonNull final View view, @Nullable final IAnalyticsAppScreen _currentContext,
            @NonNull final IAnalyticsAppAction _action, @Nullable final IAnalyticsAppScreen _nextContext, @Nullable final Integer _extraInt, @Nullable final Map<String, String> _eventProperties) {
        // The controller is found through the view's context; with no controller, nothing is
        // posted or recorded.
        final OLLController controller = OLLController.getController(view.getContext());
        if (controller != null) {
            // make sure we're on the main ui thread
            controller.getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fallback context is read inside the Runnable, so it reflects the
                    // controller's state when the UI thread runs this, not when the action
                    // completed.
                    IAnalyticsAppScreen currentContext = _currentContext == null ? controller.getCurrentAnalyticsContext() : _currentContext;
                    // UI actions with no resolvable current screen are silently skipped rather
                    // than recorded with a null screen.
                    if (currentContext != null) {
                        controller.recordNewAppEvent(controller.getMainActivity(), currentContext, _action, _nextContext, _extraInt, _eventProperties);
                    }
                }
            });
        }
	}

    /**
     * Unlike onUIActionCompletedImpl, this records on the calling thread, passes a null current
     * screen through unchanged and sends no event properties.
     */
    @Override
    protected void recordNewAppEventImpl(@NonNull Context context, @Nullable IAnalyticsAppScreen currentScreen, IAnalyticsAppAction action, @Nullable IAnalyticsAppScreen nextScreen, Integer extraInt) {
        OLLController controller = OLLController.getController(context);
        if (controller != null) {
            controller.recordNewAppEvent(context, currentScreen, action, nextScreen, extraInt, null);
        }
    }
}
