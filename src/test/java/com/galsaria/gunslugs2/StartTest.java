/*
 * Starts the launcher activity through Device and checks how the game comes up. The tests cover
 * reaching the title screen, how a daily-challenge date in the profile preferences is rolled over,
 * and restoring from a saved Bundle into the control center. Preferences are written before
 * startStepped(), so the game reads them at start. device.stop() runs after every test.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private final Device device = new Device(1280, 720);

	@After
	public void stop() {
		device.stop();
	}

	@Test
	public void startingTheLauncherReachesTheTitleScreen() {
		myCanvas game = device.start();
		assertTrue("splash then title", device.runUntil(() -> game.GameState == myCanvas.INMENU, 20000));
	}

	@Test
	public void theFirstStartInANewYearBeforeLastYearsDayIsANewDayNotAClockSetBack() {
		Calendar now = Calendar.getInstance();
		// The stored year is last year's and the day is tomorrow's, so compared day by day the
		// date looks later than today. The values are written as the profile stores them: year
		// times 3, month plus one times 7.
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putInt("lastYear", (now.get(Calendar.YEAR) - 1) * 3).putInt("lastMonth", (now.get(Calendar.MONTH) + 1) * 7)
				.putInt("lastDay", now.get(Calendar.DAY_OF_MONTH) + 1).putInt("dailyAttemptCount", 3).commit();
		myCanvas game = device.startStepped();
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000));
		// A day later in last year must still count as a new day. So the year is overwritten with
		// this year, in the same times-3 form, and the 3 attempts go back to 0.
		assertEquals("today is stored", now.get(Calendar.YEAR) * 3, game.activePlayer.lastYear);
		assertEquals("the day's attempts start again", 0, game.activePlayer.dailyAttemptCount);
	}

	@Test
	public void aGameRestoredInANewProcessGoesFromTheTitleIntoTheControlCenterWithItsSounds() {
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putBoolean("skipOpeningScene", true).commit();
		myCanvas game = device.startStepped();
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000));
		Bundle saved = new Bundle();
		// The Bundle filled here is passed to a second startStepped(), in the way Android hands
		// saved state to a recreated activity.
		device.activity.onSaveInstanceState(saved);
		// a new process has no tune yet
		myCanvas.myGameMusic = null;
		myCanvas restored = device.startStepped(saved);
		device.frames(2);
		restored.actionButton1 = true;
		device.frames(1);
		restored.actionButton1 = false;
		assertTrue(device.framesUntil(() -> restored.GameState == myCanvas.INGAME && myCanvas.myWorld.inControlCenter, 100));
		// A nonzero FX_CLANG id shows the sounds were loaded again for the restored game.
		assertNotEquals(0, restored.soundEffects[myCanvas.FX_CLANG]);
		assertNotNull(myCanvas.myGameMusic);
	}
}
