package com.dravizo.controller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.controller.service.studytimer.SchoolCourseTimerInfo;

public class StudyTimerManager {
	
	private final static String INTENT_NAME_FILTER = "com.dravizo.studytimer";
	private final static String INTENT_EXTRA_IS_BREAK = "isBreak";
	
	private final OLLService service; 
	private AlarmManager am;
	
	/**
	 * INTEGER ID OF THE CURRENT SCHOOL COURSE BEING TIMED
	 * -1 IF NO CURRENT TIMER
	 */
	private int currentSchoolCourseId = -1;
	/**
	 * CODE OF THE CURRENT SCHOOL COURSE BEING TIMED
	 * null IF NO CURRENT TIMER
	 */
	private String currentSchoolCourseCode = null;
	/**
	 * TIME OF THE CURRENT CYCLE STARTING IN MILLIS
	 * -1 IF NO CURRENT TIMER
	 */
	private long currentStartedTimeMillis = -1;
	/**
	 * TIME OF THE CURRENT PAUSE STATE IN MILLIS
	 * -1 IF CURRENT TIMER NOT PAUSED
	 */
	private 	long currentPauseTimeMillis  = -1;
	/**
	 * TOTAL ACCUMULATED TIME IN PAUSE DURING THE CURRENT TIMER CYCLE
	 * 0 IF NO CURRENT TIMER
	 */
	private long totalPauseTimeMillis = 0;

	
	private long getStudyIterationTimeMillis() {
		// Type 0 gives a 25 min study phase (1500000 ms); any other type gives 45 min (2700000
		// ms). The value is read on every call, so changing the setting mid-timer shifts the phase
		// math at once.
		return service.settingsManager.getStudyTimerType() == 0 ? 1500000L : 2700000L;
	}
	private long getBreakIterationTimeMillis() {
		// Type 0 gives a 5 min break (300000 ms); any other type gives 15 min (900000 ms). This
		// must use the same type test as the study length so each cycle pairs matching values.
		return service.settingsManager.getStudyTimerType() == 0 ? 300000L : 900000L;
	}
	
	
	private final BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			alarmEventReceived(intent);
		}
	};
	
	
	
	private void alarmEventReceived(Intent intent) {	
		// Alarms that arrive after the timer was stopped find a null code and are dropped, so no
		// stray notification or reschedule happens.
		if (this.currentSchoolCourseCode == null) {
			return ;
		}

		Bundle extras = intent.getExtras();
		if (extras!= null) {
			
			String notificationText = extras.getBoolean(StudyTimerManager.INTENT_EXTRA_IS_BREAK)
					? this.service.getResources().getText(R.string.break_is_over).toString()
					: this.service.getResources().getText(R.string.take_a_break).toString();
			
			//show notification if user is still logged in 
			if (service.getSessionManager().getUserId() != 0) {
				OLLNotificationsManager.showNotification(
						this.service, 
						OLLNotificationsManager.NotificationsTag.STUDY_TIMER.name(), 
						0,
						OLLAppConstants.getAppName(service), 
						notificationText, 
						null);	
			}
			
			// Chains the next alarm for the phase that just began. With null extras no new alarm
			// is set and the chain ends.
			this.addOrUpdateScheduledNotification();
		}
	}
	
	private void addOrUpdateScheduledNotification() {
		SchoolCourseTimerInfo info = this.getSchoolCourseTimerInfo();
		
		if (this.currentSchoolCourseId != -1) {
			//only need to send alarm if there is a current timer
			Intent intent = new Intent(INTENT_NAME_FILTER);
			// status 2 is the break status
			intent.putExtra(INTENT_EXTRA_IS_BREAK, info.timerStatus == 2);
			
			long scheduledTimeMillis = System.currentTimeMillis() + info.currentIterationRemainingTimeMillis;
			// The course id is the request code and the action is fixed. The pending intent
			// therefore matches the one built in removeScheduledNotification, and
			// FLAG_UPDATE_CURRENT replaces, not adds, the course's alarm. Extras play no part in
			// that match.
			PendingIntent pi = PendingIntent.getBroadcast(this.service, this.currentSchoolCourseId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			this.am.set(AlarmManager.RTC_WAKEUP, scheduledTimeMillis, pi);
		}
	}
	
	private void removeScheduledNotification() {
		if (this.currentSchoolCourseId != -1) {
			//only need to remove alarm if there is a current timer
			Intent intent = new Intent(INTENT_NAME_FILTER);
			// The action and request code must stay identical to those in
			// addOrUpdateScheduledNotification, or cancel would miss the scheduled alarm.
			PendingIntent pi = PendingIntent.getBroadcast(this.service, this.currentSchoolCourseId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			this.am.cancel(pi);
		}
	}
	
	
	//PUBLIC INTERFACE 
	
	public StudyTimerManager(OLLService service) {
		this.service = service;
	}
	
	void onCreate() {
		this.am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// Must stay paired with the unregister in onDestroy; alarms fire only while this receiver
		// is registered.
		this.service.registerReceiver(this.br, new IntentFilter(INTENT_NAME_FILTER));
	}
	
	void onDestroy() {
		this.service.unregisterReceiver(this.br);
	}
	
	public void manageUserLogout() {
		//if user logs out remove scheduled notifications
		removeScheduledNotification();
	}
	
	public void startStudyingSchoolCourse(int schoolCourseId, String schoolCourseCode) {
		this.currentSchoolCourseId = schoolCourseId;
		this.currentSchoolCourseCode = schoolCourseCode;
		this.currentStartedTimeMillis = System.currentTimeMillis();
		
		this.currentPauseTimeMillis = -1;
		this.totalPauseTimeMillis = 0;
		
		this.addOrUpdateScheduledNotification();
	}
	
	public void pauseStudyingSchoolCourse() {
		this.removeScheduledNotification(); 
		this.currentPauseTimeMillis = System.currentTimeMillis();
	}

	public void resumeStudyingSchoolCourse() {
		// Adds this pause's length so elapsed time excludes it. Assumes a pause is in progress
		// (currentPauseTimeMillis is not -1).
		this.totalPauseTimeMillis  =  (System.currentTimeMillis() - currentPauseTimeMillis) + this.totalPauseTimeMillis;
		this.currentPauseTimeMillis = -1;	
		this.addOrUpdateScheduledNotification(); 
	}
	
	public void stopStudyingSchoolCourse() {
		if (this.currentSchoolCourseId != -1) {
			removeScheduledNotification();
			
			// Copied first because the fields are reset before the session is saved. The saved
			// span runs from start to now, pauses included.
			int schoolCourseIdBeingStopped = this.currentSchoolCourseId;
			String schoolCourseCodeBeingStopped = this.currentSchoolCourseCode;
			
			this.currentSchoolCourseId = -1;
			this.currentSchoolCourseCode = null;
			
			service.scheduleManager.applyStudySessionCreate(
					schoolCourseIdBeingStopped, 
					schoolCourseCodeBeingStopped, 
					this.currentStartedTimeMillis, 
					System.currentTimeMillis());
		}
	}
	
	/**
	 * @return the id of the course being timed, -1 when no timer runs
	 */
	public int getCurrentSchoolCourseId() {
		return this.currentSchoolCourseId;
	}
	
	/**
	 * @return the code of the course being timed, null when no timer runs
	 */
	public String getCurrentSchoolCourseCode() {
		return this.currentSchoolCourseCode;
	}
	
	public SchoolCourseTimerInfo getSchoolCourseTimerInfo() {
		SchoolCourseTimerInfo res;
		if (this.currentSchoolCourseId == -1) {
			// status 0: no current timer
			res = new SchoolCourseTimerInfo(
					0, 
					false, 
					getStudyIterationTimeMillis(),
					getStudyIterationTimeMillis(),
					0);
		} else {
			boolean isPlaying = this.currentPauseTimeMillis == -1;
			
			long totalTimeElapsedMillis = 
					isPlaying ?
							(System.currentTimeMillis() - this.currentStartedTimeMillis) - this.totalPauseTimeMillis
							: (this.currentPauseTimeMillis - this.currentStartedTimeMillis) - this.totalPauseTimeMillis ;
			// Example for type 0: a cycle is 30 min. At 70 min elapsed there are 2 full cycles and
			// 10 min into the third, so it is study with 15 min left.
			int numberOfCompleteCycles = (int)(totalTimeElapsedMillis / (getStudyIterationTimeMillis()+getBreakIterationTimeMillis()));
			
			long elapsedInLastCycle = totalTimeElapsedMillis%((getStudyIterationTimeMillis()+getBreakIterationTimeMillis()));
			boolean isBreak = elapsedInLastCycle >= getStudyIterationTimeMillis();
			// Example for type 0: at 57 min elapsed there is 1 cycle and 27 min in the last one,
			// so it is a break. Study time is 57 − 5 − (27 − 25) = 50 min.
			long totalStudyTime = (totalTimeElapsedMillis - (numberOfCompleteCycles * getBreakIterationTimeMillis()));
			if (isBreak) {
				totalStudyTime = totalStudyTime - (elapsedInLastCycle - getStudyIterationTimeMillis());
			}
			

			// status 2: break, status 1: study
			int timerStatus = isBreak ?
					2 :
					1;
					
					
			long remainingTime = isBreak ? 
					(getStudyIterationTimeMillis() + getBreakIterationTimeMillis()) - elapsedInLastCycle
					:  getStudyIterationTimeMillis() - elapsedInLastCycle;
			
			long totalCurrentCycleTime = isBreak ? getBreakIterationTimeMillis() : getStudyIterationTimeMillis();
			
			
			res = new SchoolCourseTimerInfo(
							timerStatus, 
							isPlaying, 
							remainingTime, 
							totalCurrentCycleTime, 
							totalStudyTime);
		}
		
		return res;
	}
	
	
}
