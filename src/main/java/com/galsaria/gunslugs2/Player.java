/*
 * Simulates and draws one player on a TileMap, keeping position both in whole pixels (x, y) and in
 * 1/16-pixel copies (floatX, floatY) that carry the sub-pixel remainder between ticks. Each update
 * first re-syncs those copies and ticks its counters. It then reacts to any drop in armour or
 * lives since the last tick and returns early while the player is riding, dead or knocked down.
 * Otherwise it applies ladder, walk, jump and cover input, moves horizontally and then vertically
 * against the map, and checks doors and firing. Last it picks the sheet cell that Paint draws, so
 * Paint relies on update having run that tick. hit() only lowers counters; every consequence of a
 * hit is handled by the next update.
 */
package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One of the two players (playerid 1 or 2). myCanvas sets the input flags, calls update once per
 * tick and draws it with Paint. Sounds and sheet reloads are requested through the do* flags,
 * which playPlayerSounds consumes. Positions are world pixels, speeds 1/16 pixels per tick.
 *
 * The player box is 14 wide and 16 high, x/y its top-left. Body frames are 14x13 cells of the
 * character sheet: row 0 faces right and row 13 left (MirrorFrame is that row offset), with Frame
 * picking the cell: 0..42 run, 56 jump, 70 fall, 84 knocked down, 98 cover, 112 climb, 126 dead,
 * 140 chute. The idle poses sit in rows 26 and 39 at idleFrame, where monsterRender finds them.
 */
public class Player {
	/**
	 * Also picks the shooter index handed to bulletAdd as playerid - 1, so player 1 shoots as 0.
	 */
	public int playerid;
	public int SpriteSet;
	public int characterID;
	public int prevCharacterID;
	/**
	 * x offset of the idle cell: 0, 14, 28, 42, stepping every 8 ticks of animCount.
	 */
	public int idleFrame;
	public int Frame;
	public int MirrorFrame;
	public boolean visible;
	public int myDirection;
	/**
	 * Set to 255 by hits and deaths and lowered by 8 per tick, so it reaches 0 after 32 ticks.
	 */
	public int flashStatus;

	public int x;
	public int y;
	public int xSpeed;
	public int ySpeed;
	public int maxSpeed;

	public boolean leftPressed;
	public boolean rightPressed;
	public boolean jumpPressed;
	public boolean actionPressed;
	public boolean upPressed;
	public boolean downPressed;
	public boolean actionReleased;

	public boolean Died;
	/**
	 * 128 ticks after a death and 64 after a knockdown, counted down by update.
	 */
	public int diedCounter;
	public int invincableCounter;
	public boolean inCover;
	/**
	 * Ticks left before standing still takes cover; reset to 48 by moving, climbing or leaving
	 * cover.
	 */
	public int coverShout;
	public boolean atStairs;
	public boolean onChute;
	public boolean inDropIn;
	public boolean inVehicle;
	public boolean doorLoadRoom;
	public int doorTargetX;
	public int doorTargetY;

	public int lives;
	public int maxLives;
	public int extraLife;
	public int armorCounter;
	public int armorCounterMax;
	public int shieldType;
	public int weapon;
	public int oldWeapon;
	public int ammo;
	public int maxAmmo;
	/**
	 * Each step adds a quarter of the base load in setWeapon.
	 */
	public int ammoExtender;
	public int coins;
	public int score;
	public int prevScore;
	public boolean doScoreCheck;

	public boolean doJumpSound;
	public boolean doLandSound;
	public boolean doShootSound;
	public boolean doHitSound;
	public boolean doGrabSound;
	public boolean doLoseShield;
	public boolean doChatSound;
	public boolean doSwapShield;

