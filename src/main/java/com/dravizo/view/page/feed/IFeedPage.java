package com.dravizo.view.page.feed;

import android.support.annotation.Nullable;

/**
 * A page showing a feed, which may have been opened to show the comments of a notified post.
 */
public interface IFeedPage {

	/**
	 * @return the id of the post whose comments open on the feed's first load, null for none
	 */
	@Nullable
	Integer getNotifiedPostId();
}
