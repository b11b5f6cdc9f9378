package com.dravizo.view.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.controller.service.schedule.listener.OLLScheduleListener;
import com.dravizo.controller.service.session.listener.OLLSessionManagerListener;
import com.dravizo.controller.service.settings.OLLSettingsListener;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.model.listener.OLLModelListener;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page shown by the pages container: its layout inside a frame with a title bar (title, back,
 * search, settings and validate buttons) and a wait view. The frame is built when the page is
 * opened (then initComponents), viewAdded follows once it is shown, and kill when it is closed,
 * which also removes the listeners the page added. The methods that change the UI may be called
 * from any thread: they run on the UI thread.
 */
public abstract class AbstractPage {

	/**
	 * How a root page shares a wide screen with the sub page opened over it.
	 */
	public enum MultiPaneMode {
		/** the sub page covers the root page */
		NONE,
		/** the root page stays beside the sub page when the screen is wide enough */
		ON_SUBPAGE_OPEN
	}

	protected final MainView mainView;
	protected final OLLController controller;
	/** the page's own layout, inflated by the frame */
	protected View view;

	@Nullable private View frameView;
	private TextView titleTextView;
	private View searchButton;
	private View settingsButton;
	private View validateButton;
	private View waitView;
	private boolean viewAddedDone = false;
	private boolean killed = false;
	/** set while the default refreshUIImpl runs refreshUIRun, and when refreshUIRun sets the wait view itself */
	private boolean inRefreshUIRun = false;
	private boolean waitViewSetInRefreshUIRun = false;

	private final List<OLLModelListener> modelListeners = new ArrayList<OLLModelListener>();
	private final List<OLLSettingsListener> settingsListeners = new ArrayList<OLLSettingsListener>();
	private final List<OLLSessionManagerListener> sessionListeners = new ArrayList<OLLSessionManagerListener>();
	private final List<OLLScheduleListener> scheduleListeners = new ArrayList<OLLScheduleListener>();

	AbstractPage(MainView mainView) {
		this.mainView = mainView;
		this.controller = mainView.getController();
	}

	@NonNull
	public abstract OLLAAppContext getAnalyticsCurrentContext();

	protected abstract int getLayoutID();

	/**
	 * Finds and sets up the views of the page's layout, once, when the page is opened.
	 */
	protected abstract void initComponents(View root);

	/**
	 * @return the title of the title bar, or 0 for none (see setTitleComponentText)
	 */
	protected int getTitleStringResId() {
		return 0;
	}

	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	public MultiPaneMode getMultiPaneMode() {
		return MultiPaneMode.NONE;
	}

	/**
	 * @return true when the page takes the whole pages area (no root page beside it)
	 */
	public boolean isFullScreen() {
		return false;
	}

	/**
	 * @return true when a full screen page also covers the main view's tab bar
	 */
	protected boolean isFullScreenOverridesMultiPane() {
		return false;
	}

	/**
	 * @return the animation when the page opens: -1 none, 0 slide from the right, 1 slide from the
	 *         bottom, other values fade
	 */
	public int getInAnimation() {
		return 0;
	}

	/**
	 * @return the animation when the page closes, with the codes of getInAnimation
	 */
	public int getOutAnimation() {
		return 0;
	}

	/**
	 * @return true when the page used the back button itself
	 */
	public boolean interceptBackButtonAction() {
		return false;
	}

