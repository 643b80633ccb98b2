// Stand-in for Google Play games' com.google.android.gms.games.leaderboard.Leaderboards (reached through Games.Leaderboards).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Declares only two methods, whereas the library's Leaderboards also offers score loading and
 * single-board intents.
 */
public interface Leaderboards {
	Intent getAllLeaderboardsIntent(GoogleApiClient apiClient);

	void submitScore(GoogleApiClient apiClient, String leaderboardId, long score);
}
