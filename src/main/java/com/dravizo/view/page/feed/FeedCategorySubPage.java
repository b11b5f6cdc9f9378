package com.dravizo.view.page.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.feed.ui.CampusFeedUI;
import com.dravizo.view.page.userprofile.settings.notifications.NotificationTreeCampusFeedSettingsSubPage;

import java.util.List;

/**
 * Sub page used to display only one campus feed category.
 */
public final class FeedCategorySubPage extends AbstractSubPage implements IFeedPage {

	//The id of the campus feed channel displayed on this page
	private final int campusFeedChannelId;
	
	// If this FeedCategorySubPage should request for reading and opening the
	// comment section for a specific post. If not null, it is the id of the
	// corresponding post.
	@Nullable
	private final Integer notifiedPostId;
	
	private CampusFeedUI campusFeedUI;
	
	private boolean firstRefreshDone = false;
	
	
	/**
	 * Constructor
	 * @param mainView the main view
	 * @param campusFeedChannelId the id of the campus feed channel displayed on this page
	 * @param notifiedPostId - nullable - post id if the page is loaded by a notification
	 */
	public FeedCategorySubPage(MainView mainView, int campusFeedChannelId, @Nullable Integer notifiedPostId) {
		super(mainView);
		this.campusFeedChannelId = campusFeedChannelId;
		this.notifiedPostId = notifiedPostId;
	}
	
	
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.FEED_CATEGORY_FEED;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_wall_category;
	}
	
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	
	@Override
	public void initComponents(View v) {
		// This placeholder title is replaced by the category name once the category is found.
		this.setTitleComponentText(R.string.loading);
		
		this.campusFeedUI = new CampusFeedUI(this.controller, this.mainView, this, v);
		this.campusFeedUI.setOpenSearchButtonRightMarginDip(0);
		
		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void campusFeedPostCategoriesChanged() {
				// Categories may not be loaded when the page opens, so every category change
				// retries until the first successful refresh. Later changes are ignored here.
				if(!FeedCategorySubPage.this.firstRefreshDone) {
					FeedCategorySubPage.this.refreshUI();
				}
			}
		});
		
		this.refreshUI();
	}
	
	
	@Override
	protected void refreshUIImpl(Runnable onRefreshComplete) {
		if(this.firstRefreshDone) {
			this.campusFeedUI.refreshUI(onRefreshComplete);
		}
		else {
			SocialPostCategory c = this.controller.getModel().getSchoolInfo().getCampusFeedPostCategory(this.campusFeedChannelId);
			// The category is still unknown, so the refresh completes without setting
			// firstRefreshDone. The title stays on "loading" until a category change triggers
			// another attempt.
			if(c == null) {
				onRefreshComplete.run();
			}
			else {
				// From now on every refresh is delegated to campusFeedUI. This branch does not run
				// onRefreshComplete.
				this.firstRefreshDone = true;
				this.setTitleComponentText(c.name);
				this.setWaitViewVisible(false);
				this.campusFeedUI.setCurrentlySelectedSocialPostCategory(c);
			}
		}
	}
	
	
	@Override
	public boolean interceptBackButtonAction() {
		return this.campusFeedUI.interceptBackButtonAction();
	}
	
	
	@Override
	@Nullable
	public Integer getNotifiedPostId() {
		return this.notifiedPostId;
	}
	
	@Override
	protected void actionSettingsButton(OLLAUIActionListenerCallback _actionCompletedCallback) {
		this.openPage(new NotificationTreeCampusFeedSettingsSubPage(this.mainView));
		_actionCompletedCallback.onUIActionCompleted();
	}
	
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> notificationsTagList) {
		// These are the same two campus wall tags, with the same -2 value, that FeedPage reports.
		// FeedPage also adds the social group tags.
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_THREAD, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
		notificationsTagList.add(new Tuple2NN<>(OLLNotificationsManager.NotificationsTag.NEW_CAMPUS_WALL_THREAD_LIKE, Integer.valueOf(OLLNotificationsManager.ALL_IDS)));
	}
}
