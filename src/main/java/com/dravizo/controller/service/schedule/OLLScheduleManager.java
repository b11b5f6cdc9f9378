package com.dravizo.controller.service.schedule;

import com.dravizo.R;
import com.dravizo.controller.service.OLLService;
import com.dravizo.controller.service.schedule.listener.OLLScheduleListener;
import com.dravizo.studentlifemobileapi.resource.UserEvent;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's schedule: calendars, user events and to-dos.
 */
public class OLLScheduleManager {

	private final OLLService service;
	private final List<OLLScheduleListener> listeners = new ArrayList<OLLScheduleListener>();

	public OLLScheduleManager(OLLService service) {
		this.service = service;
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

	/**
	 * Records a study session as a user event of the course's calendar (the course id), titled with the course code.
	 */
	public void applyStudySessionCreate(int schoolCourseId, String schoolCourseCode, long startMillis, long endMillis) {
		UserEventPostRequestParamSet params = new UserEventPostRequestParamSet();
		params.calendar_id.setValue(schoolCourseId);
		params.type.setValue(UserEvent.UserEventType.EVENT.getId());
		params.title.setValue(this.service.getString(R.string.study_session_title, schoolCourseCode));
		params.start.setValue((int) (startMillis / 1000));
		params.end.setValue((int) (endMillis / 1000));
		this.service.getWsAPIBridge().post(UserEvent.class, params, new PutRequestCallBack<UserEvent>() {
			// the bridge logs the outcome
		});
	}
}
