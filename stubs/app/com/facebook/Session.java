// Stand-in for the Facebook SDK's Session: no Facebook service here, so no session is ever open
// (Facebook sign-in goes through signin.PlatformSignIn instead).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	private static Session activeSession;

	/** The open session, or null when none is open. */
	public static Session getActiveSession() {
		return activeSession;
	}

	/** Hands an activity result to the session; returns whether it was a Facebook login result. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// This session never starts a login activity, so no result is its own.
		return false;
	}
}
