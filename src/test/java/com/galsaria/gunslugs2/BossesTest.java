/*
 * Robolectric tests that drive the game frame by frame through Device on a 640×320 view. Each
 * reaches a world's boss, checks that the boss is there with a full energy bar, and has player 1
 * fight it from cover. They then check what follows: the way to the level's end, a world's exit, a
 * crash into the next world, or the ending. The game state is static in myCanvas, so the helpers
 * read it through myWorld and monsterList.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaria.game.ArcadeCanvas;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.ouya.console.api.OuyaFacade;

// The boss of level 3 of every world, entered through the game's own initWorld, fought by
// player 1 with a machine gun from its cover.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BossesTest {
	private final Device device = new Device(640, 320);
	private myCanvas game;

	@After
	public void stop() {
		// Stops the device after every test so that no running game carries over.
		device.stop();
	}

	private static TileMap w() {
		return myCanvas.myWorld;
	}

	/**
	 * Returns the first match that is neither deleted nor dead, or null.
	 */
	private static Monster monster(int type, int subType) {
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && !m.died && m.myType == type && m.subType == subType) {
				return m;
			}
		}
		return null;
	}

	// the boss level of a world past the demo: bought through the store's stand-in, then entered
	private Monster enter(int world) {
		// Only the first call in a test creates the game at world 1, level 1 and buys it. Later
		// calls reuse that canvas, as the loop over worlds does.
		if (game == null) {
			game = device.level(1, 1);
			OuyaFacade.approveNextPurchaseForTest();
			game.buyGame();
			// Idling the main looper delivers the purchase result before isDemo is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ArcadeCanvas.isDemo);
		}
		w().world = world;
		w().level = 3;
		// initWorld builds from the world and level set just above; the two frames let the level's
		// monsters appear.
		game.initWorld();
		device.frames(2);
		return full(world);
	}

	// the world's boss is there with a full bar
	private static Monster full(int world) {
		// The boss type is 47 plus the world, subtype 0; world 7 gives 54, as the world 7 test
		// expects.
		Monster boss = monster(47 + world, 0);
		assertNotNull("boss of world " + world, boss);
		assertTrue(w().worldBossMaxEnergy > 0);
		assertEquals(w().worldBossMaxEnergy, w().worldBossEnergy);
		return boss;
	}

	private void until(String what, BooleanSupplier done, int max) {
		assertTrue(what, device.framesUntil(done, max));
	}

	// Player 1 lands, comes up to the boss (which starts it, and its talk if it has one), waits
	// the talk out and shoots from cover until the bar falls; the rest of the fight is cut short to
	// the last hit. Returns the state the boss's start gave.
	private int fight(Monster boss) {
		int talk;
		Player p = myCanvas.myPlayer;
		until("lands", () -> p.y == 96 && !p.onChute, 300);
		// Placed 216 px left of the boss and walked right until within 200 px, or until a boss
		// start leaves INGAME, for example for its talk; the state at that moment is returned.
		p.setPlayer(boss.x - 216, 96);
		p.setSpeed();
		p.setWeapon(1, false);
		game.rightPressed = true;
		until("comes up", () -> p.x >= boss.x - 200 || game.GameState != myCanvas.INGAME, 60);
		game.rightPressed = false;
		talk = game.GameState;
		until("talk over, standing", () -> game.GameState == myCanvas.INGAME && p.xSpeed == 0, 700);
		p.setSpeed();
		// Down held for one frame takes cover, which is asserted before firing.
		game.downPressed = true;
		device.frames(1);
		game.downPressed = false;
		assertTrue("in cover", p.inCover);
		game.actionButton1 = true;
		until("the bar falls", () -> w().worldBossEnergy < w().worldBossMaxEnergy, 600);
		// Once the first hit lands, the energy is cut to 1, so the next hit ends the fight; an
		// aiState of 900 or more counts as beaten.
		boss.energy = 1;
		until("beaten", () -> boss.aiState >= 900, 600);
		game.actionButton1 = false;
		assertEquals(0, w().worldBossEnergy);
		return talk;
	}

	@Test
	public void helicopterOfWorldOneFallsUnderTheShotsAndFreesTheWayToTheLevelEnd() {
		// World 1 is in the demo, so the level is opened directly without a purchase.
		game = device.level(1, 3);
		Monster boss = full(1);
		fight(boss);
		until("shot down", () -> boss.deleted, 300);
		assertTrue(w().worldBossMaxEnergy == 0 && game.GameState == myCanvas.INGAME);
		// out of cover and on to the right
		game.upPressed = true;
		device.frames(1);
		game.upPressed = false;
		// Level 4 of world 1 means the end of level 3 was crossed.
		game.rightPressed = true;
		until("the level's end reached", () -> w().level == 4, 900);
		assertEquals(1, w().world);
	}

	@Test
	public void motherShipOfWorldSevenEscapesIntoTheEndingWhichUnlocksHardMode() {
		Monster boss = enter(7);
		// Both unlock flags are cleared first, so the check after the ending proves that the fight
		// set them.
		game.activePlayer.hardModeUnlocked = false;
		w().hardModeUnlocked = false;
		assertEquals("its talk", 62, fight(boss));
		until("the ending", () -> game.GameState == 63, 10);
		assertTrue(game.activePlayer.hardModeUnlocked && w().hardModeUnlocked);
		assertEquals(0, w().worldBossMaxEnergy);
		until("players at the wreck", () -> myCanvas.animationStage >= 3, 600);
		until("back to the title", () -> game.GameState == 51, 3000);
	}

	@Test
	public void bossesOfWorldsTwoToSixDieIntoTheirWorldsEnd() {
		// world, the state the boss's start gives (3 and 6 talk first), and the level's exit: the
		// extraction chopper, in world 6 its trigger
		int[][] worlds = {{2, 43, 14, 1}, {3, 57, 14, 1}, {4, 43, 14, 1}, {6, 61, 5, 40}};
		// Each row is world, state returned by fight, exit monster type and subtype; for example,
		// {6, 61, 5, 40}.
		for (int[] e : worlds) {
			Monster boss = enter(e[0]);
			assertEquals(e[1], fight(boss));
			until("gone", () -> boss.deleted, 300);
			assertTrue(w().worldBossMaxEnergy == 0 && game.GameState == myCanvas.INGAME);
			assertNotNull("exit of world " + e[0], monster(e[2], e[3]));
		}
		// the drop ship's crash plays the end of world 5 and goes on to world 6
		Monster boss = enter(5);
		fight(boss);
		// World 5's boss ends in crash state 59 rather than just being deleted, so it is checked
		// on its own.
		until("crash", () -> game.GameState == 59, 300);
		assertEquals(0, w().worldBossMaxEnergy);
		until("world 6", () -> w().world == 6 && game.GameState == 60, 700);
	}
}