	// Per weapon id 0..9: the bullet type handed to bulletAdd, the ticks between two shots and
	// the ammo of a full load (before ammoExtender). Weapon 0 never spends ammo.
	private static final int[] bulletType = {5, 1, 1, 2, 6, 4, 13, 8, 1, 3};
	/**
	 * fireDelay is lowered at the start of update before fire runs, so a rate of 14 fires every
	 * 14th tick; weapon 4's rate of 1 fires every tick.
	 */
	private static final int[] fireRate = {14, 8, 6, 24, 1, 18, 10, 3, 3, 8};
	private static final int[] ammoLoad = {1, 60, 80, 12, 200, 20, 40, 120, 150, 50};

	// The held gun in b01 for weapons 1..8, the same cells FX draws a thrown weapon from: width,
	// height and row; the right-facing frame is at x 0 and the mirrored one at x = width.
	private static final int[] gunW = {0, 10, 12, 15, 15, 8, 10, 15, 15};
	private static final int[] gunH = {0, 5, 5, 6, 6, 8, 5, 7, 6};
	/**
	 * Only nine entries, for weapons 0..8, so Paint checks weapon < 9 before indexing.
	 */
	private static final int[] gunRow = {0, 18, 23, 35, 29, 41, 18, 49, 61};

	/**
	 * Static, so both players share and overwrite these two rects on every draw call.
	 */
	private static final Rect src = new Rect();
	private static final Rect dest = new Rect();

	private int floatX;
	private int floatY;
	private boolean onGround;
	private boolean fakeDie;
	private int fireDelay;
	/**
	 * Tick counter driving both animations: >>3 for the idle cycle and >>2 for the run cycle.
	 */
	private int animCount;
	// Armour and lives as the last tick left them, so a hit by a bullet or monster is seen.
	private int lastArmor;
	private int lastLives;

	public Player(int id) {
		playerid = id;
		visible = true;
		actionReleased = true;
		myDirection = 1;
		maxLives = 4;
		lives = maxLives;
		maxSpeed = 24;
		// Matching the snapshot to the starting lives keeps the first tick from seeing a hit.
		lastLives = lives;
	}

