package com.dravizo.view.page.feed;

import android.support.annotation.Nullable;

import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractSubPage;

/**
 * Base for feed sub pages that always run full screen. It can carry the post id from a
 * notification whose comments should be opened.
 */
public abstract class AbstractFeedSubPage extends AbstractSubPage implements IFeedPage {
	
	// If this Feed sub page should request for reading and opening the comment
	// section for a specific post. If not null, it is the id of the 
	// corresponding post.
	@Nullable
	protected final Integer notifiedPostId;
	
	/**
	 * Constructor
	 * @param mainView the main view
	 * @param pageParams the page params associated to this page
	 * @param notifiedPostId - nullable - post id if the page is loaded by a notification
	 */
	protected AbstractFeedSubPage(MainView mainView, PageFactory.AbstractPageParams<?> pageParams, @Nullable Integer notifiedPostId) {
		super(mainView, pageParams);
		// This stays null when the page was not opened from a notification.
		this.notifiedPostId = notifiedPostId;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	@Nullable
	public Integer getNotifiedPostId() {
		return this.notifiedPostId;
	}

}
