/*
 * Defers a call to ReAuthenticate.authenticateUser, passing the stored user name and the screen's
 * progressDialog, until run() is invoked.
 */
package com.draterio.mworkorder.system;

final class ReAuthenticateRunnable implements Runnable {

	final ReAuthenticate authenticate;
	final String userName;

	ReAuthenticateRunnable(ReAuthenticate reAuthenticate, String string) {

		authenticate = reAuthenticate;
		userName = string;
	}
	@Override
	public final void run() {
		ReAuthenticate.authenticateUser(authenticate, authenticate.progressDialog, userName);
	}
}
