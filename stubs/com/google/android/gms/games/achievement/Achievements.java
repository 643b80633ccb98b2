// Stand-in for Google Play games' com.google.android.gms.games.achievement.Achievements (reached through Games.Achievements).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Declares only two methods, whereas the library's Achievements also offers reveal, increment and
 * load calls.
 */
public interface Achievements {
	Intent getAchievementsIntent(GoogleApiClient apiClient);

	void unlock(GoogleApiClient apiClient, String id);
}
