package com.galsaria.gunslugs2;

/**
 * One pooled game object: enemy, boss, pickup, crate, door or scenery trigger, chosen by myType
 * and subType. x/y are world pixels. update raises the do* event flags, which monsterUpdate
 * reads and clears.
 */
public class Monster {
	/**
	 * Stays true until init runs, and init is what clears it.
	 */
	boolean deleted = true;
	public boolean died;
	public int myType;
	public int subType;
	public int energy;
	public int aiState;
	public int fireDelay;
	public int gotPlayerId;

	public int x;
	public int y;
	public int w;
	public int h;
	public int xOffset;
	public int yOffset;
	public int startX;
	public int startY;
	public int targetX;
	public int targetY;
	public int xIncrease;
	public int yIncrease;
	public int myDirection;
	/**
	 * Positions of separately drawn parts: [0],[1] and [2],[3] are world pixel x,y pairs.
	 */
	public int[] myParts = new int[4];

	public int SpriteSet;
	public int wasHit;
	public boolean visible;
	public boolean offScreen;
	public int renderPass;
	public int rotation;
	public int alpha;

	public boolean doFallSound;
	public boolean doLandSound;
	public boolean doHitSound;
	public boolean doMoveSound;
	public boolean doExplodeSound;
	public boolean doShoot;

	public Monster() {
	}

	public void init(int mType, int aX, int aY, int mSpriteSet, int mSubType, TileMap map) {
	}

	/**
	 * One behaviour tick; runs only while died is false.
	 */
	public void update(TileMap map, Player p1, Player p2) {
	}

	/**
	 * Returns true when the hit counts: bulletUpdate then adds to b.killCount and ends b unless
	 * it pierces.
	 */
	public boolean hitByBullet(Bullets b, TileMap map, Player p1, Player p2) {
		return false;
	}

	/**
	 * Copies the whole state of other into this object.
	 */
	public void copy(Monster other) {
	}
}
