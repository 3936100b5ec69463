/*
 * A stand-in for the Facebook SDK's sign-in session, not rebuilt: there is always an active
 * session, and it is never open, so nothing gets shared.
 */
package com.facebook;

public class Session {
	private static final Session ACTIVE = new Session();

	public static Session getActiveSession() {
		return ACTIVE;
	}

	public boolean isOpened() {
		return false;
	}
}