	/**
	 * One simulation tick.
	 */
	public void update(TileMap map) {
		int tx;

		// Scripts, monsters and GameLoop move the player by writing x/y; the fixed-point copies
		// follow them.
		if ((floatX >> 4) != x) {
			floatX = x << 4;
		}
		if ((floatY >> 4) != y) {
			floatY = y << 4;
		}

		animCount++;
		idleFrame = ((animCount >> 3) & 3) * 14;

		if (flashStatus > 0) {
			flashStatus -= 8;
			if (flashStatus < 0) {
				flashStatus = 0;
			}
		}
		// Frozen while a door request is pending: the daily outro counts it down itself and ends
		// only when it reads exactly 1.
		if ((invincableCounter > 0) && (!doorLoadRoom)) {
			invincableCounter--;
		}
		if (fireDelay > 0) {
			fireDelay--;
		}

		// Bullets and monsters deal damage through armorCounter and lives (and set the
		// invincibility); what follows from it is done here.
		if (!Died) {
			// Any lower value than the snapshot counts as a hit, whether it came from hit() or
			// from a direct write.
			if ((armorCounter < lastArmor) || (lives < lastLives)) {
				doHitSound = true;
				flashStatus = 255;
				// Runs three times (i = 2, 1, 0).
				for (int i = 3; --i >= 0;) {
					myCanvas.fxAdd(x + 6, y + 6, FX.fBLOODDEBRI, 0);
				}
			}
			// Fires only on the step from positive armour to none, so the shield is dropped once.
			if ((lastArmor > 0) && (armorCounter <= 0)) {
				armorCounter = 0;
				shieldType = 0;
				doLoseShield = true;
			}
			if (lives <= 0) {
				if (extraLife >= 16) {
					// a full extra-life meter is spent instead of the life
					extraLife = 0;
					lives = maxLives;
					invincableCounter = 64;
					flashStatus = 255;
				} else {
					die();
				}
			}
		}
		// Taken after the reactions above, so a revival or a death is not compared against on the
		// next tick.
		lastArmor = armorCounter;
		lastLives = lives;

		if (inVehicle) {
			// whatever the player sits in moves and draws the player
			return;
		}

		// Dead: shows the dead frame (126) and can still fall, but takes no input.
		if (Died) {
			if (diedCounter > 0) {
				diedCounter--;
			}
			Frame = 9 * 14;
			MirrorFrame = (myDirection < 0) ? 13 : 0;
			xSpeed = 0;
			moveVertical(map);
			return;
		}

		if (fakeDie) {
			// Knocked down: no input, and Frame, MirrorFrame and ySpeed stay as set, scripts
			// force them every tick.
			moveHorizontal(map);
			moveVertical(map);
			if (diedCounter > 0) {
				diedCounter--;
			}
			if (diedCounter == 0) {
				fakeDie = false;
			}
			return;
		}

		if (coverShout > 0) {
			coverShout--;
		}

		// cover: up, jump, left or right leaves it
		if ((inCover) && (upPressed || jumpPressed || leftPressed || rightPressed)) {
			inCover = false;
			coverShout = 48;
		}

		// ladders (map value 4): up, or jump for touch, climbs; down climbs down from the top
		tx = (x + 7) >> 4;
		if ((!atStairs) && (!inCover)) {
			if (((upPressed) || (jumpPressed)) && (map.get(tx, (y + 8) >> 4) == 4)) {
				atStairs = true;
			} else if ((downPressed) && (onGround) && (map.get(tx, (y + 16) >> 4) == 4)) {
				atStairs = true;
			}
			if (atStairs) {
				// Column start plus 1 centres the 14-wide box in the 16-wide ladder cell.
				x = (tx << 4) + 1;
				floatX = x << 4;
				xSpeed = 0;
				ySpeed = 0;
				onChute = false;
				inDropIn = false;
			}
		}

		if (atStairs) {
			coverShout = 48;
			climb(map, tx);
		} else {
			// walking
			if (inCover) {
				xSpeed = 0;
			} else if (leftPressed) {
				myDirection = -1;
				// At 4 per tick the player reaches the 24 cap in 6 ticks and stops from full speed
				// in 6.
				xSpeed -= 4;
			} else if (rightPressed) {
				myDirection = 1;
				xSpeed += 4;
			} else if (xSpeed > 0) {
				xSpeed -= 4;
				if (xSpeed < 0) {
					xSpeed = 0;
				}
			} else if (xSpeed < 0) {
				xSpeed += 4;
				if (xSpeed > 0) {
					xSpeed = 0;
				}
			}
			// up to maxSpeed, which a cutscene may also have lowered below the current speed
			if (xSpeed > maxSpeed) {
				xSpeed = maxSpeed;
			} else if (xSpeed < -maxSpeed) {
				xSpeed = -maxSpeed;
			}

			if ((jumpPressed) && (onGround) && (!inCover)) {
				// With slowMoFactor 0, the rise is 96 + 88 + ... + 8 = 624 sixteenths, about 39
				// px, over 12 ticks before gravity turns it.
				ySpeed = -96;
				onGround = false;
				doJumpSound = true;
			}

			moveHorizontal(map);
			moveVertical(map);

			// standing still on the ground long enough, or down, takes cover
			if ((onGround) && (xSpeed == 0) && (!leftPressed) && (!rightPressed) && (!jumpPressed)) {
				// Down enters cover at once; otherwise coverShout must have run down from 48.
				if ((!inCover) && ((coverShout == 0) || (downPressed))) {
					inCover = true;
					doChatSound = true;
				}
			} else if (!inCover) {
				coverShout = 48;
			}
		}

		// falling out of the world outdoors (gaps between train carriages)
		if ((!map.inBuilding) && (y > 256)) {
			die();
			return;
		}

		// Both run after movement, so overlap tests and the muzzle position use this tick's
		// position.
		doors(map);
		fire(map);

		// animation
		MirrorFrame = (myDirection < 0) ? 13 : 0;
		if (atStairs) {
			Frame = 8 * 14;
		} else if (onChute) {
			Frame = 10 * 14;
		} else if (inCover) {
			Frame = 7 * 14;
		} else if (!onGround) {
			Frame = (ySpeed < 0) ? 4 * 14 : 5 * 14;
		} else {
			// Run cycle over cells 0..42, advancing every 4 ticks.
			Frame = ((animCount >> 2) & 3) * 14;
		}
	}

