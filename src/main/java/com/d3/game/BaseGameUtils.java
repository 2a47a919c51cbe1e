package com.d3.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	/**
	 * Starts the failure's resolution (the sign-in screen) for a result with requestCode, and
	 * connects again when it can't be sent. With no resolution, it shows errorMessage in a dialog.
	 */
	public static void resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String errorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
			} catch (IntentSender.SendIntentException e) {
				// When the resolution can't be sent, a fresh connect retries sign-in instead of
				// showing the error.
				client.connect();
			}
		} else {
			// A null listener makes OK only dismiss the dialog.
			new AlertDialog.Builder(activity).setMessage(errorMessage)
					.setNeutralButton(android.R.string.ok, null).show();
		}
	}
}
