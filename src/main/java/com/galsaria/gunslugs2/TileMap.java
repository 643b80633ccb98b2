/*
 * Holds one level's tile grid together with the camera, shake, slow-motion, HUD, game-mode and
 * save-game fields, which the rest of the game reads and writes directly. A builder calls reinit,
 * fills map through put, cleanHeightMap and the bump methods, and then calls generateRenderMap to
 * turn the ids into drawn tiles. Collision and placement read map through get, isSolid and
 * isEmpty. update runs once per frame to age the world, shake it and auto-scroll it. copyWorld
 * makes this instance a full copy of another.
 */
package com.galsaria.gunslugs2;

import java.util.Random;

/**
 * The level grid and the world state shared by the whole game. map and renderMap hold 320
 * columns by 128 rows of 16 px tiles, indexed x + y*320. heightMap holds a display offset in
 * pixels per column for the outdoor ground.
 */
public class TileMap {
	public int[] map = new int[320 * 128];
	public int[] renderMap = new int[320 * 128];
	public int[] heightMap = new int[320];
	/**
	 * isSolid treats every column at or past this width as a wall, although the arrays hold 320
	 * columns.
	 */
	public int LEVELWIDTH = 260;
	public int world;
	public int level;
	public boolean inBuilding;
	public boolean inControlCenter;
	public int buildingID;
	public int endX;
	public int endY;
	public int displayW;
	public int displayH;

	public int worldOffsetX;
	public int worldOffsetY;
	public boolean CameraTakeOver;
	public int cameraTargetX;
	public int cameraTargetY;
	public boolean CameraIsView;
	/**
	 * -1 means no lock.
	 */
	public int lockScreen = -1;
	public int softLock;
	public boolean lockVertical;
	public int lockVerticalValue;
	public boolean autoScroll;
	/**
	 * Kept in sixteenths of a pixel: update shifts it right by 4 into worldOffsetX. With speed 8,
	 * the view moves one pixel every two frames.
	 */
	public int worldOffsetFloatX;
	public int worldOffsetScrollSpeed;

	public int worldAge;
	/**
	 * Frames of shake left; worldShake>>3 also sets how far the jitter reaches.
	 */
	public int worldShake;
	public int worldShakeX;
	public int worldShakeY;
	public boolean SlowMotion;
	public int slowMoFactor;
	public int slowMoCountdown;

	public int statusBarY;
	public int statusBarYTarget;
	public int cutsceneBar;
	public int cutsceneBarTarget;
	public int worldBossEnergy;
	public int worldBossMaxEnergy;

	public boolean isCOOP;
	public boolean isHardMode;
	public boolean isDailyChallenge;
	public boolean completedDailyChallenge;
	public boolean isRetry;
	public boolean respawn;
	public boolean hardModeUnlocked;
	public boolean useMusic;
	public boolean useSound;
	public int nextLevel;
	public int storyWorld;
	public int storyLevel;
	public int saveGameAmmo;
	public int saveGameCoins;

	public int playersAliveCount;
	public int lastPlayerAlive;
	public int activeTowers;
	public boolean doRumble;
	public boolean doNoFunding;

	public int nextSmallObstacle;
	public int nextMediumObstacle;
	public int nextBigObstacle;
	public int nextPowerup;
	public int nextDropShip;

	private final Random shakeRandom = new Random();

	public TileMap() {
	}

	/**
	 * Fills columns x to x+w-1 and rows y to y+h-1 with id. Cells outside the grid are skipped.
	 */
	public void put(int x, int y, int w, int h, int id) {
		// The loops run over the whole rectangle and skip cells off the grid, so nothing wraps
		// into the next row. put(318,0,4,1,5) writes only columns 318 and 319. A w or h of zero or
		// less writes nothing.
		for (int ty = y; ty < y + h; ty++) {
			for (int tx = x; tx < x + w; tx++) {
				if (tx >= 0 && tx < 320 && ty >= 0 && ty < 128) {
					map[tx + ty * 320] = id;
				}
			}
		}
	}

	/**
	 * The id at column x, row y; 0 outside the grid.
	 */
	public int get(int x, int y) {
		// Bounds are the full 320 columns, not LEVELWIDTH, so columns past the level's width still
		// read their stored ids.
		if (x < 0 || x >= 320 || y < 0 || y >= 128) {
			return 0;
		}
		return map[x + y * 320];
	}