	public void Paint(Bitmap sheet, Bitmap weaponSheet, TileMap map, Canvas canvas, Paint paint, Matrix matrix) {
		int tx;
		int ty;
		int w;

		if ((!visible) || (inVehicle)) {
			return;
		}
		// blinks while invincible
		if ((invincableCounter > 0) && (!Died) && ((invincableCounter & 4) != 0)) {
			return;
		}

		tx = x - map.worldOffsetX;
		// The body cell is 13 high in a 16-high box; +3 puts its feet on the box bottom at y + 16.
		ty = y - map.worldOffsetY + 3;
		// outdoors the drawn ground is shifted by heightMap, which collision ignores
		if ((!map.inBuilding) && (x > 0) && ((x + 7) >> 4) < 320) {
			ty += map.heightMap[(x + 7) >> 4];
		}

		if (onChute) {
			// The 37x16 chute is drawn 11 px left of the body and ends 1 px above it.
			src.set(0, 33, 37, 49);
			dest.set(tx - 11, ty - 17, tx + 26, ty - 1);
			canvas.drawBitmap(myCanvas.sprites[9], src, dest, paint);
		}

		// The idle pose is chosen here at draw time from the same conditions, not through Frame.
		if ((onGround) && (xSpeed == 0) && (!inCover) && (!atStairs) && (!Died) && (!fakeDie)) {
			src.set(idleFrame, 26 + MirrorFrame, idleFrame + 14, 39 + MirrorFrame);
		} else {
			src.set(Frame, MirrorFrame, Frame + 14, MirrorFrame + 13);
		}
		dest.set(tx, ty, tx + 14, ty + 13);
		canvas.drawBitmap(sheet, src, dest, paint);

		if ((weapon > 0) && (weapon < 9) && (!Died) && (!fakeDie) && (!atStairs)) {
			w = gunW[weapon];
			if (inCover) {
				// The 3 px drop matches the lower muzzle height in fire (y + 10 instead of y + 7).
				ty += 3;
			}
			if (myDirection < 0) {
				// The mirrored gun's right edge sits at tx + 8; facing right, its left edge sits
				// at tx + 6.
				src.set(w, gunRow[weapon], w + w, gunRow[weapon] + gunH[weapon]);
				dest.set(tx + 8 - w, ty + 5, tx + 8, ty + 5 + gunH[weapon]);
			} else {
				src.set(0, gunRow[weapon], w, gunRow[weapon] + gunH[weapon]);
				dest.set(tx + 6, ty + 5, tx + 6 + w, ty + 5 + gunH[weapon]);
			}
			canvas.drawBitmap(weaponSheet, src, dest, paint);
		}
	}

	/**
	 * Places the player at a tile (tileX, tileY) and resets the transient state.
	 */
	public void gameInit(int tileX, int tileY) {
		// Tile coordinates become pixels at 16 per tile.
		setPlayer(tileX << 4, tileY << 4);
		xSpeed = 0;
		ySpeed = 0;
		onGround = false;
		onChute = false;
		inDropIn = false;
		inCover = false;
		coverShout = 48;
		atStairs = false;
		inVehicle = false;
		fakeDie = false;
		visible = true;
		fireDelay = 0;
		// Besides blinking, these 32 ticks keep doors() inactive, so a player placed on a door
		// does not trigger it at once.
		invincableCounter = 32;
	}

	/**
	 * Moves the player to pixel position (px, py).
	 */
	public void setPlayer(int px, int py) {
		x = px;
		y = py;
		floatX = x << 4;
		floatY = y << 4;
	}

