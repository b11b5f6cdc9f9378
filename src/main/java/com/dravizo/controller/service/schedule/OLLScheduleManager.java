/*
 * Keeps the user's subscribed calendars and their events in memory and in shared preferences,
 * syncs them with the server through the web-service bridge, and copies a part chosen in the
 * settings into a local system calendar through CalendarContract. Each modification goes to the
 * server first. The server's answer replaces that calendar's entries in the local DB, the pending
 * flag is cleared, listeners are notified on the main thread, and the system calendar is
 * rewritten. A full sync records localDBVersion before fetching and applies its result only if no
 * modification started or ended meanwhile. The instance lock guards the two lists, the pending ids
 * and the version; the listener list has its own lock.
 */
package com.dravizo.controller.service.schedule;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.controller.service.OLLService;
import com.dravizo.controller.service.schedule.eventinfo.TodoEventInfo;
import com.dravizo.controller.service.schedule.listener.OLLScheduleListener;
import com.dravizo.controller.service.session.listener.OLLSessionManagerAdapter;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.UserCalendarDeleteRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Callback;
import com.dravizo.utils.CallbackNN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The user's schedule: the calendars the user subscribed to and their user events (the to-dos are those of type
 * TODO), kept as JSON in the "OLLScheduleManager" shared preferences (the local DB) and synced from the server at
 * login. The events of the calendars chosen in the settings are copied into a calendar of the app in the system
 * calendars.
 */
public class OLLScheduleManager {

	/**
	 * Shared preferences file that holds the local DB; the two keys below each store one JSON
	 * array, read in the constructor and rewritten by replaceLocalDB.
	 */
	private static final String PREF_FILE_NAME = "OLLScheduleManager";
	private static final String KEY_CALENDARS = "calendars";
	private static final String KEY_USER_EVENTS = "user_events";
	/**
	 * The settings' destination ids that choose the events of a type, by UserEventType id
	 */
	private static final String[] TYPE_DESTINATION_IDS = { null, "MY_EVENTS", "MY_TODOS", "MY_EXAMS" };

	/**
	 * Sorts ascending by start; Long.compare avoids the overflow a subtraction could cause, and
	 * Collections.sort is stable, so events with equal starts keep their order.
	 */
	private static final Comparator<UserEvent> BY_START = new Comparator<UserEvent>() {
		@Override
		public int compare(UserEvent e1, UserEvent e2) {
			return Long.compare(e1.start, e2.start);
		}
	};

	/**
	 * One listener callback, packaged so that fire can replay it on each listener from the main
	 * thread.
	 */
	private interface Event {
		void fire(OLLScheduleListener listener);
	}

	private final OLLService service;
	/**
	 * Guarded by its own monitor, so listeners can be added or removed without taking the instance
	 * lock.
	 */
	private final List<OLLScheduleListener> listeners = new ArrayList<OLLScheduleListener>();
	/**
	 * Listener callbacks are posted here, so they run on the main looper whatever thread the
	 * request callback used.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The locally subscribed calendars, guarded by the instance lock together with userEvents.
	 */
	private final List<UserCalendar> calendars = new ArrayList<UserCalendar>();
	/**
	 * The events of the calendars, by start time
	 */
	private final List<UserEvent> userEvents = new ArrayList<UserEvent>();
	/**
	 * The ids of the calendars whose change the server has not answered yet
	 */
	private final Set<Integer> modifiedCalendarIds = new HashSet<Integer>();
	/**
	 * Changes with each calendar modification: a sync started before one is run again
	 */
	private int localDBVersion;

