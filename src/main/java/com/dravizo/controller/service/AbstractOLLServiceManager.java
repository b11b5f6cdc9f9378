package com.dravizo.controller.service;

/**
 * A manager owned by the service, told when the model exists and when the user logs out.
 */
public abstract class AbstractOLLServiceManager {

	protected final OLLService service;

	public AbstractOLLServiceManager(OLLService service) {
		this.service = service;
	}

	/**
	 * Called once the service's model is created.
	 */
	void onPostModelCreate() {
	}

	/**
	 * Called after the session manager logged the user out.
	 */
	void onUserLogout() {
	}
}
