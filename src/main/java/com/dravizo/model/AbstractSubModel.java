package com.dravizo.model;

import com.dravizo.controller.service.OLLService;

/**
 * A part of the model, with access to the model (events, preferences) and to the service.
 */
public abstract class AbstractSubModel {

	protected final OLLService ollService;
	protected final OLLModel model;

	public AbstractSubModel(OLLService ollService, OLLModel model) {
		this.ollService = ollService;
		this.model = model;
	}

	/**
	 * Called when the user logs out.
	 */
	public void onUserLogout() {
	}
}
