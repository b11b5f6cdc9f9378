package com.dravizo.controller;

import com.dravizo.model.OLLModel;

/**
 * The web-service calls the pages make: each builds its request param set and runs it through the
 * service's bridge (controller.getService().getWsAPIBridge()), whose callbacks come on a background
 * thread. The issues that write the pages add their calls here.
 */
public class WebserviceAPISubController extends AbstractSubController {

	public WebserviceAPISubController(OLLController controller, OLLModel model) {
		super(controller, model);
	}

	@Override
	void kill(boolean isFinishing) {
	}
}
