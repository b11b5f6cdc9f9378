/*
 * Keeps an in-memory, newest-first list of user notifications plus two pagination links ("prev"
 * and "next"), and persists both as JSON strings in a shared-preferences file. onPostModelCreate
 * loads the stored state, and fetchNewNotifications then either requests a first large page or
 * follows the stored "prev" link. The result is merged by registerNewNotifications, which notifies
 * the model and writes everything back. markAllNotificationsAsRead only updates local state, while
 * both markNotificationAsRead overloads ask the server first and update locally only on HTTP 200.
 * Each collection is guarded by synchronizing on itself, and the list lock is always taken before
 * the URL lock when both are held.
 */
package com.dravizo.controller.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCenterManager extends AbstractOLLServiceManager {

	private final static String PREF_FILE_NAME = "NotificationCenter";

	private final static String KEY_STORED_NOTIFICATIONS = "StoredNotifications";
	private final static String KEY_PAGINATION_URLS = "PaginationUrls";
	private final static String KEY_MORE_NOTIFICATION_URL = "next";
	private final static String KEY_NEW_NOTIFICATION_URL = "prev";

	/**
	 * Used only when no "prev" link is stored, so the first fetch asks for this many notifications
	 * in one page.
	 */
	private final static int INITIAL_NOTIFICATIONS_PAGE_SIZE = 999;

	/**
	 * Assigned in onPostModelCreate; while null, content changes are saved but no model is
	 * notified.
	 */
	@Nullable
    private OLLModel model;

	@NonNull
	private final List<UserNotification> notificationsList = new ArrayList<UserNotification>();
	@NonNull
	private final Map<String, String> notificationsUrl = new HashMap<String, String>();

	NotificationCenterManager(OLLService _service) {
		super(_service);
	}


	// Convenience ============================================================

	@Nullable
	private UserNotification getNotification(int _id) {
		// Linear scan that returns the first entry with this id. The lock is reentrant, so callers
		// already holding it can call this.
		synchronized (this.notificationsList) {
			for (UserNotification notification : this.notificationsList) {
				if (notification.id == _id) {
					return notification;
				}
			}
		}
		return null;
	}

	@Nullable
    private UserNotification getUnreadNotification(PushNotification _pushNotification) {
        // Both ids must be present and the push type must be in the social set; anything else
        // yields null.
        if (_pushNotification.related_obj_id != null && _pushNotification.extra_obj_id != null) {
            if (PushNotification.SOCIAL_PUSH_NOTIFICATION_TYPES.contains(Integer.valueOf(_pushNotification.type))) {
                ArrayList<Integer> userNotificationTypes = getUserNotificationTypeByPushNotificationType(_pushNotification.type);
                // An empty list means the push type has no mapped user notification type, so
                // nothing can match.
                if (!userNotificationTypes.isEmpty()) {
                    // For the like push types, related_obj_id must also match. The other social types match on notification
                    // type and extra_obj_id only.
                    List<Integer> likePushTypes = Arrays.asList(new Integer[]{PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE, PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE,
                            PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE, PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE});
                    synchronized (this.notificationsList) {
                        for (UserNotification userNotification : this.notificationsList) {
                            boolean sameRelatedObjId;
                            if (likePushTypes.contains(Integer.valueOf(_pushNotification.type))) {
                                sameRelatedObjId = userNotification.related_obj_id == _pushNotification.related_obj_id.intValue();
                            } else {
                                sameRelatedObjId = true;
                            }
                            // The list is scanned newest first, so the newest unread entry with a
                            // mapped type and the same extra_obj_id wins.
                            if (userNotification.read_at_epoch == -1 && userNotificationTypes.contains(Integer.valueOf(userNotification.notification_type))
                                    && userNotification.extra_obj_id == _pushNotification.extra_obj_id.intValue() && sameRelatedObjId) {
                                return userNotification;
                            }
                        }
                        return null;
                    }
                }
            }
        }
        return null;
    }



    /**
     * Returns one id for most social push types and two for the two comment types. Any other type
     * returns an empty list.
     */
    private static ArrayList<Integer> getUserNotificationTypeByPushNotificationType(int type) {
	    ArrayList<Integer> ids = new ArrayList<Integer>();
        switch (type){
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.CAMPUS_THREAD.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.CAMPUS_COMMENT_OTHERS_THREAD.getId()));
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.CAMPUS_COMMENT.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_THREAD_LIKE:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.CAMPUS_THREAD_LIKE.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CAMPUS_WALL_COMMENT_LIKE:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.CAMPUS_COMMENT_LIKE.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.GROUP_THREAD.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.GROUP_COMMENT_OTHERS_THREAD.getId()));
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.GROUP_COMMENT.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_THREAD_LIKE:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.GROUP_THREAD_LIKE.getId()));
                break;
            case PushNotification.PUSH_NOTIFICATION_TYPE_NEW_SOCIAL_GROUP_COMMENT_LIKE:
                ids.add(Integer.valueOf(UserNotification.NOTIFICATION_TYPES.GROUP_COMMENT_LIKE.getId()));
        }
		return ids;
	}

	/**
	 * Replaces in-memory state with the stored JSON, using "[]" and "{}" when nothing has been
	 * stored. A missing link comes back from optString as an empty string, which
	 * fetchNewNotifications treats like null. A parse error is only printed and leaves whatever
	 * was loaded before it.
	 */
	private void loadStoredNotificationsList() {
		synchronized (this.notificationsList) {
			synchronized (this.notificationsUrl) {
				this.notificationsList.clear();
				this.notificationsUrl.clear();
				try {
					// load stored notifications
					JSONArray arr = new JSONArray(AndroidUtils.getSharedPreferenceString(this.service, PREF_FILE_NAME, KEY_STORED_NOTIFICATIONS, "[]"));
					for (int i = 0; i < arr.length(); i++) {
						this.notificationsList.add(new UserNotification(arr.getJSONObject(i)));
					}
					// load paginations urls
					JSONObject obj = new JSONObject(AndroidUtils.getSharedPreferenceString(this.service, PREF_FILE_NAME, KEY_PAGINATION_URLS, "{}"));
					this.notificationsUrl.put(KEY_NEW_NOTIFICATION_URL, obj.optString(KEY_NEW_NOTIFICATION_URL));
					this.notificationsUrl.put(KEY_MORE_NOTIFICATION_URL, obj.optString(KEY_MORE_NOTIFICATION_URL));
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * _replaceUrls clears both the list and the links before merging, as done for the initial
	 * fetch.
	 */
	private void registerNewNotifications(List<UserNotification> _notifications, @Nullable String _newNotificationsUrl, @Nullable String _moreNotificationsUrl, boolean _replaceUrls) {
		synchronized (this.notificationsList) {
			if (_replaceUrls) {
				this.notificationsList.clear();
			}
			// The batch is walked from its end and each entry is inserted at index 0, so it lands
			// at the front in its original order. For example, list [C] and batch [A,B] become
			// [B,C] and then [A,B,C].
			for (final ListIterator<UserNotification> it = _notifications.listIterator(_notifications.size()); it.hasPrevious();) {
				UserNotification n = it.previous();
				// Removing an older copy with the same id first keeps ids unique in the list, with
				// the fresh copy moved to the front.
				final UserNotification existingNotif = this.getNotification(n.id);
				if (existingNotif != null) {
					this.notificationsList.remove(existingNotif);
				}
				this.notificationsList.add(0, n);
			}
		}
		synchronized (this.notificationsUrl) {
			if (_replaceUrls) {
				this.notificationsUrl.clear();
			}
			// A null link keeps the stored value, so an incremental fetch that passes null leaves
			// the "next" link untouched.
			if (_newNotificationsUrl != null) {
				this.notificationsUrl.put(KEY_NEW_NOTIFICATION_URL, _newNotificationsUrl);
			}
			if (_moreNotificationsUrl != null) {
				this.notificationsUrl.put(KEY_MORE_NOTIFICATION_URL, _moreNotificationsUrl);
			}
		}
		if (this.model != null) {
			this.model.notifyNotificationCenterContentChanged();
		}
		// Every merge is persisted right away, so the stored state matches memory after each
		// fetch.
		this.writeCurrentNotificationsList();
	}

	/**
	 * @param _notificationId If null will indicate that all notifications are read, otherwise only the one with the given ID.
	 */
	private void updateNotificationsReadAt(@Nullable Integer _notificationId) {
		synchronized (this.notificationsList) {
			// Stored in seconds, not milliseconds, to match read_at_epoch.
			long readAt = System.currentTimeMillis() / 1000;

			for (int i = 0; i < this.notificationsList.size(); i++) {
				UserNotification n = this.notificationsList.get(i);
				// Entries that are already read keep their original timestamp.
				if ((_notificationId == null || n.id == _notificationId) && n.read_at_epoch == -1) {
					try {
						JSONObject obj = n.toJSONObject();
						obj.put("read_at_epoch", readAt);
						// The entry is rebuilt from JSON with the new timestamp and put back at
						// the same index, so the list order and the loop index stay valid.
						this.notificationsList.remove(i);
						this.notificationsList.add(i, new UserNotification(obj));
					}
					catch (Throwable e) {
						e.printStackTrace();
					}
				}

				// For a single id the scan stops at the first entry with that id, whether or not
				// it was unread.
				if (_notificationId != null && n.id == _notificationId) {
					break;
				}
			}
		}
		if (this.model != null) {
			this.model.notifyNotificationCenterContentChanged();
		}
		this.writeCurrentNotificationsList();
	}

    /**
     * The list and the links are written in separate try blocks, so a failure in one still lets
     * the other be saved. A null link is left out of the JSON, since org.json removes a key when
     * its value is null.
     */
    private void writeCurrentNotificationsList() {
		// Write notifications
		synchronized (this.notificationsList) {
			try {
				JSONArray arr = new JSONArray();
				for (UserNotification notification : this.notificationsList) {
					arr.put(notification.toJSONObject());
				}

				AndroidUtils.writeStringSharedPreference(this.service, PREF_FILE_NAME, KEY_STORED_NOTIFICATIONS, arr.toString());
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// Write urls
		synchronized (this.notificationsUrl) {
			try {
				JSONObject obj = new JSONObject();
				obj.put(KEY_NEW_NOTIFICATION_URL, this.notificationsUrl.get(KEY_NEW_NOTIFICATION_URL));
				obj.put(KEY_MORE_NOTIFICATION_URL, this.notificationsUrl.get(KEY_MORE_NOTIFICATION_URL));

				AndroidUtils.writeStringSharedPreference(this.service, PREF_FILE_NAME, KEY_PAGINATION_URLS, obj.toString());
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}



	// Public methods =========================================================

	public void fetchNewNotifications() {
		// With no stored "prev" link (null or empty), the first-page branch runs and replaces the
		// whole list.
		String currentNewNotificationsUrl = this.notificationsUrl.get(KEY_NEW_NOTIFICATION_URL);
		if (currentNewNotificationsUrl == null || currentNewNotificationsUrl.isEmpty()) {
			this.service.getWsAPIBridge().getUserNotifications(INITIAL_NOTIFICATIONS_PAGE_SIZE, new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {

				@Override
				protected void requestResult(@Nullable PaginatedResourcesListResource<UserNotification> _result) {
					// A null result leaves the list and links unchanged.
					if (_result != null) {
					    NotificationCenterManager.this.registerNewNotifications(_result.getList(),
                                _result.prevLink,
                                _result.nextLink, true);
					}
				}
			});
		}
		else {
			this.service.getWsAPIBridge().getUserNotifications(currentNewNotificationsUrl, new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {

				@Override
				protected void requestResult(@Nullable PaginatedResourcesListResource<UserNotification> _result) {
					if (_result != null) {
					    // Incremental results are merged without clearing the list. Only the
					    // "prev" link is replaced, and "next" is kept.
					    NotificationCenterManager.this.registerNewNotifications(_result.getList(),
                                _result.prevLink,
                                null, false);
					}
				}
			});

		}
	}

	/**
	 * @return Return a copy of the list of notifications at the time of this call
	 */
	@NonNull
    public List<UserNotification> getNotificationsList() {
		synchronized (this.notificationsList) {
			// A shallow copy made under the lock, so callers can iterate it without locking. It
			// holds the same notification objects.
			return new ArrayList<UserNotification>(this.notificationsList);
		}
	}

	/**
	 * @return The count of unread notifications.
	 */
	public int getUnreadNotificationsCount() {
		int unreadNotificationCount = 0;
		synchronized (this.notificationsList) {
			for (UserNotification notification : this.notificationsList) {
				unreadNotificationCount = notification.read_at_epoch == -1 ? unreadNotificationCount + 1 : unreadNotificationCount;
			}
		}
		return unreadNotificationCount;
	}

	public void markAllNotificationsAsRead() {
		// Local update without waiting for answer from server
		this.updateNotificationsReadAt(null);
	}

	public void markNotificationAsRead(final int _notificationId) {
		// No request is sent when the id is unknown locally or the entry is already read.
		UserNotification notification = this.getNotification(_notificationId);

		if (notification != null && notification.read_at_epoch == -1) {
			// Notify server that this notification has been read
			this.service.getWsAPIBridge().putUserNotification(_notificationId, new PutRequestCallBack<PlainTextResource>() {

				@Override
				protected void requestResult(@Nullable PlainTextResource _response, int _statusCode, String _statusMessage) {
					// Local state changes only on HTTP 200. Any other status leaves the entry
					// unread, and this code does not retry.
					if (_statusCode == HttpURLConnection.HTTP_OK) {
						NotificationCenterManager.this.updateNotificationsReadAt(_notificationId);
					}
				}
			});
		}
	}

	/**
	 * mark a push notification as read
	 */
    public void markNotificationAsRead(PushNotification _pushNotification) {
        // The server is updated using the id of the local notification matched to this push, not
        // an id carried by the push.
        final UserNotification notification = getUnreadNotification(_pushNotification);
        if (notification != null) {
            this.service.getWsAPIBridge().putUserNotification(notification.id, new PutRequestCallBack<PlainTextResource>() {

                @Override
                protected void requestResult(@Nullable PlainTextResource _response, int _statusCode, String _statusMessage) {
                    if (_statusCode == HttpURLConnection.HTTP_OK) {
                        NotificationCenterManager.this.updateNotificationsReadAt(notification.id);
                    }
                }
            });
        }
    }



	// Events =================================================================

	@Override
	void onPostModelCreate() {
		// The model is taken from the service before loading, so later merges and read updates can
		// notify it.
		this.model = this.service.model;
		this.loadStoredNotificationsList();
	}

	@Override
	void onUserLogout() {
		// Clearing the links as well means the next fetchNewNotifications takes the first-page
		// branch.
		synchronized (this.notificationsList) {
			this.notificationsList.clear();
		}
		synchronized (this.notificationsUrl) {
			this.notificationsUrl.clear();
		}

		// Persists the empty state so that loadStoredNotificationsList after logout restores
		// nothing.
		this.writeCurrentNotificationsList();
	}

}