	/**
	 * Ids 5 and up block. Rows above the grid are open; the level sides and the bottom block.
	 */
	public boolean isSolid(int x, int y) {
		// Example with LEVELWIDTH 260: isSolid(10,-1) is false, isSolid(260,5) is true even when
		// that cell holds 0, and isSolid(10,128) is true.
		if (y < 0) {
			return false;
		}
		if (x < 0 || x >= LEVELWIDTH || y >= 128) {
			return true;
		}
		return map[x + y * 320] >= 5;
	}

	/**
	 * True when every cell of the rectangle holds 0. Cells outside the grid are not empty.
	 */
	public boolean isEmpty(int x, int y, int w, int h) {
		// A rectangle with w or h of zero or less never enters the loops and counts as empty.
		for (int ty = y; ty < y + h; ty++) {
			for (int tx = x; tx < x + w; tx++) {
				if (tx < 0 || tx >= 320 || ty < 0 || ty >= 128 || map[tx + ty * 320] != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Turns every cell holding id into 0. renderMap keeps what was drawn from it.
	 */
	public void clean(int id) {
		// Only map changes, so a cleaned cell keeps drawing until generateRenderMap runs again.
		for (int i = map.length - 1; i >= 0; i--) {
			if (map[i] == id) {
				map[i] = 0;
			}
		}
	}

	/**
	 * Flattens w columns from column x.
	 */
	public void cleanHeightMap(int x, int w) {
		for (int tx = x; tx < x + w; tx++) {
			if (tx >= 0 && tx < 320) {
				heightMap[tx] = 0;
			}
		}
	}

	/**
	 * A small mound centred on column x: negative offsets raise the ground.
	 */
	public void bumpUp(int x) {
		bump(x, -2);
	}

	/**
	 * A small dip centred on column x.
	 */
	public void bumpDown(int x) {
		bump(x, 2);
	}

	/**
	 * bumpUp(10) adds -2 to columns 9 and 11 and -4 to column 10. Offsets add to what is there, so
	 * repeated bumps pile up, and neighbours off the array are skipped.
	 */
	private void bump(int x, int step) {
		for (int tx = x - 1; tx <= x + 1; tx++) {
			if (tx >= 0 && tx < 320) {
				heightMap[tx] += (tx == x) ? step * 2 : step;
			}
		}
	}

	public void resetHeightMap() {
		for (int i = heightMap.length - 1; i >= 0; i--) {
			heightMap[i] = 0;
		}
	}

	/**
	 * Rebuilds renderMap from map as cells of the tile sheet: wall 11 (what the builders fill
	 * with), ladder 10 (the cell renderScene once drew for a ladder), barrel 9 and decoration
	 * column 7, each its map id plus 6. Empty cells and anything objects wrote draw nothing.
	 */
	public void generateRenderMap() {
		// Must run after the builder has filled map, because every cell is rewritten and all ids
		// other than 1, 3, 4 and 5 become 0. For example, 4 becomes 10 and 2 becomes 0.
		for (int i = map.length - 1; i >= 0; i--) {
			switch (map[i]) {
				case 1:
				case 3:
				case 4:
				case 5:
					renderMap[i] = map[i] + 6;
					break;
				default:
					renderMap[i] = 0;
					break;
			}
		}
	}

	/**
	 * Clears the grid and the per-level state for a level builder. The game mode and profile
	 * mirrors, world, level, LEVELWIDTH, buildingID, nextLevel, the HUD and the view size stay:
	 * callers set or read them around the build.
	 */
	public void reinit() {
		// Besides the fields named above, inBuilding, worldOffsetX/Y, heightMap and the player
		// counts also survive; heightMap needs resetHeightMap.
		for (int i = map.length - 1; i >= 0; i--) {
			map[i] = 0;
			renderMap[i] = 0;
		}
		inControlCenter = false;
		endX = 0;
		endY = 0;

		CameraTakeOver = false;
		cameraTargetX = 0;
		cameraTargetY = 0;
		CameraIsView = false;
		lockScreen = -1;
		softLock = 0;
		lockVertical = false;
		lockVerticalValue = 0;
		autoScroll = false;
		worldOffsetFloatX = 0;
		worldOffsetScrollSpeed = 0;

		worldAge = 0;
		worldShake = 0;
		worldShakeX = 0;
		worldShakeY = 0;
		SlowMotion = false;
		slowMoFactor = 0;
		slowMoCountdown = 0;

		worldBossEnergy = 0;
		worldBossMaxEnergy = 0;
		activeTowers = 0;
		doRumble = false;
		doNoFunding = false;

		nextSmallObstacle = 0;
		nextMediumObstacle = 0;
		nextBigObstacle = 0;
		nextPowerup = 0;
		nextDropShip = 0;
	}

	/**
	 * Copies src into this map, the arrays element by element.
	 */
	public void copyWorld(TileMap src) {
		// The arrays are copied into this instance's own arrays, so later changes to src do not
		// show here; shakeRandom is not copied.
		System.arraycopy(src.map, 0, map, 0, map.length);
		System.arraycopy(src.renderMap, 0, renderMap, 0, renderMap.length);
		System.arraycopy(src.heightMap, 0, heightMap, 0, heightMap.length);
		LEVELWIDTH = src.LEVELWIDTH;
		world = src.world;
		level = src.level;
		inBuilding = src.inBuilding;
		inControlCenter = src.inControlCenter;
		buildingID = src.buildingID;
		endX = src.endX;
		endY = src.endY;
		displayW = src.displayW;
		displayH = src.displayH;

		worldOffsetX = src.worldOffsetX;
		worldOffsetY = src.worldOffsetY;
		CameraTakeOver = src.CameraTakeOver;
		cameraTargetX = src.cameraTargetX;
		cameraTargetY = src.cameraTargetY;
		CameraIsView = src.CameraIsView;
		lockScreen = src.lockScreen;
		softLock = src.softLock;
		lockVertical = src.lockVertical;
		lockVerticalValue = src.lockVerticalValue;
		autoScroll = src.autoScroll;
		worldOffsetFloatX = src.worldOffsetFloatX;
		worldOffsetScrollSpeed = src.worldOffsetScrollSpeed;

		worldAge = src.worldAge;
		worldShake = src.worldShake;
		worldShakeX = src.worldShakeX;
		worldShakeY = src.worldShakeY;
		SlowMotion = src.SlowMotion;
		slowMoFactor = src.slowMoFactor;
		slowMoCountdown = src.slowMoCountdown;

		statusBarY = src.statusBarY;
		statusBarYTarget = src.statusBarYTarget;
		cutsceneBar = src.cutsceneBar;
		cutsceneBarTarget = src.cutsceneBarTarget;
		worldBossEnergy = src.worldBossEnergy;
		worldBossMaxEnergy = src.worldBossMaxEnergy;

		isCOOP = src.isCOOP;
		isHardMode = src.isHardMode;
		isDailyChallenge = src.isDailyChallenge;
		completedDailyChallenge = src.completedDailyChallenge;
		isRetry = src.isRetry;
		respawn = src.respawn;
		hardModeUnlocked = src.hardModeUnlocked;
		useMusic = src.useMusic;
		useSound = src.useSound;
		nextLevel = src.nextLevel;
		storyWorld = src.storyWorld;
		storyLevel = src.storyLevel;
		saveGameAmmo = src.saveGameAmmo;
		saveGameCoins = src.saveGameCoins;

		playersAliveCount = src.playersAliveCount;
		lastPlayerAlive = src.lastPlayerAlive;
		activeTowers = src.activeTowers;
		doRumble = src.doRumble;
		doNoFunding = src.doNoFunding;

		nextSmallObstacle = src.nextSmallObstacle;
		nextMediumObstacle = src.nextMediumObstacle;
		nextBigObstacle = src.nextBigObstacle;
		nextPowerup = src.nextPowerup;
		nextDropShip = src.nextDropShip;
	}

	/**
	 * One tick of world time: the age, this frame's shake offsets and the auto-scroll. The
	 * shake's jitter has its own generator, so the daily challenge's table is not drawn from.
	 */
	public void update() {
		worldAge++;

		if (worldShake > 0) {
			// With worldShake 20, a is 2 and each offset is drawn from -2..2. Below 8, a is 0 and
			// nextInt(1) gives 0, so the last seven frames do not move the view.
			int a = worldShake >> 3;
			worldShakeX = shakeRandom.nextInt(2 * a + 1) - a;
			worldShakeY = shakeRandom.nextInt(2 * a + 1) - a;
			worldShake--;
		} else {
			worldShakeX = 0;
			worldShakeY = 0;
		}

		// Scrolls only while the camera is taken over; worldOffsetX is rebuilt from the sixteenths
		// each frame, which replaces any other change made to it.
		if (CameraTakeOver && autoScroll) {
			worldOffsetFloatX += worldOffsetScrollSpeed;
			worldOffsetX = worldOffsetFloatX >> 4;
		}
	}
}