	public void gameReset(TileMap map) {
		Died = false;
		diedCounter = 0;
		fakeDie = false;
		lives = maxLives;
		// a cutscene left unfinished may have slowed the player
		setSpeed();
		extraLife = 0;
		armorCounter = 0;
		shieldType = 0;
		invincableCounter = 0;
		flashStatus = 0;
		visible = true;
		inCover = false;
		atStairs = false;
		onChute = false;
		inDropIn = false;
		inVehicle = false;
		doorLoadRoom = false;
		xSpeed = 0;
		ySpeed = 0;
		doJumpSound = false;
		doLandSound = false;
		doShootSound = false;
		doHitSound = false;
		doGrabSound = false;
		doLoseShield = false;
		doChatSound = false;
		doSwapShield = false;
		lastLives = lives;
		// Matches the armorCounter of 0 set above, so no false hit follows.
		lastArmor = 0;
	}

	/**
	 * Knocks the player down without dying; diedCounter is the time until it gets up.
	 */
	public void initFakeDie(int kind) {
		fakeDie = true;
		// Gets up after 64 ticks; the pose is the knocked-down cell, 84.
		diedCounter = 64;
		Frame = 6 * 14;
		MirrorFrame = (myDirection < 0) ? 13 : 0;
		xSpeed = 0;
		inCover = false;
		atStairs = false;
	}

	public void regenerate() {
		Died = false;
		diedCounter = 0;
		fakeDie = false;
		visible = true;
		// Sets 64 ticks of blinking and of door immunity; lives are not changed here.
		invincableCounter = 64;
	}

	public void setBaseWeapon() {
		setWeapon(0, false);
	}

	public void setSpeed() {
		maxSpeed = 24;
	}

	/**
	 * A hit from a shot or a monster: armour absorbs first, then a life goes, and 48 ticks of
	 * invincibility follow. update() sees the drop (sound, flash, shield loss, death).
	 */
	public void hit() {
		if (armorCounter > 0) {
			armorCounter--;
		} else {
			lives--;
		}
		invincableCounter = 48;
	}

	/**
	 * Arms weapon id with a full load; with throwOld the gun held before (1..8) is thrown away.
	 */
	public void setWeapon(int id, boolean throwOld) {
		if ((throwOld) && (id != weapon) && (weapon > 0) && (weapon < 9)) {
			// Recorded only for guns 1..8, the ones that have a held-gun cell.
			oldWeapon = weapon;
			doGrabSound = true;
		}
		weapon = id;
		// every step of ammoExtender adds a quarter of the load
		maxAmmo = (ammoLoad[id] * (4 + ammoExtender)) >> 2;
		ammo = maxAmmo;
		fireDelay = 0;
	}

	private void die() {
		Died = true;
		diedCounter = 128;
		lives = 0;
		// Zeroing the snapshot too keeps the next update from treating this as another hit.
		lastLives = 0;
		xSpeed = 0;
		inCover = false;
		atStairs = false;
		onChute = false;
		inDropIn = false;
		inVehicle = false;
		doHitSound = true;
		flashStatus = 255;
		for (int i = 4; --i >= 0;) {
			myCanvas.fxAdd(x + 7, y + 6, FX.fBLOODDEBRI, 0);
		}
	}

	private void climb(TileMap map, int tx) {
		// Climbing moves a fixed 1 px per tick, unaffected by slowMoFactor.
		ySpeed = 0;
		onGround = false;
		if ((upPressed) || (jumpPressed)) {
			y -= 1;
			// the feet have come up through the top ladder cell: stand on it
			if (map.get(tx, (y + 15) >> 4) != 4) {
				atStairs = false;
				onGround = true;
			}
		} else if (downPressed) {
			// Descends until the cell under the feet is solid, then stands there.
			if (map.isSolid(tx, (y + 16) >> 4)) {
				atStairs = false;
				onGround = true;
			} else {
				y += 1;
			}
		}
		// Side input drops off, as does having no ladder at mid-body and none under the feet.
		if ((leftPressed) || (rightPressed) || ((map.get(tx, (y + 8) >> 4) != 4) && (map.get(tx, (y + 16) >> 4) != 4))) {
			atStairs = false;
		}
		// Climbing writes y directly, so the fixed-point copy is re-synced.
		floatY = y << 4;
	}

