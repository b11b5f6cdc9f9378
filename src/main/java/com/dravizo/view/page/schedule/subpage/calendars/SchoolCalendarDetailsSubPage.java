/*
 * Shows one school calendar: a header with its title, description and upcoming events and due
 * dates, a social group post feed below it, and buttons to subscribe, join the group, open a study
 * timer or open settings. Each refresh runs two branches at once. One finds the linked social
 * group from the unread-content counter, the webservice, or nobody when logged out. The other
 * loads the calendar and its events and due dates, locally through the schedule manager or else
 * from the webservice. Both branches share a countdown, and the last one to finish posts the
 * header render to the UI thread. Schedule, model and session listeners registered in
 * initComponents start new refreshes.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.schedule.eventinfo.TodoEventInfo;
import com.dravizo.controller.service.schedule.listener.OLLScheduleAdapter;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.SocialGroup;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.utils.CallbackNN;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.utils.Utils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.campusdirectory.SocialGroupsMembersListSubPage;
import com.dravizo.view.page.feed.IFeedPage;
import com.dravizo.view.page.feed.SocialGroupSettingsSubPage;
import com.dravizo.view.page.feed.ui.SocialGroupFeedUI;
import com.dravizo.view.page.schedule.subpage.UserEventDisplaySubPage;
import com.dravizo.view.uicomponents.CappedListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolCalendarDetailsSubPage extends AbstractSubPage implements IFeedPage{

	// Current calendar id
	private final int calendarId;
	// Calendar passed at construction, if any
	@Nullable
	private final UserCalendar initialCalendar;
	// Latest known calendar
	@Nullable
	private UserCalendar currentCalendar;
	// Notified post if any
	@Nullable
	private final Integer notifiedPostId;
	
	// Old fashion Android.. need of members for convenience
	private View joinGroupButtonContainer;
	private View subscribeButtonContainer;
	private View studyTimerButtonContainer;
	private TextView titleTextView;	
	private TextView descriptionTextView;	
	private LinearLayout headerSubContainer;
	
	// The UI controlling social group posts
	private SocialGroupFeedUI socialGroupFeedUI;
	
	// Find social group linked to this school calendar (could be null)
	@Nullable
	private SocialGroup associatedSocialGroup;
	
	// The lists of events/due dates from school calendar
	private final List<UserEvent> calendarUserEventsList = new ArrayList<>();
	/**
	 * Both lists are cleared and refilled on every refresh, and these same list objects are passed
	 * to the events and due-dates list sub-pages.
	 */
	private final List<TodoEventInfo> calendarDueDatesList = new ArrayList<>();

	// The runnable to execute once refresh is done
	private Runnable pendingRefreshCompleteRunnable;

	/**
	 * Same as the id-and-post constructor with no notified post id.
	 */
	public SchoolCalendarDetailsSubPage(MainView _mainView, int _calendarId) {
		this(_mainView,_calendarId,null);
	}
	
	/**
	 * No calendar object is known yet, so currentCalendar stays null until a refresh loads one;
	 * until then refreshUIImplRun leaves the header untouched.
	 */
	public SchoolCalendarDetailsSubPage(MainView _mainView, int _calendarId, @Nullable Integer _notifiedPostId) {
		super(_mainView);
		
		this.calendarId = _calendarId;
		this.initialCalendar = null;
		this.currentCalendar = null;
		this.notifiedPostId = _notifiedPostId;
	}

	/**
	 * Keys the page by the calendar's local_id, not its id. The passed calendar is shown at once
	 * and kept as a fallback if the webservice lookup in refreshUIImplWS fails.
	 */
	public SchoolCalendarDetailsSubPage(MainView _mainView, @NonNull UserCalendar _calendar) {
		super(_mainView);
		this.calendarId = _calendar.local_id;
		this.initialCalendar = _calendar;
		this.currentCalendar = _calendar;
		this.notifiedPostId = null;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_calendar_details;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.calendar_details;
	}

	/**
	 * Must run before any refresh, because the view fields and socialGroupFeedUI used by
	 * refreshUIImpl and refreshUIImplRun are only assigned here. It ends by starting the first
	 * refresh.
	 */
	@Override
	public void initComponents(View _v) {
		this.setSettingsButtonVisible(false);
		this.setSearchButtonVisible(false);
		
		PullToRefreshListViewContainer pullToRefreshListViewContainer = (PullToRefreshListViewContainer)_v.findViewById(R.id.page_feed_tab_threads_list);
		
		// Inflated without a parent because addHeaderView below attaches it to the pull-to-refresh
		// list.
		View headerView = AndroidUtils.getLayoutInflaterFromContext(this.controller.getMainActivity()).inflate(R.layout.subpage_school_calendar_details_header, null);
		
		this.titleTextView = (TextView)headerView.findViewById(R.id.subpage_school_calendar_details_header_title_textview);
		this.descriptionTextView = (TextView)headerView.findViewById(R.id.subpage_school_calendar_details_header_description_textview);
		this.headerSubContainer = (LinearLayout)headerView.findViewById(R.id.subpage_school_calendar_details_header_sub_container);
		
		pullToRefreshListViewContainer.getListView().addHeaderView(headerView);
		
		this.subscribeButtonContainer = _v.findViewById(R.id.subpage_school_calendar_details_subscribe_button_container);
		this.joinGroupButtonContainer = _v.findViewById(R.id.subpage_school_calendar_details_join_group_button_container);
		this.studyTimerButtonContainer = _v.findViewById(R.id.subpage_school_calendar_details_study_timer_button_container);
		// Opens the study timer with the calendar's id and name, not its local_id; a click before
		// any calendar is known does nothing but still completes the UI action.
		_v.findViewById(R.id.subpage_school_calendar_details_study_timer_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				UserCalendar calendar = SchoolCalendarDetailsSubPage.this.currentCalendar;
				if(calendar != null){
					SchoolCalendarDetailsSubPage.this.openPage(new StudyTimerSubPage(SchoolCalendarDetailsSubPage.this.mainView, calendar.id, calendar.name));
				}
				_callback.onUIActionCompleted();
			}
		});
		
		_v.findViewById(R.id.subpage_school_calendar_details_subscribe_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				SchoolCalendarDetailsSubPage.this.actionAddToScheduleButton();
				
				_callback.onUIActionCompleted();
			}
		});
		// Joins the feed's current social group, then refreshes whatever the membership result is;
		// the refresh hides the wait view once its render runs.
		_v.findViewById(R.id.subpage_school_calendar_details_join_group_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.JOIN_GROUP) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				Integer currentSocialGroupId = SchoolCalendarDetailsSubPage.this.socialGroupFeedUI.getSocialGroupId();
				if(currentSocialGroupId != null){
					SchoolCalendarDetailsSubPage.this.setWaitViewVisible(true);
					// The Boolean result is ignored; the following refreshUI re-reads the group
					// state through the unread-content counter.
					SchoolCalendarDetailsSubPage.this.controller.getWebserviceAPISubController().actionSetSocialGroupMembership(currentSocialGroupId, true, new Callback<Boolean>() {
						@Override
						public void result(@Nullable Boolean _resultValue) {
							SchoolCalendarDetailsSubPage.this.refreshUI();
						}
					});
					
					
					_callback.onUIActionCompleted();
				}
			}
		});

		// The search runnables below hide and restore the three header views, so the header views
		// must already be looked up at this point.
		this.socialGroupFeedUI = new SocialGroupFeedUI(this.controller, this.mainView, this, _v);
		this.socialGroupFeedUI.setSearchOpenRunnable(new Runnable() {
			@Override
			public void run() {
				SchoolCalendarDetailsSubPage.this.titleTextView.setVisibility(View.GONE);
				SchoolCalendarDetailsSubPage.this.descriptionTextView.setVisibility(View.GONE);
				SchoolCalendarDetailsSubPage.this.headerSubContainer.setVisibility(View.GONE);
			}
		});
		this.socialGroupFeedUI.setSearchCloseRunnable(new Runnable() {
			@Override
			public void run() {
				SchoolCalendarDetailsSubPage.this.titleTextView.setVisibility(View.VISIBLE);
				SchoolCalendarDetailsSubPage.this.descriptionTextView.setVisibility(View.VISIBLE);
				SchoolCalendarDetailsSubPage.this.headerSubContainer.setVisibility(View.VISIBLE);
			}
		});
		
		// Events for other calendars are ignored by matching local_id against calendarId; removal
		// of this calendar closes the page.
		this.addScheduleListener(new OLLScheduleAdapter() {
			@Override
			public void userCalendarChanged(@NonNull UserCalendar _calendar) {
				if(_calendar.local_id == SchoolCalendarDetailsSubPage.this.calendarId){
					SchoolCalendarDetailsSubPage.this.refreshUI();
				}
			}
			@Override
			public void userCalendarRemoved(int _removedCalendarId) {
				if(_removedCalendarId == SchoolCalendarDetailsSubPage.this.calendarId){
					SchoolCalendarDetailsSubPage.this.closeSubPage();
				}
			}
		});
		this.addModelListener(new OLLModelAdapter() {
			@Override
			public void socialGroupsListChanged() {
				SchoolCalendarDetailsSubPage.this.refreshUI();
			}
		});
		this.addSessionManagerListener(new OLLSessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				// Refreshes only when the session manager reports connection state 2; other state
				// changes are ignored.
				if( SchoolCalendarDetailsSubPage.this.controller.getSessionManager().getConnectionState() == 2){
					SchoolCalendarDetailsSubPage.this.refreshUI();
				}
			}
		});
		
		// Sets the settings button's visibility from the calendar passed at construction, if any;
		// associatedSocialGroup is still null here.
		this.updateSettingsButton(false);
		this.refreshUI();
	}

	@Override
	public boolean interceptBackButtonAction() {
		// Relies on socialGroupFeedUI, which exists only after initComponents.
		return this.socialGroupFeedUI.interceptBackButtonAction();
	}

	/**
	 * Does nothing when actionIsPromptForLoginIfNecessary returns true. Otherwise it shows the
	 * wait view and requests the subscription on the UI thread. The wait view is hidden only by a
	 * later refresh's render step.
	 */
	private void actionAddToScheduleButton() {
		if(!this.controller.actionIsPromptForLoginIfNecessary()){
			this.setWaitViewVisible(true);
			
			this.controller.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SchoolCalendarDetailsSubPage.this.controller.getScheduleManager().applyUserCalendarSubscribe(SchoolCalendarDetailsSubPage.this.calendarId);
				}
			});
		}
	}

	/**
	 * Joins the two refresh branches. The count starts at 2, and each branch calls this once when
	 * it finishes. Only a branch that loaded the calendar passes a render runnable, and it is
	 * parked in pendingRefreshCompleteRunnable so it survives if the group branch finishes last.
	 * Example: the events branch finishes first, so the count goes 2 to 1 and its runnable is
	 * stored. Then the group branch brings the count to 0 and posts the stored runnable. The
	 * reverse order ends the same way. _refreshEndRunnable runs on the calling thread, so it can
	 * run before the posted render.
	 */
	private void executeRefreshEndRunnableIfNeeded(int[] _remainingRequestsCountRef, @Nullable Runnable _currentRefreshCompleteRunnable, Runnable _refreshEndRunnable){
		synchronized (_remainingRequestsCountRef) {
			_remainingRequestsCountRef[0]--;
		}
		if(_currentRefreshCompleteRunnable != null){
			this.pendingRefreshCompleteRunnable = _currentRefreshCompleteRunnable;
		}
		// The count is read outside the lock, so the lock only guards the decrement itself.
		if(_remainingRequestsCountRef[0] <= 0){
			final Runnable refreshCompleteRunnable = this.pendingRefreshCompleteRunnable;
			if(refreshCompleteRunnable != null){
				this.pendingRefreshCompleteRunnable = null;
				this.controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshCompleteRunnable.run();
					}
				});				
			}
			_refreshEndRunnable.run();
		}
	}

	/**
	 * Overrides the base refresh. The wait view is shown first and is hidden only by the render
	 * runnable built once the calendar branch has its data.
	 */
	@Override
	protected void refreshUIImpl(final Runnable _refreshEndRunnable) {
		this.setWaitViewVisible(true);
		this.setSettingsButtonVisible(false);
		
		// Skip while the calendar is being modified
		if(this.controller.getScheduleManager().isCalendarModificationOnGoing(this.calendarId)){
			// While the schedule manager reports this calendar as being modified, no request is
			// made and _refreshEndRunnable is not called on this path.
			return;
		}
		
		// Synchro stuff
		final int[] remainingRequestsCountRef = {2};
		// Cleanup
		this.calendarUserEventsList.clear();
		this.calendarDueDatesList.clear();
		
		// Look up the social group linked to this calendar & see if we must ask for it
		// Social group may be null
		this.associatedSocialGroup = this.controller.getModel().getUnreadContentCounter().getSocialGroupByCalendarId(this.calendarId);
		
		// A logged-out user gets no group feed, and this branch counts down at once.
		if(this.controller.getSessionManager().getCurrentUser() == null){
			// not logged in
			this.associatedSocialGroup = null;
			this.socialGroupFeedUI.setSocialGroupId(null);
			this.executeRefreshEndRunnableIfNeeded(remainingRequestsCountRef,null,_refreshEndRunnable);
		}else if(this.associatedSocialGroup == null){
			// Gotta find associated group
			this.controller.getWebserviceAPISubController().getSocialGroupByCalendarId(this.calendarId, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<SocialGroup> _result, int _httpErrorCode, String _httpErrorMsg) {
					if(_result == null){
						SchoolCalendarDetailsSubPage.this.closeSubPageWithHttpErrorCode(_httpErrorCode);
					}else{
						if(_result.resourcesList.isEmpty()){
							SchoolCalendarDetailsSubPage.this.associatedSocialGroup = null;
							SchoolCalendarDetailsSubPage.this.socialGroupFeedUI.setSocialGroupId(null);
						}else{
							SchoolCalendarDetailsSubPage.this.associatedSocialGroup = _result.resourcesList.get(0);
							SchoolCalendarDetailsSubPage.this.socialGroupFeedUI.setSocialGroupId(SchoolCalendarDetailsSubPage.this.associatedSocialGroup.id);
						}
						SchoolCalendarDetailsSubPage.this.executeRefreshEndRunnableIfNeeded(remainingRequestsCountRef,null,_refreshEndRunnable);
					}
				}
			});
		}else{
			// Cached group found: points the feed at it and counts down without a request.
			this.socialGroupFeedUI.setSocialGroupId(this.associatedSocialGroup.id);
			this.executeRefreshEndRunnableIfNeeded(remainingRequestsCountRef,null,_refreshEndRunnable);
		}
		
		// Valid local calendar if any
		this.controller.getScheduleManager().getCalendar(this.calendarId, new Callback<UserCalendar>() {
			@Override
			public void result(@Nullable final UserCalendar _resultValue) {
				if(_resultValue == null){
					SchoolCalendarDetailsSubPage.this.refreshUIImplWS(remainingRequestsCountRef,_refreshEndRunnable); // WS way
				}else{
					SchoolCalendarDetailsSubPage.this.currentCalendar = _resultValue;
					// Events & due dates
					SchoolCalendarDetailsSubPage.this.controller.getScheduleManager().getAllUserEventsForCalendarId(SchoolCalendarDetailsSubPage.this.calendarId, new CallbackNN<List<UserEvent>>() {
						@Override
						public void result(@NonNull final List<UserEvent> _resultEventsList) {
							SchoolCalendarDetailsSubPage.this.controller.getScheduleManager().getTodosListByCalendarId(SchoolCalendarDetailsSubPage.this.calendarId, new CallbackNN<List<TodoEventInfo>>() {
								@Override
								public void result(@NonNull List<TodoEventInfo> _resultTodoList) {
									for(UserEvent ue : _resultEventsList){
										if(!UserEvent.UserEventType.isTodo(ue.type)){
											SchoolCalendarDetailsSubPage.this.calendarUserEventsList.add(ue);
										}
									}
									SchoolCalendarDetailsSubPage.this.calendarDueDatesList.addAll(_resultTodoList);
									SchoolCalendarDetailsSubPage.this.executeRefreshEndRunnableIfNeeded(remainingRequestsCountRef,new Runnable() {
										@Override
										public void run() {
											SchoolCalendarDetailsSubPage.this.refreshUIImplRun();
											SchoolCalendarDetailsSubPage.this.setWaitViewVisible(false);
										}
									},_refreshEndRunnable);
								}
							});
						}
					});
				}
			}
		});
	}
	
	private void refreshUIImplWS(final int[] _remainingRequestsCountRef, final Runnable _refreshEndRunnable){
		this.controller.getWebserviceAPISubController().getUserCalendarFromId(this.calendarId, new GetRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(@Nullable UserCalendar _result, int _httpErrorCode, String _httpErrorMsg) {
				if(_result == null){
					if(SchoolCalendarDetailsSubPage.this.initialCalendar == null){
						SchoolCalendarDetailsSubPage.this.closeSubPageWithHttpErrorCode(_httpErrorCode);
						// Returns before the countdown, so the refresh never reaches its render or
						// end runnable.
						return;
					}else{
						SchoolCalendarDetailsSubPage.this.currentCalendar = SchoolCalendarDetailsSubPage.this.initialCalendar;
					}
				}else{
					SchoolCalendarDetailsSubPage.this.currentCalendar = _result;
				}
				// Remote events & due dates
				SchoolCalendarDetailsSubPage.this.controller.getWebserviceAPISubController().getAllUserEventsForCalendarId(SchoolCalendarDetailsSubPage.this.calendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
					@Override
					protected void requestResult(@Nullable ResourcesListResource<UserEvent> _result, int _httpErrorCode, String _httpErrorText) {
						if(_result == null){
							// A failed events request closes the page, also without counting down.
							SchoolCalendarDetailsSubPage.this.closeSubPageWithHttpErrorCode(_httpErrorCode);
						}else{
							for(UserEvent ue : _result.resourcesList){
								if(!UserEvent.UserEventType.isTodo(ue.type)){
									SchoolCalendarDetailsSubPage.this.calendarUserEventsList.add(ue);
								}else{
									SchoolCalendarDetailsSubPage.this.calendarDueDatesList.add(new TodoEventInfo(ue, null, null));
								}
							}
							SchoolCalendarDetailsSubPage.this.executeRefreshEndRunnableIfNeeded(_remainingRequestsCountRef,new Runnable() {
								@Override
								public void run() {
									SchoolCalendarDetailsSubPage.this.refreshUIImplRun();
									SchoolCalendarDetailsSubPage.this.setWaitViewVisible(false);
								}
							},_refreshEndRunnable);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Render step, posted to the UI thread by executeRefreshEndRunnableIfNeeded. It does nothing
	 * while currentCalendar is null.
	 */
	private void refreshUIImplRun() {
		super.refreshUIRun();
		
		if(this.currentCalendar != null){
			this.titleTextView.setText(this.currentCalendar.name);
			if(Utils.isStringNullOrEmpty(this.currentCalendar.description)){
				this.descriptionTextView.setVisibility(View.GONE);
			}else{	
				this.descriptionTextView.setVisibility(View.VISIBLE);
				this.descriptionTextView.setText(this.currentCalendar.description);
			}
			
			// The feed's group id was set by the group branch of the same refresh, so it decides
			// between the two header layouts.
			Integer socialGroupId = this.socialGroupFeedUI.getSocialGroupId();
			boolean hasUnseenContent;
			
			if(socialGroupId == null){
				hasUnseenContent = false;
				
				this.updateHeaderMainContainerWithNoGroupRun();
			}else{
				// True when the unread-content counter holds a social group with this id; this
				// flag also hides the join button below.
				hasUnseenContent = this.controller.getModel().getUnreadContentCounter().hasSocialGroupWithId(socialGroupId);
				
				this.updateHeaderMainContainerWithGroupRun();
			}
			
			// always show settings button if social group (to leave etc), or if subscribed
			this.updateSettingsButton(hasUnseenContent);
			
			
			// The subscribe button shows only with no group and no subscription. For example, no
			// group and is_subscribed false shows it, while having a group hides it whatever the
			// subscription.
			this.subscribeButtonContainer.setVisibility(socialGroupId == null && !this.currentCalendar.is_subscribed ? View.VISIBLE : View.GONE);
			// The join button shows only when a group exists and the counter does not hold it. No
			// group, or a group the counter already holds, hides it.
			this.joinGroupButtonContainer.setVisibility(socialGroupId == null || hasUnseenContent ? View.GONE : View.VISIBLE);
			this.studyTimerButtonContainer.setVisibility(this.currentCalendar.is_subscribed ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The settings button shows when forced, or when there is no associated group and the known
	 * calendar is subscribed. For example, no group and is_subscribed true shows it even with
	 * _forceVisible false.
	 */
	private void updateSettingsButton(boolean _forceVisible) {
		UserCalendar currentCalendar = this.currentCalendar;
		this.setSettingsButtonVisible(_forceVisible || (this.associatedSocialGroup == null && currentCalendar != null && currentCalendar.is_subscribed));
	}

	/**
	 * Layout used when the calendar has a group. It inflates buttons into the emptied header
	 * container and points them at the same shared event and due-date lists.
	 */
	private void updateHeaderMainContainerWithGroupRun() {
		this.headerSubContainer.removeAllViews();
		// Passing headerSubContainer as the root attaches the inflated content to it, so
		// findViewById below searches that container.
		View groupContentView = AndroidUtils.getLayoutInflaterFromContext(this.controller.getMainActivity()).inflate(R.layout.subpage_school_calendar_details_header__social_group_content, this.headerSubContainer);

		View eventsButton = groupContentView.findViewById(R.id.subpage_school_calendar_details_header_events_button);
		eventsButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				SchoolCalendarDetailsSubPage.this.openPage(new SchoolCalendarEventsListSubPage(SchoolCalendarDetailsSubPage.this.mainView, SchoolCalendarDetailsSubPage.this, SchoolCalendarDetailsSubPage.this.calendarUserEventsList));
				
				_callback.onUIActionCompleted();
			}
		});
		View dueDatesButton = groupContentView.findViewById(R.id.subpage_school_calendar_details_header_due_dates_button);
		dueDatesButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				SchoolCalendarDetailsSubPage.this.openPage(new SchoolCalendarDueDatesListSubPage(SchoolCalendarDetailsSubPage.this.mainView, SchoolCalendarDetailsSubPage.this, SchoolCalendarDetailsSubPage.this.calendarDueDatesList));

				_callback.onUIActionCompleted();
			}
		});
		
		// Members 
		groupContentView.findViewById(R.id.subpage_school_calendar_details_header_members_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.SHOW_MEMBERS) {
			@Override
			public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
				Integer currentSocialGroupId = SchoolCalendarDetailsSubPage.this.socialGroupFeedUI.getSocialGroupId();
				// With no current group id the click neither opens a page nor completes the UI
				// action.
				if(currentSocialGroupId != null){
					SchoolCalendarDetailsSubPage.this.openPage(new SocialGroupsMembersListSubPage(SchoolCalendarDetailsSubPage.this.mainView, null, currentSocialGroupId));

					_callback.onUIActionCompleted();
				}
			}
		});
		
		// An events or due-dates button with nothing to list is hidden.
		eventsButton.setVisibility(this.calendarUserEventsList.isEmpty() ? View.GONE : View.VISIBLE);
		dueDatesButton.setVisibility(this.calendarDueDatesList.isEmpty() ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Layout used without a group. It adds a capped list of events and then one of due dates, each
	 * only when its list is not empty, with per-row and see-all handlers. With both lists empty
	 * the header container is left empty.
	 */
	private void updateHeaderMainContainerWithNoGroupRun() {
		this.headerSubContainer.removeAllViews();
		if(!this.calendarUserEventsList.isEmpty()){
			// Events
	    	CappedListView cappedListView = new CappedListView(this.controller.getMainActivity());
	    	cappedListView.setTitle(R.string.upcoming_events);

	    	// build the capped list view items
	    	List<CappedListView.CappedListViewItem> cappedListItems = new ArrayList<>();
	    	
	    	// add each event to capped list view items
	    	for(final UserEvent ue : this.calendarUserEventsList) {
	    		
	        	// The start value is scaled by 1000 to get milliseconds, and the long literal
	        	// keeps the product from overflowing int arithmetic. For example, 3,000,000 times
	        	// 1000 is 3,000,000,000, which is above the int maximum of 2,147,483,647.
	        	cappedListItems.add(new CappedListView.CappedListViewItem(ue.title, DateFormatUtils.getLongDateTimeStringFromTimeEpochMillis(ue.start * 1000L), 
	        			new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION){
							@Override
							public void onClickImpl(View _v, OLLAUIActionListenerCallback _callback) {
								SchoolCalendarDetailsSubPage.this.openPage(new UserEventDisplaySubPage(SchoolCalendarDetailsSubPage.this.mainView, ue));
								_callback.onUIActionCompleted();
							}
		    			}));
	    	}
	    	
	    	// set the capped list view items
	    	cappedListView.setItems(this.controller.getMainActivity(), cappedListItems);
	    	
	    	// add the see all button
			cappedListView.setSeeAllButtonText(R.string.see_all);
			cappedListView.setSeeAllButtonOnClickListener(new OLLAOnClickListener(OLLAAppAction.SEE_ALL_EVENTS){
				@Override
				public void onClickImpl(View _v, OLLAUIActionListenerCallback _callback) {
					SchoolCalendarDetailsSubPage.this.openPage(new SchoolCalendarEventsListSubPage(SchoolCalendarDetailsSubPage.this.mainView, SchoolCalendarDetailsSubPage.this, SchoolCalendarDetailsSubPage.this.calendarUserEventsList));
					_callback.onUIActionCompleted();
				}
			});
	    	
	    	// add the capped list view to the header sub container
	    	this.headerSubContainer.addView(cappedListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if(!this.calendarDueDatesList.isEmpty()){
			// Due Dates
	    	CappedListView cappedListView = new CappedListView(this.controller.getMainActivity());
	    	cappedListView.setTitle(R.string.upcoming_due_dates);

	    	// build the capped list view items
	    	List<CappedListView.CappedListViewItem> cappedListItems = new ArrayList<>();
	    	
	    	// add each todo to capped list view items
	    	for(final TodoEventInfo tei : this.calendarDueDatesList) {
	    		
	        	// getTodoTimeMillis is passed without scaling, unlike the event start times above.
	        	cappedListItems.add(new CappedListView.CappedListViewItem(tei.getTodoTitle(), DateFormatUtils.getLongDateTimeStringFromTimeEpochMillis(tei.getTodoTimeMillis()), 
	        			new OLLAOnClickListener(OLLAAppAction.ROW_SELECTION){
							@Override
							public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
								UserEvent ue = tei.getUserEvent();
								SchoolCalendarDetailsSubPage.this.openPage(new UserEventDisplaySubPage(SchoolCalendarDetailsSubPage.this.mainView, ue));
								_callback.onUIActionCompleted();
							}
		    			}));
	    	}
	    	
	    	// set the capped list view items
	    	cappedListView.setItems(this.controller.getMainActivity(), cappedListItems);
	    	
	    	// add the see all button
			cappedListView.setSeeAllButtonText(R.string.see_all);
			cappedListView.setSeeAllButtonOnClickListener(new OLLAOnClickListener(OLLAAppAction.SEE_ALL_DUE_DATES){
				@Override
				public void onClickImpl(View _v, OLLAUIActionListenerCallback _callback) {
					SchoolCalendarDetailsSubPage.this.openPage(new SchoolCalendarDueDatesListSubPage(SchoolCalendarDetailsSubPage.this.mainView, SchoolCalendarDetailsSubPage.this, SchoolCalendarDetailsSubPage.this.calendarDueDatesList));
					_callback.onUIActionCompleted();
				}
			});
			
			// add the capped list view to the header sub container
	    	this.headerSubContainer.addView(cappedListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Null until a calendar was passed at construction or loaded by a refresh.
	 */
	@Nullable
	public UserCalendar getCalendar(){
		return this.currentCalendar;
	}
	
	/**
	 * Showing the wait view also hides the settings button. Only updateSettingsButton, called from
	 * the render step, shows it again.
	 */
	@Override
	public void setWaitViewVisible(boolean _visible) {
		super.setWaitViewVisible(_visible);
		if(_visible){
			this.setSettingsButtonVisible(false);
		}
	}
	
	public int getCalendarId() {
		return this.calendarId;
	}

	@Override
	public @NonNull OLLAAppContext getAnalyticsCurrentContext() {
		return OLLAAppContext.SCHOOL_CALENDAR_DETAILS;
	}

	/**
	 * True only after a refresh found a linked group, or while a stale one remains from an earlier
	 * refresh.
	 */
	boolean hasSocialGroup() {
		return this.associatedSocialGroup != null;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Nullable
	@Override
	public Integer getNotifiedPostId() {
		return this.notifiedPostId;
	}
	
	/**
	 * Opens group settings when a social group is linked and calendar settings when none is. It
	 * reports the calendar's id, not its local_id, to the callback. With no calendar known,
	 * nothing opens and the callback is not completed.
	 */
	@Override
	protected void actionSettingsButton(OLLAUIActionListenerCallback _callback) {
		UserCalendar currentCalendar = this.currentCalendar;
		if(currentCalendar != null){
			final Integer socialGroupId = this.associatedSocialGroup == null ? null : this.associatedSocialGroup.id;
			if(socialGroupId == null){
				this.openPage(new CalendarSettingsSubPage(this.mainView, currentCalendar));
			}else{
				this.openPage(new SocialGroupSettingsSubPage(this.mainView,socialGroupId));
			}
			_callback.onUIActionCompleted(Integer.valueOf(currentCalendar.id));
		}
	}
}
