/*
 * Root inbox page that hands its view work to an InboxPageDisplay created in initComponents.
 * Opening the page counts new-chat-message notifications of every id as viewed. A session listener
 * reloads the display on each connection change, and each time the view is added the controller
 * may prompt for login. BUILDER builds the page from JSON params, which carry nothing the page
 * reads.
 */
package com.dravizo.view.page.inbox;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.R;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractRootPage;

import java.util.List;

import org.json.JSONObject;

/**
 * Root page of the user's conversations, shown by an InboxPageDisplay. A guest is offered to sign in; the
 * conversations load again when the connection state changes.
 */
public class InboxPage extends AbstractRootPage {

	/**
	 * Created in initComponents, so refreshUIRun depends on initComponents having run first.
	 */
	private InboxPageDisplay inboxPageDisplay;

	public InboxPage(MainView mainView) {
		super(mainView, new PageParams());
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.INBOX;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.page_inbox;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.inbox;
	}

	@Override
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> viewedNotifications) {
		// ALL_IDS covers every conversation, not one id.
		viewedNotifications.add(new Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>(OLLNotificationsManager.NotificationsTag.NEW_CHAT_MESSAGE, OLLNotificationsManager.ALL_IDS));
	}

	@Override
	protected void initComponents(View root) {
		this.inboxPageDisplay = new InboxPageDisplay(this.mainView, this);
		this.inboxPageDisplay.initComponents(root);
		this.addSessionManagerListener(new OLLSessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Goes through refreshUI, which ends in refreshUIRun and the display's refresh.
				InboxPage.this.refreshUI();
			}
		});
	}

	@Override
	public void viewAdded() {
		// The result is ignored. The page stays open whether or not a login prompt appears.
		this.controller.actionIsPromptForLoginIfNecessary();
	}

	@Override
	protected void refreshUIRun() {
		this.inboxPageDisplay.refreshUI();
	}

	/**
	 * Page Params
	 */
	private static class PageParams extends PageFactory.AbstractPageParams<InboxPage> {
		public PageParams() {}
		public PageParams(JSONObject jsonParameters) { super(jsonParameters); }
	}

	public static final PageFactory.AbstractPageBuilder<InboxPage> BUILDER = new PageFactory.AbstractPageBuilder<InboxPage>() {

		@Override
		public InboxPage buildPage(MainView mainView, PageFactory.AbstractPageParams<InboxPage> pageParams) {
			return new InboxPage(mainView);
		}

		@Override
		public PageFactory.AbstractPageParams<InboxPage> buildPageParams(JSONObject jsonParameters) {
			return new PageParams(jsonParameters);
		}
	};
}
