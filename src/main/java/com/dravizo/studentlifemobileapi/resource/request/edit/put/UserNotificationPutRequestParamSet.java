package com.dravizo.studentlifemobileapi.resource.request.edit.put;

import android.support.annotation.Nullable;

import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.dravizo.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.dravizo.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

/**
 * PUT request marking user notifications read: one notification, or all of the user's when no id is given. The
 * service answers a plain text body.
 */
public class UserNotificationPutRequestParamSet extends AbstractPutRequestParamSet<UserNotification> {

	private final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

	/**
	 * @param notificationId the notification to mark read, or null for all of them
	 */
	public UserNotificationPutRequestParamSet(@Nullable Integer notificationId) {
		this.id.setValue(notificationId);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(this.id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {

	}

	@Override
	protected void fillListWithRequestEditParams(List<AbstractHTTPRequestEditParam<?>> list) {

	}
}
