/*
 * Stand-in for Google Play Games services, which no reachable registry serves: just what
 * SrMain and BaseGameUtils call, so that they build and run here.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Each call needs a connected client. The screens are intents whose extras carry what they
 * show.
 */
public final class Games {

	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "games";

	public static final class Achievements {

		public static void unlock(GoogleApiClient client, String id) {
			signedIn(client).unlockedAchievements.add(id);
		}

		/** Extra "unlocked": the ids unlocked so far. */
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("games.ACHIEVEMENTS")
					.putExtra("unlocked", signedIn(client).unlockedAchievements.toArray(new String[0]));
		}
	}

	public static final class Leaderboards {

		/** Keeps the board's best score. */
		public static void submitScore(GoogleApiClient client, String id, long score) {
			// Always keeps the higher score; real boards may rank lower scores first.
			signedIn(client).bestScores.merge(id, score, Math::max);
		}

		/** Extras "leaderboard": the board's id, and "best": its best score once one was sent. */
		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			Long best = signedIn(client).bestScores.get(id);
			Intent intent = new Intent("games.LEADERBOARD").putExtra("leaderboard", id);
			return best == null ? intent : intent.putExtra("best", best.longValue());
		}
	}

	public static final class Players {

		public static Player getCurrentPlayer(GoogleApiClient client) {
			signedIn(client);
			// A fixed name; the service gives the player's own.
			return () -> "Player";
		}
	}

	public static final class Quests {

		/** Extra "selectors": the quest selectors asked for. */
		public static Intent getQuestsIntent(GoogleApiClient client, int[] selectors) {
			signedIn(client);
			return new Intent("games.QUESTS").putExtra("selectors", selectors);
		}
	}

	private static GoogleApiClient signedIn(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected");
		return client;
	}
}
