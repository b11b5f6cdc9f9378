/*
 * Shows a pull-to-refresh list that mixes incoming friend requests with the user's stored
 * notifications, each group under its own title row. The adapter's refreshQuery override fetches
 * up to ten incoming friend requests, and createAdapterContent merges them with the notifications
 * held by NotificationCenterManager into one list of titles (Tuple2), users (User) and
 * UserNotification objects. The item's runtime class picks the row type and its view holder. Two
 * synchronized id sets follow friend-request answers: accept or reject adds the user to the
 * pending set, the answer's callback adds it to the completed set and refreshes, and the next
 * fetch result releases the completed ids from pending. initComponents must run before
 * refreshUIRun, because it creates the adapter that refreshUIRun uses.
 */
package com.dravizo.view.page.inbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OLLButton;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay;
import com.dravizo.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.dravizo.controller.service.NotificationCenterManager;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.FriendRequest;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.subresource.WallImage;
import com.dravizo.utils.Utils;
import com.dravizo.utils.tuple.Tuple2;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.userprofile.userpage.FriendshipRequestButtonManager;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;
import com.dravizo.view.uicomponents.AbstractOLLViewHolder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NotificationCenterSubPage extends AbstractSubPage {
	
	/**
	 * Binds one UserNotification to a row: the unread marker, one or two avatar thumbnails, the
	 * placeholder-filled highlighted text and a relative time.
	 */
	public static class UserNotificationViewHolder extends AbstractOLLViewHolder<UserNotification> {
		
		private final AbstractWebImageView avatarImage1 = (AbstractWebImageView) this.rootView.findViewById(R.id.component_user_notification_list_element_display_avatar_imageview_1);
		private final AbstractWebImageView avatarImage2 = (AbstractWebImageView) this.rootView.findViewById(R.id.component_user_notification_list_element_display_avatar_imageview_2);
		
		private final View unreadMarkerView = this.rootView.findViewById(R.id.component_user_notification_list_element_display_unread_marker);
		
		private final TextView mainText = (TextView) this.rootView.findViewById(R.id.component_user_notification_list_element_display_main_text);
		private final TextView timeText = (TextView) this.rootView.findViewById(R.id.component_user_notification_list_element_display_time_text);
		
		
		public UserNotificationViewHolder(@NonNull MainView mainView, ViewGroup parent) {
			super(mainView, parent);
		}
		
		
		/**
		 * The timestamp is in epoch seconds, so it is multiplied by 1000 before use. For example,
		 * a notification from 09:30 today shows only the time, one from an earlier day this year
		 * shows an abbreviated month and day, and one from a previous year also shows the year.
		 */
		private String getNotificationTimeString(@NonNull Context context, long timestampEpoch) {
			
			GregorianCalendar notificationCal = new GregorianCalendar();
			notificationCal.setTimeInMillis(timestampEpoch * 1000);
			
			// start of today
			GregorianCalendar todayCal = Utils.timeMillisToExactYearMonthDay(System.currentTimeMillis());
			
			String timeString;
			// Anything before the start of today shows an abbreviated month and day, without the
			// year in this year and with it in an earlier one.
			if (notificationCal.before(todayCal) && notificationCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
				timeString = DateUtils.formatDateTime(context, timestampEpoch * 1000, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
			} else if (notificationCal.before(todayCal)) {
				timeString = DateUtils.formatDateTime(context, timestampEpoch * 1000, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
			} else {
				timeString = DateUtils.formatDateTime(context, timestampEpoch * 1000, DateUtils.FORMAT_SHOW_TIME);
			}
			
			return timeString;
		}
		
		
		/**
		 * Each key of display_text_data is replaced literally in display_text by its value,
		 * shortened through Utils.ellipsizeText with a limit of 24. The shortened values are also
		 * collected, in the key set's iteration order, so the highlighter can colour them. For
		 * example, "USER liked POST" with {USER: Ann, POST: photo} becomes "Ann liked photo", and
		 * Ann and photo are highlighted.
		 */
		@NonNull
		private static CharSequence getUserNotificationText(@NonNull UserNotification notification, int highlightColor) {
			
			String displayString = notification.display_text;
			// Filling the text placeholders.
			Set<String> replacementsKeys = notification.display_text_data.keySet();
			
			String[] replacements = new String[replacementsKeys.size()];
			
			int i = 0;
			for (String replacementKey : replacementsKeys) {
				String replacement = notification.display_text_data.get(replacementKey);
				replacement = Utils.ellipsizeText(replacement, 24);
				
				if (i < replacements.length) {
					replacements[i] = replacement;
					i++;
				}
				// String.replace substitutes every occurrence of the key, not just the first.
				displayString = displayString.replace(replacementKey, replacement);
			}
			
			return AndroidUtils.getHtmlHighlightedString(displayString, highlightColor, replacements);
		}
		
		
		/**
		 * Delegates to the generic base lookup with this class token, passing along the recycled
		 * convertView and the notification to bind.
		 */
		public static UserNotificationViewHolder getViewHolder(MainView mainView, ViewGroup parent, View convertView, @NonNull UserNotification userNotification) {
			return getViewHolder(
					UserNotificationViewHolder.class,
					mainView, parent, convertView, userNotification);
		}
		
		
		@Override
		protected int getLayoutResId() {
			return R.layout.component_user_notification_list_element_display;
		}
		
		
		@Override
		protected void setViewHolderContent(UserNotification userNotification) {
			// Checking nullity of the UserNotification object
			if (userNotification != null) {
				
				// A read_at_epoch of -1 marks an unread notification. INVISIBLE rather than GONE
				// keeps the marker's space, so the row layout does not shift between read and
				// unread rows.
				if (userNotification.read_at_epoch == -1) {
					this.unreadMarkerView.setVisibility(View.VISIBLE);
				} else {
					this.unreadMarkerView.setVisibility(View.INVISIBLE);
				}
				
				// Filling the avatar image.
				List<String> thumbUrls = WallImage.getImagesThumbUrl(userNotification.image_list);
				if (thumbUrls.size() > 0) {
					this.avatarImage1.setBitmapUrl(thumbUrls.get(0));
				} else {
					// With no thumbnail, null is passed explicitly instead of leaving whatever URL
					// this holder showed for its previous item.
					this.avatarImage1.setBitmapUrl(null);
				}
				
				// The marker's right margin depends on the avatar count: 8dp when a second avatar
				// is shown and 16dp when only one is. The modified params are set back so the
				// change is applied.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.unreadMarkerView.getLayoutParams();
				if (thumbUrls.size() > 1) {
					this.avatarImage2.setVisibility(View.VISIBLE);
					this.avatarImage2.setBitmapUrl(thumbUrls.get(1));
					params.rightMargin = (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), 8);
				} else {
					// GONE removes the second avatar's space entirely when there is at most one
					// thumbnail.
					this.avatarImage2.setVisibility(View.GONE);
					this.avatarImage2.setBitmapUrl(null);
					params.rightMargin = (int) AndroidUtils.dipToPixels(this.controller.getMainActivity(), 16);
				}
				this.unreadMarkerView.setLayoutParams(params);
				
				// Filling the notification text
				int highlightColor = AndroidUtils.getColor(this.controller.getMainActivity(), R.color.dark_gray3);
				CharSequence text = getUserNotificationText(userNotification, highlightColor);
				this.mainText.setText(text);
				
				// content_updated_time_epoch is in seconds, matching the multiplication inside
				// getNotificationTimeString.
				this.timeText.setText(getNotificationTimeString(this.controller.getMainActivity(), userNotification.content_updated_time_epoch));
			}
		}
	}
	
	
	
	/**
	 * Binds only the requesting user's avatar and name. The adapter's getFriendRequestRowView
	 * wires the buttons, the progress bar and the click behaviour.
	 */
	public static class FriendRequestViewHolder extends AbstractOLLViewHolder<User> {
		
		final WebRoundImageView avatarImageView = (WebRoundImageView) this.rootView.findViewById(R.id.component_friend_request_list_element_display_avatar_imageview);
		final TextView userNameTextView = (TextView) this.rootView.findViewById(R.id.component_friend_request_list_element_display__user_name);
		
		final OLLButton friendRequestAcceptButton = (OLLButton) this.rootView.findViewById(R.id.component_friend_request_list_element_display__accept_button);
		final OLLButton friendRequestRejectButton = (OLLButton) this.rootView.findViewById(R.id.component_friend_request_list_element_display_reject_button);
		final View progressBar = this.rootView.findViewById(R.id.component_friend_request_list_element_display_request_progressbar);
		
		public FriendRequestViewHolder(@NonNull MainView mainView, ViewGroup parent) {
			super(mainView, parent);
		}
		
		
		public static FriendRequestViewHolder getViewHolder(MainView mainView, ViewGroup parent, View convertView, @NonNull User user) {
			return getViewHolder(
					FriendRequestViewHolder.class,
					mainView, parent, convertView, user);
		}
		
		
		@Override
		protected int getLayoutResId() {
			return R.layout.component_friend_request_list_element_display;
		}
		
		
		@Override
		protected void setViewHolderContent(User user) {
			this.avatarImageView.setBitmapUrl(user.avatar_thumb_url);
			this.userNameTextView.setText(user.username);
		}
		
	}
	
	
	/**
	 * Passed as the count to getFriendRequestIncoming, so a refresh shows at most ten friend
	 * requests.
	 */
	private static final int FRIEND_REQUESTS_MAX_DISPLAY_COUNT = 10;
	
	/**
	 * Assigned in initComponents; the click listeners and refreshUIRun dereference it, so it must
	 * be set before any refresh.
	 */
	private AbstractFeedArrayAdapter<Object> notificationsListAdapter;
	
	/**
	 * Stores the set of user id to whom a friend request api answer query is currently running
	 * The item are added when the "accept" or "reject" button is pressed,
	 * and removed when the "refresh/query friend request" call returns,
	 * if they are also present in {@link #currentlyCompletedFriendRequestQueries}
	 */
	private final Set<Integer> currentlyPendingFriendRequestQueries = Collections.synchronizedSet(new TreeSet<Integer>());
	
	
	/**
	 * Stores the set of user id to whom a friend request api answer query has been performed / is done.
	 * The item are added when the "accept" or "reject" query returns.
	 */
	private final Set<Integer> currentlyCompletedFriendRequestQueries = Collections.synchronizedSet(new TreeSet<Integer>());
	
	
	/**
	 * These initializers run after the superclass constructor, so they rely on controller already
	 * being set there. The friend-request title has no action, and the notifications title carries
	 * the "mark all as read" button.
	 */
	private final Tuple2<String, Tuple2NN<Integer, OLLAOnClickListener>> friendRequestTitle = new Tuple2<>(this.controller.getMainActivity().getString(R.string.friend_requests), null);
	private final Tuple2<String, Tuple2NN<Integer, OLLAOnClickListener>> userNotificationTitle = new Tuple2<>(this.controller.getMainActivity().getString(R.string.notifications), new Tuple2NN<>(R.string.mark_all_as_read, this.markAllAsReadClickListener()));
	
	
	

	public NotificationCenterSubPage(MainView mainView) {
		super(mainView);
	}
	
	
	/**
	 * Builds the flat list in a fixed order: friend-request title, one User per request,
	 * notifications title, then every stored notification. An empty group adds no title. For
	 * example, two requests and three notifications give seven items, and no requests and no
	 * notifications give an empty list.
	 */
	private List<Object> createAdapterContent(List<FriendRequest> resourcesList) {
		final List<Object> adapterContent = new ArrayList<>();
		
		if (resourcesList.isEmpty() == false) {
			
			adapterContent.add(this.friendRequestTitle);
			
			for (FriendRequest friendRequest : resourcesList) {
				adapterContent.add(friendRequest.other_user);
			}
		}
		
		NotificationCenterManager notificationCenterManager = this.controller.getMainActivity().getService().getNotificationCenterManager();
		
		final List<UserNotification> userNotificationsList = notificationCenterManager.getNotificationsList();
		
		if (userNotificationsList.isEmpty() == false) {
			// if the badge counter is 0, we want to display the title with
			// no actions
			if (notificationCenterManager.getUnreadNotificationsCount() == 0) {
				// A fresh tuple with a null action hides the title's button while nothing is
				// unread. The stored tuple keeps its action for when the unread count rises again.
				adapterContent.add(new Tuple2<>(this.userNotificationTitle.get1(), null));
			} else {
				adapterContent.add(new Tuple2<>(this.userNotificationTitle.get1(), this.userNotificationTitle.get2()));
			}
			
			adapterContent.addAll(userNotificationsList);
		}
		
		return adapterContent;
	}
	
	
	/**
	 * Anonymous adapter whose row type is chosen from each item's class. Friend-request rows read
	 * the pending set to decide between buttons and a progress bar.
	 */
	private AbstractFeedArrayAdapter<Object> initNotificationsListAdapter(@NonNull PullToRefreshListViewContainer pullToRefreshListViewContainer) {
		
		return new AbstractFeedArrayAdapter<Object>(this.controller.getMainActivity(), pullToRefreshListViewContainer) {
			// These values index the view types, so they must stay within 0 to getViewTypeCount()
			// minus 1.
			private static final int ITEM_TYPE_TITLE = 0;
			private static final int ITEM_TYPE_FRIEND_REQUEST = 1;
			private static final int ITEM_TYPE_USER_NOTIFICATION = 2;
			
			
			// Listeners are rebound on every bind and capture _user, so a recycled row always acts
			// on the user it currently shows.
			private FriendRequestViewHolder getFriendRequestRowView(@NonNull final User _user, View convertView, ViewGroup parent) {
				final FriendRequestViewHolder holder = FriendRequestViewHolder.getViewHolder(NotificationCenterSubPage.this.mainView, parent, convertView, _user);
				// Given to putFriendRequestAnswer. When it runs, it moves to the UI thread,
				// records the user as completed and refreshes, so the answered request can
				// disappear from the fetched list.
				final Runnable onActionRunnable = new Runnable() {
					@Override
					public void run() {
						NotificationCenterSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								NotificationCenterSubPage.this.currentlyCompletedFriendRequestQueries.add(_user.id);
								
								// There should be a list item that is removed after an accept or reject request.
								// To cause that I try to refresh the UI.
								NotificationCenterSubPage.this.refreshUI();
							}
						});
					}
				};
				
				holder.rootView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
						OtherUserSubPage.openOtherUserSubPage(NotificationCenterSubPage.this.mainView, _user.id);
						callback.onUIActionCompleted();
					}
				});
				
				holder.friendRequestAcceptButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ACCEPT_FRIENDSHIP) {
					@Override
					public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
						
						// disable buttons and display progress bar
						NotificationCenterSubPage.this.currentlyPendingFriendRequestQueries.add(_user.id);
						NotificationCenterSubPage.this.notificationsListAdapter.notifyDataSetChanged();
						
						FriendshipRequestButtonManager.putFriendRequestAnswer(NotificationCenterSubPage.this.controller, _user.id, true, onActionRunnable);
						callback.onUIActionCompleted();
					}
				});
				
				holder.friendRequestRejectButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.REJECT_FRIENDSHIP) {
					@Override
					public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
						
						// disable buttons and display progress bar
						NotificationCenterSubPage.this.currentlyPendingFriendRequestQueries.add(_user.id);
						NotificationCenterSubPage.this.notificationsListAdapter.notifyDataSetChanged();
						
						FriendshipRequestButtonManager.putFriendRequestAnswer(NotificationCenterSubPage.this.controller, _user.id, false, onActionRunnable);
						callback.onUIActionCompleted();
					}
				});
				
				
				// if a query is on, we set the visibility of the progress bar ON and that of the buttons to GONE
				// else, we set the progress bar visibilty to GONE and the buttons to VISIBLE
				boolean pendingQueryIsOn = NotificationCenterSubPage.this.currentlyPendingFriendRequestQueries.contains(_user.id);
				holder.friendRequestAcceptButton.setVisibility(pendingQueryIsOn ? View.GONE : View.VISIBLE);
				holder.friendRequestRejectButton.setVisibility(pendingQueryIsOn ? View.GONE : View.VISIBLE);
				holder.progressBar.setVisibility(pendingQueryIsOn ? View.VISIBLE : View.GONE);
				
				
				return holder;
			}
			
			
			// Title text is always shown. The action button is shown and wired only when the
			// tuple's second element is non-null, and it is hidden otherwise because the holder
			// may be reused.
			private SimpleListElementDisplay.SimpleListTitleViewHolder getTitleRowView(Tuple2<String, Tuple2NN<Integer, OLLAOnClickListener>> titleTuple, View convertView, ViewGroup parent) {
				SimpleListElementDisplay.SimpleListTitleViewHolder holder = SimpleListElementDisplay.getTitleViewHolderForListAdapter(NotificationCenterSubPage.this.controller.getMainActivity(), convertView, parent);
				
				holder.titleTextView.setAllCaps(true);
				
				holder.titleTextView.setText(titleTuple.get1());
				holder.titleTextView.setVisibility(View.VISIBLE);
				
				Tuple2NN<Integer, OLLAOnClickListener> actionT = titleTuple.get2();
				if (actionT == null) {
					holder.actionButton.setVisibility(View.GONE);
				} else {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setAllCaps(true);
					holder.actionButton.setText(actionT.get1());
					holder.actionButton.setOnClickListener(actionT.get2());
				}
				
				return holder;
			}
			
			
			private View getUserNotificationRowView(final UserNotification _userNotification, View convertView, ViewGroup parent) {
				UserNotificationViewHolder holder = UserNotificationViewHolder.getViewHolder(
						NotificationCenterSubPage.this.mainView, parent, convertView, _userNotification);
				
				return holder.rootView;
			}
			
			
			@Override
			protected View createView(int position, Object object, ViewGroup parent, View convertView) {
				
				Object item = this.getItem(position);
				assert (item != null);
				
				switch (this.getItemViewType(position)) {
				case ITEM_TYPE_TITLE:
					return this.getTitleRowView((Tuple2<String, Tuple2NN<Integer, OLLAOnClickListener>>) item, convertView, parent).rootView;
				case ITEM_TYPE_FRIEND_REQUEST:
					return this.getFriendRequestRowView((User) item, convertView, parent).rootView;
				// Every item that is neither a Tuple2 nor a User is treated as a UserNotification.
				default:
					return this.getUserNotificationRowView((UserNotification) item, convertView, parent);
				}
			}
			
			
			@Override
			protected void refreshQuery(final int _start, final int _end, final Runnable _preRunnable, final Runnable _postRunnable) {
				final List<Object> adapterContent = new ArrayList<>();
				
				// Getting the friend requests
				NotificationCenterSubPage.this.controller.getWebserviceAPISubController().getFriendRequestIncoming(1, FRIEND_REQUESTS_MAX_DISPLAY_COUNT, new GetRequestCallBack<ResourcesListResource<FriendRequest>>() {
					@Override
					protected void requestResult(ResourcesListResource<FriendRequest> resource) {
						// Pending ids whose answer has already returned are released here, when
						// the fresh list arrives. Ids still awaiting their answer stay pending, so
						// their rows keep the progress bar.
						NotificationCenterSubPage.this.currentlyPendingFriendRequestQueries.removeAll(NotificationCenterSubPage.this.currentlyCompletedFriendRequestQueries);
						// If no resource came accessing the webservice I will continue the callback with the stored notifications alone
						if (resource == null) {
							adapterContent.addAll(NotificationCenterSubPage.this.createAdapterContent(new ArrayList<FriendRequest>()));
							// Query result
							queryResult(_start, _end, _preRunnable, _postRunnable, adapterContent);
						} else {
							
							List<FriendRequest> resultItems = resource.resourcesList;
							adapterContent.addAll(NotificationCenterSubPage.this.createAdapterContent(resultItems));
							// Query result
							queryResult(_start, _end, _preRunnable, _postRunnable, adapterContent);
						}
					}
				});
				
			}
			
			
			@Override
			protected View getEmptyStateFooterView() {
				return this.createFooterView(
						NotificationCenterSubPage.this.controller.getMainActivity(),
						R.drawable.ic_notifications_none,
						NotificationCenterSubPage.this.controller.getMainActivity().getString(R.string.you_dont_have_any_notifications_yet),
						null, null);
			}
			
			
			@Override
			protected int getListRefreshMostRecentItemCount() {
				// we need all the most recent items. cannot page that.
				return Integer.MAX_VALUE;
			}
			
			
			@Override
			protected int getObjectId(Object object) {
				// doesn't matter
				return 0;
			}
			
			
			@Override
			protected boolean isDuplicateObject(Object object) {
				// no pagination here
				return false;
			}
			
			@Override
			public int getItemViewType(int position) {
				// Titles are the only Tuple2 items and friend requests the only User items that
				// createAdapterContent adds; anything else is a notification.
				Object item = this.getItem(position);
				
				if (item instanceof Tuple2<?, ?>) {
					return ITEM_TYPE_TITLE;
				} else if (item instanceof User) {
					return ITEM_TYPE_FRIEND_REQUEST;
				} else {
					return ITEM_TYPE_USER_NOTIFICATION;
				}
			}
			
			@Override
			public int getViewTypeCount() {
				return 3;
			}
			
			
			@Override
			protected boolean ollIsEnabled(int position) {
				// Title rows are disabled, so only friend-request and notification rows react to
				// list selection.
				return this.getItemViewType(position) != ITEM_TYPE_TITLE;
			}
		};
	}
	
	
	/**
	 * Sends the request only when the model's unread counter is positive. The local notifications
	 * are marked read only when the server answers with HTTP 200, and any other status leaves them
	 * unchanged.
	 */
	private OLLAOnClickListener markAllAsReadClickListener() {
		return new OLLAOnClickListener(OLLAAppAction.MARK_ALL_AS_READ) {
			
			@Override
			public void onClickImpl(View _clickedView, OLLAUIActionListenerCallback callback) {
				if (NotificationCenterSubPage.this.controller.getModel().getUnreadContentCounter().getCurrentCounterUnreadNotifications() > 0) {
					
					NotificationCenterSubPage.this.controller.getWebserviceAPISubController().putUserNotification(null, new PutRequestCallBack<PlainTextResource>() {
						
						@Override
						protected void requestResult(@Nullable PlainTextResource resource, int statusCode, String statusMessage) {
							
							if (statusCode == HttpURLConnection.HTTP_OK) {
								NotificationCenterSubPage.this.controller.getMainActivity().getService().getNotificationCenterManager().markAllNotificationsAsRead();
							}
						}
					});
				}
				
				// The UI action is reported complete immediately, without waiting for the server
				// response.
				callback.onUIActionCompleted();
			}
		};
	}
	
	
	/**
	 * Only UserNotification rows are handled here. The notification is marked read locally by id,
	 * wrapped in a PushNotification and used to redirect. Friend-request rows navigate through
	 * their own root-view click listener.
	 */
	private OLLAOnItemClickListener rowClickListener(final ListView _notificationsListView) {
		
		return new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View _clickedView, int position, long id, OLLAUIActionListenerCallback callback) {
				
				// Uses the ListView's own position lookup rather than indexing the adapter
				// directly.
				Object item = _notificationsListView.getItemAtPosition(position);
				
				if (item instanceof UserNotification) {
					
					UserNotification notification = (UserNotification) item;
					NotificationCenterSubPage.this.controller.getMainActivity().getService().getNotificationCenterManager().markNotificationAsRead(notification.id);
					
					PushNotification pushNotification = new PushNotification(notification);
					NotificationCenterSubPage.this.controller.redirectByPushNotification(pushNotification);
					
					callback.onUIActionCompleted();
				}
				// else title (can't be selected)
			}
		};
	}
	
	
	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.NOTIFICATION_CENTER;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_notification_center;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.notification_center;
	}
	
	
	@Override
	protected void getViewedNotification(List<Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>> viewedNotifications) {
		// Friend request lookup
		viewedNotifications.add(new Tuple2NN<OLLNotificationsManager.NotificationsTag, Integer>(OLLNotificationsManager.NotificationsTag.USER_FRIEND_REQUEST, OLLNotificationsManager.ALL_IDS));
	}
	
	
	@Override
	protected void initComponents(View fragmentView) {
		
		// Notifications list setting up
		final PullToRefreshListViewContainer notificationsListView = (PullToRefreshListViewContainer) fragmentView.findViewById(R.id.subpage_notification_center_listview);
		
		// Adapter
		this.notificationsListAdapter = this.initNotificationsListAdapter(notificationsListView);
		notificationsListView.setAdapter(this.notificationsListAdapter);
		
		// On click listener
		notificationsListView.getListView().setOnItemClickListener(this.rowClickListener(notificationsListView.getListView()));
		
		// A change in the notification center content triggers a refresh. For pushes, only the
		// friend-request type triggers one.
		this.addModelListener(new OLLModelAdapter() {
			
			@Override
			public void notificationCenterContentChanged() {
				NotificationCenterSubPage.this.refreshUI();
			}
			
			
			@Override
			public void onPushNotificationReceived(PushNotification pushNotification) {
				// Only friend request pushes trigger a refresh. Other notification changes arrive
				// through notificationCenterContentChanged.
				if (pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST) {
					NotificationCenterSubPage.this.refreshUI();
				}
			}
		});
		
		// Initial load of the list once every listener is in place.
		this.refreshUI();
	}
	
	
	@Override
	protected void refreshUIRun() {
		this.notificationsListAdapter.refreshMostRecent();
	}
	
	
}
