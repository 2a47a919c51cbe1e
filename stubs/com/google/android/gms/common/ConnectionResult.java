/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** A failed connection, with the screen that resolves it (sign-in) when there is one. */
public class ConnectionResult {

	private final PendingIntent resolution;

	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Null resolution throws here; the library's just returns.
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