	/**
	 * Loads the local DB; the user's schedule is synced at login and at start when logged in, and forgotten when the
	 * user is no longer connected.
	 */
	public OLLScheduleManager(OLLService service) {
		this.service = service;
		// When nothing is stored, the "[]" default gives empty lists.
		try {
			this.calendars.addAll(ResourceFactory.createResourcesListFromJSON(UserCalendar.class,
					AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_CALENDARS, "[]")));
			this.userEvents.addAll(ResourceFactory.createResourcesListFromJSON(UserEvent.class,
					AndroidUtils.getSharedPreferenceString(service, PREF_FILE_NAME, KEY_USER_EVENTS, "[]")));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		service.getSessionManager().addSessionManagerListener(new OLLSessionManagerAdapter() {
			@Override
			public void connectionStateChanged() {
				int state = OLLScheduleManager.this.service.getSessionManager().getConnectionState();
				// A connection state of 2 triggers a full sync; state 0 empties the local DB,
				// including its stored copy; other states change nothing.
				if (state == 2) {
					OLLScheduleManager.this.invalidateCacheAndStartSync();
				} else if (state == 0) {
					OLLScheduleManager.this.replaceLocalDB(new ArrayList<UserCalendar>(), new ArrayList<UserEvent>());
					// With empty lists this removes the events in the app's system calendar
					// without adding any.
					OLLScheduleManager.this.writeSystemCalendar();
				}
			}
		});
		// A user already known at startup (id not 0) is synced at once, without waiting for a
		// connection change.
		if (service.getSessionManager().getUserId() != 0) {
			this.invalidateCacheAndStartSync();
		}
	}

	public void addScheduleListener(OLLScheduleListener listener) {
		synchronized (this.listeners) {
			this.listeners.add(listener);
		}
	}

