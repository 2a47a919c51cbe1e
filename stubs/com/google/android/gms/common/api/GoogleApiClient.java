/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Signs the player in on connect. The stand-in's server is kept in memory with the client: the
 * achievement ids unlocked and each leaderboard's best score.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public final Set<String> unlockedAchievements = new LinkedHashSet<>();
	public final Map<String, Long> bestScores = new HashMap<>();

	private final Handler mainHandler;
	private final ConnectionCallbacks callbacks;
	private boolean connected = false;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.mainHandler = new Handler(context.getMainLooper());
		this.callbacks = callbacks;
	}

	/** Delivers onConnected later on the main looper, as the service does; the sign-in always succeeds. */
	public void connect() {
		mainHandler.post(() -> {
			connected = true;
			callbacks.onConnected(null);
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {

		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			// Replaces earlier callbacks; the library keeps every one added.
			this.callbacks = callbacks;
			return this;
		}

		/** The stand-in's sign-in never fails, so the listener is not called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/**
		 * Ignored; the library's addApi takes an Api object, not a String.
		 */
		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
