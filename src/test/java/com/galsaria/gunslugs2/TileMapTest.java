/*
 * Builds levels and buildings through Device and the static TileMap, then checks the generated
 * terrain and what the screen shows. assertFloorUnder scans the tile map under the player for a
 * floor, and tileShare samples screen pixels in the tile sheet's colour. enterDoor loads a
 * building by setting buildingID and doorLoadRoom and stepping one frame. The world is static, so
 * stop() clears the daily, hard-mode and nextLevel state that tests leave behind.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileMapTest {
	private final Device device = new Device(1280, 720);

	@After
	public void stop() {
		device.stop();
		// nothing the tests reach ends a daily run (the world is static): later tests start a story game
		myCanvas.myWorld.isDailyChallenge = false;
		myCanvas.myWorld.isHardMode = false;
		myCanvas.myWorld.nextLevel = 0;
	}

	/** The first solid row below the player's feet must be at most maxRow, and the player's cell open. */
	private static void assertFloorUnder(String where, Player p, int maxRow) {
		TileMap w = myCanvas.myWorld;
		// The scan starts one row below the feet row, and max keeps it at 0 or more. For p.y 96 it
		// starts on row 6 + 1 = 7, which passes with maxRow 7.
		int r = Math.max(0, (p.y >> 4) + 1);
		// The scan stops at row 128. Finding no floor leaves r at 128, which fails any maxRow
		// below that.
		while (r < 128 && !w.isSolid(p.x >> 4, r)) {
			r++;
		}
		assertFalse(where + ": player in a wall", w.isSolid(p.x >> 4, p.y >> 4));
		assertTrue(where + ": floor at row " + r, r <= maxRow);
	}

	/** Share of screen pixels (rows top to bottom of the low-res view) drawn in the colour of the tile sheet. */
	private double tileShare(int top, int bottom) {
		// The top-left pixel of sprites[17] is taken as the tile colour.
		int c = myCanvas.sprites[17].getPixel(0, 0);
		int n = 0;
		int hits = 0;
		// Low-res rows are scaled by 9/2 to screen rows, so 140 to 160 becomes 630 to 720. Every
		// 8th pixel is sampled, and a pixel matches when each channel is within 8 of the tile
		// colour.
		for (int y = top * 9 / 2; y < bottom * 9 / 2; y += 8) {
			for (int x = 0; x < 1280; x += 8) {
				int s = device.screen.getPixel(x, y);
				n++;
				if (Math.abs(Color.red(s) - Color.red(c)) < 9 && Math.abs(Color.green(s) - Color.green(c)) < 9
						&& Math.abs(Color.blue(s) - Color.blue(c)) < 9) {
					hits++;
				}
			}
		}
		return (double) hits / n;
	}

	private void enterDoor(int buildingID) {
		myCanvas.myWorld.buildingID = buildingID;
		myCanvas.myPlayer.doorLoadRoom = true;
		// The room is loaded on the next frame, which reads these two fields.
		device.frames(1);
	}

	@Test
	public void startingLevelOneBuildsGroundUnderThePlayerAndRenderSceneDrawsIt() {
		device.level(1, 1);
		Player p = myCanvas.myPlayer;
		assertFloorUnder("world 1 level 1", p, 7);
		assertTrue("the chute lands", device.framesUntil(() -> !p.onChute, 300));
		device.frames(8);
		assertEquals("stands on row 7", 6, p.y >> 4);
		// More than half of the bottom 20 low-res rows must be ground, and under a tenth of the
		// top 80.
		assertTrue("ground drawn", tileShare(140, 160) > 0.5);
		assertTrue("sky is not ground", tileShare(0, 80) < 0.1);
	}

	@Test
	public void everyOutdoorBuilderPutsGroundUnderThePlayers() {
		// the demo lets worlds 2 to 6 start at level 1 only
		int[][] levels = {{1, 2}, {1, 3}, {1, 4}, {2, 1}, {3, 1}, {4, 1}, {5, 1}, {6, 1}};
		for (int[] l : levels) {
			device.level(l[0], l[1]);
			assertFloorUnder("world " + l[0] + " level " + l[1], myCanvas.myPlayer, 7);
		}
		// the arctic's floating items include bunches of grenades
		boolean grenades = false;
		// The items are random, so the arctic is rebuilt up to 8 times until one myType 9 appears.
		for (int i = 0; i < 8 && !grenades; i++) {
			myCanvas.myWorld.world = 5;
			myCanvas.myWorld.level = 1;
			// initWorld() rebuilds world 5 level 1 from the fields set just above, without going
			// through device.level.
			device.game.initWorld();
			for (Monster m : myCanvas.monsterList) {
				grenades |= !m.deleted && m.myType == 9;
			}
		}
		assertTrue(grenades);
	}

	@Test
	public void buildingsOfEveryWorldPutThePlayerOnAFloorAndDrawRoomsInsideWalls() {
		myCanvas game = device.level(1, 2);
		// Waits until the fade-in ends before going through a door.
		device.framesUntil(() -> myCanvas.fadeoutAlpha == 0, 40);
		enterDoor(1);
		device.frames(1);
		TileMap w = myCanvas.myWorld;
		Player p = myCanvas.myPlayer;
		assertTrue(w.inBuilding);
		assertFloorUnder("building", p, (p.y >> 4) + 1);
		int y = p.y;
		device.frames(8);
		assertEquals("stands on the floor", y, p.y);
		double walls = tileShare(0, 160);
		// Walls must cover between 10% and 90% of the view, which shows both walls and open room
		// are drawn.
		assertTrue("walls drawn " + walls, walls > 0.1 && walls < 0.9);
		for (int world = 2; world <= 6; world++) {
			w.world = world;
			game.generateBuilding();
			assertFloorUnder("building of world " + world, p, (p.y >> 4) + 1);
		}
		// a room after a switch's room gets the door the switch opens
		boolean paired = false;
		// Up to 20 world-7 buildings are tried. A pair is found when some myType 11's targetX and
		// targetY equal a myType 10's x and y.
		for (int i = 0; i < 20 && !paired; i++) {
			w.world = 7;
			game.generateBuilding();
			for (Monster d : myCanvas.monsterList) {
				for (Monster s : myCanvas.monsterList) {
					paired |= !d.deleted && !s.deleted && d.myType == 10 && s.myType == 11 && s.targetX == d.x && s.targetY == d.y;
				}
			}
		}
		assertTrue(paired);
	}

	@Test
	public void theDailyDoorOfTheControlCenterBuildsADailyBuildingWithAFloorUnderThePlayer() {
		myCanvas game = device.startStepped();
		device.framesUntil(() -> game.GameState == myCanvas.INMENU, 2000);
		game.initNewGame();
		device.frames(2);
		TileMap w = myCanvas.myWorld;
		w.nextLevel = 5;
		myCanvas.fadeoutTarget = 255;
		// Setting nextLevel to 5 and fadeoutTarget to 255 must end, within 40 frames, in a daily
		// building.
		assertTrue(device.framesUntil(() -> w.isDailyChallenge && w.inBuilding, 40));
		assertFloorUnder("daily building", myCanvas.myPlayer, (myCanvas.myPlayer.y >> 4) + 1);
	}

	@Test
	public void theCameraFollowsThePlayerOutdoorsAndInABuildingEnteredFromTheTrainRide() {
		device.level(1, 2);
		TileMap w = myCanvas.myWorld;
		Player p = myCanvas.myPlayer;
		p.onChute = false;
		p.setPlayer(600, 96);
		device.frames(64);
		// The camera should keep the player about 112 pixels from the left edge, within 16.
		assertTrue("x follows " + w.worldOffsetX + " " + p.x, Math.abs(w.worldOffsetX - (p.x - 112)) < 16);
		assertTrue("outdoors the view stays low", w.worldOffsetY <= 8);

		device.level(1, 4);
		assertTrue(w.lockVertical);
		enterDoor(1);
		device.frames(32);
		// In the building the camera follows vertically too, keeping the player about 80 pixels
		// from the top.
		assertTrue("y follows " + w.worldOffsetY + " " + p.y, Math.abs(w.worldOffsetY - (p.y - 80)) < 16);
		assertTrue("x follows", Math.abs(w.worldOffsetX - (p.x - 112)) < 16);
	}

	@Test
	public void leavingABuildingGivesBackTheSameOutdoorLevel() {
		device.level(1, 3);
		TileMap w = myCanvas.myWorld;
		Player p = myCanvas.myPlayer;
		// The outdoor map is copied now so it can be compared after leaving the building.
		int[] map = w.map.clone();
		int[] heights = w.heightMap.clone();
		int width = w.LEVELWIDTH;
		enterDoor(1);
		assertTrue(w.inBuilding);
		assertEquals(260, w.LEVELWIDTH);

		// Return spots are stored negated and in pixels, as the door in PlayerTest does: column 40
		// becomes -640 and row 6 becomes -96.
		p.doorTargetX = -(40 << 4);
		p.doorTargetY = -(6 << 4);
		p.doorLoadRoom = true;
		device.frames(1);
		assertFalse(w.inBuilding);
		assertEquals(width, w.LEVELWIDTH);
		assertArrayEquals(map, w.map);
		assertArrayEquals(heights, w.heightMap);
		assertEquals(1, w.world);
		assertEquals(3, w.level);
		assertFloorUnder("back outside", p, 7);
	}

	@Test
	public void aShakeRequestShakesTheGroundAndDiesOut() {
		device.level(2, 1);
		TileMap w = myCanvas.myWorld;
		assertTrue(w.worldShake > 0);
		int age = w.worldAge;
		boolean shook = false;
		// Steps at most 64 frames, stopping once worldShake reaches 0, and records whether any
		// frame moved the view.
		for (int i = 0; i < 64 && w.worldShake > 0; i++) {
			device.frames(1);
			shook |= w.worldShakeX != 0 || w.worldShakeY != 0;
		}
		device.frames(1);
		assertTrue(shook);
		assertEquals(0, w.worldShake);
		// The OR is 0 only when both shake offsets are back at 0.
		assertEquals(0, w.worldShakeX | w.worldShakeY);
		assertTrue(w.worldAge > age + 60);
	}
}
