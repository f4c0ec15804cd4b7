package com.nornevia.wordhunt.fragments;

/**
 * Notified when the availability of a pending invitation changes.
 */
public interface ConnectionListener {
	/**
	 * This is called when an invitation is updated. If an invite is available
	 * this is true.
	 * 
	 * @param inviteAvailable
	 */
	void invitationUpdate(boolean inviteAvailable);
}
