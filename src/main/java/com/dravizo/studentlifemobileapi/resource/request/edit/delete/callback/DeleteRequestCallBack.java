package com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback;

/**
 * The answer of an asynchronous DELETE call, given on the bridge's background thread.
 *
 * @param <T> the resource deleted
 */
public abstract class DeleteRequestCallBack<T> {

	/**
	 * @param success true when the service answered the param set's expected code
	 */
	public abstract void requestResult(boolean success);
}