	/**
	 * Adds the notifications (tag, id or -2 for all of the tag) that are cancelled when the page
	 * shows, since it shows their content.
	 */
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> notificationsTagList) {
	}

	/**
	 * The settings button's action; the button shows by default on pages that override this.
	 */
	protected void actionSettingsButton(OLLAUIActionListenerCallback actionCompletedCallback) {
	}

	/**
	 * The validate button's action; the button shows by default on pages that override this.
	 */
	protected void actionValidateButton(OLLAUIActionListenerCallback actionCompletedCallback) {
	}

	/**
	 * Called once, when the page is first shown.
	 */
	public void viewAdded() {
	}

	/**
	 * Refreshes the page: refreshUIImpl, then hides the wait view (see refreshUIImpl).
	 */
	public void refreshUI() {
		this.refreshUIImpl(new Runnable() {

			@Override
			public void run() {
				AbstractPage.this.setWaitViewVisible(false);
			}
		});
	}

	/**
	 * Runs refreshUIRun on the UI thread, then onRefreshEnd, unless refreshUIRun set the wait view itself: then it
	 * stays as the page chose.
	 */
	protected void refreshUIImpl(@Nullable final Runnable onRefreshEnd) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AbstractPage.this.waitViewSetInRefreshUIRun = false;
				if (!AbstractPage.this.killed && AbstractPage.this.view != null) {
					AbstractPage.this.inRefreshUIRun = true;
					AbstractPage.this.refreshUIRun();
					AbstractPage.this.inRefreshUIRun = false;
				}
				if (onRefreshEnd != null && !AbstractPage.this.waitViewSetInRefreshUIRun) {
					onRefreshEnd.run();
				}
			}
		});
	}

	/**
	 * Updates the views from the current data, on the UI thread.
	 */
	protected void refreshUIRun() {
	}

	/**
	 * Removes the listeners the page added. Called when the page is closed.
	 */
	public void kill() {
		this.killed = true;
		for (OLLModelListener l : this.modelListeners) {
			this.controller.getModel().removeModelListener(l);
		}
		for (OLLSettingsListener l : this.settingsListeners) {
			this.controller.getSettingsManager().removeSettingsListener(l);
		}
		for (OLLSessionManagerListener l : this.sessionListeners) {
			this.controller.getSessionManager().removeSessionManagerListener(l);
		}
		for (OLLScheduleListener l : this.scheduleListeners) {
			this.controller.getScheduleManager().removeScheduleListener(l);
		}
	}

	public void addModelListener(OLLModelListener listener) {
		this.modelListeners.add(listener);
		this.controller.getModel().addModelListener(listener);
	}

	protected void addSettingsListener(OLLSettingsListener listener) {
		this.settingsListeners.add(listener);
		this.controller.getSettingsManager().addSettingsListener(listener);
	}

	protected void addSessionManagerListener(OLLSessionManagerListener listener) {
		this.sessionListeners.add(listener);
		this.controller.getSessionManager().addSessionManagerListener(listener);
	}

	protected void addScheduleListener(OLLScheduleListener listener) {
		this.scheduleListeners.add(listener);
		this.controller.getScheduleManager().addScheduleListener(listener);
	}

	protected void openPage(AbstractPage page) {
		this.mainView.openPage(page);
	}

	/**
	 * Closes this page when it is a sub page (a root page stays).
	 */
	public void closeSubPage() {
		this.closeSubPage(true);
	}

	protected void closeSubPageWithoutAnimation() {
		this.closeSubPage(false);
	}

	/**
	 * Tells the user that a request failed with the HTTP code, and closes the page.
	 */
	protected void closeSubPageWithHttpErrorCode(final int httpCode) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(AbstractPage.this.controller.getMainActivity(),
						AbstractPage.this.controller.getMainActivity().getString(R.string.error_with_http_code, httpCode), Toast.LENGTH_SHORT).show();
			}
		});
		this.closeSubPage(true);
	}

	private void closeSubPage(final boolean animated) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AbstractPage.this.mainView.getPagesContainer().closePage(AbstractPage.this, animated);
			}
		});
	}

	public void setWaitViewVisible(final boolean visible) {
		this.waitViewSetInRefreshUIRun |= this.inRefreshUIRun;
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (AbstractPage.this.waitView != null) {
					AbstractPage.this.waitView.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	protected void setTitleComponentText(int stringResId) {
		this.setTitleComponentText(this.controller.getMainActivity().getString(stringResId));
	}

	protected void setTitleComponentText(final String text) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (AbstractPage.this.titleTextView != null) {
					AbstractPage.this.titleTextView.setText(text);
				}
			}
		});
	}

	protected void setSettingsButtonVisible(boolean visible) {
		this.setViewVisible(this.settingsButton, visible);
	}

	protected void setSearchButtonVisible(boolean visible) {
		this.setViewVisible(this.searchButton, visible);
	}

	protected void setValidateButtonVisible(boolean visible) {
		this.setViewVisible(this.validateButton, visible);
	}

	protected void setValidateButtonEnabled(final boolean enabled) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (AbstractPage.this.validateButton != null) {
					AbstractPage.this.validateButton.setEnabled(enabled);
				}
			}
		});
	}

	private void setViewVisible(@Nullable final View v, final boolean visible) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (v != null) {
					v.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	private void runOnUiThread(Runnable runnable) {
		this.controller.getMainActivity().runOnUiThread(runnable);
	}

	/**
	 * For the pages container: the page's frame, built with the page's layout (and initComponents)
	 * on the first call.
	 */
	@NonNull
	public final View getFrameView(ViewGroup parent) {
		if (this.frameView == null) {
			LayoutInflater inflater = this.controller.getMainActivity().getLayoutInflater();
			View frame = inflater.inflate(R.layout.component_page_frame, parent, false);
			this.titleTextView = (TextView) frame.findViewById(R.id.component_page_frame_title);
			this.searchButton = frame.findViewById(R.id.component_page_frame_search_button);
			this.settingsButton = frame.findViewById(R.id.component_page_frame_settings_button);
			this.validateButton = frame.findViewById(R.id.component_page_frame_validate_button);
			this.waitView = frame.findViewById(R.id.component_page_frame_wait_view);
			if (this.getTitleStringResId() != 0) {
				this.titleTextView.setText(this.getTitleStringResId());
			}
			View backButton = frame.findViewById(R.id.component_page_frame_back_button);
			backButton.setVisibility(this instanceof AbstractSubPage ? View.VISIBLE : View.GONE);
			backButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					callback.onUIActionCompleted();
					AbstractPage.this.closeSubPage();
				}
			});
			this.settingsButton.setVisibility(this.overridesAction("actionSettingsButton") ? View.VISIBLE : View.GONE);
			this.settingsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					AbstractPage.this.actionSettingsButton(callback);
				}
			});
			this.validateButton.setVisibility(this.overridesAction("actionValidateButton") ? View.VISIBLE : View.GONE);
			this.validateButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

				@Override
				public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
					AbstractPage.this.actionValidateButton(callback);
				}
			});
			ViewGroup content = (ViewGroup) frame.findViewById(R.id.component_page_frame_content);
			this.view = inflater.inflate(this.getLayoutID(), content, false);
			content.addView(this.view);
			this.frameView = frame;
			// a pushed notification that the page on top shows is viewed at once
			this.addModelListener(new OLLModelAdapter() {
				@Override
				public void onPushNotificationReceived(PushNotification pushNotification) {
					if (AbstractPage.this.mainView.getPagesContainer().getTopPage() == AbstractPage.this) {
						AbstractPage.this.cancelViewedNotifications();
					}
				}
			});
			this.initComponents(this.view);
		}
		return this.frameView;
	}

	private boolean overridesAction(String hookName) {
		for (Class<?> c = this.getClass(); c != AbstractPage.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod(hookName, OLLAUIActionListenerCallback.class);
				return true;
			}
			catch (NoSuchMethodException e) {
				// not in this class: look in its superclass
			}
		}
		return false;
	}

	/**
	 * For the pages container, when the page comes on top: its soft input mode, the cancelling of
	 * the notifications it shows, and viewAdded the first time.
	 */
	public final void onShown() {
		this.controller.getMainActivity().getWindow().setSoftInputMode(this.getSoftInputMode());
		this.cancelViewedNotifications();
		if (!this.viewAddedDone) {
			this.viewAddedDone = true;
			this.viewAdded();
		}
	}

	private void cancelViewedNotifications() {
		List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> viewed = new ArrayList<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>>();
		this.getViewedNotification(viewed);
		for (Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer> t : viewed) {
			OLLNotificationsManager.cancelNotification(this.controller.getMainActivity(), t.get1().name(), t.get2());
		}
	}

	/**
	 * For the pages container: whether the page covers the tab bar too.
	 */
	public final boolean isCoveringMainView() {
		return this.isFullScreen() && this.isFullScreenOverridesMultiPane();
	}
}
