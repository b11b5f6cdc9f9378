package com.dravizo.controller.mainactivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.androidutils.app.controller.service.analytics.AnalyticsHandler;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.OLLNotificationsManager;
import com.dravizo.controller.service.OLLService;
import com.dravizo.controller.service.pushnotification.PushNotification;

import org.json.JSONException;

/**
 * The launcher activity: binds OLLService and, once bound, creates the controller, which shows the
 * pages. The back button goes to the pages first.
 */
public class MainActivity extends Activity {

	@Nullable private OLLService service;
	@Nullable private OLLController controller;
	private PermissionsManager permissionsManager;
	/** the intent of a tapped notification, handled once the controller exists */
	@Nullable private Intent notificationIntent;

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// a service that is not ours (or none) leaves the activity without controller
			if (!(binder instanceof OLLService.LocalBinder)) {
				return;
			}
			MainActivity.this.service = ((OLLService.LocalBinder) binder).getService();
			MainActivity.this.controller = new OLLController(MainActivity.this, MainActivity.this.service);
			MainActivity.this.controller.getMainView().openStartPages();
			MainActivity.this.handleNotificationIntent();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			MainActivity.this.controller = null;
			MainActivity.this.service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OLLAppConstants.init(this);
		this.setContentView(R.layout.activity_main);
		this.permissionsManager = new PermissionsManager(this);
		this.notificationIntent = this.getIntent();
		AnalyticsHandler.registerAnalyticsHandler(new MainActivityAnalyticsHandler());
		this.bindService(new Intent(this, OLLService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.notificationIntent = intent;
		if (this.controller != null) {
			this.handleNotificationIntent();
		}
	}

	/**
	 * Opened from a notification: it is marked read and its content opens.
	 */
	private void handleNotificationIntent() {
		Bundle extras = this.notificationIntent == null ? null : this.notificationIntent.getExtras();
		this.notificationIntent = null;
		if (extras == null || OLLNotificationsManager.getNotificationIntentExtrasTag(extras) == null) {
			return;
		}
		try {
			PushNotification pushNotification = new PushNotification(extras);
			this.service.getNotificationCenterManager().markNotificationAsRead(pushNotification);
			this.controller.redirectByPushNotification(pushNotification);
		}
		catch (JSONException e) {
			// extra data that is no push payload: nothing to open
		}
	}

	@Override
	protected void onDestroy() {
		if (this.controller != null) {
			this.controller.kill(this.isFinishing());
		}
		this.unbindService(this.serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (this.controller == null || !this.controller.getMainView().onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		this.permissionsManager.onRequestPermissionsResult(requestCode, grantResults);
	}

	/**
	 * @return the controller, null until the service is bound
	 */
	@Nullable
	public OLLController getController() {
		return this.controller;
	}

	public OLLService getService() {
		return this.service;
	}

	public PermissionsManager getPermissionsManager() {
		return this.permissionsManager;
	}

	/**
	 * Logs the user out and brings the pages back to their start state.
	 */
	public void actionLogout() {
		this.service.actionLogout();
		if (this.controller != null) {
			this.controller.getMainView().openStartPages();
		}
	}
}
