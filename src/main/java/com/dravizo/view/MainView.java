/*
 * Builds the main screen from a pages container and a tab bar over three root pages: campus guide,
 * campus feed and inbox. A tab click opens its root page, which replaces every open page, and
 * bolds that tab. Tab visibility follows the school's features and is refreshed whenever the model
 * reports a feature change, so kill must run to drop that model listener. openStartPages resets to
 * the first tab and opens the onboarding over it when needed.
 */
package com.dravizo.view;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.model.SchoolInfoSubModel;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.AbstractRootPage;
import com.dravizo.view.page.campusguide.CampusGuidePage;
import com.dravizo.view.page.onboarding.OnBoardingHomePage;
import com.dravizo.view.page.feed.FeedPage;
import com.dravizo.view.page.inbox.InboxPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The main activity's content: the pages container and a tab bar over the root pages.
 */
public class MainView {

	private final OLLController controller;
	private final PagesContainerView pagesContainer;
	private final LinearLayout tabBar;
	/** The root pages, in tab order: (tab title, builder). */
	private final List<Tuple2NN<Integer, PageFactory.AbstractPageBuilder<? extends AbstractRootPage>>> rootPages =
			new ArrayList<Tuple2NN<Integer, PageFactory.AbstractPageBuilder<? extends AbstractRootPage>>>();
	/**
	 * Registered at the end of the constructor and removed in kill.
	 */
	private final OLLModelAdapter modelListener = new OLLModelAdapter() {
		@Override
		public void schoolFeatureEnabledChanged() {
			MainView.this.refreshTabsVisibility();
		}
	};

	public MainView(@NonNull OLLController controller) {
		this.controller = controller;
		MainActivity mainActivity = controller.getMainActivity();
		this.pagesContainer = (PagesContainerView) mainActivity.findViewById(R.id.activity_main_pages_container);
		// Must run before any page opens: the container calls back into this view for the
		// controller and the tab bar.
		this.pagesContainer.init(this);
		this.tabBar = (LinearLayout) mainActivity.findViewById(R.id.activity_main_tab_bar);

		// Insertion order is tab order; index 0, the campus guide, is what openStartPages opens.
		this.rootPages.add(new Tuple2NN<Integer, PageFactory.AbstractPageBuilder<? extends AbstractRootPage>>(R.string.campus_guide, CampusGuidePage.BUILDER));
		this.rootPages.add(new Tuple2NN<Integer, PageFactory.AbstractPageBuilder<? extends AbstractRootPage>>(R.string.campus_feed, FeedPage.BUILDER));
		this.rootPages.add(new Tuple2NN<Integer, PageFactory.AbstractPageBuilder<? extends AbstractRootPage>>(R.string.inbox, InboxPage.BUILDER));

		for (int i = 0; i < this.rootPages.size(); i++) {
			// Copied to a final local so each click listener keeps its own index.
			final int tabIndex = i;
			TextView tab = new TextView(mainActivity);
			tab.setText(this.rootPages.get(i).get1());
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(AndroidUtils.getColor(mainActivity, R.color.oll_white));
			tab.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SWIPPEABLE_TAB_CONTAINER_TAB_CHANGED) {

				@Override
				public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
					// Completes the UI action with the tab index before the page is opened.
					callback.onUIActionCompleted(tabIndex);
					MainView.this.openRootPage(tabIndex);
				}
			});
			// Width 0 with weight 1 gives every visible tab an equal share of the bar; GONE tabs
			// take no space.
			this.tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Runs after all tabs exist, because refreshTabsVisibility reads tab i as tab bar child i.
		this.refreshTabsVisibility();
		controller.getModel().addModelListener(this.modelListener);
	}

	/**
	 * Removes what the main view listens to, when the activity is destroyed.
	 */
	public void kill() {
		// Without this the model would keep this view and keep calling refreshTabsVisibility after
		// the activity is gone.
		this.controller.getModel().removeModelListener(this.modelListener);
	}

	/**
	 * Shows the campus feed tab only when the school's campus wall is enabled, and the inbox tab only when its chat is.
	 */
	private void refreshTabsVisibility() {
		SchoolInfoSubModel schoolInfo = this.controller.getModel().getSchoolInfo();
		for (int i = 0; i < this.rootPages.size(); i++) {
			int title = this.rootPages.get(i).get1();
			// Campus feed follows isCampusWallEnabled, inbox follows isChatEnabled, and any other
			// title, such as the campus guide, is always shown.
			boolean shown = title == R.string.campus_feed ? schoolInfo.isCampusWallEnabled() : title != R.string.inbox || schoolInfo.isChatEnabled();
			this.tabBar.getChildAt(i).setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	public OLLController getController() {
		return this.controller;
	}

	public PagesContainerView getPagesContainer() {
		return this.pagesContainer;
	}

	public void openPage(@NonNull AbstractPage page) {
		this.pagesContainer.openPage(page);
	}

	/**
	 * Opens the start state: the first root page (closing every other page), and the onboarding over it when
	 * no user is logged in and no persona is chosen.
	 */
	public void openStartPages() {
		// a logout resets the school's features
		this.refreshTabsVisibility();
		// Opening the root page first clears the whole stack, so the onboarding then opens on top
		// of it.
		this.openRootPage(0);
		if (this.controller.getSessionManager().getConnectionState() != 2 && this.controller.getSettingsManager().getSelectedSchoolPersona() == null) {
			this.openPage(new OnBoardingHomePage(this));
		}
	}

	/**
	 * @return false when no page used the back button
	 */
	public boolean onBackPressed() {
		// The top page may intercept the back button; otherwise a sub page closes, and false means
		// the caller handles it.
		return this.pagesContainer.onBackPressed();
	}

	void setTabBarVisible(boolean visible) {
		// Called by the pages container, which hides the bar when the top page covers the main
		// view.
		this.tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void openRootPage(int tabIndex) {
		// A fresh root page is built on each call; the container closes every open page before
		// adding it.
		this.openPage(buildRootPage(this, this.rootPages.get(tabIndex).get2()));
		// Only the tab at tabIndex is bold; every other tab is set back to normal.
		for (int i = 0; i < this.tabBar.getChildCount(); i++) {
			((TextView) this.tabBar.getChildAt(i)).setTypeface(null, i == tabIndex ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * The type parameter captures the builder's wildcard once, so the params built here are
	 * accepted by buildPage of the same builder.
	 */
	private static <P extends AbstractRootPage> P buildRootPage(MainView mainView, PageFactory.AbstractPageBuilder<P> builder) {
		// Root pages get params read from an empty JSON object.
		return builder.buildPage(mainView, builder.buildPageParams(new JSONObject()));
	}
}
