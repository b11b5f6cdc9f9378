/*
 * Lists on/off toggles that choose which app calendars are copied into the device's system
 * calendars. The choices are stored as a set of string ids in the settings manager. The toggles
 * cover three fixed ids plus the local_id of each local-database calendar of the accepted types.
 * Each toggle change updates the set and calls invalidateCacheAndStartSync, and turning the global
 * switch off clears the whole set. When the page is added it asks for a permission and closes
 * itself if the permission is refused.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.utils.CallbackNN;
import com.dravizo.view.MainView;
import com.dravizo.view.page.userprofile.settings.TreeSettingsSubPage;
import com.dravizo.view.page.userprofile.settings.notifications.NotificationSettingsSubPage;

import java.util.List;
import java.util.Set;

/**
 * Page that allows to select in which system calendars id we want to store events so they appear in the system calendars
 */
public class SelectCalendarsToSyncWithSystemSubPage extends TreeSettingsSubPage {

	public SelectCalendarsToSyncWithSystemSubPage(MainView mainView) {
		super(mainView);
	}

	@Override
	protected boolean isInitiallyGlobalChecked() {
		// The global switch starts on when at least one destination id is stored.
		return !this.controller.getSettingsManager().getDestinationSystemCalendarIds().isEmpty();
	}
	
	@Override
	protected void onGlobalChecked(boolean checked) {
		// Checking the switch does nothing here. Unchecking it clears every stored id, resyncs and
		// rebuilds the toggles so they appear unchecked.
		if(!checked){
			this.controller.getSettingsManager().clearDestinationSystemCalendarId();
			this.controller.getScheduleManager().invalidateCacheAndStartSync();
			
			this.refreshUI();
		}
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.link_app_calendars_to_system;
	}
	
	@Override
	protected void initComponents(View root) {
		super.initComponents(root);


		this.refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
			
		// The callback may run off the UI thread, so the rebuild is posted. The destination ids
		// are read inside run, so they reflect the state at that moment.
		this.controller.getScheduleManager().getAllCalendarsListFromLocalDB(new CallbackNN<List<UserCalendar>>() {
			@Override
			public void result(@NonNull final List<UserCalendar> _result) {
				
				SelectCalendarsToSyncWithSystemSubPage.this.controller.getMainActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SelectCalendarsToSyncWithSystemSubPage.this.refreshUIRun(SelectCalendarsToSyncWithSystemSubPage.this.controller.getSettingsManager().getDestinationSystemCalendarIds(), _result);
						_refreshEndRunnable.run();
					}
				});
			}
		});
	}
	
	private void refreshUIRun(@NonNull Set<String> _destinationCalendarIds, @Nullable List<UserCalendar> _result) {
		// The container is cleared on every refresh so repeated refreshes do not duplicate
		// toggles. A null list leaves it empty.
		this.settingsChildrenContainer.removeAllViews();
		
		if(_result != null){
			//First we add the toggles for the static calendars:
			this.addCalendarOnOffView(_destinationCalendarIds, "MY_EVENTS", this.controller.getMainActivity().getString(R.string.my_events));
			this.addCalendarOnOffView(_destinationCalendarIds, "MY_TODOS", this.controller.getMainActivity().getString(R.string.my_due_dates));
			this.addCalendarOnOffView(_destinationCalendarIds, "MY_EXAMS", this.controller.getMainActivity().getString(R.string.my_exams));
			
			for(UserCalendar calendar : _result){
				// Only these types and integration calendars get a toggle; calendars of any other
				// type are left out of the list.
				if(calendar.type == 1 || calendar.type == 10 ||
						calendar.type == 5 || calendar.type == 6 ||
						UserCalendar.isIntegrationCalendar(calendar.type)){
					// Only some calendar types are allowed to be linked with the system calendars
					this.addCalendarOnOffView(_destinationCalendarIds, Integer.toString(calendar.local_id), calendar.name);
				}
			}
		}
		
	}
	
	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM;
	}

	
	@Override
	public void viewAdded(){
		super.viewAdded();
		
		// The first runnable does nothing when permission is granted. The second closes the page
		// when permission is refused, so the page stays open only with that permission.
		this.controller.getMainActivity().getPermissionsManager().runActionWithPermission(4, true, new Runnable(){
			@Override
			public void run() {
				// Nothing
			}
			
		}, new Runnable(){

			@Override
			public void run() {
				// We were not authorized
				SelectCalendarsToSyncWithSystemSubPage.this.closeSubPage();
			}
		});
    }

	private void addCalendarOnOffView(@NonNull Set<String> _destinationCalendarIds, final String _calendarIdString, String title) {
		OnOffOptionView sv = NotificationSettingsSubPage.addNotificationSettingView(this.controller, this.settingsChildrenContainer, title);
		// The checked state is set before the listener is attached, so restoring the stored state
		// does not trigger a sync.
		sv.setChecked(_destinationCalendarIds.contains(_calendarIdString));
		sv.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.CALENDAR_SYSTEM_LINK_TOGGLE) {
			
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
				if(isChecked){
					SelectCalendarsToSyncWithSystemSubPage.this.controller.getSettingsManager().addDestinationSystemCalendarId(_calendarIdString);
				}
				else{
					SelectCalendarsToSyncWithSystemSubPage.this.controller.getSettingsManager().removeDestinationSystemCalendarId(_calendarIdString);
				}
				// Every toggle change, on or off, invalidates the cache and starts a sync.
				SelectCalendarsToSyncWithSystemSubPage.this.controller.getScheduleManager().invalidateCacheAndStartSync();
			}
		});
	}
}
