package com.dravizo.view.page.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.AbstractRootPage;
import com.dravizo.view.page.feed.ui.CampusFeedUI;
import com.dravizo.view.page.userprofile.settings.notifications.NotificationTreeCampusFeedSettingsSubPage;

import java.util.List;

import org.json.JSONObject;

/**
 * Root page displaying the campus feed
 */
public final class FeedPage extends AbstractRootPage implements IFeedPage {
	
	// If this FeedPage should request for reading and opening the comment
	// section for a specific post. If not null, it is the id of the
	// corresponding post.
	private final Integer notifiedPostId;
	
	private CampusFeedUI campusFeedUI;
	
	//The unread channel counter text view
	private TextView unreadChannelCounterTextView;
	
	// The drawer layout used for the campus feed page
	@Nullable
	private FeedPageDrawer feedPageDrawer;
	
	
	/**
	 * Constructor
	 * @param mainView the main view
	 */
	public FeedPage(MainView mainView) {
		this(mainView, null);
	}
	
	/**
	 * Constructor
	 * @param mainView the main view
	 */
	public FeedPage(MainView mainView, Integer notifiedPostId) {
		// The page params are always empty. The notified post id is kept only in this field.
		super(mainView, new PageParams());
		this.notifiedPostId = notifiedPostId;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.CAMPUS_FEED;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.page_feed;
	}
	
	
	@Override
	public AbstractPage.MultiPaneMode getMultiPaneMode() {
		return AbstractPage.MultiPaneMode.ON_SUBPAGE_OPEN;
	}
	
	
	@Override
	protected int getSoftInputMode() {
		return 	WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_feed;
	}
	
	
	@Override
	public void initComponents(View v) {
		
		this.campusFeedUI = new CampusFeedUI(this.controller, this.mainView, this, v);
		this.unreadChannelCounterTextView = (TextView) v.findViewById(R.id.page_feed_unread_channel_counter);
		
		this.feedPageDrawer = new FeedPageDrawer(this.controller, this, v);
		
		//Listen to feed channel unread counter update
		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void campusFeedPostCategoriesChanged() {
				FeedPage.this.refreshUnreadChannelCounter();
			}
		});
		
		this.campusFeedUI.setSearchOpenRunnable(new Runnable() {
			@Override
			public void run() {
				// While search is open the drawer is closed and locked.
				FeedPage.this.feedPageDrawer.closeDrawer(); //close any open drawers
				FeedPage.this.feedPageDrawer.setDrawerLocked(true);
			}
		});
		
		this.campusFeedUI.setSearchCloseRunnable(new Runnable() {
			@Override
			public void run() {
				// Closing search unlocks the drawer again.
				FeedPage.this.feedPageDrawer.setDrawerLocked(false);
			}
		});
		
		this.refreshUI();
		// The listener only fires on later changes, so the counter is set once here with the
		// current model value.
		this.refreshUnreadChannelCounter();
	}
	
	
	/**
	 * Refreshes the unread channel counter, keeping the current unread counters from the model
	 */
	private void refreshUnreadChannelCounter() {
		// Model listeners may call this from any thread, so the TextView update is posted to the
		// UI thread.
		this.controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FeedPage.this.refreshUnreadChannelCounterRun();
			}
		});
	}
	
	private void refreshUnreadChannelCounterRun() {
		// The counter shows the model's current feed count and is not reset here.
		AndroidUtils.updateTextViewWithNumber(this.controller.getMainActivity(), this.unreadChannelCounterTextView, this.controller.getModel().getUnreadContentCounter().getCurrentCounterFeed());
	}
	
	
	@Override
	public boolean interceptBackButtonAction() {
		// The feed UI handles back first, for example to close search. The drawer is tried only if
		// the feed UI did not use it. The drawer is null before initComponents.
		return this.campusFeedUI.interceptBackButtonAction() ||
				(this.feedPageDrawer != null && this.feedPageDrawer.interceptBackButtonAction());
	}
	
	@Override
	public void refreshUI() {
		this.campusFeedUI.refreshUI();
	}
	
	
	@Override
	public Integer getNotifiedPostId() {
		return this.notifiedPostId;
	}
	
	@Override
	protected void actionSettingsButton(OLLAUIActionListenerCallback _actionCompletedCallback) {
		this.openPage(new NotificationTreeCampusFeedSettingsSubPage(this.mainView));
		_actionCompletedCallback.onUIActionCompleted();
	}
	
	

	/**
	 * Get all the notifications tag that the server can measure as viewed when
	 * displaying this page
	 */
	@Override
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> notificationsTagList) {
		// The server may mark campus wall and social group threads and likes as viewed. Each tag
		// uses the value -2.
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_THREAD, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_SOCIAL_GROUP_THREAD, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_SOCIAL_GROUP_THREAD_LIKE, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
	}
	
	
	
	/**
	 * Package-private so other classes in the feed package can reach the feed UI.
	 */
	CampusFeedUI getCampusFeedUI() {
		return this.campusFeedUI;
	}
	
	
	/**
	 * Page Params
	 */
	private static class PageParams extends PageFactory.AbstractPageParams<FeedPage> {
		public PageParams() {}
		public PageParams(JSONObject json_parameters) { super(json_parameters); }
	}
	public static final PageFactory.AbstractPageBuilder<FeedPage> BUILDER = new PageFactory.AbstractPageBuilder<FeedPage>() {
		@Override
		public FeedPage buildPage(MainView mainView, PageFactory.AbstractPageParams<FeedPage> pageParams) {
			// The params and any notified post id are ignored, so a page built here never opens a
			// post's comments.
			return new FeedPage(mainView);
		}
		@Override
		public PageFactory.AbstractPageParams<FeedPage> buildPageParams(JSONObject json_parameters) {
			return new PageParams(json_parameters);
		}
	};

}
