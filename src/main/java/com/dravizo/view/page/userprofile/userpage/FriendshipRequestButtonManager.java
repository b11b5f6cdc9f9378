package com.dravizo.view.page.userprofile.userpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.controller.OLLController;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

/**
 * The answers to the friend requests a user received.
 */
public class FriendshipRequestButtonManager {

	/**
	 * Accepts or rejects the friend request the user sent; the runnable runs once the server answered (whatever the
	 * answer), on the web-service thread.
	 */
	public static void putFriendRequestAnswer(OLLController controller, int userId, boolean accept, @NonNull final Runnable onAnswered) {
		controller.getWebserviceAPISubController().putFriendRequestAnswer(userId, accept, new PutRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(@Nullable PlainTextResource result) {
				onAnswered.run();
			}
		});
	}
}
