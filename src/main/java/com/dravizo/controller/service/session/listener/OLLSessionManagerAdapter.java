/*
 * Listener for session manager events whose four methods do nothing, so a subclass overrides only
 * the events it handles.
 */
package com.dravizo.controller.service.session.listener;

/**
 * Empty implementation of OLLSessionManagerListener.
 */
public class OLLSessionManagerAdapter implements OLLSessionManagerListener {

	@Override
	public void connectionStateChanged() {}

	@Override
	public void currentUserModificationOnGoing(boolean isModificationOnGoing) {}

	@Override
	public void currentUserChanged() {}

	@Override
	public void usedSchoolIdChanged() {}
}
