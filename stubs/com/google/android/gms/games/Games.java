// Stand-in for Google Play games' com.google.android.gms.games.Games (entry to leaderboards and achievements).
// The screens are plain Intents with an action of their own; nothing here answers them. Scores and
// unlocks need a connected client, which the stand-in never has (see GoogleApiClient).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards() {
		// Ignores apiClient and returns an Intent even with no connection, whereas the library
		// requires a connected client.
		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			requireConnected(apiClient);
		}
	};

	public static final Achievements Achievements = new Achievements() {
		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient apiClient, String id) {
			requireConnected(apiClient);
		}
	};

	/**
	 * With this stub's client never connected, every submitScore and unlock ends in this exception
	 * and sends nothing.
	 */
	private static void requireConnected(GoogleApiClient apiClient) {
		if (!apiClient.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected");
		}
	}
}
