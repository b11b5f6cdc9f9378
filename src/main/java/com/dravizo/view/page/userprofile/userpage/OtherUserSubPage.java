/*
 * Shows another user and the chat with them: initComponents sets up the chat list, the send
 * button, a getUser request and a push listener, then calls refreshUI. The getUser callback stores
 * the user, sets the title to their full name and refreshes; each refreshUIRun sets the avatar
 * once the user is known and re-fetches the chat, replacing the adapter's contents on the UI
 * thread. A new-chat-message push from this user and a successful send both trigger the same
 * refresh, so the list always comes from a fresh server answer rather than from local edits.
 */
package com.dravizo.view.page.userprofile.userpage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.PageFactory;
import com.dravizo.view.page.AbstractSubPage;

import java.util.Collections;
import java.util.List;

/**
 * Another user's page: the user (avatar, and name as title) and the chat with them, oldest message first, with a field and a
 * send button. Opened on its chat tab (1) from the inbox and the chat notifications, else on the profile tab (0);
 * the tab is the page's analytics context.
 */
public class OtherUserSubPage extends AbstractSubPage {

	/**
	 * Passed with 1 to every chat request; the page shows only what that one request returns and
	 * loads nothing older.
	 */
	private static final int CHAT_MESSAGES_COUNT = 50;

	private final PageParams pageParams;
	/**
	 * Null until the getUser callback stores it; it is written from that callback and read while
	 * building rows and refreshing, hence volatile.
	 */
	@Nullable private volatile User otherUser;
	private WebRoundImageView avatarImageView;
	private ListView chatListView;
	private OLLArrayAdapter<UserChatMessage> chatAdapter;
	private EditText messageEditText;

	public static void openOtherUserSubPage(MainView mainView, int userId) {
		// Without a tab the page opens on the profile, tab 0.
		openOtherUserSubPage(mainView, userId, 0);
	}

	/**
	 * @param tab 0 the profile, 1 the chat
	 */
	public static void openOtherUserSubPage(MainView mainView, int userId, int tab) {
		mainView.openPage(new OtherUserSubPage(mainView, new PageParams(userId, tab)));
	}

	private OtherUserSubPage(MainView mainView, PageParams pageParams) {
		// The params go to the superclass as well as the field; tab picks the analytics context
		// and otherUserId is used by every request.
		super(mainView, pageParams);
		this.pageParams = pageParams;
	}

	public PageParams getPageParams() {
		return this.pageParams;
	}

	public int getOtherUserId() {
		return this.pageParams.otherUserId;
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		// Any tab other than 1 counts as the profile.
		return this.pageParams.tab == 1 ? OLLAAppContext.OTHER_USER_CHAT : OLLAAppContext.OTHER_USER_PROFILE;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_other_user;
	}

