/*
 * Shows two switches for the device's notification sound and vibration, loaded from the settings
 * manager, and writes both back whenever either changes.
 */
package com.dravizo.view.page.userprofile.settings.notifications;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.settings.OLLSettingsManager;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

/**
 * How the notifications show on this device: with a sound, with a vibration (kept by the settings manager).
 */
public class NotificationAdvancedSettingsSubPage extends AbstractSubPage {

	public NotificationAdvancedSettingsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.NOTIFICATIONS_ADVANCED_SETTINGS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_notification_advanced_settings;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.advanced_settings;
	}

	@Override
	protected void initComponents(View v) {
		final OLLSettingsManager settingsManager = this.controller.getSettingsManager();
		final OnOffOptionView soundView = (OnOffOptionView) v.findViewById(R.id.subpage_notification_advanced_settings_sound_onoffsettingsview);
		final OnOffOptionView vibrationView = (OnOffOptionView) v.findViewById(R.id.subpage_notification_advanced_settings_vibration_onoffsettingsview);
		// The stored values are set before any listener is attached, so loading them cannot
		// trigger a write or an analytics action.
		soundView.setChecked(settingsManager.isNotificationSoundEnabled());
		vibrationView.setChecked(settingsManager.isNotificationVibrationEnabled());
		// One listener serves both switches: instead of checking which one fired, it saves both
		// current states, so each change rewrites both settings and the one that did not change is
		// stored again as it is.
		OLLAOnCheckListener listener = new OLLAOnCheckListener(OLLAAppAction.NOTIFICATIONS_ADVANCED_SETTINGS) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
				settingsManager.setNotificationSoundEnabled(soundView.isChecked());
				settingsManager.setNotificationVibrationEnabled(vibrationView.isChecked());
				callback.onUIActionCompleted();
			}
		};
		// Both switches share the one listener and so report the same
		// NOTIFICATIONS_ADVANCED_SETTINGS analytics action.
		soundView.setOnCheckedChangeListener(listener);
		vibrationView.setOnCheckedChangeListener(listener);
	}
}
