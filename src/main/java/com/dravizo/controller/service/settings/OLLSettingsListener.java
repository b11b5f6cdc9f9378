package com.dravizo.controller.service.settings;

/**
 * Events of the settings manager, fired on the main thread.
 */
public interface OLLSettingsListener {

	void selectedSchoolPersonaChanged();
}