	@Override
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> viewedNotifications) {
		// Only the NEW_CHAT_MESSAGE tag paired with this other user's id is added, so other chats'
		// notifications are left out.
		viewedNotifications.add(new Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>(OLLNotificationsManager.NotificationsTag.NEW_CHAT_MESSAGE, this.getOtherUserId()));
	}

	@Override
	protected void initComponents(View root) {
		this.avatarImageView = (WebRoundImageView) root.findViewById(R.id.subpage_other_user_avatar_imageview);
		this.messageEditText = (EditText) root.findViewById(R.id.subpage_other_user_message_edittext);
		this.chatListView = (ListView) root.findViewById(R.id.subpage_other_user_chat_listview);
		// The adapter keeps no layout of its own; every row comes from getMessageView.
		this.chatAdapter = new OLLArrayAdapter<UserChatMessage>(this.controller.getMainActivity(), 0) {
			@Override
			@NonNull
			public View ollGetView(int position, View convertView, ViewGroup parent) {
				return OtherUserSubPage.this.getMessageView(this.getItem(position), convertView, parent);
			}
		};
		this.chatListView.setAdapter(this.chatAdapter);

		root.findViewById(R.id.subpage_other_user_send_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				OtherUserSubPage.this.sendMessage();
				callback.onUIActionCompleted();
			}
		});

		this.controller.getWebserviceAPISubController().getUser(this.getOtherUserId(), new GetRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User user) {
				// A null answer leaves the title unset and the avatar blank; the chat still loads
				// from the refreshUI call at the end of initComponents.
				if (user != null) {
					OtherUserSubPage.this.otherUser = user;
					OtherUserSubPage.this.setTitleComponentText(user.firstname + " " + user.lastname);
					OtherUserSubPage.this.refreshUI();
				}
			}
		});

		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void onPushNotificationReceived(PushNotification pushNotification) {
				// user_id is an Integer: the null check comes first so the comparison never
				// unboxes null, and only messages from this user refresh the chat.
				if (pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE && pushNotification.user_id != null
						&& pushNotification.user_id == OtherUserSubPage.this.getOtherUserId()) {
					OtherUserSubPage.this.refreshUI();
				}
			}
		});
		this.refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		if (this.otherUser != null) {
			this.avatarImageView.setBitmapUrl(this.otherUser.avatar_thumb_url);
		}
		// Each refresh fetches the chat again and replaces the whole list, rather than appending
		// only the new messages.
		this.controller.getWebserviceAPISubController().getUserChatMessages(this.getOtherUserId(), 1, CHAT_MESSAGES_COUNT,
				new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
					@Override
					protected void requestResult(@Nullable final ResourcesListResource<UserChatMessage> messages) {
						// On a failed request the rows already shown stay as they are.
						if (messages == null) {
							return;
						}
						// the server answers the newest first
						Collections.reverse(messages.resourcesList);
						// Adapter and list changes go through runOnUiThread, as Android views must
						// be changed on the UI thread.
						OtherUserSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								OtherUserSubPage.this.chatAdapter.clear();
								OtherUserSubPage.this.chatAdapter.addAll(messages.resourcesList);
								// After the reverse the newest message is last, so selecting the
								// last index scrolls the list to it; with 3 messages it selects
								// index 2.
								OtherUserSubPage.this.chatListView.setSelection(OtherUserSubPage.this.chatAdapter.getCount() - 1);
							}
						});
					}
				});
	}

	private View getMessageView(UserChatMessage message, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every field is set below so no text from its
		// previous message remains.
		View row = convertView != null ? convertView : this.controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_feed_post_row, parent, false);
		// Messages not from the other user are taken as the current user's; the name stays blank
		// while the other user is not yet loaded.
		User sender = message.from_user_id == this.getOtherUserId() ? this.otherUser : this.controller.getSessionManager().getCurrentUser();
		((TextView) row.findViewById(R.id.component_feed_post_row_name)).setText(sender == null ? "" : sender.firstname);
		((TextView) row.findViewById(R.id.component_feed_post_row_text)).setText(message.message);
		((TextView) row.findViewById(R.id.component_feed_post_row_info)).setText(DateUtils.formatDateTime(this.controller.getMainActivity(),
				message.sent_time * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH));
		return row;
	}

	/**
	 * Sends the field's text, unless empty; the field is emptied once it is sent.
	 */
	private void sendMessage() {
		// Trimmed first, so a message of only spaces is treated as empty and not sent.
		final String text = this.messageEditText.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		this.controller.getWebserviceAPISubController().postUserChatMessage(this.getOtherUserId(), text, new PutRequestCallBack<UserChatMessage>() {
			@Override
			protected void requestResult(@Nullable UserChatMessage message) {
				// On a null reply the text stays in the field and nothing refreshes.
				if (message != null) {
					OtherUserSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The field is cleared on the UI thread, while refreshUI is called
							// straight from the callback to re-fetch the chat.
							OtherUserSubPage.this.messageEditText.setText("");
						}
					});
					OtherUserSubPage.this.refreshUI();
				}
			}
		});
	}

	/**
	 * Page params: the user shown, and the tab opened (0 the profile, 1 the chat).
	 */
	public static class PageParams extends PageFactory.AbstractPageParams<OtherUserSubPage> {

		public final int otherUserId;
		final int tab;

		PageParams(int otherUserId, int tab) {
			this.otherUserId = otherUserId;
			this.tab = tab;
		}
	}
}
