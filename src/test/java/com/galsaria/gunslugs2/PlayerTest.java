/*
 * Plays the game headlessly on a 1280×720 Device under Robolectric and checks the Player's state
 * by pressing input flags on myCanvas and stepping frames. Nearly every test starts from landed(),
 * which builds a quiet level and waits for the chute to land. The tests then read the static
 * world, monster, bullet and FX lists that the game shares. Because myCanvas.myWorld is static and
 * outlives each test, isCOOP is reset before and after every test.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh Device.
	 */
	private final Device device = new Device(1280, 720);
	private myCanvas game;
	private Player p;

	@Before
	public void singlePlay() {
		// Level building reads isCOOP, so it must be false before landed() builds a single-player
		// level.
		myCanvas.myWorld.isCOOP = false;
	}

	@After
	public void stop() {
		myCanvas.myWorld.isCOOP = false;
	}

	/**
	 * World 1 level 1 as a user enters it, until the player has come down on the chute. The
	 * level's random enemies, crates and guns are taken away, and no more are spawned, so that
	 * only the players act.
	 */
	private void landed() {
		game = device.level(1, 1);
		p = myCanvas.myPlayer;
		for (Monster m : myCanvas.monsterList) {
			m.deleted = true;
		}
		// Pushing the next small, medium and big obstacle counters to 1 << 20 (1048576) keeps them
		// from coming due during any test here.
		myCanvas.myWorld.nextSmallObstacle = myCanvas.myWorld.nextMediumObstacle = myCanvas.myWorld.nextBigObstacle = 1 << 20;
		// The chute has up to 400 frames to land, and the boolean result is asserted, so a player
		// still on the chute fails the test here.
		assertTrue("lands", device.framesUntil(() -> !p.onChute, 400));
	}

	/**
	 * Counts live bullets by owner and myType; the tests pass owner 0 for player 1 and owner 1 for
	 * player 2.
	 */
	private static int bullets(int owner, int type) {
		int n = 0;
		for (Bullets b : myCanvas.bulletList) {
			if (!b.deleted && b.owner == owner && b.myType == type) {
				n++;
			}
		}
		return n;
	}

	private static boolean thrownGun(int weapon) {
		for (FX f : myCanvas.fxList) {
			// The match uses the absolute SubType, so the effect counts whatever its sign.
			if (!f.deleted && f.fType == 18 && Math.abs(f.SubType) == weapon) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void holdingRightWalksAndTheCameraFollows() {
		landed();
		int x = p.x;
		int offset = myCanvas.myWorld.worldOffsetX;
		game.rightPressed = true;
		device.frames(120);
		// 96 >> 4 = 6, so the player is still standing on row 6, just above the floor row 7 that
		// TileMapTest checks.
		assertEquals(96, p.y);
		assertEquals(p.maxSpeed, p.xSpeed);
		// After 120 frames at maxSpeed, the player must have moved more than 120 pixels, and the
		// camera more than 60.
		assertTrue(p.x > x + 120);
		assertTrue(myCanvas.myWorld.worldOffsetX > offset + 60);
	}

	@Test
	public void aJumpRisesAndLands() {
		landed();
		int ground = p.y;
		int top = ground;
		game.actionButton2 = true;
		// The jump button is held for only one frame, which shows a tap alone starts a full jump.
		device.frames(1);
		game.actionButton2 = false;
		for (int i = 0; i < 40; i++) {
			device.frames(1);
			top = Math.min(top, p.y);
		}
		// The peak must be at least 32 pixels (two 16-pixel rows) above the ground, and after 40
		// frames the player must be back on the ground.
		assertTrue(top <= ground - 32);
		assertEquals(ground, p.y);
	}

	@Test
	public void climbsALadderUpAndDown() {
		landed();
		// a ladder as generateBuilding puts one, its top cell is a floor
		myCanvas.myWorld.put((p.x + 7) >> 4, 3, 1, 4, 4);
		game.upPressed = true;
		device.frames(2);
		assertTrue(p.atStairs);
		assertTrue(device.framesUntil(() -> !p.atStairs, 100));
		game.upPressed = false;
		device.frames(10);
		// The ladder's top cell on row 3 is a floor, so the player stands on it with y 32 (row 2).
		assertEquals(32, p.y);
		game.downPressed = true;
		device.frames(2);
		assertTrue(p.atStairs);
		assertTrue(device.framesUntil(() -> !p.atStairs, 100));
		assertEquals(96, p.y);
	}

	@Test
	public void standingStillTakesCoverThatUpOrWalkingLeaves() {
		landed();
		assertTrue(device.framesUntil(() -> p.inCover, 60));
		int x = p.x;
		game.upPressed = true;
		device.frames(1);
		game.upPressed = false;
		// Pressing up for one frame leaves cover without moving x; walking leaves cover as well.
		assertFalse(p.inCover);
		assertEquals(x, p.x);
		assertTrue(device.framesUntil(() -> p.inCover, 60));
		game.rightPressed = true;
		device.frames(10);
		assertFalse(p.inCover);
		assertTrue(p.x > x);
	}

	@Test
	public void everyWeaponFiresItsBulletsAndSpendsAmmoUntilTheGunIsThrownAway() {
		landed();
		// Gives the bullet myType expected for each weapon id from 0 to 9.
		int[] type = {5, 1, 1, 2, 6, 4, 13, 8, 1, 3};
		for (int id = 0; id <= 9; id++) {
			// as initDailyChallenge arms a player
			p.setWeapon(id, false);
			int ammo = p.ammo;
			int before = bullets(0, type[id]);
			game.actionButton1 = true;
			device.frames(1);
			game.actionButton1 = false;
			assertTrue("weapon " + id, bullets(0, type[id]) > before);
			// Weapon 0 spends no ammo, and every other weapon spends one round per shot.
			assertEquals("weapon " + id, (id == 0) ? ammo : ammo - 1, p.ammo);
		}
		p.setWeapon(3, false);
		game.actionButton1 = true;
		// The budget allows up to 24 frames per round plus 2. Once the ammo runs out, weapon
		// becomes 0 and oldWeapon keeps 3.
		assertTrue(device.framesUntil(() -> p.weapon == 0, p.maxAmmo * 24 + 2));
		assertEquals(3, p.oldWeapon);
		device.frames(1);
		// The thrown-gun effect only shows one frame after the switch.
		assertTrue(thrownGun(3));
	}

	@Test
	public void aPickedUpGunComesFullAndThrowsTheOneHeld() {
		landed();
		p.ammoExtender = 2;
		p.setWeapon(2, true);
		p.ammo = 3;
		// the same gun again only refills it
		p.setWeapon(2, true);
		// With ammoExtender 2, a refill of weapon 2 gives 120 rounds, and picking up weapon 5
		// gives 30.
		assertEquals(120, p.ammo);
		assertFalse(p.doGrabSound);
		p.setWeapon(5, true);
		assertEquals(30, p.ammo);
		device.frames(1);
		assertTrue(thrownGun(2));
	}

	@Test
	public void upAtAShopDoorEntersAndTheExitLeadsBackToTheDoor() {
		landed();
		int x = p.x;
		// the shop as addShop places it, its box set here as the shop's own code will
		Monster door = myCanvas.monsterList[myCanvas.monsterAdd(33, x >> 4, 7, 10, 101)];
		door.x = x - 8;
		door.y = 80;
		door.w = 32;
		door.h = 32;
		// The result is not asserted, so this only waits until invincibility runs out or 40 frames
		// pass.
		device.framesUntil(() -> p.invincableCounter == 0, 40);
		game.upPressed = true;
		device.frames(1);
		game.upPressed = false;
		// The door's last argument, 101, comes back negated as buildingID, and the return spot is
		// stored as -x.
		assertEquals(-101, myCanvas.myWorld.buildingID);
		assertEquals(-x, p.doorTargetX);
		assertFalse(p.doorLoadRoom);
		// inside, as the shop's builder makes it, an exit where the player stands
		myCanvas.myWorld.inBuilding = true;
		device.framesUntil(() -> p.invincableCounter == 0, 40);
		Monster exit = myCanvas.monsterList[myCanvas.monsterAdd(7, p.x, p.y, 7, 4)];
		exit.w = 16;
		exit.h = 16;
		device.frames(1);
		assertFalse(myCanvas.myWorld.inBuilding);
		// The exit puts the player back at the door's x, on the ground at y 96.
		assertEquals(x, p.x);
		assertEquals(96, p.y);
	}

	@Test
	public void shotsTakeArmourThenLivesAndTheDeadPlayerRespawns() {
		landed();
		// as an armour pickup hands it out
		p.shieldType = 1;
		p.armorCounter = 1;
		p.armorCounterMax = 1;
		p.doSwapShield = true;
		game.rightPressed = true;
		int shots = 0;
		// The loop is capped at 10 shots so that a player who never dies cannot loop forever.
		while (p.lives > 0 && shots < 10) {
			device.framesUntil(() -> p.invincableCounter == 0, 100);
			int armour = p.armorCounter;
			int lives = p.lives;
			// an enemy's shot coming from the front
			myCanvas.bulletAdd(2, 1, p.x + 40, p.y + 6, -1);
			assertTrue(device.framesUntil(() -> p.armorCounter < armour || p.lives < lives, 20));
			if (shots++ == 0) {
				// The first hit takes the armour and no life. One frame later the shield is gone
				// and flashStatus is 255.
				assertEquals(lives, p.lives);
				device.frames(1);
				assertEquals(0, p.shieldType);
				assertEquals(255, p.flashStatus);
			}
		}
		device.frames(1);
		assertTrue(p.Died);
		// Right after death diedCounter is above 64, and respawn must come within 200 frames with
		// full lives and the player back on the chute.
		assertTrue(p.diedCounter > 64);
		assertTrue(device.framesUntil(() -> myCanvas.myWorld.respawn, 200));
		assertFalse(p.Died);
		assertEquals(p.maxLives, p.lives);
		assertTrue(p.onChute);
	}

	@Test
	public void playerTwoWalksShootsAndDiesInCoopWhilePlayerOnePlaysOn() {
		// Set before landed() so the level is built with a second player.
		myCanvas.myWorld.isCOOP = true;
		landed();
		Player p2 = myCanvas.myPlayer2;
		assertTrue(device.framesUntil(() -> !p2.onChute, 100));
		int x = p2.x;
		game.pl2_rightPressed = true;
		game.pl2_actionButton1 = true;
		device.frames(30);
		assertTrue(p2.x > x + 20);
		assertTrue(bullets(1, 5) > 0);
		// the last life taken
		p2.lives = 0;
		device.frames(140);
		assertTrue(p2.Died);
		// After 140 frames player 2 is dead with diedCounter 0, and only one player counts as
		// alive.
		assertEquals(0, p2.diedCounter);
		assertEquals(1, myCanvas.myWorld.playersAliveCount);
		// no restart: player 1 still stands where it landed
		assertFalse(p.onChute);
		assertEquals(96, p.y);
	}

	@Test
	public void theFakeDeathOfWorld2NeverCountsAsDeath() {
		game = device.level(2, 1);
		p = myCanvas.myPlayer;
		int x = p.x;
		// For 112 frames the player neither dies nor moves, and only afterwards does it walk.
		for (int i = 0; i < 112; i++) {
			assertFalse(p.Died);
			assertEquals(x, p.x);
			device.frames(1);
		}
		// the cutscene walks the player once it is up again
		device.frames(40);
		assertTrue(p.x > x);
	}
}
