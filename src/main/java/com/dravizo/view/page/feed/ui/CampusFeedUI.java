/*
 * Campus wall feed. It filters threads by the drawer's selected category, asks single threads and
 * comments by thread id, and binds threads and comments into PostRow. After each non-empty page of
 * threads it asks the unread counter to reload the categories, so the drawer's counts follow what
 * was just fetched.
 */
package com.dravizo.view.page.feed.ui;

import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.controller.OLLController;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.CampusWallComment;
import com.dravizo.studentlifemobileapi.resource.CampusWallThread;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.SocialPostCategory;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.feed.IFeedPage;

/**
 * The campus feed of the used school: the threads of all categories or of the selected one.
 */
public class CampusFeedUI extends AbstractFeedUI<CampusWallThread, CampusWallComment> {

	/** null: all the categories */
	@Nullable private volatile SocialPostCategory selectedCategory = null;

	public CampusFeedUI(OLLController controller, MainView mainView, IFeedPage feedPage, View root) {
		super(controller, feedPage, root);
	}

	/**
	 * Shows the threads of the category (all of them for null).
	 */
	public void setCurrentlySelectedSocialPostCategory(@Nullable SocialPostCategory category) {
		// Volatile because queryThreads reads it from whatever thread the adapter asks on.
		// refreshUI then restarts the list from the most recent threads.
		this.selectedCategory = category;
		this.refreshUI();
	}

	@Override
	protected void queryThreads(int start, int end, @Nullable String searchText, final GetRequestCallBack<ResourcesListResource<CampusWallThread>> callback) {
		// A local copy keeps the null check and the id read on one value even if the selection
		// changes meanwhile.
		SocialPostCategory category = this.selectedCategory;
		// A null category sends a null id, meaning threads of all categories.
		this.controller.getWebserviceAPISubController().getCampusWallThreads(category == null ? null : Integer.valueOf(category.id), start, end, searchText,
				new GetRequestCallBack<ResourcesListResource<CampusWallThread>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<CampusWallThread> result, int httpCode, String httpMessage) {
						// The caller gets the answer first. The counter is refreshed afterwards,
						// and only for a successful page with at least one thread.
						callback.onRequestResult(result, httpCode, httpMessage);
						// the server counts the threads answered as read: the categories' unread counts change
						if (result != null && !result.resourcesList.isEmpty()) {
							CampusFeedUI.this.controller.getModel().getUnreadContentCounter().refreshCampusFeedPostCategories();
						}
					}
				});
	}

	@Override
	protected void queryThread(int threadId, GetRequestCallBack<CampusWallThread> callback) {
		this.controller.getWebserviceAPISubController().getCampusWallThread(threadId, callback);
	}

	@Override
	protected void queryComments(CampusWallThread thread, GetRequestCallBack<ResourcesListResource<CampusWallComment>> callback) {
		this.controller.getWebserviceAPISubController().getCampusWallComments(thread.id, callback);
	}

	@Override
	protected int getThreadId(CampusWallThread thread) {
		return thread.id;
	}

	@Override
	protected PostRow setPostRowContent(PostRow row, AbstractResource post) {
		// Anything that is not a thread is cast to a comment. The -1 count tells PostRow.set to
		// show the time alone.
		if (post instanceof CampusWallThread) {
			CampusWallThread thread = (CampusWallThread) post;
			return row.set(thread.display_name, thread.message, thread.added_time, thread.comment_count);
		}
		CampusWallComment comment = (CampusWallComment) post;
		return row.set(comment.display_name, comment.comment, comment.added_time, -1);
	}
}