	public void removeScheduleListener(OLLScheduleListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	private void fire(final Event event) {
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<OLLScheduleListener> copy;
				synchronized (OLLScheduleManager.this.listeners) {
					// The snapshot is taken under the lock and iterated outside it, so a listener
					// can add or remove itself during a callback without breaking the loop.
					copy = new ArrayList<OLLScheduleListener>(OLLScheduleManager.this.listeners);
				}
				for (OLLScheduleListener listener : copy) {
					event.fire(listener);
				}
			}
		});
	}

	/**
	 * Records a study session as a user event of the course's calendar (the course id), titled with the course code;
	 * the created event joins its calendar in the local DB, then userCalendarChanged is fired.
	 */
	public void applyStudySessionCreate(final int schoolCourseId, String schoolCourseCode, long startMillis, long endMillis) {
		UserEventPostRequestParamSet params = new UserEventPostRequestParamSet();
		// The course id is used as the calendar id, so the new event belongs to the course's
		// calendar.
		params.calendar_id.setValue(schoolCourseId);
		params.type.setValue(UserEvent.UserEventType.EVENT.getId());
		params.title.setValue(this.service.getString(R.string.study_session_title, schoolCourseCode));
		// Converts milliseconds to whole seconds by truncation, for example 1500000000999 becomes
		// 1500000000.
		params.start.setValue((int) (startMillis / 1000));
		params.end.setValue((int) (endMillis / 1000));
		this.service.getWsAPIBridge().post(UserEvent.class, params, new PutRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(@Nullable final UserEvent event) {
				// A null answer means the post failed; nothing changes locally and nothing is
				// fired.
				if (event != null) {
					OLLScheduleManager.this.getCalendar(schoolCourseId, new Callback<UserCalendar>() {
						@Override
						public void result(@Nullable final UserCalendar calendar) {
							// When the user has no local copy of the calendar, the created event
							// is not stored locally.
							if (calendar != null) {
								OLLScheduleManager.this.getAllUserEventsForCalendarId(schoolCourseId, new CallbackNN<List<UserEvent>>() {
									@Override
									public void result(@NonNull List<UserEvent> events) {
										// This list is a fresh copy, so adding to it does not
										// touch the local DB; replaceLocalDB later puts the event
										// in start order.
										events.add(event);
										// calendarChanged also clears the pending flag and bumps
										// localDBVersion, so a sync already running will start
										// over.
										OLLScheduleManager.this.calendarChanged(calendar, events);
									}
								});
							}
						}
					});
				}
			}
		});
	}


	// Local DB =================================================================

	/**
	 * @param result the local calendar, null when the user has not subscribed to it
	 */
	public void getCalendar(int calendarId, @NonNull Callback<UserCalendar> result) {
		UserCalendar found = null;
		synchronized (this) {
			// The loop does not stop at the first match, so with duplicate ids the last one wins.
			for (UserCalendar calendar : this.calendars) {
				if (calendar.id == calendarId) {
					found = calendar;
				}
			}
		}
		// The callback runs synchronously on the caller's thread, after the lock is released.
		result.result(found);
	}

	public void getAllCalendarsListFromLocalDB(@NonNull CallbackNN<List<UserCalendar>> result) {
		synchronized (this) {
			// The callback receives a copy, but it runs while the instance lock is still held.
			result.result(new ArrayList<UserCalendar>(this.calendars));
		}
	}

	/**
	 * @param result the local events of the calendar (to-dos included), by start time
	 */
	public void getAllUserEventsForCalendarId(int calendarId, @NonNull CallbackNN<List<UserEvent>> result) {
		List<UserEvent> events = new ArrayList<UserEvent>();
		synchronized (this) {
			// userEvents is kept in start order, so the filtered list is in start order too.
			for (UserEvent event : this.userEvents) {
				if (event.calendar_id == calendarId) {
					events.add(event);
				}
			}
		}
		result.result(events);
	}

	public void getTodosListByCalendarId(int calendarId, @NonNull final CallbackNN<List<TodoEventInfo>> result) {
		this.getAllUserEventsForCalendarId(calendarId, new CallbackNN<List<UserEvent>>() {
			@Override
			public void result(@NonNull List<UserEvent> events) {
				List<TodoEventInfo> todos = new ArrayList<TodoEventInfo>();
				for (UserEvent event : events) {
					if (UserEvent.UserEventType.isTodo(event.type)) {
						todos.add(new TodoEventInfo(event, null, null));
					}
				}
				result.result(todos);
			}
		});
	}

	private synchronized void replaceLocalDB(List<UserCalendar> calendars, List<UserEvent> userEvents) {
		this.calendars.clear();
		this.calendars.addAll(calendars);
		this.userEvents.clear();
		this.userEvents.addAll(userEvents);
		// Keeps userEvents in start order, which the readers above depend on.
		Collections.sort(this.userEvents, BY_START);
		// Every replace is persisted, so the next constructor run reloads exactly this state.
		AndroidUtils.writeStringSharedPreference(this.service, PREF_FILE_NAME, KEY_CALENDARS, AbstractResource.resourceListToJSONArray(this.calendars).toString());
		AndroidUtils.writeStringSharedPreference(this.service, PREF_FILE_NAME, KEY_USER_EVENTS, AbstractResource.resourceListToJSONArray(this.userEvents).toString());
	}

	/**
	 * Replaces the calendar and its events in the local DB, leaving them out when the user is not subscribed to it.
	 */
	private synchronized void replaceLocalCalendar(int calendarId, @Nullable UserCalendar calendar, List<UserEvent> calendarEvents) {
		// Works on copies because replaceLocalDB clears the live lists before adding. Passing a
		// live list in would empty it.
		List<UserCalendar> calendars = new ArrayList<UserCalendar>(this.calendars);
		List<UserEvent> events = new ArrayList<UserEvent>(this.userEvents);
		// Removes every entry with this id, duplicates included, before adding the replacement.
		for (Iterator<UserCalendar> it = calendars.iterator(); it.hasNext();) {
			if (it.next().id == calendarId) {
				it.remove();
			}
		}
		for (Iterator<UserEvent> it = events.iterator(); it.hasNext();) {
			if (it.next().calendar_id == calendarId) {
				it.remove();
			}
		}
		// A null calendar (a delete) or an unsubscribed one is only removed; calendarEvents is
		// read only in the subscribed case, so it may be null otherwise.
		if (calendar != null && calendar.is_subscribed) {
			calendars.add(calendar);
			events.addAll(calendarEvents);
		}
		this.replaceLocalDB(calendars, events);
	}


	// Modifications ============================================================

	public synchronized boolean isCalendarModificationOnGoing(int calendarId) {
		return this.modifiedCalendarIds.contains(calendarId);
	}

	private void setCalendarModificationOnGoing(final int calendarId, final boolean onGoing) {
		synchronized (this) {
			if (onGoing) {
				this.modifiedCalendarIds.add(calendarId);
			} else {
				this.modifiedCalendarIds.remove(calendarId);
			}
			// The version changes both when a modification starts and when it ends. For example, a
			// sync that read version 4 finds 5 or 6 at the end and fetches again.
			this.localDBVersion++;
		}
		// Fired outside the instance lock; listeners receive the callback later, on the main
		// thread.
		this.fire(new Event() {
			@Override
			public void fire(OLLScheduleListener listener) {
				listener.calendarModificationOnGoing(calendarId, onGoing);
			}
		});
	}

	public void applyUserCalendarSubscribe(int calendarId) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		params.is_subscribed.setValue(true);
		this.putCalendar(calendarId, params);
	}

	public void applyUserCalendarUnSubscribe(int calendarId) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		params.is_subscribed.setValue(false);
		this.putCalendar(calendarId, params);
	}

	public void applyUserCalendarColorChange(int calendarId, int color) {
		UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(calendarId);
		// Drops the alpha byte and zero-pads six hex digits, so 0xFF0000FF is sent as "#0000FF".
		params.color.setValue(String.format("#%06X", color & 0xFFFFFF));
		this.putCalendar(calendarId, params);
	}

	/**
	 * Sends the change; the calendar the server answers, with its events when subscribed, replaces the local one, then
	 * userCalendarChanged is fired.
	 */
	private void putCalendar(final int calendarId, UserCalendarPutRequestParamSet params) {
		// The flag is set before the request, so pages can show the wait at once.
		this.setCalendarModificationOnGoing(calendarId, true);
		this.service.getWsAPIBridge().put(UserCalendar.class, params, new PutRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(@Nullable final UserCalendar calendar) {
				// A null answer means the change failed; the flag is cleared and the server's
				// current calendar is fetched for the pages.
				if (calendar == null) {
					OLLScheduleManager.this.setCalendarModificationOnGoing(calendarId, false);
					OLLScheduleManager.this.fireCalendarAsOnServer(calendarId);
				} else if (!calendar.is_subscribed) {
					OLLScheduleManager.this.calendarChanged(calendar, new ArrayList<UserEvent>());
				} else {
					OLLScheduleManager.this.service.getWsAPIBridge().getList(UserEvent.class, new UserEventGetRequestParamSet(calendarId, false),
							new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
								@Override
								protected void requestResult(@Nullable ResourcesListResource<UserEvent> events) {
									// If the event fetch fails, the subscribed calendar is stored
									// with no events.
									OLLScheduleManager.this.calendarChanged(calendar, events == null ? new ArrayList<UserEvent>() : events.getList());
								}
							});
				}
			}
		});
	}

	/**
	 * After a refused change: userCalendarChanged with the calendar as the server still has it, so its pages leave
	 * their wait.
	 */
	private void fireCalendarAsOnServer(int calendarId) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(false);
		params.id.setValue(calendarId);
		this.service.getWsAPIBridge().get(UserCalendar.class, params, new GetRequestCallBack<UserCalendar>() {
			@Override
			protected void requestResult(@Nullable final UserCalendar calendar) {
				// A failed fetch fires nothing more; the flag was already cleared. The local DB is
				// never touched here.
				if (calendar != null) {
					OLLScheduleManager.this.fire(new Event() {
						@Override
						public void fire(OLLScheduleListener listener) {
							listener.userCalendarChanged(calendar);
						}
					});
				}
			}
		});
	}

	/**
	 * The local DB is replaced before the change is fired, so listeners that read it in
	 * userCalendarChanged see the new data.
	 */
	private void calendarChanged(final UserCalendar calendar, List<UserEvent> events) {
		this.replaceLocalCalendar(calendar.id, calendar, events);
		this.setCalendarModificationOnGoing(calendar.id, false);
		this.fire(new Event() {
			@Override
			public void fire(OLLScheduleListener listener) {
				listener.userCalendarChanged(calendar);
			}
		});
		this.writeSystemCalendar();
	}

	/**
	 * Deletes the calendar on the server, then from the local DB, and fires userCalendarRemoved.
	 */
	public void applyCalendarDelete(final int calendarId) {
		this.setCalendarModificationOnGoing(calendarId, true);
		this.service.getWsAPIBridge().delete(new UserCalendarDeleteRequestParamSet(calendarId), new DeleteRequestCallBack<UserCalendar>() {
			@Override
			public void requestResult(boolean success) {
				if (success) {
					// Passing a null calendar removes the calendar and all its events; on failure
					// the local DB is kept.
					OLLScheduleManager.this.replaceLocalCalendar(calendarId, null, null);
				}
				// The flag is cleared whether the delete succeeded or not.
				OLLScheduleManager.this.setCalendarModificationOnGoing(calendarId, false);
				if (success) {
					OLLScheduleManager.this.fire(new Event() {
						@Override
						public void fire(OLLScheduleListener listener) {
							listener.userCalendarRemoved(calendarId);
						}
					});
					OLLScheduleManager.this.writeSystemCalendar();
				}
			}
		});
	}


	// Sync =====================================================================

	/**
	 * Fetches the user's calendars and their events into the local DB, then writes the chosen ones into the system
	 * calendar.
	 */
	public void invalidateCacheAndStartSync() {
		final int version;
		synchronized (this) {
			// The version is read before any request, so a modification made while the requests
			// are running is detected in syncDone.
			version = this.localDBVersion;
		}
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(false);
		// Only subscribed calendars are fetched; the result replaces the whole local DB.
		params.is_subscribed.setValue(1);
		this.service.getWsAPIBridge().getList(UserCalendar.class, params, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserCalendar> result) {
				// If the calendar list cannot be fetched, the local DB stays as it was and no
				// retry is made.
				if (result == null) {
					return;
				}
				final List<UserCalendar> calendars = result.getList();
				final List<UserEvent> events = new ArrayList<UserEvent>();
				// the calendars whose events are still awaited, and whether one of them failed
				final int[] remaining = { calendars.size(), 0 };
				// With no calendars the loop issues no requests, so syncDone is called here and
				// empties the local DB.
				if (calendars.isEmpty()) {
					OLLScheduleManager.this.syncDone(version, calendars, events);
				}
				for (UserCalendar calendar : calendars) {
					OLLScheduleManager.this.service.getWsAPIBridge().getList(UserEvent.class, new UserEventGetRequestParamSet(calendar.id, false),
							new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
								@Override
								protected void requestResult(@Nullable ResourcesListResource<UserEvent> result) {
									// Locking on the array serializes the callbacks' updates to
									// the counter and to the events ArrayList.
									synchronized (remaining) {
										if (result == null) {
											remaining[1] = 1;
										} else {
											events.addAll(result.getList());
										}
										// Only the last callback applies the result, and only if
										// none failed. For example, with 3 calendars the count
										// drops 3→2→1→0. If any fetch failed, every later callback
										// returns here, and this sync leaves the local DB
										// unchanged.
										if (--remaining[0] > 0 || remaining[1] == 1) {
											return;
										}
									}
									// Called outside the array's lock.
									OLLScheduleManager.this.syncDone(version, calendars, events);
								}
							});
				}
			}
		});
	}

	private void syncDone(int version, List<UserCalendar> calendars, List<UserEvent> events) {
		boolean upToDate;
		synchronized (this) {
			// The version check and the replace happen under one lock, so no modification can slip
			// in between them.
			upToDate = version == this.localDBVersion;
			if (upToDate) {
				this.replaceLocalDB(calendars, events);
			}
		}
		if (upToDate) {
			this.writeSystemCalendar();
		} else {
			// a calendar changed meanwhile: what was fetched may be older than it
			this.invalidateCacheAndStartSync();
		}
	}

	/**
	 * Replaces the events written before into the app's system calendar by the local events chosen in the settings:
	 * those of the calendars whose local id is chosen, and those of the types chosen (MY_EVENTS, MY_TODOS, MY_EXAMS).
	 * Nothing is done without the calendar permission.
	 */
	private synchronized void writeSystemCalendar() {
		// Needs WRITE_CALENDAR; without it the system calendar is left alone, while the local DB
		// is already updated.
		if (this.service.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Set<String> destinationIds = this.service.getSettingsManager().getDestinationSystemCalendarIds();
		ContentResolver resolver = this.service.getContentResolver();
		String accountName = OLLAppConstants.getAppName(this.service);
		// The app's calendar is found by the app name as account name, with the local account
		// type.
		String selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?";
		String[] selectionArgs = { accountName, CalendarContract.ACCOUNT_TYPE_LOCAL };
		long systemCalendarId = -1;
		Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID }, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				systemCalendarId = cursor.getLong(0);
			}
			cursor.close();
		}
		if (systemCalendarId == -1) {
			// With nothing chosen and no existing calendar, no calendar is created.
			if (destinationIds.isEmpty()) {
				return;
			}
			// a local calendar, created as its sync adapter
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
			values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			values.put(CalendarContract.Calendars.NAME, accountName);
			values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName);
			values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
			values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
			// The calendar provider only allows inserting a calendar as a sync adapter, with the
			// account name and type repeated as query parameters.
			Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
					.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
					.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
			if (uri == null) {
				return;
			}
			// The new calendar's id is the last path segment of the returned content URI.
			systemCalendarId = Long.parseLong(uri.getLastPathSegment());
		}
		// All events of the app's calendar are deleted before the rewrite, so repeated calls do
		// not pile up duplicates.
		resolver.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.CALENDAR_ID + " = ?", new String[] { String.valueOf(systemCalendarId) });
		for (UserCalendar calendar : this.calendars) {
			// A calendar is chosen by its local_id written as a decimal string.
			boolean calendarChosen = destinationIds.contains(Integer.toString(calendar.local_id));
			for (UserEvent event : this.userEvents) {
				// Event types 1 to 3 map to a destination id, for example type 2 to "MY_TODOS";
				// type 0 and types out of range map to null.
				String typeId = event.type > 0 && event.type < TYPE_DESTINATION_IDS.length ? TYPE_DESTINATION_IDS[event.type] : null;
				if (event.calendar_id == calendar.id && (calendarChosen || destinationIds.contains(typeId))) {
					ContentValues values = new ContentValues();
					values.put(CalendarContract.Events.CALENDAR_ID, systemCalendarId);
					values.put(CalendarContract.Events.TITLE, event.title);
					values.put(CalendarContract.Events.DESCRIPTION, event.description);
					values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
					// Server times are in seconds; the provider wants milliseconds.
					values.put(CalendarContract.Events.DTSTART, event.start * 1000L);
					values.put(CalendarContract.Events.DTEND, event.end * 1000L);
					// The provider requires a time zone for events that are not all-day; the
					// device's default zone is used.
					values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					resolver.insert(CalendarContract.Events.CONTENT_URI, values);
				}
			}
		}
	}
}
