/*
 * Drives the single shared study timer from a course page: four buttons call the StudyTimerManager
 * and a switch stores the cycle length in the settings manager, and after each of these
 * refreshUIRun reads the manager's timer info back into the labels and buttons. A self-reposting
 * ticker also refreshes the page once a second from initComponents until kill removes it. The page
 * keeps no timer state of its own; the manager's status (0 not started, 1 studying, anything else
 * a break) and its playing flag decide the state label and which buttons show.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.controller.service.StudyTimerManager;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.studytimer.SchoolCourseTimerInfo;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;

/**
 * The study timer of a course (a calendar: its id and its name as the course code): its state, the time left in the
 * current phase and the total study time, refreshed every second while the page shows, with Start, Pause, Resume and
 * Stop. One timer runs at a time: while another course is timed, the page shows that course's timer.
 */
public class StudyTimerSubPage extends AbstractSubPage {

	/**
	 * The course this page starts: both are passed to the manager only by Start, and the name
	 * labels the page while no timer runs.
	 */
	private final int calendarId;
	private final String calendarName;

	private TextView courseTextView;
	private TextView stateTextView;
	private TextView timeLeftTextView;
	private TextView totalTextView;
	private View startButton;
	private View pauseButton;
	private View resumeButton;
	private View stopButton;

	/**
	 * Refreshes the page every second while it shows
	 */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			StudyTimerSubPage.this.refreshUI();
			StudyTimerSubPage.this.view.postDelayed(this, 1000);
		}
	};

	public StudyTimerSubPage(MainView mainView, int calendarId, String calendarName) {
		super(mainView);
		this.calendarId = calendarId;
		this.calendarName = calendarName;
	}

	@NonNull
	@Override
	public OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.STUDY_TIMER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_study_timer;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.study_timer;
	}

	@Override
	protected void initComponents(View root) {
		this.courseTextView = (TextView) root.findViewById(R.id.subpage_study_timer_course_textview);
		this.stateTextView = (TextView) root.findViewById(R.id.subpage_study_timer_state_textview);
		this.timeLeftTextView = (TextView) root.findViewById(R.id.subpage_study_timer_time_left_textview);
		this.totalTextView = (TextView) root.findViewById(R.id.subpage_study_timer_total_textview);
		// Each button runs its manager call and then refreshes at once through bindButton, rather
		// than waiting up to a second for the ticker.
		final StudyTimerManager timer = this.controller.getService().getStudyTimerManager();
		this.startButton = this.bindButton(root, R.id.subpage_study_timer_start_button, new Runnable() {
			@Override
			public void run() {
				timer.startStudyingSchoolCourse(StudyTimerSubPage.this.calendarId, StudyTimerSubPage.this.calendarName);
			}
		});
		this.pauseButton = this.bindButton(root, R.id.subpage_study_timer_pause_button, new Runnable() {
			@Override
			public void run() {
				timer.pauseStudyingSchoolCourse();
			}
		});
		this.resumeButton = this.bindButton(root, R.id.subpage_study_timer_resume_button, new Runnable() {
			@Override
			public void run() {
				timer.resumeStudyingSchoolCourse();
			}
		});
		this.stopButton = this.bindButton(root, R.id.subpage_study_timer_stop_button, new Runnable() {
			@Override
			public void run() {
				timer.stopStudyingSchoolCourse();
			}
		});

		// the long cycles: 45 min study / 15 min break, else 25 / 5
		OnOffOptionView longCyclesView = (OnOffOptionView) root.findViewById(R.id.subpage_study_timer_long_cycles_onoffoptionview);
		// A stored type of 0 is the short cycles and any other value shows as checked; switching
		// writes back 1 or 0 and refreshes so the page follows the new setting.
		longCyclesView.setChecked(this.controller.getSettingsManager().getStudyTimerType() != 0);
		longCyclesView.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
				StudyTimerSubPage.this.controller.getSettingsManager().setStudyTimerType(isChecked ? 1 : 0);
				StudyTimerSubPage.this.refreshUI();
				callback.onUIActionCompleted();
			}
		});
		// Posts the first tick; every later tick is posted on this.view, which kill clears.
		root.post(this.ticker);
	}

	/**
	 * A click on the button runs the action, then refreshes the page.
	 */
	private View bindButton(View root, int buttonId, final Runnable action) {
		View button = root.findViewById(buttonId);
		button.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
				action.run();
				StudyTimerSubPage.this.refreshUI();
				callback.onUIActionCompleted();
			}
		});
		return button;
	}

	@Override
	public void kill() {
		super.kill();
		// Stops the ticker; without this it would keep reposting and refreshing a page no longer
		// shown.
		this.view.removeCallbacks(this.ticker);
	}

	@Override
	protected void refreshUIRun() {
		StudyTimerManager timer = this.controller.getService().getStudyTimerManager();
		SchoolCourseTimerInfo info = timer.getSchoolCourseTimerInfo();
		// A non-zero status means some course's timer is running or on a break, not necessarily
		// this page's course, so the label then shows the manager's current course code instead of
		// this calendar's name.
		boolean running = info.timerStatus != 0;
		this.courseTextView.setText(running ? timer.getCurrentSchoolCourseCode() : this.calendarName);
		String state = this.controller.getMainActivity().getString(info.timerStatus == 0 ? R.string.study_timer_not_started
				: info.timerStatus == 1 ? R.string.study_timer_studying : R.string.study_timer_break);
		// A running but not playing timer wraps the phase text, for example the studying string,
		// in the paused string.
		this.stateTextView.setText(running && !info.isPlaying ? this.controller.getMainActivity().getString(R.string.study_timer_paused_x, state) : state);
		// Remaining and total times are in milliseconds and are divided into whole seconds for
		// formatElapsedTime: 1,500,000 ms gives 1500 s, shown as 25:00.
		this.timeLeftTextView.setText(this.controller.getMainActivity().getString(R.string.study_timer_time_left_x,
				DateUtils.formatElapsedTime(info.currentIterationRemainingTimeMillis / 1000)));
		this.totalTextView.setText(this.controller.getMainActivity().getString(R.string.study_timer_total_x,
				DateUtils.formatElapsedTime(info.totalStudyTimeMillis / 1000)));
		// Not running shows only Start; running and playing shows Pause and Stop; running and
		// paused shows Resume and Stop.
		this.startButton.setVisibility(running ? View.GONE : View.VISIBLE);
		this.pauseButton.setVisibility(running && info.isPlaying ? View.VISIBLE : View.GONE);
		this.resumeButton.setVisibility(running && !info.isPlaying ? View.VISIBLE : View.GONE);
		this.stopButton.setVisibility(running ? View.VISIBLE : View.GONE);
	}
}
