/*
 * Listener for settings events whose only method does nothing.
 */
package com.dravizo.controller.service.settings;

/**
 * Empty implementation of OLLSettingsListener.
 */
public class OLLSettingsAdapter implements OLLSettingsListener {

	@Override
	public void selectedSchoolPersonaChanged() {}
}
