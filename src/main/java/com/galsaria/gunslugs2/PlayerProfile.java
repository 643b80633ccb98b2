/*
 * Loads, saves and resets one player's options, touch-button layout, daily challenge record,
 * unlocks and story progress, all in the SharedPreferences file named by profileId. Settings and
 * the save game are separate load/save pairs using different keys in the same file, so writing one
 * never touches the other's keys. loadSettings and saveSettings move data through this object's
 * public fields. loadGame and saveGame move it through TileMap's storyWorld, storyLevel,
 * saveGameCoins and saveGameAmmo instead, which the caller then applies. Each save uses apply(),
 * so it returns before the disk write ends.
 */
package com.galsaria.gunslugs2;

import android.content.Context;
import android.content.SharedPreferences;

// The player's settings, unlocks, daily challenge record and story save game, kept in the
// SharedPreferences file named after the profile id.
public class PlayerProfile {
	// Google Play games achievement ids, by the index unlockAchievement() is given
	public static String[] googleplusAchievements = new String[] {
		"ACHIEVEMENT_ID_PLACEHOLDER_00", "ACHIEVEMENT_ID_PLACEHOLDER_01", "ACHIEVEMENT_ID_PLACEHOLDER_02", "ACHIEVEMENT_ID_PLACEHOLDER_03",
		"ACHIEVEMENT_ID_PLACEHOLDER_04", "ACHIEVEMENT_ID_PLACEHOLDER_05", "ACHIEVEMENT_ID_PLACEHOLDER_06", "ACHIEVEMENT_ID_PLACEHOLDER_07",
		"ACHIEVEMENT_ID_PLACEHOLDER_08", "ACHIEVEMENT_ID_PLACEHOLDER_09", "ACHIEVEMENT_ID_PLACEHOLDER_10", "ACHIEVEMENT_ID_PLACEHOLDER_11",
		"ACHIEVEMENT_ID_PLACEHOLDER_12", "ACHIEVEMENT_ID_PLACEHOLDER_13", "ACHIEVEMENT_ID_PLACEHOLDER_14", "ACHIEVEMENT_ID_PLACEHOLDER_15"
	};

	/**
	 * Both default to true on a profile that has never been saved.
	 */
	public boolean useMusic;
	public boolean useSFX;

	// touch buttons (0 left, 1 right, 2 jump, 3 action) in buffer pixels; -999 = never placed
	public int[] stickX = new int[4];
	/**
	 * Paired with stickX by index, so both arrays must keep the same length; the load and save
	 * loops use stickX.length for both.
	 */
	public int[] stickY = new int[4];

	// stored as init() scales them: day, (month+1)*7, year*3
	public int lastDay, lastMonth, lastYear;
	/**
	 * The lastDaily* fields and the counters below only change when the daily challenge code sets
	 * them; every field here is read and written as a plain int, so the scaled form noted above is
	 * kept as is.
	 */
	public int lastDailyDay, lastDailyMonth, lastDailyYear;
	public boolean hasDailyChallenge;
	public int dailyAttemptCount;
	public int dailyMinutes, dailySeconds;
	public int todayMinutes, todaySeconds;
	public int completedDailyCount;

	public boolean hardModeUnlocked;
	public boolean skipOpeningScene;

	public boolean[] unlockedAvatars = new boolean[7];
	public boolean[] unlockedWeapons = new boolean[10];

	public PlayerProfile() {
	}

	/**
	 * Every key is read with a default for a fresh profile, so a missing key never fails. Each key
	 * must match the one saveSettings writes exactly; a renamed key silently reads back its
	 * default.
	 */
	public void loadSettings(Context context, String profileId) {
		SharedPreferences prefs = context.getSharedPreferences(profileId, Context.MODE_PRIVATE);

		useMusic = prefs.getBoolean("useMusic", true);
		useSFX = prefs.getBoolean("useSFX", true);

		for (int i = 0; i < stickX.length; i++) {
			// Keys are "stickX0" to "stickX3" and "stickY0" to "stickY3"; a fresh profile gets
			// -999 for every button until resetControls or an editor places them.
			stickX[i] = prefs.getInt("stickX" + i, -999);
			stickY[i] = prefs.getInt("stickY" + i, -999);
		}

		// Zero for every date field means no earlier day has been recorded.
		lastDay = prefs.getInt("lastDay", 0);
		lastMonth = prefs.getInt("lastMonth", 0);
		lastYear = prefs.getInt("lastYear", 0);
		lastDailyDay = prefs.getInt("lastDailyDay", 0);
		lastDailyMonth = prefs.getInt("lastDailyMonth", 0);
		lastDailyYear = prefs.getInt("lastDailyYear", 0);
		hasDailyChallenge = prefs.getBoolean("hasDailyChallenge", false);
		dailyAttemptCount = prefs.getInt("dailyAttemptCount", 0);
		dailyMinutes = prefs.getInt("dailyMinutes", 0);
		dailySeconds = prefs.getInt("dailySeconds", 0);
		todayMinutes = prefs.getInt("todayMinutes", 0);
		todaySeconds = prefs.getInt("todaySeconds", 0);
		completedDailyCount = prefs.getInt("completedDailyCount", 0);

		hardModeUnlocked = prefs.getBoolean("hardModeUnlocked", false);
		skipOpeningScene = prefs.getBoolean("skipOpeningScene", false);

		// the two starting characters and the starting weapon are always there
		for (int i = 0; i < unlockedAvatars.length; i++) {
			// The default is true only for indices 1 and 4, so a fresh profile reads {false, true,
			// false, false, true, false, false}; a stored false still overrides it.
			unlockedAvatars[i] = prefs.getBoolean("unlockedAvatars" + i, i == 1 || i == 4);
		}
		for (int i = 0; i < unlockedWeapons.length; i++) {
			// On a fresh profile only weapon 1 is unlocked.
			unlockedWeapons[i] = prefs.getBoolean("unlockedWeapons" + i, i == 1);
		}
	}

