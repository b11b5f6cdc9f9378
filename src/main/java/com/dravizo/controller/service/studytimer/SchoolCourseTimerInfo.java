/*
 * Immutable value holding one moment of the study timer: its phase, whether it runs, the time left
 * in the current iteration, the current cycle's total and the study time so far, each time in
 * milliseconds.
 */
package com.dravizo.controller.service.studytimer;

/**
 * A snapshot of the study timer.
 */
public class SchoolCourseTimerInfo {

	/**
	 * 0 no timer, 1 study, 2 break
	 */
	public final int timerStatus;
	public final boolean isPlaying;
	public final long currentIterationRemainingTimeMillis;
	public final long currentCycleTotalMillis;
	public final long totalStudyTimeMillis;

	public SchoolCourseTimerInfo(int timerStatus, boolean isPlaying, long currentIterationRemainingMillis, long currentCycleTotalMillis, long totalStudyTimeMillis) {
		this.timerStatus = timerStatus;
		this.isPlaying = isPlaying;
		this.currentIterationRemainingTimeMillis = currentIterationRemainingMillis;
		this.currentCycleTotalMillis = currentCycleTotalMillis;
		this.totalStudyTimeMillis = totalStudyTimeMillis;
	}
}
