/*
 * Builds the settings page by wiring listeners on its rows: each row opens another sub-page or
 * logs out, and a long press on the app version label starts the developer console. Each of the
 * four row click handlers reports the UI action complete first and only then checks and acts, so
 * the analytics callback is called even when nothing opens. Notifications and current experience
 * first ask the controller to prompt for login and stop when it returns true.
 */
package com.dravizo.view.page.userprofile.settings;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnLongClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.model.SchoolInfoSubModel;
import com.dravizo.studentlifemobileapi.resource.SchoolPersona;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.schedule.subpage.calendars.SelectCalendarsToSyncWithSystemSubPage;
import com.dravizo.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

/**
 * The settings: notifications, current experience, calendars linking, log out, and the app version.
 */
public class SettingsSubPage extends AbstractSubPage {

	public SettingsSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SETTINGS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_settings;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.settings;
	}

	@Override
	protected void initComponents(View root) {
		// The rows open their pages: Notifications
		// (NotificationSettingsSubPage), Current experience (UserSchoolPersonaEditSubPage), Link app
		// calendars to system (SelectCalendarsToSyncWithSystemSubPage); and the app version's long
		// press starts the developer console.
		root.findViewById(R.id.subpage_settings_notifications_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				// A true result stops here, so the notification settings only open when no login
				// prompt was needed.
				if (!SettingsSubPage.this.controller.actionIsPromptForLoginIfNecessary()) {
					SettingsSubPage.this.openPage(new NotificationSettingsSubPage(SettingsSubPage.this.mainView));
				}
			}
		});
		root.findViewById(R.id.subpage_settings_current_experience_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				// the persona is the account's: a guest is offered to sign in
				SchoolInfoSubModel schoolInfo = SettingsSubPage.this.controller.getModel().getSchoolInfo();
				// The persona page needs the school's persona list, so nothing opens while it is
				// null, just as when a login prompt was shown.
				if (SettingsSubPage.this.controller.actionIsPromptForLoginIfNecessary() || schoolInfo.getSchoolPersonasList() == null) {
					return;
				}
				// the user's persona, else the one chosen in the onboarding
				Integer userPersonaId = SettingsSubPage.this.controller.getSessionManager().getCurrentUser().school_persona_id;
				// The user's persona id may be null or match no persona in the list; either way
				// the page gets the persona stored in the settings manager instead.
				SchoolPersona persona = userPersonaId == null ? null : schoolInfo.getSchoolPersonaById(userPersonaId);
				SettingsSubPage.this.openPage(new UserSchoolPersonaEditSubPage(SettingsSubPage.this.mainView,
						persona != null ? persona : SettingsSubPage.this.controller.getSettingsManager().getSelectedSchoolPersona(), schoolInfo.getSchoolPersonasList()));
			}
		});
		root.findViewById(R.id.subpage_settings_link_calendars_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				// Opens without the login check that the notifications and current experience rows
				// use.
				SettingsSubPage.this.openPage(new SelectCalendarsToSyncWithSystemSubPage(SettingsSubPage.this.mainView));
			}
		});
		root.findViewById(R.id.subpage_settings_logout_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION) {

			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				callback.onUIActionCompleted();
				// The main activity carries out the log out; this page only forwards the tap.
				SettingsSubPage.this.controller.getMainActivity().actionLogout();
			}
		});
		TextView appVersionTextView = (TextView) root.findViewById(R.id.subpage_settings_app_version_textview);
		// The label shows the version code from OLLAppConstants, formatted into the app_version_x
		// string.
		appVersionTextView.setText(this.controller.getMainActivity().getString(R.string.app_version_x, OLLAppConstants.getAppVersionCode(this.controller.getMainActivity())));
		appVersionTextView.setOnLongClickListener(new OLLAOnLongClickListener(OLLAAppAction.UNDEFINED) {

			@Override
			public boolean onLongClickImpl(View view, OLLAUIActionListenerCallback callback) {
				// Returns true, marking the long press as handled.
				SettingsSubPage.this.controller.getDevConsoleSubController().startDevConsole();
				return true;
			}
		});
	}
}
