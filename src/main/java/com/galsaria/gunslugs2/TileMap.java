package com.galsaria.gunslugs2;

/**
 * The level grid and the world state shared by the whole game. map and renderMap hold 320
 * columns by 128 rows of 16 px tiles, indexed x + y*320. heightMap holds a display offset in
 * pixels per column for the outdoor ground.
 */
public class TileMap {
	public int[] map = new int[320 * 128];
	public int[] renderMap = new int[320 * 128];
	public int[] heightMap = new int[320];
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
	public int worldOffsetFloatX;
	public int worldOffsetScrollSpeed;

	public int worldAge;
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

	public TileMap() {
	}

	/**
	 * Fills columns x to x+w-1 and rows y to y+h-1 with id. Cells outside the grid are skipped.
	 */
	public void put(int x, int y, int w, int h, int id) {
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
		if (x < 0 || x >= 320 || y < 0 || y >= 128) {
			return 0;
		}
		return map[x + y * 320];
	}

	/**
	 * Ids 5 and up block. Rows above the grid are open; the level sides and the bottom block.
	 */
	public boolean isSolid(int x, int y) {
		if (y < 0) {
			return false;
		}
		if (x < 0 || x >= LEVELWIDTH || y >= 128) {
			return true;
		}
		return map[x + y * 320] >= 5;
	}

	public boolean isEmpty(int x, int y, int w, int h) {
		return false;
	}

	public void clean(int id) {
	}

	public void cleanHeightMap(int x, int w) {
	}

	public void bumpUp(int x) {
	}

	public void bumpDown(int x) {
	}

	public void resetHeightMap() {
	}

	public void generateRenderMap() {
	}

	public void reinit() {
	}

	/**
	 * Copies src into this map.
	 */
	public void copyWorld(TileMap src) {
	}

	/**
	 * One tick of world time.
	 */
	public void update() {
	}
}
