package com.dravizo.controller.service.session.listener;

/**
 * Events of the session manager, fired on the main thread.
 */
public interface OLLSessionManagerListener {

	void connectionStateChanged();

	void currentUserModificationOnGoing(boolean isModificationOnGoing);

	void currentUserChanged();

	void usedSchoolIdChanged();
}
