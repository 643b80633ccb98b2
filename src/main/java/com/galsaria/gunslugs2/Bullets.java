/*
 * Moves one pooled projectile each tick in 1/16-pixel fixed point, against the tile map and the
 * two players. init resets every field and sets size, frame, speed, energy and lifetime from
 * myType and subType. update then ages the bullet and applies its type's acceleration or fading.
 * It moves x and y separately and stops or bounces at walls. For enemy owners it hurts players,
 * and it drops the bullet once it leaves the view. Monster hits are tested from outside through
 * collidesWith. The died and deleted flags report that the slot's flight is over.
 */
package com.galsaria.gunslugs2;

/**
 * One pooled projectile: a shot, a hazard particle (rain, snow, laser) or a fragment. x/y are
 * world pixels, the top-left of the drawn rectangle.
 *
 * owner 0 and 1 are players 1 and 2 (playerid - 1): these hit monsters and never players. 2 and 3
 * are enemies and hazards: these hurt players and pass through monsters. Rain and snow (type 12)
 * and the falling laser column (type 8, subType 10) hurt nobody. For horizontal shots the sign of
 * subType is the direction. energy is what a hit is worth to the monster; type 13 passes
 * energy - 1 monsters.
 */
public class Bullets {
	/**
	 * Stays true until init runs, and init is what clears it.
	 */
	boolean deleted = true;
	/**
	 * Raised by a wall impact, an expired lifetime or a player hit; collidesWith and hurt ignore a
	 * bullet once it has died.
	 */
	public boolean died;
	public boolean doMoveSound;
	public int owner;
	public int myType;
	public int subType;
	public int energy;
	public int killCount;
	public int x;
	public int y;
	public int w;
	public int h;
	/**
	 * Speeds are in 1/16 pixels per tick; floatX/floatY are x/y << 4, as in FX.
	 */
	public int xSpeed;
	public int ySpeed;
	public int floatX;
	public int floatY;
	/**
	 * xOffset/yOffset locate the bullet's frame in the sheet of SpriteSet; init sets them per
	 * type.
	 */
	public int xOffset;
	public int yOffset;
	public int SpriteSet;
	/**
	 * Ranges from 0 to 255. Flames and hatch fire fade by lowering it each tick, and update clamps
	 * it at 0.
	 */
	public int alpha;
	public boolean visible;
	/**
	 * Remaining life in 1/16 ticks; it runs slower in slow motion.
	 */
	private int lifeTime;

	public Bullets() {
	}

