/*
 * Checks monster behaviour in world 1 level 1 (and spawning in world 4), played through a stepped
 * game. start enters the level, and landed waits for the chute. Test code then drives player 1 by
 * setting myCanvas's button fields for chosen frames. nextRight, gone and bullet read the static
 * monster and bullet lists to find targets and shots. Because slots are reused, gone also counts a
 * slot whose type has changed as finished. The game field is set by start and used by face and
 * shoot, so those need start first.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonsterTest {
	private final Device device = new Device(1280, 720);
	private myCanvas game;

	/** World 1 level 1 as entered; the player comes down by chute. */
	private Player start() {
		game = device.level(1, 1);
		// a cutscene run earlier in this JVM may have left its speed limit: gameReset keeps it
		myCanvas.myPlayer.setSpeed();
		return myCanvas.myPlayer;
	}

	private void landed(Player p) {
		assertTrue("player lands", device.framesUntil(() -> p.y == 96 && !p.onChute, 300));
	}

	/** The live monster of this type nearest to the right of the player, on the ground (not on a platform). */
	private static Monster nextRight(int type, Player p) {
		Monster best = null;
		for (Monster m : myCanvas.monsterList) {
			// m.y + m.h == 112 keeps only monsters standing on the ground, and the smallest x
			// right of the player wins.
			if (!m.deleted && m.myType == type && m.x > p.x && m.y + m.h == 112 && (best == null || m.x < best.x)) {
				best = m;
			}
		}
		return best;
	}

	/** Whether m is over; its slot may already hold a new monster. */
	private static boolean gone(Monster m, int type) {
		return m.deleted || m.died || m.myType != type;
	}

	/** Whether a live bullet of this owner and type is within [x0, x1). */
	private static boolean bullet(int owner, int type, int x0, int x1) {
		for (Bullets b : myCanvas.bulletList) {
			// The range is half-open: a bullet at exactly x1 is not counted.
			if (!b.deleted && b.owner == owner && b.myType == type && b.x >= x0 && b.x < x1) {
				return true;
			}
		}
		return false;
	}

	/** Player 1 leaves cover (up) and turns to face dir. */
	private void face(int dir) {
		// Up comes with the direction so the player leaves cover and turns in the same frame; all
		// three are released after one frame.
		game.upPressed = true;
		game.leftPressed = dir < 0;
		game.rightPressed = dir > 0;
		device.frames(1);
		game.upPressed = false;
		game.leftPressed = false;
		game.rightPressed = false;
	}

	/** Player 1 turns to face dir and fires until done. */
	private void shoot(int dir, BooleanSupplier done, int max) {
		face(dir);
		// Fire is held until done or max frames and is released only if the assertion passed.
		game.actionButton1 = true;
		assertTrue("shot down", device.framesUntil(done, max));
		game.actionButton1 = false;
	}

	@Test
	public void worldFourSendsItsMidSizedEnemiesAllAlongTheLevelAsTheViewScrolls() {
		device.level(4, 1);
		TileMap w = myCanvas.myWorld;
		for (Monster m : myCanvas.monsterList) {
			m.deleted = true;
		}
		int spawned = 0;
		int lastColumn = 0;
		// LEVELWIDTH is in tiles, so << 4 gives pixels. The view is moved 16 px, one tile, at a
		// time, and MonsterSpawn is called at each offset.
		for (int x = 0; x < w.LEVELWIDTH << 4; x += 16) {
			w.worldOffsetX = x;
			device.game.MonsterSpawn();
			for (Monster m : myCanvas.monsterList) {
				// Types 16 to 18 are counted. Every slot is deleted after each step, so each step
				// counts only what that offset spawned.
				if (!m.deleted && m.myType >= 16 && m.myType <= 18) {
					spawned++;
					lastColumn = m.x >> 4;
				}
				m.deleted = true;
			}
		}
		// lastColumn is the tile of the last one counted, so it must lie past half the level for
		// the spawns to reach that far.
		assertTrue(spawned > 3 && lastColumn > w.LEVELWIDTH / 2);
	}

	@Test
	public void soldierWalksTurnsFiresAtThePlayerAndDiesFromItsShots() {
		Player p = start();
		Monster s = nextRight(1, p);
		assertNotNull(s);
		int x0 = s.x;
		device.frames(20);
		assertTrue("walks", s.x != x0);
		assertEquals("on the ground", 112, s.y + s.h);
		landed(p);

		// the player walks past it (the other soldiers around fire too); a player close behind
		// makes it turn round
		p.lives = p.maxLives;
		face(1);
		game.rightPressed = true;
		assertTrue(device.framesUntil(() -> p.x > s.x + 24, 400));
		game.rightPressed = false;
		assertTrue("turns", device.framesUntil(() -> s.myDirection == 1, 60));
		// An enemy bullet of type 1 between the soldier's right edge and the player shows it is
		// firing at the player.
		assertTrue("fires at the player in front of it", device.framesUntil(() -> bullet(2, 1, s.x + s.w, p.x), 120));

		int score = p.score;
		// The player faces left and fires back until the soldier is gone, and the score must rise.
		shoot(-1, () -> gone(s, 1), 200);
		assertTrue("the kill is the player's", p.score > score);
	}

	@Test
	public void aShotSoldierDropsAPickupWhereItFell() {
		Player p = start();
		landed(p);
		Monster drop = null;
		// the drop is a roll: two soldiers in three leave one
		for (int i = 0; i < 8 && drop == null; i++) {
			// A soldier is added three tiles right of the player, up to 8 times, until one leaves
			// a drop.
			Monster s = myCanvas.monsterList[myCanvas.monsterAdd(1, (p.x >> 4) + 3, 6, 5, 0)];
			shoot(1, () -> gone(s, 1), 60);
			// The position is read before the frame in which the pickup appears, and a drop must
			// match it exactly.
			int sx = s.x;
			int sy = s.y;
			device.frames(1);
			for (Monster m : myCanvas.monsterList) {
				if (!m.deleted && m.myType == 7 && m.x == sx && m.y == sy) {
					drop = m;
				}
			}
		}
		assertNotNull(drop);
	}

	@Test
	public void theLastTowerShotDownRaisesTheGeneralMessage() {
		Player p = start();
		landed(p);
		Monster tower = nextRight(3, p);
		// the other towers fell before
		for (Monster m : myCanvas.monsterList) {
			// Every other tower is deleted, so the one shot is the last.
			if (m.myType == 3 && m != tower) {
				m.deleted = true;
			}
		}
		device.frames(2);
		assertEquals(-1, myCanvas.generalID);
		// Weapon 3, 40 px left of the tower, with up to 600 frames of fire.
		p.setPlayer(tower.x - 40, p.y);
		p.setWeapon(3, false);
		shoot(1, () -> gone(tower, 3), 600);
		// The message must be set within two frames of the kill.
		assertTrue(device.framesUntil(() -> myCanvas.generalID == 3, 2));
	}

	@Test
	public void aShieldTurretFiresAndWhenShotItsGunnerWalksOnAsASoldier() {
		Player p = start();
		landed(p);
		// A turret of type 16 five tiles right of the player; its type 2 shells must appear
		// between player and turret.
		Monster t = myCanvas.monsterList[myCanvas.monsterAdd(16, (p.x >> 4) + 5, 6, 10, 0)];
		assertTrue("fires", device.framesUntil(() -> bullet(2, 2, p.x, t.x), 100));
		p.setWeapon(3, false);
		shoot(1, () -> gone(t, 16), 200);
		// startX and startY are read after the turret is gone, and the soldier must appear within
		// 4 px of them.
		int gx = t.startX;
		int gy = t.startY;
		device.frames(1);
		Monster soldier = null;
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && m.myType == 1 && m.subType == 901 && Math.abs(m.x - gx) < 4 && Math.abs(m.y - gy) < 4) {
				soldier = m;
			}
		}
		assertNotNull("at the gunner's pixel position", soldier);
		assertEquals(-1, soldier.myDirection);
	}

	@Test
	public void aPlayerMansAnEmptiedGunAndItFiresThatPlayersShots() {
		Player p = start();
		landed(p);
		Monster g = myCanvas.monsterList[myCanvas.monsterAdd(9, (p.x >> 4) + 4, 6, 10, 0)];
		// Shooting the gun until its aiState is 100 empties it, so the player can walk in.
		shoot(1, () -> g.aiState == 100, 100);
		face(1);
		game.rightPressed = true;
		assertTrue("walks into the empty gun", device.framesUntil(() -> p.inVehicle, 300));
		assertEquals(1, g.gotPlayerId);
		// right turns the gun, fire shoots it
		game.actionButton1 = true;
		// Fire must put a player 1 bullet (owner 0) within 16 px past the gun's right edge within
		// 10 frames.
		assertTrue("player 1's shot leaves the muzzle", device.framesUntil(() -> bullet(0, 1, g.x + g.w, g.x + g.w + 16), 10));
		game.rightPressed = false;
		game.actionButton1 = false;
		// One frame of the second button takes the player out and clears gotPlayerId.
		game.actionButton2 = true;
		device.frames(1);
		game.actionButton2 = false;
		assertTrue("jumps off", !p.inVehicle && g.gotPlayerId == 0);
	}

	@Test
	public void aBatFliesAtThePlayerAndHurtsItOnTouch() {
		Player p = start();
		landed(p);
		int lives = p.lives;
		// The bat starts 60 px right of the player and 16 px above the view's top.
		Monster bat = myCanvas.monsterList[myCanvas.monsterAdd(28, p.x + 60, myCanvas.myWorld.worldOffsetY - 16, 7, 0)];
		assertTrue(device.framesUntil(() -> gone(bat, 28), 200));
		assertTrue(p.lives < lives);
	}

	@Test
	public void copyTakesTheWholeStateWithDeletedAndPartsByValue() {
		start();
		Monster live = myCanvas.monsterList[myCanvas.monsterAdd(1, 10, 6, 5, 2)];
		live.myParts[0] = 7;
		Monster snapshot = new Monster();
		// The snapshot takes the soldier's state, including myParts by value.
		snapshot.copy(live);
		// the building reuses the slot for something else
		live.init(3, 40, 2, 10, 0, myCanvas.myWorld);
		live.myParts[0] = 9;
		live.deleted = true;
		assertFalse(snapshot.deleted);
		assertEquals(7, snapshot.myParts[0]);
		// back outside the soldier goes on from where it was
		live.copy(snapshot);
		device.frames(1);
		assertEquals(1, live.myType);
		// One frame after copying back, the soldier has moved at most 1 px from the snapshot and
		// still stands on the ground.
		assertTrue(Math.abs(live.x - snapshot.x) <= 1);
		assertEquals(112, live.y + live.h);
	}
}
