package com.dravizo.controller;

import com.dravizo.model.OLLModel;

/**
 * A part of the controller with its own job, created and killed with the controller.
 */
public abstract class AbstractSubController {

	protected final OLLController controller;
	protected final OLLModel model;

	protected AbstractSubController(OLLController controller, OLLModel model) {
		this.controller = controller;
		this.model = model;
	}

	/**
	 * Releases what the sub controller holds.
	 * @param isFinishing true when the activity is finishing
	 */
	abstract void kill(boolean isFinishing);
}