	/**
	 * Note the order: owner, x, y, then type and subType.
	 */
	public void init(int owner, int x, int y, int type, int subType, TileMap map, Player p1, Player p2) {
		int dir;
		int far;
		Player target;

		deleted = false;
		died = false;
		doMoveSound = false;
		killCount = 0;
		visible = true;
		alpha = 255;
		// Defaults most types keep: one point of energy and sprite set 13.
		energy = 1;
		SpriteSet = 13;
		xOffset = 0;
		yOffset = 0;

		this.owner = owner;
		this.x = x;
		this.y = y;
		myType = type;
		this.subType = subType;
		// With x << 4 fixed point, a speed of 16 moves one pixel per tick.
		floatX = x << 4;
		floatY = y << 4;
		xSpeed = 0;
		ySpeed = 0;
		// 2048 units last 128 ticks at normal speed, since update subtracts 16 per tick. With
		// slowMoFactor 1 it subtracts 8, so they last 256 ticks.
		lifeTime = 128 << 4;

		// subType also gives the direction of horizontal shots. Zero and positive values,
		// including aimed subtype 10, count as rightward.
		if (subType < 0) {
			dir = -1;
		} else {
			dir = 1;
		}

		switch (myType) {
			case 2:
				// rocket or shell: starts slow, speeds up in update
				w = 8;
				h = 4;
				xOffset = (dir < 0) ? 16 : 8;
				// 32 is 2 pixels per tick; update grows it by an eighth each tick up to 128.
				xSpeed = dir * 32;
				energy = 3;
				break;
			case 3:
				// piercing shot
				w = 8;
				h = 2;
				xOffset = 24;
				xSpeed = dir * 128;
				energy = 2;
				break;
			case 4:
				// bouncing grenade, goes off when the fuse ends
				w = 4;
				h = 4;
				xOffset = 32;
				xSpeed = dir * 48;
				// Thrown upward at 3 pixels per tick; update adds gravity of 8 per tick.
				ySpeed = -48;
				energy = 3;
				// A 64-tick fuse. When the lifetime runs out, update adds an explosion instead of
				// ending the grenade silently.
				lifeTime = 64 << 4;
				break;
			case 5:
				// thrown short-range shot
				w = 4;
				h = 4;
				xOffset = 36;
				xSpeed = dir * 64;
				lifeTime = 16 << 4;
				break;
			case 6:
				// flame: fades out fast
				w = 6;
				h = 6;
				xOffset = 40;
				xSpeed = dir * 48;
				// A random value minus 8 spreads the flames up and down.
				ySpeed = myCanvas.getRandom(16) - 8;
				lifeTime = 16 << 4;
				break;
			case 7:
				w = 4;
				h = 4;
				xOffset = 48;
				if (subType == 10) {
					// owl: aimed at the nearest living player
					target = p1;
					// Distance is measured as |dx| + |dy|, and a tie keeps p1. Outside co-op, p1
					// is the target even when dead.
					if (map.isCOOP && !p2.Died && (p1.Died || Math.abs(p2.x - x) + Math.abs(p2.y - y) < Math.abs(p1.x - x) + Math.abs(p1.y - y))) {
						target = p2;
					}
					// Aims at the middle of the target's 14x16 box, measured from the bullet's
					// corner.
					xSpeed = target.x + 7 - x;
					ySpeed = target.y + 8 - y;
					// the longer axis gets 3 px per tick
					far = Math.max(Math.max(Math.abs(xSpeed), Math.abs(ySpeed)), 1);
					xSpeed = xSpeed * 48 / far;
					ySpeed = ySpeed * 48 / far;
					lifeTime = 96 << 4;
				} else {
					// jet boss hatch fire: one comes every drawn frame, so it only lasts 20 ticks
					xSpeed = dir * 16;
					ySpeed = 64;
					lifeTime = 20 << 4;
				}
				break;
			case 8:
				if (subType == 10) {
					// laser column segment falling from its source
					w = 2;
					h = 16;
					xOffset = 56;
					// Falls 16 pixels per tick, a whole cell per tick.
					ySpeed = 256;
				} else {
					// light beam
					w = 16;
					h = 2;
					xOffset = 56;
					yOffset = 16;
					// 12 pixels per tick.
					xSpeed = dir * 192;
				}
				energy = 2;
				break;
			case 12:
				if (subType == 1) {
					// snow
					w = 2;
					h = 2;
					xOffset = 62;
					// A random sideways drift around zero; snow falls at 2.5 pixels per tick.
					xSpeed = myCanvas.getRandom(16) - 8;
					ySpeed = 40;
					alpha = 200;
				} else {
					// rain
					w = 1;
					h = 4;
					xOffset = 60;
					// Rain slants left at half a pixel per tick and falls 8 pixels per tick.
					xSpeed = -8;
					ySpeed = 128;
					alpha = 160;
				}
				break;
			case 13:
				// penetrating round
				w = 6;
				h = 2;
				xOffset = 64;
				xSpeed = dir * 112;
				energy = 3;
				break;
			case 15:
				// falling drop
				w = 3;
				h = 5;
				xOffset = 72;
				// Has no starting speed; the gravity in update pulls it down from rest.
				break;
			case 16:
				// cluster bomb, thrown; bulletUpdate splits it when it dies
				w = 6;
				h = 6;
				xOffset = 76;
				xSpeed = dir * 32;
				ySpeed = -48;
				// Arcs like the grenade but has no short fuse, so it keeps the default 128 ticks
				// unless something stops it.
				break;
			case 17:
				// fragment, every one flies its own way
				w = 2;
				h = 2;
				xOffset = 84;
				// The random part is added to 16 before negating, so every fragment starts upward.
				xSpeed = myCanvas.getRandom(64) - 32;
				ySpeed = -(myCanvas.getRandom(48) + 16);
				lifeTime = 64 << 4;
				break;
			default:
				// plain shot
				w = 4;
				h = 2;
				// 6 pixels per tick.
				xSpeed = dir * 96;
				break;
		}
	}

