/*
 * Feed of a single social group chosen through setSocialGroupId. With no group, hasThreads is
 * false, so the base class answers empty pages itself. queryThreads still answers an empty success
 * when the id became null after the list asked. Threads and comments are asked by id and bound
 * like the campus feed's.
 */
package com.dravizo.view.page.feed.ui;

import android.support.annotation.Nullable;
import android.view.View;

import com.dravizo.controller.OLLController;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.SocialGroupComment;
import com.dravizo.studentlifemobileapi.resource.SocialGroupThread;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.view.MainView;
import com.dravizo.view.page.feed.IFeedPage;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The feed of a social group (a store's or a calendar's); with no group it shows no threads.
 */
public class SocialGroupFeedUI extends AbstractFeedUI<SocialGroupThread, SocialGroupComment> {

	/**
	 * Volatile because it is read by queries on other threads. Null means no group.
	 */
	@Nullable private volatile Integer socialGroupId = null;

	public SocialGroupFeedUI(OLLController controller, MainView mainView, IFeedPage feedPage, View root) {
		super(controller, feedPage, root);
	}

	@Nullable
	public Integer getSocialGroupId() {
		return this.socialGroupId;
	}

	/**
	 * Shows the threads of the group (none for null).
	 */
	public void setSocialGroupId(@Nullable Integer socialGroupId) {
		this.socialGroupId = socialGroupId;
		// Setting the id, null included, restarts the list from the most recent threads.
		this.refreshUI();
	}

	@Override
	protected boolean hasThreads() {
		// False makes the base class answer empty pages, hide the search button and show no
		// empty-state footer.
		return this.socialGroupId != null;
	}

	@Override
	protected void queryThreads(int start, int end, @Nullable String searchText, GetRequestCallBack<ResourcesListResource<SocialGroupThread>> callback) {
		// A local copy keeps the null check and the request on the same value.
		Integer groupId = this.socialGroupId;
		if (groupId == null) {
			// set to null since the list asked
			callback.onRequestResult(new ResourcesListResource<SocialGroupThread>(new ArrayList<SocialGroupThread>()), HttpURLConnection.HTTP_OK, null);
			return;
		}
		this.controller.getWebserviceAPISubController().getSocialGroupThreads(groupId, start, end, searchText, callback);
	}

	@Override
	protected void queryThread(int threadId, GetRequestCallBack<SocialGroupThread> callback) {
		this.controller.getWebserviceAPISubController().getSocialGroupThread(threadId, callback);
	}

	@Override
	protected void queryComments(SocialGroupThread thread, GetRequestCallBack<ResourcesListResource<SocialGroupComment>> callback) {
		this.controller.getWebserviceAPISubController().getSocialGroupComments(thread.id, callback);
	}

	@Override
	protected int getThreadId(SocialGroupThread thread) {
		return thread.id;
	}

	@Override
	protected PostRow setPostRowContent(PostRow row, AbstractResource post) {
		if (post instanceof SocialGroupThread) {
			SocialGroupThread thread = (SocialGroupThread) post;
			// A thread shows its comment count next to its time.
			return row.set(thread.display_name, thread.message, thread.added_time, thread.comment_count);
		}
		SocialGroupComment comment = (SocialGroupComment) post;
		// -1 marks a comment, so only the time is shown.
		return row.set(comment.display_name, comment.comment, comment.added_time, -1);
	}
}
