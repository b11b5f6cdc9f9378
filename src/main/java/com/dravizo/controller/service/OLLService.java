package com.dravizo.controller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dravizo.OLLAppConstants;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.controller.service.schedule.OLLScheduleManager;
import com.dravizo.controller.service.session.OLLSessionManager;
import com.dravizo.controller.service.settings.OLLSettingsManager;
import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.SLMAPIBridge;
import com.dravizo.studentlifemobileapi.SLMAPIBridgeProperties;
import com.dravizo.studentlifemobileapi.resource.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's service: owns the managers, the web-service bridge and the model. The activity binds it and reaches it
 * through the LocalBinder.
 */
public class OLLService extends Service {

	private static final String PREF_FILE_NAME = "OLLService";
	private static final String KEY_GCM_REGISTRATION_ID = "gcm_registration_id";
	private static final String ACTION_PUSH_NOTIFICATION = "com.dravizo.action.PUSH_NOTIFICATION";

	public class LocalBinder extends Binder {
		public OLLService getService() {
			return OLLService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	OLLSettingsManager settingsManager;
	OLLScheduleManager scheduleManager;
	OLLModel model;

	private OLLSessionManager sessionManager;
	private SLMAPIBridge wsAPIBridge;
	private NotificationCenterManager notificationCenterManager;
	private StudyTimerManager studyTimerManager;
	private AnalyticsManager analyticsManager;
	private AcademicAccountManager academicAccountManager;
	private SchoolInfoManager schoolInfoManager;

	/**
	 * The managers told of the model creation and of the user logout.
	 */
	private final List<AbstractOLLServiceManager> managers = new ArrayList<AbstractOLLServiceManager>();

	@Override
	public void onCreate() {
		super.onCreate();
		OLLAppConstants.init(this);
		this.settingsManager = new OLLSettingsManager(this);
		this.sessionManager = new OLLSessionManager(this);
		this.wsAPIBridge = new SLMAPIBridge(new SLMAPIBridgeProperties(OLLAppConstants.getServiceURL(), OLLAppConstants.getAppVersionCode(this), OLLAppConstants.getAPIKey()));
		Session session = this.sessionManager.getCurrentSession();
		if (session != null) {
			this.wsAPIBridge.setSessionId(session.id);
		}
		this.model = new OLLModel(this);
		this.scheduleManager = new OLLScheduleManager(this);
		this.notificationCenterManager = new NotificationCenterManager(this);
		this.studyTimerManager = new StudyTimerManager(this);
		this.studyTimerManager.onCreate();
		this.analyticsManager = new AnalyticsManager(this);
		this.academicAccountManager = new AcademicAccountManager(this);
		this.schoolInfoManager = new SchoolInfoManager(this);

		this.managers.add(this.notificationCenterManager);
		this.managers.add(this.analyticsManager);
		this.managers.add(this.academicAccountManager);
		this.managers.add(this.schoolInfoManager);
		for (AbstractOLLServiceManager manager : this.managers) {
			manager.onPostModelCreate();
		}
		// the social groups are not kept: a restored session fetches them again
		if (this.sessionManager.getUserId() != 0) {
			this.model.getUnreadContentCounter().refreshSocialGroups();
		}
	}

	@Override
	public void onDestroy() {
		this.studyTimerManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * @param payload JSON: type, user_id, related_obj_id, extra_obj_id, and the message shown
	 */
	public static Intent createPushNotificationIntent(Context context, String payload) {
		return new Intent(context, OLLService.class).setAction(ACTION_PUSH_NOTIFICATION).putExtra(OLLNotificationsManager.EXTRA_DATA, payload);
	}

	/**
	 * A pushed payload: the model listeners are told of it, the new notifications are fetched, and it shows as a
	 * system notification that gives the payload back to MainActivity when tapped.
	 */
	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		if (intent != null && ACTION_PUSH_NOTIFICATION.equals(intent.getAction())) {
			String payload = OLLNotificationsManager.getNotificationIntentExtrasExtraData(intent.getExtras());
			try {
				PushNotification pushNotification = new PushNotification(intent.getExtras());
				Integer id = pushNotification.getNotificationId();
				// shown first, so that the page on top that shows its content cancels it
				OLLNotificationsManager.showNotification(this, pushNotification.getNotificationTag(), id == null ? 0 : id,
						OLLAppConstants.getAppName(this), new JSONObject(payload).optString("message"), payload);
				this.model.fireer.onPushNotificationReceived(pushNotification);
				this.notificationCenterManager.fetchNewNotifications();
			}
			catch (JSONException e) {
				OLLLogsManager.logPrintln(OLLLogsManager.LogCategory.NOTIFICATIONS, "Push payload is not a JSON object: " + payload, true);
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Logs the user out, then clears what the managers and the model kept of the user.
	 */
	public void actionLogout() {
		this.sessionManager.logout();
		for (AbstractOLLServiceManager manager : this.managers) {
			manager.onUserLogout();
		}
		this.studyTimerManager.manageUserLogout();
		this.model.getSchoolInfo().onUserLogout();
		this.model.getUnreadContentCounter().onUserLogout();
		// the persona belongs to the school that logout leaves
		this.settingsManager.setSelectedSchoolPersona(null);
	}

	public OLLModel getModel() {
		return this.model;
	}

	public OLLSettingsManager getSettingsManager() {
		return this.settingsManager;
	}

	public OLLScheduleManager getScheduleManager() {
		return this.scheduleManager;
	}

	public OLLSessionManager getSessionManager() {
		return this.sessionManager;
	}

	public SLMAPIBridge getWsAPIBridge() {
		return this.wsAPIBridge;
	}

	public NotificationCenterManager getNotificationCenterManager() {
		return this.notificationCenterManager;
	}

	public AnalyticsManager getAnalyticsManager() {
		return this.analyticsManager;
	}

	public AcademicAccountManager getAcademicAccountManager() {
		return this.academicAccountManager;
	}

	public StudyTimerManager getStudyTimerManager() {
		return this.studyTimerManager;
	}

	public SchoolInfoManager getSchoolInfoManager() {
		return this.schoolInfoManager;
	}

	/**
	 * @return the stored push registration id; no push service exists here, so none is stored
	 */
	@Nullable
	public String getGCMRegistrationId() {
		return AndroidUtils.getSharedPreferenceString(this, PREF_FILE_NAME, KEY_GCM_REGISTRATION_ID, null);
	}
}