	private void moveHorizontal(TileMap map) {
		int nx;

		// Each slowMoFactor step halves the distance moved.
		floatX += xSpeed >> map.slowMoFactor;
		nx = floatX >> 4;
		if ((xSpeed > 0) && (wall(map, nx + 13))) {
			// nx + 13 is the rightmost pixel; example: nx 20 reaches into column 2 (32..47), so nx
			// becomes 32 - 14 = 18.
			nx = (((nx + 13) >> 4) << 4) - 14;
			xSpeed = 0;
			floatX = nx << 4;
		} else if ((xSpeed < 0) && (wall(map, nx))) {
			// Example: nx 30 is in a solid column 1, so the player is put at 32, just right of it.
			nx = ((nx >> 4) + 1) << 4;
			xSpeed = 0;
			floatX = nx << 4;
		}
		if (nx < 0) {
			nx = 0;
			xSpeed = 0;
			floatX = 0;
		} else if (nx > (map.LEVELWIDTH << 4) - 14) {
			nx = (map.LEVELWIDTH << 4) - 14;
			xSpeed = 0;
			floatX = nx << 4;
		}
		x = nx;
	}

	private boolean wall(TileMap map, int px) {
		// A 16-high box spans at most two rows, so testing the top row (y) and the bottom row (y +
		// 15) covers it.
		return map.isSolid(px >> 4, y >> 4) || map.isSolid(px >> 4, (y + 15) >> 4);
	}

	private void moveVertical(TileMap map) {
		int ny;
		int row;
		boolean wasOnGround = onGround;

		floatY += ySpeed >> map.slowMoFactor;
		ny = floatY >> 4;

		if (ySpeed < 0) {
			row = ny >> 4;
			// The head is tested at columns x + 2 and x + 11, inset so the corners slide past
			// ledges.
			if (map.isSolid((x + 2) >> 4, row) || map.isSolid((x + 11) >> 4, row)) {
				ny = (row + 1) << 4;
				ySpeed = 0;
				floatY = ny << 4;
			}
			onGround = false;
		} else {
			row = (ny + 16) >> 4;
			if (ground(map, (x + 2) >> 4, row) || ground(map, (x + 11) >> 4, row)) {
				// Stands the box on the row's top edge: row 5 gives y = 80 - 16 = 64.
				ny = (row << 4) - 16;
				ySpeed = 0;
				floatY = ny << 4;
				onGround = true;
			} else if ((row = Monster.platformTop(x + 2, x + 12, y + 16, ny + 16)) >= 0) {
				// crates, platforms and lifts carry the player too
				ny = row - 16;
				ySpeed = 0;
				floatY = ny << 4;
				onGround = true;
			} else {
				onGround = false;
			}
		}

		// Gravity is added after the move, so it acts from the next tick.
		if (!onGround) {
			if (onChute) {
				ySpeed += 2;
				if (ySpeed > 12) {
					ySpeed = 12;
				}
			} else {
				ySpeed += 8;
				// Falls are capped at 6 px per tick, 8 while dropping in and 0.75 on the chute.
				if (ySpeed > ((inDropIn) ? 128 : 96)) {
					ySpeed = (inDropIn) ? 128 : 96;
				}
			}
		} else if (!wasOnGround) {
			doLandSound = true;
			if (onChute) {
				onChute = false;
				myCanvas.fxAdd(x, ny, FX.fPARACHUTE, myDirection);
			}
			if (inDropIn) {
				inDropIn = false;
				myCanvas.fxAdd(x + 1, ny, FX.fWHITEDUSTUP, 0);
			}
		}
		y = ny;
	}

