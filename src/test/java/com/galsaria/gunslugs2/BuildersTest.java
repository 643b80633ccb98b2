/*
 * Robolectric tests of the control center, the setup building, the shops, the daily challenge and
 * world 7, played through input flags on a 640×320 Device. Before the game starts, a profile is
 * written to SharedPreferences so that its skip-opening and hard-mode flags shape what gets built.
 * Helpers hold buttons for one frame and walk player 1 to switch monsters of type 5 to use them.
 * assertReachable checks that each target stands on the players' floor with an open, floored path
 * to it. Game state is static in myCanvas, so each test starts its own game through Device.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galsaria.game.ArcadeCanvas;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.ouya.console.api.OuyaFacade;

// The control center, the setup building, the shops and world 7, reached as a player reaches them.
// A door or switch is used as a player uses it: walking up to it and pressing up.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuildersTest {
	private final Device device = new Device(640, 320);
	private myCanvas game;
	private TileMap w() {
		return myCanvas.myWorld;
	}

	@After
	public void stop() {
		device.stop();
	}

	// a stored profile, then the splash up to the title screen
	private void title(boolean skipOpening, boolean hardMode) {
		// commit() writes synchronously, so the profile is stored before startStepped loads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putBoolean("skipOpeningScene", skipOpening).putBoolean("hardModeUnlocked", hardMode).commit();
		game = device.startStepped();
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000));
	}

	/**
	 * The button is held for exactly one frame, then released.
	 */
	private void press(Runnable down, Runnable up) {
		down.run();
		device.frames(1);
		up.run();
	}

	private void fire() {
		// Release also clears actionButton1Locked, so each fire() starts from an unlocked button;
		// back() does the same with backLocked.
		press(() -> game.actionButton1 = true, () -> { game.actionButton1 = false; game.actionButton1Locked = false; });
	}

	private void back() {
		press(() -> game.backPressed = true, () -> { game.backPressed = false; game.backLocked = false; });
	}

	/**
	 * The opening is skipped, so fire on the title goes straight into the control center.
	 */
	private void hub(boolean hardMode) {
		title(true, hardMode);
		fire();
		device.frames(2);
		assertTrue("control center", w().inControlCenter && w().inBuilding && game.GameState == myCanvas.INGAME);
	}

	private Monster monster(int type, int subType) {
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && !m.died && m.myType == type && m.subType == subType) {
				return m;
			}
		}
		return null;
	}

	// a player walks to the door or switch and uses it with up
	private void use(int subType) {
		Monster m = monster(5, subType);
		assertNotNull("switch " + subType, m);
		Player p = myCanvas.myPlayer;
		// Compares the switch's centre with the player's x+7. A switch at x 100 with w 32 has its
		// centre at 116; for a player at x 200, 116 > 207 is false, so the player walks left.
		boolean right = m.x + (m.w >> 1) > p.x + 7;
		game.rightPressed = right;
		game.leftPressed = !right;
		// aiState 1 is what the walk waits for at the switch.
		assertTrue("walks to " + subType, device.framesUntil(() -> m.aiState == 1, 900));
		game.rightPressed = false;
		game.leftPressed = false;
		// The press waits until fireDelay is 0 again; the 24 frames afterwards let the switch's
		// effect run.
		assertTrue("ready again", device.framesUntil(() -> m.fireDelay == 0, 1300));
		press(() -> game.upPressed = true, () -> game.upPressed = false);
		device.frames(24);
	}

	// the players walk into the extraction at the level's end once its towers are down
	private void extract() {
		// Every type 3 monster is marked deleted outright rather than shot.
		for (Monster m : myCanvas.monsterList) {
			if (m.myType == 3) {
				m.deleted = true;
			}
		}
		Monster chopper = monster(14, 1);
		Player p = myCanvas.myPlayer;
		// The player starts 32 px left of the chopper at y 96 and walks right until inside the
		// vehicle.
		p.setPlayer(chopper.x - 32, 96);
		game.rightPressed = true;
		assertTrue(device.framesUntil(() -> p.inVehicle, 200));
		game.rightPressed = false;
		device.frames(24);
	}

	// the purchase, made through the store's stand-in
	private void buy() {
		OuyaFacade.approveNextPurchaseForTest();
		game.buyGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ArcadeCanvas.isDemo);
	}

	// each monster stands on the players' floor and a player walks there over open, floored cells
	private void assertReachable(int type, int... subTypes) {
		device.frames(30);
		Player p = myCanvas.myPlayer;
		// Row of the player's bottom pixel: y 96 gives (111)>>4 = 6. The monster's bottom row
		// (m.y+m.h-1)>>4 must match it.
		int row = (p.y + 15) >> 4;
		for (int s : subTypes) {
			Monster m = monster(type, s);
			assertNotNull(type + "/" + s, m);
			assertEquals(type + "/" + s + " on the players' floor", row, (m.y + m.h - 1) >> 4);
			int a = Math.min(p.x >> 4, (m.x + (m.w >> 1)) >> 4);
			int b = Math.max(p.x >> 4, (m.x + (m.w >> 1)) >> 4);
			for (int c = a; c <= b; c++) {
				// Every column between the player and the monster's centre must be open on that
				// row and solid in the row below.
				assertTrue(type + "/" + s + " path at " + c, !w().isSolid(c, row) && w().isSolid(c, row + 1));
			}
		}
	}

	@Test
	public void fireOnTitleLeadsThroughTheOpeningIntoTheControlCenter() {
		title(false, false);
		fire();
		// State 64 is the opening; after 900 frames of world age, back skips the rest of it.
		assertEquals("the opening", 64, game.GameState);
		assertTrue(device.framesUntil(() -> w().worldAge > 900, 1200));
		back();
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INGAME, 40));
		assertTrue(w().inControlCenter && w().inBuilding && game.activePlayer.skipOpeningScene);
		assertReachable(5, 24, 107, 100, 102, 106);
		// Door 103 is absent while hard mode is locked, and figure 201 is absent because it is
		// player 1's own character.
		assertNull("hard mode still locked", monster(5, 103));
		assertReachable(23, 204);
		assertNull("player 1's own character", monster(23, 201));
	}

	@Test
	public void theOpeningPlaysThroughIntoTheControlCenterAndIsSkippedOnceSeen() {
		title(false, false);
		// player 2 where an earlier game left it
		myCanvas.myPlayer2.setPlayer(4000, 40);
		fire();
		// Player 2 was far off at x 4000, so x 48 proves that starting the opening places it.
		assertEquals("player 2 starts beside player 1", 48, myCanvas.myPlayer2.x);
		// the scripted players cross the street, shoot their way out and walk through the hub, unharmed
		BooleanSupplier dead = () -> myCanvas.myPlayer.Died || myCanvas.myPlayer2.Died;
		assertTrue("the street", device.framesUntil(() -> dead.getAsBoolean() || myCanvas.animationStage == 8, 2600));
		assertTrue("the hub", device.framesUntil(() -> dead.getAsBoolean() || myCanvas.animationStage == 11, 600));
		assertTrue(device.framesUntil(() -> dead.getAsBoolean() || game.GameState == myCanvas.INGAME, 1000));
		assertFalse("nobody dies", dead.getAsBoolean());
		assertTrue(w().inControlCenter && w().inBuilding && !w().isCOOP);
		// the next start goes straight there
		game = device.startStepped();
		// This second start reads the skipOpeningScene flag the first run saved, so fire goes
		// straight to the hub.
		assertTrue(device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000));
		fire();
		device.frames(2);
		assertTrue(w().inControlCenter && game.GameState == myCanvas.INGAME);
	}

	@Test
	public void controlCenterDoorsLeadWhereTheCodeSays() {
		hub(true);
		// Player 2 stands in the same 16 px column as figure 204.
		assertEquals("player 2 waits at its figure", myCanvas.myPlayer2.x >> 4, monster(23, 204).x >> 4);
		use(106);
		// Door 106 keeps the players in the control center and sets isRetry.
		assertTrue("sign-in comes back", w().inControlCenter && w().isRetry);
		use(24);
		assertTrue("story", !w().inControlCenter && !w().inBuilding && !w().isHardMode && w().world == 1 && w().level == 1);
		back();
		back();
		// Two presses of back quit the story and return with nextLevel 0.
		assertTrue("quit leads back", w().inControlCenter && w().nextLevel == 0);
		use(103);
		assertTrue("hard mode", !w().inControlCenter && !w().inBuilding && w().isHardMode);
		// a hard mode game over comes back with the players revived
		myCanvas.myPlayer.Died = true;
		// Died with diedCounter 0 makes the game over happen within the next two frames.
		myCanvas.myPlayer.diedCounter = 0;
		device.frames(2);
		assertTrue(w().inControlCenter && !w().isHardMode && !myCanvas.myPlayer.Died);
		use(102);
		assertTrue("touch-stick editor", game.GameState == 66 && w().inControlCenter);
	}

	@Test
	public void setupBuildingTogglesSoundAndMusicAndOpensTheBoards() {
		hub(false);
		use(100);
		assertTrue(w().inControlCenter && w().nextLevel == 2 && monster(5, 24) == null);
		assertReachable(5, 101, 26, 104, 105);
		PlayerProfile p = game.activePlayer;
		// From the defaults (both on), each use of switch 26 steps through off/off, sound only,
		// then both on, and the world's mirrors must follow the profile.
		boolean[][] cycle = {{false, false}, {false, true}, {true, true}};
		for (boolean[] musicSound : cycle) {
			use(26);
			assertEquals(musicSound[0], p.useMusic);
			assertEquals(musicSound[1], p.useSFX);
			assertTrue(w().useMusic == p.useMusic && w().useSound == p.useSFX);
		}
		use(104);
		assertNotNull("achievements lead back to setup", monster(5, 26));
		use(105);
		assertNotNull("leaderboards lead back to setup", monster(5, 26));
		use(101);
		assertTrue("back in the control center", monster(5, 24) != null && w().nextLevel == 0);
	}

	@Test
	public void dailyChallengeDoorIsForTheFullGameWhileOneIsAvailable() {
		hub(false);
		use(107);
		// In the demo, the hub stays and no fade starts, since fadeoutTarget stays 0.
		assertTrue("the demo only tells", w().inControlCenter && myCanvas.fadeoutTarget == 0);
		buy();
		use(107);
		assertTrue("daily challenge", w().isDailyChallenge && w().inBuilding && !w().inControlCenter);
		// completed at the exit: the outro ends in the control center, without the door, and the
		// time saved is the time at the exit
		device.frames(100);
		// The player is set on the exit's floor, at y = exit.y + exit.h - 16.
		Monster exit = monster(7, 4);
		myCanvas.myPlayer.setPlayer(exit.x, exit.y + exit.h - 16);
		device.frames(1);
		// The time at the exit in seconds; invincableCounter above 1 shows that reaching the exit
		// made the player invincible.
		int atExit = game.activePlayer.todayMinutes * 60 + game.activePlayer.todaySeconds;
		assertTrue(atExit >= 2 && myCanvas.myPlayer.invincableCounter > 1);
		assertTrue(device.framesUntil(() -> w().inControlCenter, 300));
		assertTrue(!w().isDailyChallenge && myCanvas.myPlayer.visible && monster(5, 107) == null);
		android.content.SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE);
		// The stored time equals the time at the exit, so the clock stopped there and not in the
		// outro.
		assertEquals(atExit, saved.getInt("todayMinutes", -1) * 60 + saved.getInt("todaySeconds", -1));
	}

	@Test
	public void shopSellsGoodsAndLetsThePlayersOut() {
		game = device.level(1, 1);
		device.frames(60);
		Player p = myCanvas.myPlayer;
		int outX = p.x;
		// what a shop door does for a player who takes it: where to come back, its variant, the load
		p.doorTargetX = -p.x;
		p.doorTargetY = -p.y;
		w().buildingID = -101;
		// doorLoadRoom starts the load, and two frames are enough to be inside.
		p.doorLoadRoom = true;
		device.frames(2);
		assertTrue(w().inBuilding && !w().inControlCenter);
		int goods = 0;
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && m.myType == 26 && m.subType >= 100 && m.subType < 200) {
				// Each of the three goods must carry one of the listed prices as its energy.
				assertTrue("price tag " + m.energy, java.util.Arrays.asList(15, 25, 50, 100, 150, 200, 250).contains(m.energy));
				goods++;
			}
		}
		assertEquals(3, goods);
		assertReachable(7, 4);
		game.rightPressed = true;
		assertTrue("the exit is walked to", device.framesUntil(() -> !w().inBuilding, 600));
		game.rightPressed = false;
		// Leaving the shop returns the player to the x saved when the door was taken.
		assertEquals("back at the door", outX, p.x);
	}

	@Test
	public void worldSevenIsPlayedToTheFinalBoss() {
		game = device.level(7, 1);
		assertEquals(7, w().world);
		// levels 2 and 3 lie past the demo
		buy();
		// Each extraction moves on one level; only level 3 has the boss, no chopper, and a
		// LEVELWIDTH of 82.
		for (int level = 2; level <= 3; level++) {
			assertNull("no boss yet", monster(54, 0));
			extract();
			assertTrue(w().world == 7 && w().level == level && !w().inBuilding);
		}
		assertNotNull("the final boss", monster(54, 0));
		assertTrue(monster(14, 1) == null && w().LEVELWIDTH == 82);
	}
}
