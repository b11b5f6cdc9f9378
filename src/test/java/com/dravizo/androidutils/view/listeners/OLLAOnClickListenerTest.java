/*
 * Tests that an OLLAOnClickListener reports a finished click to the registered AnalyticsHandler.
 * The Recorder subclass registers itself when built and turns each reported UI action into a
 * string; other tests in the package reuse it and the TestAction enum to check their own
 * listeners.
 */
package com.dravizo.androidutils.view.listeners;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.utils.app.controller.service.analytics.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OLLAOnClickListenerTest {
	/**
	 * A minimal action set: getId returns the ordinal, so CLICK is 0 and PAGE is 1, and an action
	 * prints as its constant name.
	 */
	public enum TestAction implements IAnalyticsAppAction {
		CLICK, PAGE;
		public String getFriendlyName() { return name(); }
		public int getId() { return ordinal(); }
	}

	/** Keeps UI actions as "ViewClass action/extraInt". */
	public static class Recorder extends AnalyticsHandler {
		public final List<String> actions = new ArrayList<String>();
		/**
		 * Registering in the constructor is what sends later UI actions to this instance, so each
		 * test builds its Recorder before it touches any view.
		 */
		public Recorder() { registerAnalyticsHandler(this); }
		public IAnalyticsAppAction getActionForTextBoxChangeImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForTextBoxClearImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForTextBoxFocusImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForTextViewLinkClickImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForDialogOkYesImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForDialogNoImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getActionForDialogCancelImpl() { return TestAction.CLICK; }
		/**
		 * Page selection is the only hook that returns PAGE, so a tab switch can be told apart
		 * from clicks in the recorded strings.
		 */
		public IAnalyticsAppAction getActionForPageSelectImpl() { return TestAction.PAGE; }
		public IAnalyticsAppAction getPullDownToRefreshAppActionImpl() { return TestAction.CLICK; }
		public IAnalyticsAppAction getVerticalScrollAppActionImpl() { return TestAction.CLICK; }
		/**
		 * No screen context: the recorder keeps only the view class, the action and the extra int.
		 */
		protected IAnalyticsAppScreen getCurrentAnalyticsContextImpl(Context c) { return null; }
		protected void onUIActionCompletedImpl(View v, IAnalyticsAppScreen s, IAnalyticsAppAction a, IAnalyticsAppScreen n, Integer i, Map<String, String> p) {
			actions.add(v.getClass().getSimpleName() + " " + a + "/" + i);
		}
		protected void recordNewAppEventImpl(Context c, IAnalyticsAppScreen s, IAnalyticsAppAction a, IAnalyticsAppScreen n, Integer i) {}
	}

	@Test public void callbackReportsAction() {
		Recorder recorder = new Recorder();
		View view = new View(RuntimeEnvironment.getApplication());
		view.setOnClickListener(new OLLAOnClickListener(TestAction.CLICK) {
			@Override public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
				// The 5 comes back as the extra int, and the view's simple class name is "View",
				// giving "View CLICK/5".
				callback.onUIActionCompleted(5);
			}
		});
		view.performClick();
		assertEquals(Arrays.asList("View CLICK/5"), recorder.actions);
	}
}
