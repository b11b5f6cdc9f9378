/*
 * Wraps the blocking web service calls of its superclass so each one runs on a pooled background
 * thread and answers through a callback. Every call reads the session id at the moment it runs.
 * authenticate sets that id from a returned session, so calls starting after a successful login
 * carry the new session. Each response is written to the app log under the web service category
 * before its callback runs. The notification methods at the end build param sets for specific
 * calls and pass them to the generic ones.
 */
package com.dravizo.studentlifemobileapi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.logs.OLLLogsManager;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.PlainTextResource;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.Session;
import com.dravizo.studentlifemobileapi.resource.UserNotification;
import com.dravizo.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's access to the web service: holds the session id and runs every call on a background thread. Each
 * callback is answered on the thread that ran its call, with the resource read (null on failure), the HTTP code and
 * the response body text.
 */
public class SLMAPIBridge extends SLMAPIWebServiceCaller {

	/**
	 * A cached pool creates threads as needed, so calls may run at the same time and finish in any
	 * order. A caller that needs an order must start the next call from the previous callback.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Volatile so an id stored on one pool thread is seen by calls starting on other threads.
	 */
	@Nullable
	private volatile String sessionId = null;

	public SLMAPIBridge(SLMAPIBridgeProperties bridgeProperties) {
		super(bridgeProperties);
	}

	@Nullable
	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * Applies to calls that start running afterwards; a call already running keeps the id it read.
	 */
	public void setSessionId(@Nullable String sessionId) {
		this.sessionId = sessionId;
	}


	/*********************************Generic calls ****/

	/**
	 * Opens a session for the user (email or username); on success its id is kept for the next calls.
	 */
	public void authenticate(final String username, final String password, @Nullable final Integer schoolId, @NonNull final GetRequestCallBack<Session> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// This three-argument call is the superclass's blocking request, not this method.
				SLMAPIRequestResponse<Session> response = SLMAPIBridge.this.authenticate(username, password, schoolId);
				// The id is kept whenever a session resource came back, whatever the HTTP code;
				// when none came back the previous id stays.
				if (response.resource != null) {
					SLMAPIBridge.this.sessionId = response.resource.id;
				}
				// Logged with null params, as the login has no param set.
				SLMAPIBridge.log(null, response);
				// Runs on the pool thread after the id is stored, so a call made from the callback
				// already carries the new session.
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	public <R extends AbstractResource> void get(final Class<R> resourceClass, final AbstractGetRequestParamSet<?> params, @NonNull final GetRequestCallBack<R> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The session id is read when the task runs, not when get was called.
				SLMAPIRequestResponse<R> response = SLMAPIBridge.this.getResource(SLMAPIBridge.this.sessionId, resourceClass, params);
				SLMAPIBridge.log(params, response);
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	public <R extends AbstractResource> void getList(final Class<R> resourceClass, final AbstractGetRequestParamSet<?> params, @NonNull final GetRequestCallBack<ResourcesListResource<R>> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// Same pattern as get, asking the superclass for a list resource.
				SLMAPIRequestResponse<ResourcesListResource<R>> response = SLMAPIBridge.this.getResourceList(SLMAPIBridge.this.sessionId, resourceClass, params);
				SLMAPIBridge.log(params, response);
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	public <R extends AbstractResource> void getPaginatedList(final Class<R> resourceClass, final AbstractGetRequestParamSet<?> params, @NonNull final GetRequestCallBack<PaginatedResourcesListResource<R>> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// Same pattern, for a paginated list resource.
				SLMAPIRequestResponse<PaginatedResourcesListResource<R>> response = SLMAPIBridge.this.getPaginatedResourceList(SLMAPIBridge.this.sessionId, resourceClass, params);
				SLMAPIBridge.log(params, response);
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	public <R extends AbstractResource> void post(final Class<R> resourceClass, final AbstractPostRequestParamSet<?> params, @NonNull final PutRequestCallBack<R> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// A post also answers through a PutRequestCallBack, with the returned resource,
				// code and body.
				SLMAPIRequestResponse<R> response = SLMAPIBridge.this.postResource(SLMAPIBridge.this.sessionId, resourceClass, params);
				SLMAPIBridge.log(params, response);
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	public <R extends AbstractResource> void put(final Class<R> resourceClass, final AbstractPutRequestParamSet<?> params, @NonNull final PutRequestCallBack<R> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				SLMAPIRequestResponse<R> response = SLMAPIBridge.this.putResource(SLMAPIBridge.this.sessionId, resourceClass, params);
				SLMAPIBridge.log(params, response);
				callback.onRequestResult(response.resource, response.rawHttpResponse.responseCode, response.rawHttpResponse.responseBody);
			}
		});
	}

	/**
	 * Success is the param set's expected code.
	 */
	public <T extends AbstractResource> void delete(final AbstractDeleteRequestParamSet<T> params, @NonNull final DeleteRequestCallBack<T> callback) {
		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				SLMAPIRequestResponse<T> response = SLMAPIBridge.this.deleteResource(SLMAPIBridge.this.sessionId, params);
				SLMAPIBridge.log(params, response);
				// Answers only true or false, with no resource or body. Example: an expected 204
				// answered with 204 gives true, and answered with 200 gives false.
				callback.requestResult(response.rawHttpResponse.responseCode == params.getExpectedHttpResponseCodeForSuccess());
			}
		});
	}

	private static void log(@Nullable AbstractHTTPRequestParamSet<?> params, SLMAPIRequestResponse<?> response) {
		// A null or empty log string writes nothing.
		String logString = response.toLogString(params, 0);
		if (!Utils.isStringNullOrEmpty(logString)) {
			OLLLogsManager.logPrintln(OLLLogsManager.LogCategory.WS_API_CALLS, logString, false);
		}
	}


	/*********************************Calls of the service ****/

	/**
	 * The first page of the user's notifications, newest first.
	 */
	public void getUserNotifications(int pageSize, @NonNull GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> callback) {
		// The null pagination URL asks for the first page, and the page size goes in the
		// pagination parameter.
		UserNotificationGetRequestParamSet params = new UserNotificationGetRequestParamSet(null);
		params.pagination.setValue(pageSize);
		this.getPaginatedList(UserNotification.class, params, callback);
	}

	/**
	 * @param paginationUrl a prevLink or nextLink of a page answered before
	 */
	public void getUserNotifications(String paginationUrl, @NonNull GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> callback) {
		// Only the link is passed; no page size is set here.
		this.getPaginatedList(UserNotification.class, new UserNotificationGetRequestParamSet(paginationUrl), callback);
	}

	/**
	 * Marks the notification read.
	 */
	public void putUserNotification(int notificationId, @NonNull PutRequestCallBack<PlainTextResource> callback) {
		// The answer is read as a plain text resource.
		this.put(PlainTextResource.class, new UserNotificationPutRequestParamSet(notificationId), callback);
	}
}