	/**
	 * Solid cells carry the player, and so does the top cell of a ladder unless it is climbed
	 * down.
	 */
	private boolean ground(TileMap map, int tx, int row) {
		if (map.isSolid(tx, row)) {
			return true;
		}
		// The top ladder cell is a floor only if it is the ladder's top, the feet were at or above
		// it before this move (y is still the old value), and down is not held.
		return (!downPressed) && (map.get(tx, row) == 4) && (map.get(tx, row - 1) != 4) && ((y + 16) <= (row << 4));
	}

	/**
	 * A shop door (monster type 33) or a tower (type 3), whose building it enters, is entered
	 * with up or jump; a building exit (type 7 subType 4) is taken by touching it.
	 */
	private void doors(TileMap map) {
		Monster m;

		// No door is taken while a request is pending or during invincibility.
		if ((doorLoadRoom) || (invincableCounter > 0)) {
			return;
		}
		for (int i = 0; i < myCanvas.monsterList.length; i++) {
			m = myCanvas.monsterList[i];
			// Overlap test of the 14x16 player box against the monster's box.
			if ((!m.deleted) && (!m.died) && (x < m.x + m.w) && (x + 14 > m.x) && (y < m.y + m.h) && (y + 16 > m.y)) {
				if ((m.myType == 33 || m.myType == 3) && (!map.inBuilding) && (onGround) && ((upPressed) || (jumpPressed))) {
					// GameLoop puts the players back here, from player 1's target, when the
					// building is left; a shop's id is its variant negated, a tower's its slot
					myCanvas.myPlayer.doorTargetX = -x;
					myCanvas.myPlayer.doorTargetY = -y;
					map.buildingID = (m.myType == 33) ? -m.subType : i + 1;
					doorLoadRoom = true;
				} else if ((m.myType == 7) && (m.subType == 4) && (map.inBuilding)) {
					doorLoadRoom = true;
					if (map.isDailyChallenge) {
						// the daily outro runs on this counter and ends at 1; the clock stops here
						invincableCounter = 160;
						map.completedDailyChallenge = true;
					}
				}
			}
		}
	}

	private void fire(TileMap map) {
		int mx;
		int my;

		// a spent gun goes flying and the base weapon is back
		if ((weapon > 0) && (ammo <= 0)) {
			// Runs before the trigger check, so an empty gun is dropped even when not shooting.
			setWeapon(0, true);
		}

		if ((!actionPressed) || (fireDelay > 0) || (atStairs) || (map.inControlCenter)) {
			return;
		}

		fireDelay = fireRate[weapon];
		// The shot starts 6 px left of the box facing left, or at its right edge facing right.
		mx = (myDirection < 0) ? x - 6 : x + 14;
		my = (inCover) ? y + 10 : y + 7;
		myCanvas.bulletAdd(playerid - 1, bulletType[weapon], mx, my, myDirection);
		doShootSound = true;
		if (weapon > 0) {
			ammo--;
		}

		// Weapons 0 and 4 add no effect; 7 and 8 pass their direction scaled by 11 (and negated
		// for 7) as the effect parameter.
		switch (weapon) {
			case 0:
			case 4:
				break;
			case 3:
			case 5:
				myCanvas.fxAdd(mx, my - 6, FX.fMUZZLEFLASH, myDirection);
				break;
			case 7:
				myCanvas.fxAdd(mx, my - 3, FX.fELECTROTAIL, -11 * myDirection);
				break;
			case 8:
				myCanvas.fxAdd(mx, my - 6, FX.fMUZZLEFLASH, 11 * myDirection);
				myCanvas.fxAdd(x + 7, my, FX.fSHELL, myDirection);
				break;
			default:
				myCanvas.fxAdd(mx, my - 6, FX.fMUZZLEFLASH, myDirection);
				myCanvas.fxAdd(x + 7, my, FX.fSHELL, myDirection);
				break;
		}
	}
}
