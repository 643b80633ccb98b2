/*
 * Drives the game's bullet code in a stepped level and checks a shot stopping at a wall, a rocket
 * among two soldiers, a bouncing grenade, shells against the player, and falling snow. Each test
 * enters its level through device.level and often empties monsterList first. It then fires through
 * shoot, which goes through myCanvas.bulletAdd. Frames are stepped with device.frames or
 * framesUntil, and the test reads the bullet, monster, player and FX objects held in myCanvas's
 * static lists.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BulletsTest {
	private final Device device = new Device(1280, 720);

	/** Fires through the game's bulletAdd and returns the slot the bullet went into. */
	private static Bullets shoot(int owner, int type, int x, int y, int subType) {
		// The first deleted slot is found before bulletAdd runs, so the returned bullet is the one
		// in that slot, taken to be where bulletAdd puts it. If no slot is deleted, the loop walks
		// off the array and throws ArrayIndexOutOfBoundsException.
		int i = 0;
		while (!myCanvas.bulletList[i].deleted) {
			i++;
		}
		myCanvas.bulletAdd(owner, type, x, y, subType);
		return myCanvas.bulletList[i];
	}

	@Test
	public void playersShotFliesAndStopsAtTheLevelsWall() {
		device.level(1, 1);
		Bullets b = shoot(0, 1, 60, 100, -1);
		device.frames(1);
		assertTrue("moved left", b.x < 60 && !b.deleted);
		// Up to 30 frames are allowed for the shot to reach the wall at x 0 and be deleted.
		assertTrue(device.framesUntil(() -> b.deleted, 30));
		// died tells a bullet stopped by a wall from one that was only deleted on leaving the
		// view.
		assertTrue("ended on the wall, not off the view", b.died);
		assertEquals(0, b.x);
		boolean puff = false;
		for (FX f : myCanvas.fxList) {
			// The puff is looked for just right of the wall (x below 8), on the bullet's rows 100
			// to 107.
			puff |= !f.deleted && f.fType == FX.fTWIRL && f.x < 8 && f.y >= 100 && f.y < 108;
		}
		assertTrue("impact puff at the wall", puff);
	}

	@Test
	public void playersRocketKillsOneOfTwoSoldiersInItsPathWhereAnEnemyShellPassesThrough() {
		device.level(1, 1);
		clearMonsters();
		// Both soldiers come from the same monsterAdd call at tile 14, row 6, so both stand in the
		// line the rocket flies along.
		Monster m = myCanvas.monsterList[myCanvas.monsterAdd(1, 14, 6, 5, 2)];
		Monster n = myCanvas.monsterList[myCanvas.monsterAdd(1, 14, 6, 5, 2)];
		int y = m.y + 6;
		// An enemy shell (owner 2) starts 8 px left of the soldiers at their body height. After 2
		// frames neither it nor they have died, so enemy shells pass through enemy soldiers.
		Bullets e = shoot(2, 2, m.x - 8, y, 1);
		device.frames(2);
		assertFalse("enemy shell not stopped", e.died);
		assertFalse(m.died || n.died);

		Bullets b = shoot(0, 2, m.x - 60, y, 1);
		assertTrue(device.framesUntil(() -> b.deleted, 30));
		assertEquals("one rocket, one kill", 1, b.killCount);
		// The XOR holds only when exactly one of the two soldiers died.
		assertTrue(m.died ^ n.died);
		boolean blast = false;
		for (FX f : myCanvas.fxList) {
			blast |= !f.deleted && f.fType == FX.fEXPLODE && Math.abs(f.x - m.x) < 16;
		}
		assertTrue("rocket explodes on it", blast);
	}

	@Test
	public void grenadeBouncesOffTheWallAndGoesOffWhenItsFuseEnds() {
		device.level(1, 1);
		clearMonsters();
		Bullets b = shoot(0, 4, 20, 90, -1);
		// The grenade starts at x 20, next to the left wall, so xSpeed turning positive shows it
		// has bounced back.
		assertTrue(device.framesUntil(() -> b.xSpeed > 0, 20));
		assertFalse(b.died);
		assertTrue(device.framesUntil(() -> b.deleted, 80));
		assertTrue(b.died);
		// 112 is the ground line used throughout these tests, so the grenade's bottom edge y + h
		// rests on it.
		assertEquals("rests on the ground", 112, b.y + b.h);
	}

	@Test
	public void enemyShellsTakeArmourFirstThenALifeAndAGunFromBehind() {
		myCanvas game = device.level(1, 1);
		clearMonsters();
		Player p = myCanvas.myPlayer;
		// walking keeps the player out of cover
		game.leftPressed = true;
		// Up to 600 frames are allowed for the chute landing and the spawn invincibility to end.
		assertTrue(device.framesUntil(() -> !p.onChute && p.invincableCounter == 0, 600));
		// armour as a pickup hands it out
		p.armorCounter = 1;
		p.armorCounterMax = 1;
		int lives = p.lives;
		// The shell starts 16 px right of the player while the player walks left, so it comes from
		// behind.
		Bullets b = shoot(2, 2, p.x + 16, p.y + 6, -1);
		assertTrue(device.framesUntil(() -> b.deleted, 10));
		assertTrue(b.died);
		assertEquals(0, p.armorCounter);
		assertEquals(lives, p.lives);

		// The first hit gives invincibility, so the second shell waits for it to run out.
		assertTrue(device.framesUntil(() -> p.invincableCounter == 0, 100));
		p.setWeapon(2, false);
		Bullets c = shoot(2, 2, p.x + 16, p.y + 6, -1);
		assertTrue(device.framesUntil(() -> c.deleted, 10));
		assertEquals(lives - 1, p.lives);
		assertEquals("shot from behind drops the gun", 0, p.weapon);
	}

	@Test
	public void snowFallsThroughAPlayerToTheGround() {
		device.level(5, 1);
		clearMonsters();
		Player p = myCanvas.myPlayer;
		// The wait is for a flake that has fallen to between y 64 and 72.
		assertTrue(device.framesUntil(() -> snowAbove(72) != null, 120));
		Bullets b = snowAbove(72);
		p.setPlayer(b.x - 6, 96);
		assertEquals("the player can be hit", 0, p.invincableCounter);
		int lives = p.lives;
		// The slot can go to a new flake, above the view, in the frame this one lands.
		int lastY = b.y;
		// The loop stops when the flake is deleted or its y goes down. A lower y means the slot
		// now holds a new flake, so lastY keeps the old flake's last height.
		for (int i = 0; i < 40 && !b.deleted && b.y >= lastY; i++) {
			lastY = b.y;
			device.frames(1);
		}
		int landed = b.deleted ? b.y : lastY;
		// Reaching 108 at the bottom edge means the flake passed the player's box at y 96 and kept
		// falling.
		assertTrue("fell through the player's box to the ground", landed + b.h >= 108);
		assertEquals(lives, p.lives);
		assertEquals(0, p.invincableCounter);
	}

	/** An empty stretch of level: only the test's own monsters and shots are about. */
	private static void clearMonsters() {
		for (Monster m : myCanvas.monsterList) {
			m.deleted = true;
		}
	}

	/** A snow flake that has fallen to between y - 8 and y. */
	private static Bullets snowAbove(int y) {
		for (Bullets b : myCanvas.bulletList) {
			if (!b.deleted && b.myType == 12 && b.y > y - 8 && b.y <= y) {
				return b;
			}
		}
		return null;
	}
}
