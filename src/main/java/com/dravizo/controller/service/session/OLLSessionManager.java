package com.dravizo.controller.service.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dravizo.controller.service.OLLService;
import com.dravizo.controller.service.session.listener.OLLSessionManagerListener;
import com.dravizo.studentlifemobileapi.resource.Session;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.CallbackNN;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's session: login / logout, the current user, the used school (-1 none) and the connection state (0
 * disconnected, 1 connecting, 2 connected). Session, user and used school are kept in the "OLLSession" shared
 * preferences, so a session survives a restart. Events are fired on the main thread.
 */
public class OLLSessionManager {

	private static final String PREF_FILE_NAME = "OLLSession";
	private static final String KEY_SESSION = "session";
	private static final String KEY_USER = "user";
	private static final String KEY_USED_SCHOOL_ID = "used_school_id";

	/**
	 * An event delivered to one listener.
	 */
	private interface Event {
		void fire(OLLSessionManagerListener l);
	}

	private final OLLService service;
	private final SharedPreferences preferences;
	private final List<OLLSessionManagerListener> listeners = new ArrayList<OLLSessionManagerListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Nullable
	private volatile Session currentSession = null;
	@Nullable
	private volatile User currentUser = null;
	private volatile int connectionState = 0;
	private volatile boolean currentUserModificationOnGoing = false;

	public OLLSessionManager(OLLService service) {
		this.service = service;
		this.preferences = service.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		try {
			String sessionJSON = this.preferences.getString(KEY_SESSION, null);
			String userJSON = this.preferences.getString(KEY_USER, null);
			if (sessionJSON != null && userJSON != null) {
				this.currentSession = new Session(sessionJSON);
				this.currentUser = new User(new JSONObject(userJSON));
				this.connectionState = 2;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			this.currentSession = null;
			this.currentUser = null;
		}
	}

	public void addSessionManagerListener(OLLSessionManagerListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeSessionManagerListener(OLLSessionManagerListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	private void fire(final Event event) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					OLLSessionManager.this.fire(event);
				}
			});
			return;
		}
		List<OLLSessionManagerListener> copy;
		synchronized (this.listeners) {
			copy = new ArrayList<OLLSessionManagerListener>(this.listeners);
		}
		for (OLLSessionManagerListener l : copy) {
			event.fire(l);
		}
	}

	private void setConnectionState(int connectionState) {
		if (this.connectionState != connectionState) {
			this.connectionState = connectionState;
			this.fire(new Event() { @Override public void fire(OLLSessionManagerListener l) { l.connectionStateChanged(); } });
		}
	}

	private static void answer(@Nullable CallbackNN<Integer> callback, int httpCode) {
		if (callback != null) {
			callback.result(Integer.valueOf(httpCode));
		}
	}

	/**
	 * Authenticates with the used school, then fetches the user. Once connected, it sets the used school from the
	 * session when none was used, and loads the school info, the notifications and the user's social groups.
	 * @param httpCode gets the HTTP code of the login (on the bridge's thread): 201 success, 401 refused, -1 no network
	 */
	public void login(String emailOrUsername, String password, @Nullable final CallbackNN<Integer> httpCode) {
		this.setConnectionState(1);
		int schoolId = this.getUsedSchoolId();
		this.service.getWsAPIBridge().authenticate(emailOrUsername, password, schoolId == -1 ? null : Integer.valueOf(schoolId), new GetRequestCallBack<Session>() {
			@Override
			protected void requestResult(@Nullable final Session session, int code, @Nullable String message) {
				if (session == null || code != HttpURLConnection.HTTP_CREATED) {
					OLLSessionManager.this.setConnectionState(0);
					OLLSessionManager.answer(httpCode, code);
					return;
				}
				OLLSessionManager.this.service.getWsAPIBridge().get(User.class, new UserGetRequestParamSet(session.user_id), new GetRequestCallBack<User>() {
					@Override
					protected void requestResult(@Nullable User user, int userCode, @Nullable String userMessage) {
						if (user == null) {
							OLLSessionManager.this.service.getWsAPIBridge().setSessionId(null);
							OLLSessionManager.this.setConnectionState(0);
							OLLSessionManager.answer(httpCode, userCode);
							return;
						}
						OLLSessionManager.this.loggedIn(session, user);
						OLLSessionManager.answer(httpCode, code);
					}
				});
			}
		});
	}

	private void loggedIn(Session session, User user) {
		this.currentSession = session;
		this.preferences.edit().putString(KEY_SESSION, session.toJSONString()).apply();
		this.setCurrentUser(user);
		this.setConnectionState(2);
		this.service.getNotificationCenterManager().fetchNewNotifications();
		this.service.getModel().getUnreadContentCounter().refreshSocialGroups();
		if (this.getUsedSchoolId() != session.school_id) {
			// the school info is loaded on the change of used school
			this.setUsedSchoolId(session.school_id);
		} else {
			this.service.getSchoolInfoManager().reload();
		}
	}

	/**
	 * Forgets the session, the user and the used school.
	 */
	public void logout() {
		this.service.getWsAPIBridge().setSessionId(null);
		this.currentSession = null;
		this.currentUser = null;
		this.preferences.edit().remove(KEY_SESSION).remove(KEY_USER).apply();
		this.setConnectionState(0);
		this.fire(new Event() { @Override public void fire(OLLSessionManagerListener l) { l.currentUserChanged(); } });
		this.setUsedSchoolId(-1);
	}

	public int getUsedSchoolId() {
		return this.preferences.getInt(KEY_USED_SCHOOL_ID, -1);
	}

	public void setUsedSchoolId(int schoolId) {
		if (this.getUsedSchoolId() != schoolId) {
			this.preferences.edit().putInt(KEY_USED_SCHOOL_ID, schoolId).apply();
			this.fire(new Event() { @Override public void fire(OLLSessionManagerListener l) { l.usedSchoolIdChanged(); } });
		}
	}

	public int getConnectionState() {
		return this.connectionState;
	}

	@Nullable
	public User getCurrentUser() {
		return this.currentUser;
	}

	/**
	 * Keeps the user (e.g. as the server answered a change of it) and fires currentUserChanged.
	 */
	public void setCurrentUser(User user) {
		this.currentUser = user;
		this.preferences.edit().putString(KEY_USER, user.toJSONString()).apply();
		this.fire(new Event() { @Override public void fire(OLLSessionManagerListener l) { l.currentUserChanged(); } });
	}

	@Nullable
	public Session getCurrentSession() {
		return this.currentSession;
	}

	/**
	 * @return the current user's id, 0 when none
	 */
	public int getUserId() {
		User user = this.currentUser;
		return user == null ? 0 : user.id;
	}

	public boolean isCurrentUserModificationOnGoing() {
		return this.currentUserModificationOnGoing;
	}

	public void setCurrentUserModificationOnGoing(final boolean onGoing) {
		this.currentUserModificationOnGoing = onGoing;
		this.fire(new Event() { @Override public void fire(OLLSessionManagerListener l) { l.currentUserModificationOnGoing(onGoing); } });
	}
}