	// called from the game thread too: apply() writes in the background
	public void saveSettings(Context context, String profileId) {
		// Same file and keys as loadSettings, so a save followed by a load gives back every field.
		SharedPreferences.Editor editor = context.getSharedPreferences(profileId, Context.MODE_PRIVATE).edit();

		editor.putBoolean("useMusic", useMusic);
		editor.putBoolean("useSFX", useSFX);

		for (int i = 0; i < stickX.length; i++) {
			editor.putInt("stickX" + i, stickX[i]);
			editor.putInt("stickY" + i, stickY[i]);
		}

		editor.putInt("lastDay", lastDay);
		editor.putInt("lastMonth", lastMonth);
		editor.putInt("lastYear", lastYear);
		editor.putInt("lastDailyDay", lastDailyDay);
		editor.putInt("lastDailyMonth", lastDailyMonth);
		editor.putInt("lastDailyYear", lastDailyYear);
		editor.putBoolean("hasDailyChallenge", hasDailyChallenge);
		editor.putInt("dailyAttemptCount", dailyAttemptCount);
		editor.putInt("dailyMinutes", dailyMinutes);
		editor.putInt("dailySeconds", dailySeconds);
		editor.putInt("todayMinutes", todayMinutes);
		editor.putInt("todaySeconds", todaySeconds);
		editor.putInt("completedDailyCount", completedDailyCount);

		editor.putBoolean("hardModeUnlocked", hardModeUnlocked);
		editor.putBoolean("skipOpeningScene", skipOpeningScene);

		for (int i = 0; i < unlockedAvatars.length; i++) {
			editor.putBoolean("unlockedAvatars" + i, unlockedAvatars[i]);
		}
		for (int i = 0; i < unlockedWeapons.length; i++) {
			editor.putBoolean("unlockedWeapons" + i, unlockedWeapons[i]);
		}

		// apply() updates the in-process preferences at once and writes to disk in the background,
		// so a later load in the same process already sees these values.
		editor.apply();
	}

	// Puts the stored story position, coins and ammo into the map's save-game fields; the callers
	// move them on to world/level and the player themselves.
	public void loadGame(Context context, String profileId, TileMap map, Player player) {
		// A fresh profile starts at world 1, level 1, with no coins or ammo.
		SharedPreferences prefs = context.getSharedPreferences(profileId, Context.MODE_PRIVATE);

		map.storyWorld = prefs.getInt("storyWorld", 1);
		map.storyLevel = prefs.getInt("storyLevel", 1);
		map.saveGameCoins = prefs.getInt("saveGameCoins", 0);
		map.saveGameAmmo = prefs.getInt("saveGameAmmo", 0);
	}

	// Only a story run moves the story position: hard mode and the daily challenge end with
	// world/level set back to 1 and must not overwrite it.
	public void saveGame(Context context, String profileId, TileMap map, Player player) {
		// While isHardMode is set, the map's existing story fields are written back unchanged, so
		// they must already hold the loaded values, for example from an earlier loadGame.
		if (!map.isHardMode) {
			map.storyWorld = map.world;
			map.storyLevel = map.level;
			map.saveGameCoins = player.coins;
			map.saveGameAmmo = player.ammoExtender;
		}

		// All four keys go in one edit, so they are stored together.
		context.getSharedPreferences(profileId, Context.MODE_PRIVATE).edit()
				.putInt("storyWorld", map.storyWorld)
				.putInt("storyLevel", map.storyLevel)
				.putInt("saveGameCoins", map.saveGameCoins)
				.putInt("saveGameAmmo", map.saveGameAmmo)
				.apply();
	}

	/**
	 * Writes the same values loadGame uses as defaults, so a reset profile loads like a new one.
	 * The map's fields are not touched, so a caller must load again or set them itself.
	 */
	public void resetSaveGame(Context context, String profileId) {
		context.getSharedPreferences(profileId, Context.MODE_PRIVATE).edit()
				.putInt("storyWorld", 1)
				.putInt("storyLevel", 1)
				.putInt("saveGameCoins", 0)
				.putInt("saveGameAmmo", 0)
				.apply();
	}

	// left and right at the bottom left, jump and action at the bottom right; their 40 pixel touch
	// boxes (from x-4, y-4) do not overlap
	public void resetControls(int w, int h) {
		// Example for w=640, h=320: left (6,284), right (48,284), jump (562,284), action
		// (604,284). The boxes span x 2–42, 44–84, 558–598 and 600–640, and y 280–320, ending at
		// the bottom edge.
		stickX[0] = 6;
		stickY[0] = h - 36;
		stickX[1] = 48;
		stickY[1] = h - 36;
		stickX[2] = w - 78;
		stickY[2] = h - 36;
		stickX[3] = w - 36;
		stickY[3] = h - 36;
	}
}
