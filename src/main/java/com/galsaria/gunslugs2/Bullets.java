package com.galsaria.gunslugs2;

/**
 * One pooled projectile: a shot, a hazard particle (rain, snow, laser) or a fragment. x/y are
 * world pixels, the top-left of the drawn rectangle.
 */
public class Bullets {
	/**
	 * Stays true until init runs, and init is what clears it.
	 */
	boolean deleted = true;
	public boolean died;
	public boolean doMoveSound;
	public int myType;
	public int subType;
	public int energy;
	public int killCount;
	public int x;
	public int y;
	public int w;
	public int h;
	public int xOffset;
	public int yOffset;
	public int SpriteSet;
	public int alpha;
	public boolean visible;

	public Bullets() {
	}

	/**
	 * Note the order: owner, x, y, then type and subType.
	 */
	public void init(int owner, int x, int y, int type, int subType, TileMap map, Player p1, Player p2) {
	}

	/**
	 * One tick; viewW is the width of the low-resolution view in pixels.
	 */
	public void update(Player p1, Player p2, TileMap map, int viewW) {
	}

	/**
	 * Whether this bullet can hit m now. Changes nothing.
	 */
	public boolean collidesWith(Monster m) {
		return false;
	}
}