	/**
	 * One tick; viewW is the width of the low-resolution view in pixels.
	 */
	public void update(Player p1, Player p2, TileMap map, int viewW) {
		int tx;
		int ty;
		int step;

		// Each step of slowMoFactor halves the decrement: 16, 8, 4.
		lifeTime -= (16 >> map.slowMoFactor);
		if (lifeTime <= 0) {
			died = true;
			// Only the grenade explodes when its time runs out; every other type just ends.
			if (myType == 4) {
				myCanvas.fxAdd(x, y, FX.fEXPLODE, 2);
			}
			return;
		}

		switch (myType) {
			case 2:
				// Speeds up by an eighth while under 8 pixels per tick: 32, 36, 40, 45, 50 and so
				// on. The last step may pass 128.
				if (Math.abs(xSpeed) < 128) {
					xSpeed += xSpeed >> 3;
				}
				break;
			case 4:
			case 15:
			case 16:
			case 17:
				// Gravity for the arcing and falling types, until the speed reaches 96 (6 pixels
				// per tick).
				if (ySpeed < 96) {
					ySpeed += 8;
				}
				break;
			case 6:
				// Losing 16 per tick, a flame reaches 0 after 16 ticks, the same moment its
				// lifetime ends. In slow motion both halve, so the two still end together.
				alpha -= 16 >> map.slowMoFactor;
				break;
			case 7:
				if (subType != 10) {
					// At 12 per tick, hatch fire is down to 15 when its 20 ticks end. Slow motion
					// halves both rates, so the result stays the same.
					alpha -= 12 >> map.slowMoFactor;
				}
				break;
		}
		if (alpha < 0) {
			alpha = 0;
		}

		// Each axis moves and is tested on its own, at the leading edge, so a bounce knows which
		// speed to turn around.
		step = xSpeed >> map.slowMoFactor;
		floatX += step;
		x = (floatX >> 4);
		if (xSpeed != 0) {
			// The leading edge is tested: the right edge x + w - 1 when moving right, x when
			// moving left. The row is the bullet's vertical middle.
			tx = ((xSpeed > 0) ? x + w - 1 : x) >> 4;
			ty = (y + (h >> 1)) >> 4;
			if (blocked(map, tx, ty)) {
				if (myType == 4) {
					// Undoing the step puts the grenade back where it was this tick, outside the
					// wall.
					floatX -= step;
					x = (floatX >> 4);
					// Reverses at half speed: 48 becomes -24. The arithmetic shift rounds down, so
					// -5 becomes 3.
					xSpeed = -(xSpeed >> 1);
					doMoveSound = true;
				} else {
					// stop against the wall's face
					x = (xSpeed > 0) ? (tx << 4) - w : (tx + 1) << 4;
					// floatX is reset from x so the fixed-point copy and the pixel position agree
					// after the snap.
					floatX = (x << 4);
					impact();
					// Returning here skips the vertical move and the player test for this tick.
					return;
				}
			}
		}

		step = ySpeed >> map.slowMoFactor;
		floatY += step;
		y = (floatY >> 4);
		if (ySpeed != 0) {
			// The vertical test uses the middle column, with the bottom row when falling and the
			// top row when rising.
			tx = (x + (w >> 1)) >> 4;
			ty = ((ySpeed > 0) ? y + h - 1 : y) >> 4;
			if (blocked(map, tx, ty)) {
				if (myType == 4) {
					floatY -= step;
					y = (floatY >> 4);
					// A resting grenade keeps touching the floor; only real bounces ring.
					if (Math.abs(ySpeed) > 24) {
						doMoveSound = true;
					}
					// The bounce keeps half the vertical speed, and the floor takes a quarter of
					// the sideways speed: ySpeed 80 becomes -40 and xSpeed 48 becomes 36.
					ySpeed = -(ySpeed >> 1);
					xSpeed -= xSpeed >> 2;
				} else {
					// Snaps flush with the floor or ceiling, the same way the horizontal snap
					// does.
					y = (ySpeed > 0) ? (ty << 4) - h : (ty + 1) << 4;
					floatY = (y << 4);
					impact();
					return;
				}
			}
		}

		// Enemy and hazard bullets hurt players; rain, snow and the laser column do not.
		if (owner >= 2 && myType != 12 && !(myType == 8 && subType == 10)) {
			hurt(p1);
			// p2 is only tested in co-op.
			if (map.isCOOP) {
				hurt(p2);
			}
		}

		// Off the view: gone without a puff or sound. Above the view is kept, where rain and
		// snow start.
		if (x < map.worldOffsetX - 48 || x > map.worldOffsetX + viewW + 48 || y > map.worldOffsetY + map.displayH + 48) {
			// deleted rather than died frees the slot with no impact. The 48-pixel margin lets a
			// shot go a little past the edge first.
			deleted = true;
		}
	}

	/**
	 * Whether this bullet can hit m now. Changes nothing.
	 */
	public boolean collidesWith(Monster m) {
		// Dead, deleted, enemy and weather bullets never hit monsters.
		if (deleted || died || owner >= 2 || myType == 12) {
			return false;
		}
		// The overlap test uses strict edges, so boxes that only touch do not collide.
		return x < m.x + m.w && x + w > m.x && y < m.y + m.h && y + h > m.y;
	}

	/**
	 * Whether cell (tx, ty) stops this bullet. A player's bullet that reaches an exploding barrel
	 * (id 3) blows it up and stops there.
	 */
	private boolean blocked(TileMap map, int tx, int ty) {
		// Only players' shots set off barrels; an enemy shot tests the barrel's cell like any
		// other cell.
		if (owner < 2 && map.get(tx, ty) == 3) {
			// The barrel's map cell is replaced and its render cell cleared, so the barrel is
			// neither hit nor drawn again.
			map.put(tx, ty, 1, 1, 0);
			map.renderMap[tx + ty * 320] = 0;
			myCanvas.fxAdd(tx << 4, ty << 4, FX.fEXPLODE, 0);
			map.worldShake = 16;
			// Returning true stops the bullet, so one shot destroys at most one barrel per axis
			// test.
			return true;
		}
		return map.isSolid(tx, ty);
	}

	/**
	 * Ends the bullet on a tile. bulletUpdate adds the explosion effect only for monster hits, so
	 * a rocket adds its own here.
	 */
	private void impact() {
		died = true;
		if (myType == 2) {
			myCanvas.fxAdd(x, y, FX.fEXPLODE, 0);
		}
	}

	/**
	 * Hits p when the boxes overlap (the player's is 14 x 16 from its x/y) and p can be hit
	 * (Player.hit); its invincibility already keeps a second bullet of this frame off. A shot from
	 * behind knocks a gun out of the hands.
	 */
	private void hurt(Player p) {
		// A bullet that has already died hits nobody. A non-beam that hurts p1 therefore cannot
		// hurt p2 in the same update.
		if (died || p.Died || !p.visible || p.inCover || p.invincableCounter > 0) {
			return;
		}
		if (!(x < p.x + 14 && x + w > p.x && y < p.y + 16 && y + h > p.y)) {
			return;
		}

		p.hit();

		// your weapon goes flying if you get shot from behind
		if (((xSpeed > 0 && p.myDirection > 0) || (xSpeed < 0 && p.myDirection < 0)) && p.weapon >= 1 && p.weapon <= 8) {
			p.setWeapon(0, true);
		}

		// beams pass on
		if (myType != 3 && myType != 6 && myType != 8) {
			// Setting died here also stops the hurt(p2) call later in the same update.
			died = true;
		}
	}
}
