/*
 * Runs every non-player object of a level from one pooled class. init resets every field and sets
 * the size, frame, energy, points and spawn position for the type. update advances that type's
 * behaviour by one tick, and hitByBullet applies the players' shots. These objects act on the rest
 * of the game only through shared state. They move players and change their weapons, lives and
 * coins directly, and they edit map cells and the boss bar in TileMap. They spawn bullets, effects
 * and monsters through myCanvas and raise flags and aiState values for monsterUpdate. Each
 * position is stored twice, in pixels and in 1/16-pixel floatX/floatY, and any move must keep both
 * in step.
 */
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
	/**
	 * Set when the object is finished; platformTop no longer stands anything on it.
	 */
	public boolean died;
	public int myType;
	public int subType;
	public int energy;
	/**
	 * The type's own state-machine value; bosses use 900 and above for their defeat.
	 */
	public int aiState;
	/**
	 * Counts down by one per update until it reaches 0. Most types wait for 0 before acting again,
	 * and voice() reuses it to number a spoken line.
	 */
	public int fireDelay;
	/**
	 * playerid of the player manning a mounted gun or taking a free character; 0 when none.
	 */
	public int gotPlayerId;

	public int x;
	public int y;
	public int w;
	public int h;
	public int xOffset;
	public int yOffset;
	/**
	 * Anchor set at the end of init; types 9 and 16 set their own. Lifts, doors, the worm and the
	 * bosses return to it or measure from it.
	 */
	public int startX;
	public int startY;
	/**
	 * Reused per type: the door position for a switch, the lift's lower stop, a platform's leg
	 * count, a crate's pickup roll, or a boss's aim point.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Used only by the cannon boss, for the hatch side and how far the centre gun and the hatch
	 * have moved.
	 */
	public int xIncrease;
	public int yIncrease;
	public int myDirection;
	/**
	 * Positions of separately drawn parts: [0],[1] and [2],[3] are world pixel x,y pairs.
	 */
	public int[] myParts = new int[4];

	public int SpriteSet;
	/**
	 * Flash ticks after a hit; set to 4 and counted down at the end of update.
	 */
	public int wasHit;
	public boolean visible;
	public boolean offScreen;
	/**
	 * Draw pass number: buildings and most scenery get 0, the worm 2, blasts and wall shooters 3,
	 * and everything else 1.
	 */
	public int renderPass;
	/**
	 * Tilt of a beaten helicopter (down to -20) or drop ship (up to 24).
	 */
	public int rotation;
	public int alpha;

	/**
	 * Event flags whose meaning depends on the type. For example, doFallSound carries a boss's
	 * voice line and doLandSound marks a level exit being used.
	 */
	public boolean doFallSound;
	public boolean doLandSound;
	public boolean doHitSound;
	public boolean doMoveSound;
	public boolean doExplodeSound;
	public boolean doShoot;

	/**
	 * Fixed-point copies of x and y (pixel << 4), as in FX.
	 */
	private int floatX;
	private int floatY;
	/**
	 * Speeds in 1/16 pixels per tick.
	 */
	private int xSpeed;
	private int ySpeed;
	/**
	 * Maintained by fall(): true while the object rests on a solid cell or on a crate, platform or
	 * lift.
	 */
	private boolean onGround;
	private int animDelay;
	private int animFrame;
	/**
	 * A general countdown; unlike fireDelay, it changes only where a type decrements it.
	 */
	private int aiCountDown;
	/**
	 * Score for the player whose shot ends this monster.
	 */
	private int points;
	/**
	 * Ticks left in which piercing shots (flame, beams) pass without hurting again.
	 */
	private int hitDelay;

	/**
	 * Energy of the bosses 48 to 54, and the aiState from which each one's body takes hits: before
	 * it the boss is still arriving or talking, and shots only knock on it.
	 */
	private static final int[] BOSSENERGY = {80, 100, 100, 120, 120, 140, 160};
	/**
	 * Both arrays are indexed by myType - 48, so they need one entry for each boss type from 48 to
	 * 54.
	 */
	private static final int[] BOSSOPEN = {1, 3, 4, 10, 1, 2, 2};

	public Monster() {
	}

	/**
	 * Spawn coordinates are tile cells for most types (a walker's cell is the one it stands in);
	 * types 4/2..5, 22/-2, 28, 36, 37/1, the bosses 48 to 54 and soldiers 900/901 take pixels,
	 * and a soldier dropped by a drop ship gets negated pixels.
	 */
	public void init(int mType, int aX, int aY, int mSpriteSet, int mSubType, TileMap map) {
		// Every field is reset here, because a pooled object still holds whatever its last life
		// left in it.
		deleted = false;
		died = false;
		doFallSound = false;
		doLandSound = false;
		doHitSound = false;
		doMoveSound = false;
		doExplodeSound = false;
		doShoot = false;
		wasHit = 0;
		visible = true;
		offScreen = false;
		alpha = 255;
		rotation = 0;
		gotPlayerId = 0;
		aiState = 0;
		fireDelay = 0;
		energy = 1;
		points = 10;
		renderPass = 1;
		myType = mType;
		subType = mSubType;
		SpriteSet = mSpriteSet;
		myDirection = -1;
		xOffset = 0;
		yOffset = 0;
		w = 16;
		h = 16;
		targetX = 0;
		targetY = 0;
		xIncrease = 0;
		yIncrease = 0;
		for (int i = 0; i < myParts.length; i++) {
			myParts[i] = 0;
		}
		xSpeed = 0;
		ySpeed = 0;
		onGround = false;
		animDelay = 0;
		animFrame = 0;
		aiCountDown = 0;
		hitDelay = 0;

		// The default spawn is in tile cells: cell (3, 5) becomes pixel (48, 80). Cases that take
		// pixels overwrite x and y.
		x = aX << 4;
		y = aY << 4;

		switch (myType) {
			case 1:
				// soldier: the subType picks its row of 14x13 frames, right facing above left
				w = 14;
				h = 13;
				if (subType >= 900) {
					// gunner thrown out of a destroyed type 16, at its pixel position
					x = aX;
					y = aY;
					myDirection = (subType == 900) ? 1 : -1;
				} else {
					// dropped from a drop ship: negated pixels
					x = (aX < 0) ? -aX : aX << 4;
					// A cell spawn stands the 13-high soldier on its cell's floor: y = aY * 16 +
					// 3.
					y = (aY < 0) ? -aY : (aY << 4) + 16 - h;
				}
				if (subType == 5) {
					energy = 6;
				} else if (subType == 3 || (subType >= 8 && subType < 900)) {
					energy = 2;
				}
				// Worth 10 per point of energy: 60 for subType 5, 20 for two-energy soldiers, 10
				// otherwise.
				points = 10 * energy;
				break;
			case 3:
				// tower, five cells high from its top row down to the ground
				w = 70;
				h = 80;
				xOffset = 256;
				energy = 40;
				points = 250;
				break;
			case 4:
				if (subType < 2) {
					// ambusher hanging from a rope (outdoors) or a ceiling hole
					w = 62;
					h = 32;
					yOffset = 192;
					energy = 4;
				} else {
					// circles burst out of the ambusher's middle
					w = 8;
					h = 8;
					// Placed 27 right and 12 down from the ambusher's corner, near the middle of
					// its 62x32 box.
					x = aX + 27;
					y = aY + 12;
					xOffset = 64;
					yOffset = 192;
					switch (subType) {
						case 2: xSpeed = -32; ySpeed = -48; break;
						case 3: xSpeed = 32; ySpeed = -48; break;
						case 4: xSpeed = -48; ySpeed = -16; break;
						default: xSpeed = 48; ySpeed = -16; break;
					}
					// Flies for at most 96 ticks.
					aiCountDown = 96;
				}
				break;
			case 6:
				// tankbuster
				w = 14;
				h = 12;
				yOffset = 16;
				// Adding 16 - h stands a shorter object on the bottom of its cell; the same step
				// appears in several cases below.
				y += 16 - h;
				energy = 4;
				break;
			case 0:
				if (subType < 0) {
					// hostage cage (25x17); -subType is the character id + 1, 100 and up neutral
					w = 25;
					h = 17;
					xOffset = 63;
					yOffset = 181;
					y += 16 - h;
				} else {
					// crate; subType 3 falls in from pixels at the top of the view
					yOffset = 16;
					if (subType == 3) {
						// Only subType 3 takes pixels; other crates stay at their cell position.
						x = aX;
						y = aY;
					}
					energy = 2;
					// the roll that picks the drop, and the pickup dropped from world 6 on
					myDirection = myCanvas.getRandom(100);
					targetY = myCanvas.getRandom(4);
				}
				break;
			case 2:
				// platform; targetY legs of 16 pixels reach down to the ground
				w = 48;
				xOffset = 16;
				yOffset = 26;
				// Counts the open cells under the platform's third column, at most 8. Example: an
				// open cell and then ground below gives targetY 1, and ground right under gives 0.
				while (targetY < 8 && !map.isSolid(aX + 2, aY + 1 + targetY)) {
					targetY++;
				}
				break;
			case 5:
				initScenery(aX, aY, map);
				break;
			case 7:
				// pickups come at pixel positions; the exit stands in its cell
				x = aX;
				y = aY;
				if (subType == 4) {
					w = 10;
					yOffset = 128;
				} else {
					w = 12;
					h = 12;
					// Frames are 12 pixels wide in a row, so subType n starts at column 12n.
					xOffset = subType * 12;
					yOffset = 112;
				}
				break;
			case 10:
				// door from the top row of its room down to the floor, shut until its switch is
				// pulled
				while (h < 128 && !map.isSolid(aX, aY + (h >> 4))) {
					h += 16;
				}
				xOffset = 144;
				yOffset = 64;
				break;
			case 11:
				// switch at head height; the door's top (pixels) comes as the sprite set and its
				// x as the distance from here
				targetY = mSpriteSet;
				targetX = x + subType;
				SpriteSet = 17;
				y += 8;
				xOffset = 160;
				yOffset = 64;
				break;
			case 12:
				// lift under the ceiling of a tall room, three cells wide, riding down to the
				// floor and back up
				w = 48;
				h = 8;
				x -= 16;
				y += 16;
				targetY = y;
				// The lift steps down one cell at a time until its bottom would reach a solid row,
				// and 2040 bounds the search. Subtracting h sets the lower stop: with the first
				// solid row at 10, the loop ends at 152 and targetY becomes 144.
				while (targetY < 2040 && !map.isSolid(aX, (targetY + h) >> 4)) {
					targetY += 16;
				}
				targetY -= h;
				xOffset = 64;
				yOffset = 80;
				// Starts heading down, with no wait at the top.
				myDirection = 1;
				break;
			case 14:
				if (subType == 1) {
					// the extraction at the level's end, standing on the ground
					w = 64;
					h = 32;
					y += 32 - h;
					yOffset = 208;
				} else {
					// drop ship flying in from the right at pixels
					w = 48;
					h = 24;
					x = aX;
					y = aY;
					xOffset = 112;
					energy = 10;
					points = 100;
					xSpeed = -24;
				}
				break;
			case 15:
				// coin burst out of a bonus, at pixels; subType spreads them
				w = 8;
				h = 8;
				x = aX;
				y = aY;
				xOffset = 48;
				yOffset = 112;
				// subType 0 to 7 spreads xSpeed from -20 to 15 in steps of 5.
				xSpeed = ((subType & 7) - 4) * 5;
				ySpeed = -56;
				// A coin cannot be collected for 12 ticks, because update collects only at
				// fireDelay 0.
				fireDelay = 12;
				break;
			case 23:
				// friendly character; 200 and up a free character of the control center
				w = 14;
				h = 13;
				y = stand(aX, aY, map);
				if (subType > 199) {
					xOffset = (subType - 200) * 14;
					yOffset = 26;
					// the figure just put back is not taken again at once
					fireDelay = 48;
				}
				break;
			case 24:
				// power generator standing on the ground, its display animated through targetY
				w = 20;
				// Its bottom sits on the top of row aY, at aY * 16.
				y = (aY << 4) - h;
				xOffset = 96;
				yOffset = 96;
				renderPass = 0;
				break;
			case 26:
				// weapon chest hovering in its cell; the shop's goods higher, their price tag
				// above the floor
				w = 16;
				h = 28;
				y += 16 - h;
				if (subType > 99 && subType < 200) {
					y -= 12;
				}
				// % 100 maps the shop's goods (100 to 199) onto the same frames as the chests.
				xOffset = (subType % 100) * 16;
				yOffset = 212;
				break;
			case 30:
				// blast, at pixels
				w = 32;
				h = 32;
				x = aX - 8;
				y = aY - 8;
				yOffset = 208;
				// Lasts 24 ticks, and update derives the frame from the ticks that have passed.
				aiCountDown = 24;
				renderPass = 3;
				break;
			case 31:
				// at pixels: 0 falls from the top, 1/2 a gate firing shells right/left, 3/4 a
				// shell flying left/right
				w = 12;
				h = 12;
				x = aX;
				y = aY;
				xOffset = 80;
				yOffset = 112;
				energy = 2;
				if (subType == 1 || subType == 2) {
					w = 22;
					xOffset = 176;
					energy = 8;
					points = 50;
					myDirection = (subType == 1) ? 1 : -1;
					// 64 ticks before its first shell.
					aiCountDown = 64;
				} else if (subType > 2) {
					myDirection = (subType == 4) ? 1 : -1;
					xSpeed = myDirection * 32;
					ySpeed = -32;
				}
				break;
			case 33:
				// shop, standing on the ground row it is given
				w = 64;
				h = 56;
				y = (aY << 4) - h;
				yOffset = 170;
				renderPass = 0;
				break;
			case 8:
				// landmine
				w = 12;
				h = 4;
				yOffset = 32;
				y += 16 - h;
				break;
			case 9:
				// mounted gun: a 48x15 base on the ground at startX/startY, the gun over it
				startX = x;
				startY = y + 1;
				w = 45;
				h = 28;
				x = startX + 1;
				y = startY - 13;
				xOffset = 22;
				energy = 3;
				break;
			case 13:
				// owl
				w = 12;
				h = 12;
				yOffset = 40;
				y += 16 - h;
				energy = 2;
				break;
			case 16:
				// shield with a gunner behind it: the gunner (14x13) sits at startX/startY
				startX = x;
				startY = y + 3;
				w = 12;
				h = 16;
				// The shield starts left of the gunner; update moves it to whichever side faces
				// the target.
				x = startX - w;
				yOffset = 48;
				energy = 8;
				points = 50;
				break;
			case 17:
				// bouncing explosive
				w = 12;
				h = 12;
				yOffset = 56;
				y += 16 - h;
				break;
			case 18:
				// bomber
				w = 14;
				h = 13;
				yOffset = 72;
				if (subType != 2) {
					y += 16 - h;
				}
				if (subType == 1 || subType == -1) {
					myDirection = subType;
				}
				energy = 2;
				points = 20;
				break;
			case 19:
				// ceiling laser
				w = 16;
				h = 8;
				yOffset = 88;
				energy = 4;
				aiCountDown = 64;
				break;
			case 20:
				// alien emplacement in a cleared 6x6 area
				w = 64;
				h = 64;
				x += 16;
				y += 16 - h;
				energy = 30;
				points = 200;
				break;
			case 21:
				// emplacement with an operator, centred in its clearing
				w = 66;
				h = 40;
				xOffset = 64;
				// Centres the 66-wide box on the middle of the cell: x + 8 - 33.
				x += 8 - (w >> 1);
				y += 16 - h;
				energy = 20;
				points = 150;
				break;
			case 22:
				// mine on a cable; subType -2 comes in at pixels and drops at once
				w = 31;
				h = 16;
				yOffset = 64;
				myDirection = (subType < 0) ? -1 : 1;
				if (subType == -2) {
					x = aX;
					y = aY;
					aiState = 1;
				}
				energy = 2;
				break;
			case 25:
				// flying bomber near the top
				w = 16;
				h = 12;
				yOffset = 64;
				y += 8;
				energy = 2;
				break;
			case 27:
				// alien soldier
				w = 14;
				h = 16;
				yOffset = 100;
				y += 16 - h;
				energy = 3;
				points = 30;
				break;
			case 28:
				// bat
				w = 12;
				h = 8;
				yOffset = 120;
				x = aX;
				y = aY;
				break;
			case 29:
				// treasure turret
				w = 16;
				h = 14;
				yOffset = 132;
				y += 16 - h;
				energy = 6;
				points = 50;
				break;
			case 32:
				// giant worm: buried below its ground cell until a player comes near
				w = 88;
				h = 30;
				xOffset = 258;
				y += 24;
				energy = 24;
				points = 200;
				renderPass = 2;
				break;
			case 34:
				// launcher of type 36
				w = 16;
				h = 16;
				xOffset = 32;
				yOffset = 64;
				energy = 6;
				points = 30;
				break;
			case 35:
				// alien walker
				w = 16;
				h = 20;
				yOffset = 96;
				y += 16 - h;
				energy = 4;
				points = 30;
				break;
			case 36:
				// flyer launched by type 34, flying in direction subType
				w = 10;
				h = 8;
				yOffset = 150;
				x = aX;
				y = aY;
				myDirection = (subType > 0) ? 1 : -1;
				xSpeed = myDirection * 40;
				ySpeed = 12;
				break;
			case 37:
				// zoomer: subType 0 sits in the floor, 1 is launched from pixels and rolls
				w = 16;
				h = 16;
				yOffset = 128;
				if (subType == 1) {
					x = aX;
					y = aY;
					myDirection = 0;
					aiCountDown = 400;
				}
				energy = 3;
				break;
			case 38:
				// ceiling dropper; subType is the floor row of its room
				w = 12;
				h = 8;
				yOffset = 160;
				targetY = (subType << 4) - h;
				energy = 2;
				break;
			case 39:
				// shooter in the side wall, facing the room
				w = 16;
				h = 16;
				yOffset = 176;
				myDirection = (subType > 0) ? 1 : -1;
				energy = 6;
				points = 30;
				renderPass = 3;
				break;
			case 48: case 49: case 50: case 51: case 52: case 53: case 54:
				initBoss(aX, aY, map);
				break;
		}

		// Types 9 and 16 have already set their anchor; every other type anchors at its final
		// spawn position.
		if (myType != 9 && myType != 16) {
			startX = x;
			startY = y;
		}
		// The fixed-point copies are set last so they reflect every change a case made to x and y.
		floatX = x << 4;
		floatY = y << 4;
	}

	/**
	 * One behaviour tick; runs only while died is false.
	 */
	public void update(TileMap map, Player p1, Player p2) {
		Player t;
		int d;

		// fireDelay counts down first, so a delay of 48 set now is seen as 47 on the next tick.
		if (fireDelay > 0) {
			fireDelay--;
		}

		switch (myType) {
			case 0:
				if (subType < 0) {
					// a player who reaches the cage opens it; aiState tells monsterUpdate which
					if (touches(p1, x, y, w, h)) {
						aiState = 1;
						free();
					} else if (map.isCOOP && touches(p2, x, y, w, h)) {
						aiState = 2;
						free();
					}
				}
				// Cages and crates both fall; a subType 3 crate drops in from the top of the view
				// this way.
				fall(map);
				break;

			case 5:
				updateScenery(map, p1, p2);
				break;

			case 7:
				if (subType == 4) {
					// the exit: Player takes it on touch, here it only sounds once
					if (aiState == 0 && (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h)))) {
						aiState = 1;
						doHitSound = true;
					}
				} else {
					fall(map);
					if (touches(p1, x, y, w, h)) {
						pickUp(p1);
					} else if (map.isCOOP && touches(p2, x, y, w, h)) {
						pickUp(p2);
					}
				}
				break;

			case 10:
				// door: solid cells until its switch opens it, then it slides up into the ceiling
				if (aiState == 0) {
					// Runs once: writes the door's column of h >> 4 cells into the map with value
					// 5, then waits in state 1 for the switch.
					map.put(x >> 4, y >> 4, 1, h >> 4, 5);
					aiState = 1;
				} else if (aiState == 2) {
					// Clears the same column at startY, the spawn row, before y starts to change.
					map.put(x >> 4, startY >> 4, 1, h >> 4, 0);
					aiState = 3;
				} else if (aiState == 3) {
					// Moves one pixel per tick at normal speed until the whole door is above its
					// start.
					floatY -= 16 >> map.slowMoFactor;
					y = floatY >> 4;
					if (y <= startY - h) {
						died = true;
					}
				}
				break;

			case 11:
				// switch: a player who walks into it pulls it and opens its door
				if (aiState == 0 && (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h)))) {
					aiState = 1;
					xOffset += 16;
					// Scans the whole pool for doors at the position init stored, and opens every
					// match. The aiState < 2 test keeps a door that is already opening from
					// restarting.
					for (int i = 0; i < myCanvas.monsterList.length; i++) {
						Monster m = myCanvas.monsterList[i];
						if (!m.deleted && m.myType == 10 && m.x == targetX && m.y == targetY && m.aiState < 2) {
							m.aiState = 2;
						}
					}
				}
				break;

			case 12:
				// lift: rides between startY and targetY, waits at each end, carries who stands on
				// it
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					d = y;
					// Moves half a pixel per tick, 8 in fixed point.
					floatY += (8 * myDirection) >> map.slowMoFactor;
					y = floatY >> 4;
					// At either end the lift snaps to the stop, reverses and waits 48 ticks. d
					// keeps the top from before the move, for carry.
					if ((myDirection > 0 && y >= targetY) || (myDirection < 0 && y <= startY)) {
						y = (myDirection > 0) ? targetY : startY;
						floatY = y << 4;
						myDirection = -myDirection;
						aiCountDown = 48;
					}
					carry(p1, d);
					if (map.isCOOP) {
						carry(p2, d);
					}
				}
				break;

			case 14:
				if (subType == 1) {
					extraction(map, p1, p2);
				} else {
					dropShip(map);
				}
				break;

			case 15:
				// coin: bursts out, comes down and waits for a player
				if (!onGround && !map.isSolid((x + (xSpeed > 0 ? w : -1)) >> 4, y >> 4)) {
					floatX += xSpeed >> map.slowMoFactor;
					x = floatX >> 4;
				}
				fall(map);
				if (fireDelay == 0) {
					if (touches(p1, x, y, w, h)) {
						collect(p1);
					} else if (map.isCOOP && touches(p2, x, y, w, h)) {
						collect(p2);
					}
				}
				// Four frames of four ticks each, 8 pixels wide, starting at column 48.
				animate(4, 4);
				xOffset = 48 + animFrame * 8;
				break;

			case 23:
				// friendly character: faces the players; a free one of the control center is taken
				// over with up at it, the others greet once
				fall(map);
				t = target(map, p1, p2);
				if (t != null) {
					myDirection = (dx(t) < 0) ? -1 : 1;
				}
				if (subType > 199) {
					// the figures stand a tile apart and a player between two touches both: only
					// the one in the tile under a player's middle is taken
					if (fireDelay == 0) {
						// (p.x + 7) >> 4 is the cell under the player's middle, and x >> 4 is this
						// figure's cell.
						if (uses(p1) && (p1.x + 7) >> 4 == x >> 4) {
							choose(p1);
						} else if (map.isCOOP && uses(p2) && (p2.x + 7) >> 4 == x >> 4) {
							choose(p2);
						}
					}
				} else {
					// Greets when a player is within 32 across and 24 up or down; aiState 1 keeps
					// it from greeting again.
					if (aiState == 0 && t != null && Math.abs(dx(t)) < 32 && Math.abs(dy(t)) < 24) {
						aiState = 1;
						doHitSound = true;
					}
					yOffset = (myDirection < 0) ? 13 : 0;
				}
				break;

			case 24:
				// power generator: its display runs through four frames
				targetY = 96 + ((map.worldAge >> 3) & 3) * 7;
				break;

			case 26:
				if (subType > 99 && subType < 200) {
					// the shop's goods: up at them buys them for energy coins
					t = null;
					if (uses(p1)) {
						t = p1;
					} else if (map.isCOOP && uses(p2)) {
						t = p2;
					}
					if (t != null && fireDelay == 0) {
						// Set on every attempt, paid or not, so one press neither buys nor warns
						// again for 48 ticks.
						fireDelay = 48;
						// For the shop's goods, energy serves as the price in coins.
						if (t.coins >= energy) {
							t.coins -= energy;
							t.setWeapon(subType - 100, true);
							doMoveSound = true;
							died = true;
						} else {
							// The map flag reports the failed purchase.
							map.doNoFunding = true;
						}
					}
				} else {
					// weapon chest: taken by touch, a little below it too
					if (touches(p1, x, y, w, h + 4)) {
						p1.setWeapon(subType, true);
						doMoveSound = true;
						died = true;
					} else if (map.isCOOP && touches(p2, x, y, w, h + 4)) {
						p2.setWeapon(subType, true);
						doMoveSound = true;
						died = true;
					}
				}
				break;

			case 30:
				// blast: four frames, then gone
				aiCountDown--;
				// Frame by time passed: countdown 23 to 17 shows frame 0, 16 to 9 frame 1, 8 to 1
				// frame 2, and 0 frame 3 on the tick it dies. Each frame is 32 pixels wide.
				xOffset = ((24 - aiCountDown) >> 3) * 32;
				if (aiCountDown <= 0) {
					died = true;
				}
				break;

			case 31:
				if (subType == 1 || subType == 2) {
					// gate: fires a shell into the room now and then while a player is about
					aiCountDown--;
					if (aiCountDown <= 0 && target(map, p1, p2) != null && !offScreen) {
						// The shell spawns just outside the gate on its firing side, as subType 4
						// (right) or 3 (left).
						myCanvas.monsterAdd(31, (myDirection > 0) ? x + w : x - 12, y + 2, 7, (myDirection > 0) ? 4 : 3);
						doMoveSound = true;
						aiCountDown = 96 + myCanvas.getRandom(64);
					}
				} else {
					// falling object or shell: breaks on the ground, a wall or a player
					if (subType > 2) {
						floatX += xSpeed >> map.slowMoFactor;
						x = floatX >> 4;
					}
					// The tests short-circuit: a landing ends the object before the player test,
					// and only flying shells test walls.
					if (fall(map) || hurtTouching(map, p1, p2, x, y, w, h) || (subType > 2 && walkBlocked(map))) {
						died = true;
						doExplodeSound = true;
					} else if (farAway(map) && subType > 2) {
						died = true;
					}
				}
				break;

			case 33:
				// shop: the door opens while a player stands at it; Player goes in with up
				if (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h))) {
					// aiState 3 means open, and the sound plays only on the tick the door opens.
					if (aiState != 3) {
						aiState = 3;
						doMoveSound = true;
					}
				} else {
					aiState = 0;
				}
				break;

			case 1:
				// soldier: patrols, stops and fires at a player in front of it
				fall(map);
				t = target(map, p1, p2);
				if (aiState == 0) {
					if (onGround) {
						// Patrols at half a pixel per tick, and only while on the ground.
						walk(map, 8);
						animate(4, 6);
					}
					// Spotting needs the player in front within 128, but once aiming it keeps
					// firing within 160. The gap keeps it from switching in and out of aim at the
					// border.
					if (t != null && sees(t, 128)) {
						// spotted: chatter and aim first
						aiState = 1;
						doFallSound = true;
						// 16 ticks before the first shot.
						fireDelay = 16;
					} else if (t != null && Math.abs(dx(t)) < 48 && Math.abs(dy(t)) < 24) {
						// a player close behind makes it turn round
						myDirection = -myDirection;
					}
					xOffset = animFrame * 14;
				} else {
					if (t == null || !sees(t, 160)) {
						aiState = 0;
					} else if (fireDelay == 0 && !offScreen) {
						if (subType == 3) {
							// subType 3 fires type 2 shells and the others type 1 shots. muzzle
							// receives the bullet's width so the bullet spawns clear of the body.
							myCanvas.bulletAdd(2, 2, muzzle(8), y + 4, myDirection);
						} else {
							myCanvas.bulletAdd(2, 1, muzzle(4), y + 4, myDirection);
						}
						doShoot = true;
						fireDelay = 48 + myCanvas.getRandom(32);
					}
					xOffset = 56;
				}
				// Frame row: 26 per subType, plus 13 when facing left. Example: subType 2 facing
				// left gives 26 + 52 + 13 = 91. Gunners from 900 use the base row.
				yOffset = 26 + ((subType < 900) ? subType : 0) * 26 + ((myDirection < 0) ? 13 : 0);
				break;

			case 3:
				// tower: stands, its light on while a player stands at its way in
				aiState = (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h))) ? 1 : 0;
				break;

			case 4:
				if (subType > 1) {
					// circle: flies straight until it hits something
					fly(map);
					aiCountDown--;
					// Ends on a player, after its 96 ticks, or when its middle point (x + 4, y +
					// 4) is inside a solid cell.
					if (hurtTouching(map, p1, p2, x, y, w, h) || aiCountDown <= 0 || map.isSolid((x + 4) >> 4, (y + 4) >> 4)) {
						died = true;
					}
				} else if (aiState == 0) {
					// waits for a player to pass below
					t = target(map, p1, p2);
					// t.y > y: the player's top is below the ambusher's top.
					if (t != null && Math.abs(dx(t)) < 48 && t.y > y) {
						aiState = 1;
					}
				} else if (aiState == 1) {
					// lowers itself on the rope down to the ground, then bursts
					floatY += 24 >> map.slowMoFactor;
					y = floatY >> 4;
					// Bursts when the cell under its bottom middle is solid.
					if (map.isSolid((x + (w >> 1)) >> 4, (y + h) >> 4)) {
						burst();
					}
				} else {
					// rope shot through: falls and bursts where it lands
					if (fall(map)) {
						burst();
					}
				}
				break;

			case 6:
				// tankbuster: fires both ways when a player comes along its floor
				fall(map);
				t = target(map, p1, p2);
				// Only raises doShoot and starts a 96-tick reload; no bullet is added here.
				if (t != null && Math.abs(dx(t)) < 80 && Math.abs(dy(t)) < 24 && fireDelay == 0 && !offScreen) {
					doShoot = true;
					fireDelay = 96;
				}
				break;

			case 8:
				// landmine: clicks when stepped on, goes off a moment later
				fall(map);
				if (aiState == 0) {
					// The trigger box reaches 4 pixels above the mine, so a player standing on it
					// counts.
					if (touches(p1, x, y - 4, w, h + 4) || (map.isCOOP && touches(p2, x, y - 4, w, h + 4))) {
						aiState = 1;
						aiCountDown = 16;
						doMoveSound = true;
					}
				} else {
					aiCountDown--;
					if (aiCountDown <= 0) {
						// The blast reaches 24 pixels left, right and up, but not below.
						hurtTouching(map, p1, p2, x - 24, y - 24, w + 48, h + 24);
						blowUp();
					}
				}
				break;

			case 9:
				// mounted gun: below 100 an enemy gunner, 100 empty, 200 a player mans it
				if (aiState < 100) {
					t = target(map, p1, p2);
					if (t != null && Math.abs(dx(t)) < 160 && Math.abs(dy(t)) < 48) {
						myDirection = (dx(t) < 0) ? -1 : 1;
						if (fireDelay == 0 && !offScreen) {
							myCanvas.bulletAdd(2, 1, muzzle(4), y + 4, myDirection);
							doShoot = true;
							fireDelay = 20 + myCanvas.getRandom(40);
						}
					}
					// Gun frame by facing: 22 for left, 67 for right; 112 is the empty gun.
					xOffset = (myDirection < 0) ? 22 : 67;
				} else if (aiState < 200) {
					// a player who walks into the empty gun takes it over
					if (fireDelay == 0 && !p1.inVehicle && touches(p1, x, y, w, h)) {
						man(p1);
					} else if (fireDelay == 0 && map.isCOOP && !p2.inVehicle && touches(p2, x, y, w, h)) {
						man(p2);
					}
				} else {
					t = (gotPlayerId == 2) ? p2 : p1;
					if (t.Died || t.jumpPressed) {
						// jumps off; the gun stays empty a while so the player can get away
						t.inVehicle = false;
						// Throws the player upward off the gun.
						t.ySpeed = -64;
						aiState = 100;
						gotPlayerId = 0;
						xOffset = 112;
						fireDelay = 48;
					} else {
						if (t.leftPressed) {
							myDirection = -1;
						} else if (t.rightPressed) {
							myDirection = 1;
						}
						xOffset = (myDirection < 0) ? 22 : 67;
						// the player sits at the gunner's place
						t.x = x + ((myDirection < 0) ? 27 : 4);
						t.y = y + 2;
						t.xSpeed = 0;
						t.ySpeed = 0;
						t.myDirection = myDirection;
						if (t.actionPressed && fireDelay == 0) {
							// The shot's owner is playerid - 1, so it hits monsters and never
							// players; one shot every 6 ticks at most.
							myCanvas.bulletAdd(t.playerid - 1, 1, muzzle(4), y + 4, myDirection);
							fireDelay = 6;
						}
					}
				}
				break;

			case 13:
				// owl: fires aimed shots at random intervals while in view
				fall(map);
				t = target(map, p1, p2);
				if (t != null) {
					myDirection = (dx(t) < 0) ? -1 : 1;
					if (fireDelay == 0 && !offScreen) {
						doShoot = true;
						fireDelay = 64 + myCanvas.getRandom(96);
					}
				}
				xOffset = (myDirection < 0) ? 12 : 0;
				break;

			case 16:
				// shield turret: turns the shield to the nearest player, the gunner fires over it
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 160) {
					// Compares with the gunner's middle at startX + 7, not with the shield.
					myDirection = (t.x + 7 < startX + 7) ? -1 : 1;
					if (fireDelay == 0 && !offScreen && Math.abs(dy(t)) < 48) {
						// The shell flies over the shield from the gunner's side.
						myCanvas.bulletAdd(2, 2, (myDirection < 0) ? startX - 8 : startX + 14, startY + 3, myDirection);
						doShoot = true;
						fireDelay = 40 + myCanvas.getRandom(40);
					}
				}
				// The shield sits flush left of the gunner (startX - 12) or to its right at startX
				// + 15.
				x = (myDirection < 0) ? startX - w : startX + 15;
				xOffset = (myDirection < 0) ? 0 : 12;
				break;

			case 17:
				// bouncing explosive: once in view it bounces toward the players
				if (aiState == 0) {
					fall(map);
					// Wakes once its left edge passes the view's right edge, and then has 600
					// ticks before it blows up.
					if (x < map.worldOffsetX + map.displayW) {
						aiState = 1;
						aiCountDown = 600;
					}
				} else {
					if (fall(map)) {
						// Every landing throws it up again at 4 pixels per tick.
						ySpeed = -64;
						onGround = false;
						doLandSound = true;
					}
					walk(map, 12);
					aiCountDown--;
					if (hurtTouching(map, p1, p2, x, y, w, h) || aiCountDown <= 0) {
						blowUp();
					}
				}
				break;

			case 18:
				// bomber: throws cluster bombs at the players (drops them from a ceiling)
				if (subType != 2) {
					fall(map);
				}
				t = target(map, p1, p2);
				if (t != null && !offScreen && fireDelay == 0) {
					// A subType 2 bomber, which does not fall, drops a bomb straight down when a
					// player is within 32 across and below it.
					if (subType == 2) {
						if (Math.abs(dx(t)) < 32 && t.y > y) {
							myCanvas.bulletAdd(2, 16, x + 4, y + h, 0);
							doShoot = true;
							fireDelay = 80 + myCanvas.getRandom(40);
						}
					} else {
						// subType 1 and -1 keep the fixed facing that init gave them.
						if (subType != 1 && subType != -1) {
							myDirection = (dx(t) < 0) ? -1 : 1;
						}
						// Throws only forward: dx(t) * myDirection > 0 means the player is on its
						// facing side.
						if (Math.abs(dx(t)) < 144 && dx(t) * myDirection > 0) {
							myCanvas.bulletAdd(2, 16, x + 4, y, myDirection);
							doShoot = true;
							fireDelay = 80 + myCanvas.getRandom(40);
						}
					}
				}
				xOffset = (myDirection < 0) ? 14 : 0;
				break;

			case 19:
				// ceiling laser: rests, then burns the column below it for a while
				aiCountDown--;
				if (aiState == 0) {
					if (aiCountDown <= 0 && !offScreen) {
						aiState = 1;
						aiCountDown = 32;
						doShoot = true;
					}
				} else {
					// On even countdown ticks a falling laser segment spawns, 16 over the 32
					// ticks.
					if ((aiCountDown & 1) == 0) {
						myCanvas.bulletAdd(2, 8, x + (w >> 1) - 1, y + h, 10);
					}
					// the beam reaches down through the room to its floor
					d = (y + h) >> 4;
					// Walks down from the row under the laser while the cell is open or holds id
					// 8, for at most 16 rows; d ends at the first row that stops it.
					while (d < ((y + h) >> 4) + 16 && (map.get((x + (w >> 1)) >> 4, d) == 8 || !map.isSolid((x + (w >> 1)) >> 4, d))) {
						d++;
					}
					// The damage box runs from the laser's bottom down to the top of row d, 4
					// pixels narrower on each side.
					hurtTouching(map, p1, p2, x + 4, y + h, w - 8, (d << 4) - y - h);
					if (aiCountDown <= 0) {
						aiState = 0;
						aiCountDown = 96 + myCanvas.getRandom(64);
					}
				}
				// Frame 0 while resting, column 16 while firing.
				xOffset = aiState * 16;
				break;

			case 20:
			case 27:
				// alien soldiers: plasma shots aimed at the nearest player; 27 also walks
				if (myType == 27) {
					fall(map);
					// Type 27 stops walking while a player is in range (aiState 1) and walks again
					// when none is.
					if (onGround && aiState == 0) {
						walk(map, 6);
						animate(4, 8);
					}
					xOffset = animFrame * 14;
				}
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 160 && !offScreen) {
					if (myType == 27) {
						myDirection = (dx(t) < 0) ? -1 : 1;
						aiState = 1;
					}
					if (fireDelay == 0) {
						// Aimed plasma (type 7, subType 10) from the middle, near the top.
						myCanvas.bulletAdd(2, 7, x + (w >> 1), y + 4, 10);
						doShoot = true;
						fireDelay = 48 + myCanvas.getRandom(32);
					}
				} else {
					aiState = 0;
				}
				if (myType == 27) {
					yOffset = 100 + ((myDirection < 0) ? 16 : 0);
				}
				break;

			case 21:
				// emplacement: the operator turns to the nearest player and fires shells
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 160) {
					myDirection = (dx(t) < 0) ? -1 : 1;
					if (fireDelay == 0 && !offScreen) {
						myCanvas.bulletAdd(2, 2, muzzle(8), y + 6, myDirection);
						doShoot = true;
						fireDelay = 72 + myCanvas.getRandom(48);
					}
				}
				break;

			case 22:
				// mine: hangs on its cable, drops when a player passes below, then bounces along
				t = target(map, p1, p2);
				if (aiState == 0) {
					if (t != null && Math.abs(dx(t)) < 40 && t.y > y) {
						aiState = 1;
					}
				} else {
					if (fall(map)) {
						aiState++;
						ySpeed = -48;
						onGround = false;
						doLandSound = true;
					}
					if (aiState > 1) {
						walk(map, 16);
					}
					if (hurtTouching(map, p1, p2, x, y, w, h) || aiState > 7) {
						blowUp();
					}
				}
				break;

			case 25:
				// flies along the top toward the players and drops bombs on them
				t = target(map, p1, p2);
				// Acts only once it is within 64 pixels past the view's right edge; before that it
				// waits.
				if (x < map.worldOffsetX + map.displayW + 64) {
					xSpeed = myDirection * 12;
					fly(map);
					// Drops a bomb when within 8 pixels of a player across, at most every 64
					// ticks.
					if (t != null && Math.abs(dx(t)) < 8 && fireDelay == 0) {
						myCanvas.bulletAdd(2, 15, x + (w >> 1), y + h, 0);
						fireDelay = 64;
					}
					animate(2, 4);
					xOffset = animFrame * 16;
				}
				// Removed once it is 64 pixels past the left edge.
				if (x + w < map.worldOffsetX - 64) {
					died = true;
				}
				break;

			case 28:
				// bat: flutters toward the nearest player
				t = target(map, p1, p2);
				if (t != null) {
					// Accelerates by 2 per tick toward the player on each axis, capped at 24
					// across and 16 up or down, so it overshoots and swings back.
					xSpeed += (dx(t) < 0) ? -2 : 2;
					ySpeed += (dy(t) < 0) ? -2 : 2;
				} else {
					ySpeed -= 2;
				}
				xSpeed = Math.max(-24, Math.min(24, xSpeed));
				ySpeed = Math.max(-16, Math.min(16, ySpeed));
				fly(map);
				animate(2, 4);
				xOffset = animFrame * 12;
				// worldAge & 31 gives one flap sound every 32 ticks.
				if (!offScreen && (map.worldAge & 31) == 0) {
					doMoveSound = true;
				}
				if (hurtTouching(map, p1, p2, x, y, w, h)) {
					died = true;
					doExplodeSound = true;
				} else if (farAway(map)) {
					died = true;
				}
				break;

			case 29:
				// treasure turret: shoots at the players, leaves a bonus behind
				fall(map);
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 160 && Math.abs(dy(t)) < 32 && fireDelay == 0 && !offScreen) {
					myDirection = (dx(t) < 0) ? -1 : 1;
					myCanvas.bulletAdd(2, 1, muzzle(4), y + 4, myDirection);
					doShoot = true;
					fireDelay = 60 + myCanvas.getRandom(40);
				}
				break;

			case 32:
				// worm: 0 buried, 1 rising, 2 up and biting, 3 sinking back
				t = target(map, p1, p2);
				switch (aiState) {
					case 0:
						if (t != null && Math.abs(dx(t)) < 96 && fireDelay == 0) {
							aiState = 1;
							doMoveSound = true;
						}
						break;
					case 1:
						// Rises 2 pixels per tick for 49 ticks to 98 above its buried position.
						y -= 2;
						if (y <= startY - 98) {
							aiState = 2;
							aiCountDown = 96;
						}
						break;
					case 2:
						aiCountDown--;
						if (aiCountDown <= 0) {
							aiState = 3;
						}
						break;
					default:
						y += 2;
						if (y >= startY) {
							y = startY;
							aiState = 0;
							// 64 ticks before it can rise again.
							fireDelay = 64;
						}
						break;
				}
				if (aiState > 0) {
					// Hurts from its top down to the buried line (height startY - y), trimmed by 8
					// pixels on each side.
					hurtTouching(map, p1, p2, x + 8, y, w - 16, startY - y);
				}
				break;

			case 34:
				// launcher: sends a flyer toward the nearest player
				fall(map);
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 160 && fireDelay == 0 && !offScreen) {
					myDirection = (dx(t) < 0) ? -1 : 1;
					doMoveSound = true;
					fireDelay = 96 + myCanvas.getRandom(64);
				}
				break;

			case 35:
				// alien walker: patrols, stamps, hurts on touch
				fall(map);
				if (onGround) {
					walk(map, 6);
					animate(4, 8);
				}
				xOffset = animFrame * 16;
				yOffset = 96 + ((myDirection < 0) ? 20 : 0);
				if (!offScreen && onGround && (map.worldAge & 31) == 0) {
					doMoveSound = true;
				}
				hurtTouching(map, p1, p2, x, y, w, h);
				break;

			case 36:
				// flyer: straight on with a wobble
				if ((map.worldAge & 15) == 0) {
					ySpeed = -ySpeed;
				}
				fly(map);
				animate(2, 4);
				xOffset = animFrame * 10;
				// worldAge % 24 gives a buzz every 24 ticks.
				if (!offScreen && map.worldAge % 24 == 0) {
					doMoveSound = true;
				}
				if (hurtTouching(map, p1, p2, x, y, w, h) || map.isSolid((x + (w >> 1)) >> 4, (y + (h >> 1)) >> 4)) {
					died = true;
					doExplodeSound = true;
				} else if (farAway(map)) {
					died = true;
				}
				break;

			case 37:
				// zoomer: 0 leaps out of its floor slot, 1 rolls along the floor
				t = target(map, p1, p2);
				// fall() is true only on the landing tick. Direction 0 means a launched zoomer has
				// not picked a direction yet.
				if (fall(map) && subType == 1 && myDirection == 0) {
					// rolls off toward the nearest player from where it lands
					myDirection = (t != null && dx(t) > 0) ? 1 : -1;
				}
				if (subType == 1) {
					if (onGround && myDirection != 0) {
						// Rolls 2.5 pixels per tick and turns at walls and drops; it pops when its
						// 400 ticks run out.
						walk(map, 40);
					}
					aiCountDown--;
					if (aiCountDown <= 0) {
						died = true;
						doExplodeSound = true;
					}
				} else if (onGround && t != null && Math.abs(dx(t)) < 128 && fireDelay == 0 && !offScreen) {
					// Leaps at 7 pixels per tick upward.
					ySpeed = -112;
					onGround = false;
					doMoveSound = true;
					fireDelay = 64 + myCanvas.getRandom(64);
				}
				animate(2, 2);
				xOffset = animFrame * 16;
				hurtTouching(map, p1, p2, x, y, w, h);
				break;

			case 38:
				// ceiling dropper: drips on a player below
				t = target(map, p1, p2);
				if (t != null && Math.abs(dx(t)) < 24 && t.y > y && fireDelay == 0 && !offScreen) {
					doShoot = true;
					fireDelay = 48 + myCanvas.getRandom(48);
				}
				break;

			case 39:
				// wall shooter: fires into the room at a player on its floor
				t = target(map, p1, p2);
				// Only raises doShoot for a player on its facing side at about the same height;
				// the bullet here is aimed plasma.
				if (t != null && Math.abs(dy(t)) < 24 && dx(t) * myDirection > 0 && fireDelay == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 7, muzzle(4), y + 6, 10);
					doShoot = true;
					fireDelay = 64 + myCanvas.getRandom(32);
				}
				xOffset = (myDirection < 0) ? 16 : 0;
				break;

			case 48: case 49: case 50: case 51: case 52: case 53: case 54:
				updateBoss(map, p1, p2);
				break;
		}

		// Both counters run after the behaviour, whatever the type.
		if (wasHit > 0) {
			wasHit--;
		}
		if (hitDelay > 0) {
			hitDelay--;
		}
		// offScreen is recomputed last, so checks during update use last tick's value. A new
		// object reads false until its first update ends.
		offScreen = (x + w < map.worldOffsetX || x > map.worldOffsetX + map.displayW || y + h < map.worldOffsetY || y > map.worldOffsetY + map.displayH);
	}

	/**
	 * Returns true when the hit counts: bulletUpdate then adds to b.killCount and ends b unless
	 * it pierces.
	 */
	public boolean hitByBullet(Bullets b, TileMap map, Player p1, Player p2) {
		// only the players' shots count; enemy and hazard shots pass through
		if (b.owner > 1) {
			return false;
		}
		// The listed types are plain targets. The conditional cases refuse some states with false,
		// and the default ignores shots on every other type.
		switch (myType) {
			case 1: case 3: case 6: case 8: case 13: case 16: case 17: case 18: case 19: case 20:
			case 21: case 22: case 25: case 27: case 28: case 29: case 34: case 35: case 36: case 37:
			case 38: case 39:
				break;
			case 4:
				// the circles are not targets
				if (subType > 1) {
					return false;
				}
				break;
			case 9:
				// a manned gun lets its own shots out
				if (aiState >= 200) {
					return false;
				}
				break;
			case 32:
				// A buried worm cannot be hit.
				if (aiState == 0) {
					return false;
				}
				break;
			case 0:
				// cages let the shots through
				if (subType < 0) {
					return false;
				}
				break;
			case 14:
				// only the drop ships can be shot down
				if (subType == 1) {
					return false;
				}
				break;
			case 31:
				break;
			case 48: case 49: case 50: case 51: case 52: case 53: case 54:
				return bossHit(b, map, p1, p2);
			default:
				return false;
		}

		// Checked before any energy is taken. A piercing shot inside the hitDelay window counts as
		// no hit, so bulletUpdate neither scores it nor ends it.
		if (pierced(b)) {
			return false;
		}

		// b.energy is 1 for plain shots and 2 or 3 for heavier types.
		energy -= b.energy;
		// only sheets with a flash sheet after them flash
		if (SpriteSet == 3 || SpriteSet == 5 || SpriteSet == 7 || SpriteSet == 10) {
			wasHit = 4;
		}
		if (energy <= 0) {
			switch (myType) {
				case 3:
					// the tower blows up as well as shaking the ground
					doMoveSound = true;
					kill(b, p1, p2);
					break;
				case 4:
					// rope shot through: it falls and bursts on the ground
					if (subType < 2 && aiState < 2) {
						aiState = 2;
						ySpeed = 0;
						credit(b, p1, p2);
					}
					break;
				case 9:
					if (aiState < 100) {
						// the gunner falls; the gun stays, empty
						aiState = 100;
						xOffset = 112;
						// The empty gun gets 12 new energy; shooting it to 0 again destroys it
						// through the else branch.
						energy = 12;
						blood();
						credit(b, p1, p2);
					} else {
						kill(b, p1, p2);
					}
					break;
				case 1:
				case 27:
					blood();
					kill(b, p1, p2);
					break;
				default:
					kill(b, p1, p2);
					break;
			}
		}
		return true;
	}

	/**
	 * Copies the whole state of other into this object.
	 */
	public void copy(Monster other) {
		deleted = other.deleted;
		died = other.died;
		myType = other.myType;
		subType = other.subType;
		energy = other.energy;
		aiState = other.aiState;
		fireDelay = other.fireDelay;
		gotPlayerId = other.gotPlayerId;
		x = other.x;
		y = other.y;
		w = other.w;
		h = other.h;
		xOffset = other.xOffset;
		yOffset = other.yOffset;
		startX = other.startX;
		startY = other.startY;
		targetX = other.targetX;
		targetY = other.targetY;
		xIncrease = other.xIncrease;
		yIncrease = other.yIncrease;
		myDirection = other.myDirection;
		// arraycopy fills this object's own myParts, so the two objects never share the array.
		System.arraycopy(other.myParts, 0, myParts, 0, myParts.length);
		SpriteSet = other.SpriteSet;
		wasHit = other.wasHit;
		visible = other.visible;
		offScreen = other.offScreen;
		renderPass = other.renderPass;
		rotation = other.rotation;
		alpha = other.alpha;
		doFallSound = other.doFallSound;
		doLandSound = other.doLandSound;
		doHitSound = other.doHitSound;
		doMoveSound = other.doMoveSound;
		doExplodeSound = other.doExplodeSound;
		doShoot = other.doShoot;
		floatX = other.floatX;
		floatY = other.floatY;
		xSpeed = other.xSpeed;
		ySpeed = other.ySpeed;
		onGround = other.onGround;
		animDelay = other.animDelay;
		animFrame = other.animFrame;
		aiCountDown = other.aiCountDown;
		points = other.points;
		hitDelay = other.hitDelay;
	}

	/**
	 * The bosses come at pixel positions: the builders stand them on the ground line (pixel 112),
	 * the drop ship above the view. Each fills the status bar's boss bar with its energy.
	 */
	private void initBoss(int aX, int aY, TileMap map) {
		// Bosses take pixels, which overwrite the cell-based position init set.
		x = aX;
		y = aY;
		w = 152;
		h = 106;
		switch (myType) {
			case 48:
				// helicopter; gun pod, rotor hub and cockpit glass are parts from x 151 of its sheet
				w = 151;
				h = 116;
				break;
			case 49:
				// cannon: its side pieces stand at targetY, the centre gun waits inside (yIncrease)
				h = 111;
				yOffset = 128;
				targetY = y;
				// The centre gun starts 68 below its firing height; cannon state 3 raises it 2 per
				// tick, taking 34 ticks.
				yIncrease = 68;
				break;
			case 50:
				// stone face: it and its parts are drawn from targetX/targetY
				w = 112;
				h = 98;
				targetX = x;
				targetY = y;
				break;
			case 51:
				// submarine: waits under the water; targetY is where it surfaces
				h = 70;
				yOffset = 128;
				targetY = y;
				// Starts 96 below its surfacing height and rises a pixel per tick in state 1,
				// taking 96 ticks.
				y += 96;
				// The halves are placed relative to the sunken body; submarine() resets their y
				// every tick until the defeat.
				myParts[0] = x - 8;
				myParts[1] = y - 20;
				myParts[2] = x + 75;
				myParts[3] = y - 20;
				break;
			case 52:
				// drop ship
				w = 128;
				h = 64;
				break;
		}
		// 80 for the helicopter up to 160 for type 54; both boss bar fields start full.
		energy = BOSSENERGY[myType - 48];
		points = 1000;
		map.worldBossMaxEnergy = energy;
		map.worldBossEnergy = energy;
	}

	/**
	 * One tick of a boss. Each waits until a player comes within reach, then fights in a cycle of
	 * attacks; from aiState 900 it is beaten and goes up in explosions (the final boss's alien
	 * escapes instead).
	 */
	private void updateBoss(TileMap map, Player p1, Player p2) {
		Player t = target(map, p1, p2);

		switch (myType) {
			case 48: helicopter(map, t); break;
			case 49: cannon(map, t); break;
			case 50: stoneFace(map, p1, p2, t); break;
			case 51: submarine(map, t); break;
			case 52: dropShip(map, t); break;
			case 53: zogg(map, t); break;
			default: motherShip(map, p1, p2, t); break;
		}
	}

	/**
	 * Whether t has come close enough for the boss to start.
	 */
	private boolean reached(Player t) {
		// Only x is compared: a player within 240 pixels to the left, or anywhere right of that
		// point, starts the fight.
		return t != null && t.x > x - 240;
	}

	/**
	 * The world 2 pilot's line: monsterUpdate picks it by fireDelay (1 "die", 2 "gunslugs",
	 * 4 "haha") when it plays the fall event.
	 */
	private void voice(int line) {
		fireDelay = line;
		doFallSound = true;
	}

	/**
	 * Fire and pieces of the boss sheet bursting from a beaten boss's body.
	 */
	private void bossBlast(TileMap map) {
		// An explosion every 4 ticks, and debris with a shake every 16.
		if ((aiCountDown & 3) == 0) {
			myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), FX.fEXPLODE, 0);
		}
		if ((aiCountDown & 15) == 0) {
			myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), FX.fDEBRI, 14);
			map.worldShake = 16;
		}
	}

	/**
	 * The boss is gone, and the boss bar with it.
	 */
	private void bossGone(TileMap map) {
		died = true;
		// Clearing the max as well hides the bar.
		map.worldBossMaxEnergy = 0;
		map.worldBossEnergy = 0;
	}

	/**
	 * World 1, the helicopter: hovers beside the players and fires its gun pod (the bottom part);
	 * in aiState 3 the pod's cannon fires, and the pod reloads out of sight in 4; 5 fires the
	 * laser. 900: it noses over, sinks and burns.
	 */
	private void helicopter(TileMap map, Player t) {
		// The pod fires right when the player's middle is right of x + 39, otherwise left,
		// including when no player is alive.
		int dir = (t != null && t.x + 7 > x + 39) ? 1 : -1;
		int d;

		// A beaten helicopter stops bobbing, so the y++ of its sinking takes effect. Until then y
		// alternates between startY and startY + 4 every 16 ticks.
		if (aiState < 900) {
			// the rotor keeps it bobbing
			y = startY + (((map.worldAge >> 4) & 1) << 2);
		}
		switch (aiState) {
			case 0:
				if (reached(t)) {
					// the pilot calls out
					doFallSound = true;
					aiState = 1;
					aiCountDown = 120;
				}
				break;
			case 1:
				if (t != null) {
					// keeps its pod just right of the nearest player, inside its arena
					d = Math.max(startX - 240, Math.min(startX + 40, t.x + 48));
					x += Integer.signum(d - x);
					if (fireDelay == 0 && !offScreen) {
						myCanvas.bulletAdd(2, 1, (dir < 0) ? x + 8 : x + 66, y + 104, dir);
						fireDelay = 24 + myCanvas.getRandom(24);
					}
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					// After 120 ticks of gunfire comes either a shell (3) or the laser (5), each
					// with a 48-tick countdown.
					aiState = (myCanvas.getRandom(2) == 0) ? 3 : 5;
					aiCountDown = 48;
				}
				break;
			case 3:
				// one shell from the pod (the shot event reads this state for its shake and bang),
				// then the pod reloads
				if (aiCountDown == 48) {
					myCanvas.bulletAdd(2, 2, (dir < 0) ? x + 4 : x + 66, y + 104, dir);
					doShoot = true;
				} else {
					aiState = 4;
				}
				aiCountDown--;
				break;
			case 4:
			case 5:
				// In state 5 the laser fires at countdown 48, 36, 24 and 12: four beams.
				if (aiState == 5 && (aiCountDown % 12) == 0) {
					myCanvas.bulletAdd(2, 8, (dir < 0) ? x - 8 : x + 66, y + 104, dir);
					doShoot = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 1;
					aiCountDown = 120 + myCanvas.getRandom(64);
				}
				break;
			default:
				// rotation drops by 1 every 4 ticks down to -20 and y sinks a pixel every 2 ticks,
				// over the 120 ticks bossHit set.
				if ((aiCountDown & 3) == 0 && rotation > -20) {
					rotation--;
				}
				if ((aiCountDown & 1) == 0) {
					y++;
				}
				if ((aiCountDown & 7) == 0) {
					doMoveSound = true;
				}
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					doExplodeSound = true;
					bossGone(map);
				}
				break;
		}
	}

	/**
	 * World 2, the cannon: the centre gun rises out of its body (aiState 3) and shells the players
	 * (4); in 9 the centre sinks while a hatch on the players' side (xIncrease) rises out of the
	 * ground by the same yIncrease and pours fire, which monsterRender spawns as it draws the
	 * hatch. 900: the centre gun is gone and the body burns; 901: the side pieces too, the body
	 * sinks.
	 */
	private void cannon(TileMap map, Player t) {
		switch (aiState) {
			case 0:
				if (reached(t)) {
					voice(2);
					aiState = 1;
					aiCountDown = 64;
				}
				break;
			case 1:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 3;
				}
				break;
			case 3:
				// 68 / 2 = 34 ticks to rise.
				yIncrease -= 2;
				if (yIncrease <= 0) {
					yIncrease = 0;
					aiState = 4;
					aiCountDown = 160;
					voice(1);
				}
				break;
			case 4:
				// Fires at countdown 160, 128, 96, 64 and 32: five volleys, each a shell to the
				// left and an aimed plasma shot from the centre gun.
				if ((aiCountDown & 31) == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 2, x - 8, y + 99, -1);
					myCanvas.bulletAdd(2, 7, x + 56, y + 4, 10);
					doShoot = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 9;
					aiCountDown = 200;
					// the right hatch stands at x-36, the left one at x-159
					xIncrease = (t != null && t.x + 7 > x - 70) ? 1 : 0;
					voice(4);
				}
				break;
			case 9:
				// Of the 200 ticks, the first 40 raise yIncrease to 80, the middle 120 hold it,
				// and the last 40 lower it back.
				if (aiCountDown > 160) {
					yIncrease += 2;
				} else if (aiCountDown <= 40) {
					yIncrease -= 2;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					yIncrease = 0;
					aiState = 4;
					aiCountDown = 160;
				}
				break;
			case 900:
				if ((aiCountDown & 7) == 0) {
					doMoveSound = true;
				}
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					// Debris from the side pieces, measured from targetY, the body's top at spawn.
					for (int i = 0; i < 6; i++) {
						myCanvas.fxAdd(x + 14 + myCanvas.getRandom(85), targetY + 65 + myCanvas.getRandom(49), FX.fDEBRI, 14);
					}
					doExplodeSound = true;
					aiState = 901;
					aiCountDown = 32;
				}
				break;
			default:
				// State 901 sinks the body 2 pixels per tick for 32 ticks before the boss is
				// removed.
				y += 2;
				aiCountDown--;
				if (aiCountDown <= 0) {
					bossGone(map);
				}
				break;
		}
	}

	/**
	 * World 3, the stone face: a player coming near starts the talk of cutscene 57 (the fall
	 * event), which aiState 1 waits out; it shakes awake (2), then its eyes are open (4 up) and
	 * fire at the players, and in 5 and 6 it lifts its stone pillar (myParts[0]) and drops it on
	 * whoever stands at its foot. 900: the eyes go out and the face breaks up.
	 */
	private void stoneFace(TileMap map, Player p1, Player p2, Player t) {
		switch (aiState) {
			case 0:
				if (reached(t)) {
					doFallSound = true;
					aiState = 1;
					// Waits 200 ticks for the talk.
					aiCountDown = 200;
				}
				break;
			case 1:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 2;
					aiCountDown = 64;
					doMoveSound = true;
					// Shakes for 64 ticks.
					map.worldShake = 64;
				}
				break;
			case 2:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 4;
					aiCountDown = 120;
				}
				break;
			case 4:
				// Fires at countdown 120, 80 and 40: three pairs of aimed shots from the eyes.
				if ((aiCountDown % 40) == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 7, targetX + 54, targetY + 26, 10);
					myCanvas.bulletAdd(2, 7, targetX + 72, targetY + 25, 10);
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 5;
				}
				break;
			case 5:
				// Lifted 2 per tick to -64 (32 ticks), then dropped 8 per tick and clamped at 20,
				// about 11 ticks.
				myParts[0] -= 2;
				if (myParts[0] <= -64) {
					aiState = 6;
				}
				break;
			case 6:
				myParts[0] += 8;
				if (myParts[0] >= 20) {
					myParts[0] = 20;
					doMoveSound = true;
					map.worldShake = 24;
					aiState = 7;
					aiCountDown = 32;
				}
				// Hurts a 33x78 box under the pillar while it falls, following myParts[0].
				hurtTouching(map, p1, p2, targetX - 5, targetY + myParts[0], 33, 78);
				break;
			case 7:
				aiCountDown--;
				if (aiCountDown <= 0) {
					myParts[0] = 0;
					aiState = 4;
					aiCountDown = 120 + myCanvas.getRandom(60);
				}
				break;
			default:
				// Beaten, the pillar slides down to 40 while the face breaks up.
				if (myParts[0] < 40) {
					myParts[0]++;
				}
				if ((aiCountDown & 15) == 0) {
					doMoveSound = true;
					doExplodeSound = true;
				}
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					bossGone(map);
				}
				break;
		}
	}

	/**
	 * World 4, the submarine: rises out of the water when a player comes near (aiState 1) and
	 * surfaces with a splash (the land event); from 10 on it shells the shore (10) and throws
	 * cluster bombs (11), its two halves (myParts) swaying on their own. 900: the halves break
	 * apart; 901: they fly off as pieces and the body sinks.
	 */
	private void submarine(TileMap map, Player t) {
		switch (aiState) {
			case 0:
				if (reached(t)) {
					aiState = 1;
					doMoveSound = true;
					map.worldShake = 96;
				}
				break;
			case 1:
				y--;
				if (y <= targetY) {
					y = targetY;
					doLandSound = true;
					aiState = 10;
					aiCountDown = 120;
				}
				break;
			case 10:
				// Fires at countdown 120, 90, 60 and 30: four shells to the left, each with the
				// land event.
				if ((aiCountDown % 30) == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 2, x - 8, y + 58, -1);
					doLandSound = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 11;
					aiCountDown = 64;
				}
				break;
			case 11:
				// Cluster bombs at countdown 64, 48, 32 and 16.
				if ((aiCountDown & 15) == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 16, x + 40, y, -1);
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 10;
					aiCountDown = 120;
				}
				break;
			case 900:
				// The halves drift apart a pixel every 2 ticks.
				if ((aiCountDown & 1) == 0) {
					myParts[0]--;
					myParts[2]++;
				}
				if ((aiCountDown & 7) == 0) {
					doHitSound = true;
				}
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					myCanvas.fxAdd(myParts[0], myParts[1], FX.fDEBRI, 11);
					myCanvas.fxAdd(myParts[2], myParts[3], FX.fDEBRI, 12);
					doExplodeSound = true;
					aiState = 901;
					aiCountDown = 48;
				}
				break;
			default:
				y += 2;
				aiCountDown--;
				if (aiCountDown <= 0) {
					bossGone(map);
				}
				break;
		}
		if (aiState < 900) {
			// the halves ride the body, each swaying on its own
			myParts[1] = y - 20 + (((map.worldAge >> 3) & 1) << 1);
			myParts[3] = y - 20 + ((((map.worldAge >> 3) + 1) & 1) << 1);
		}
	}

	/**
	 * World 5, the drop ship: passes high over the players dropping bombs (aiState 1), swoops down
	 * to the ground (2), lets out a soldier and fires rockets (3), and climbs again (4). 900: it
	 * tilts and falls; its crash (the hit event) starts cutscene 59, which ends the world.
	 */
	private void dropShip(TileMap map, Player t) {
		int dir;

		switch (aiState) {
			case 0:
				if (reached(t)) {
					aiState = 1;
					aiCountDown = 160;
				}
				break;
			case 1:
				if (t != null) {
					// Keeps its middle over the player, moving 1 pixel per tick.
					x += Integer.signum(t.x + 7 - (w >> 1) - x);
				}
				if ((aiCountDown % 24) == 0 && !offScreen) {
					// A bomb every 24 ticks, near the middle of its belly.
					myCanvas.bulletAdd(2, 15, x + 60 + myCanvas.getRandom(8), y + h, 0);
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 2;
				}
				break;
			case 2:
				// Descends 2 pixels per tick until y is 48.
				y += 2;
				if (y >= 48) {
					// down to the ground
					y = 48;
					aiState = 3;
					aiCountDown = 120;
					// Negated pixels place the soldier at x + 57 and y + h - 13, so the feet of
					// its 13-high body land on the ship's bottom.
					myCanvas.monsterAdd(1, -(x + 57), -(y + h - 13), 5, myCanvas.getRandom(4));
				}
				break;
			case 3:
				if (t != null && (aiCountDown % 40) == 0 && !offScreen) {
					dir = (dx(t) < 0) ? -1 : 1;
					// A rocket toward the player's side from the ship's front edge, every 40
					// ticks.
					myCanvas.bulletAdd(2, 2, (dir < 0) ? x - 8 : x + w, y + 52, dir);
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 4;
				}
				break;
			case 4:
				y -= 2;
				if (y <= startY) {
					y = startY;
					aiState = 1;
					aiCountDown = 160;
				}
				break;
			default:
				if ((aiCountDown & 3) == 0) {
					if (rotation < 24) {
						rotation++;
					}
					myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), FX.fSMOKE, 0);
				}
				bossBlast(map);
				aiCountDown--;
				// Falls with gravity 2 in 1/16 pixels per tick, tilting and smoking, until the
				// cell under its middle is solid; then it is set on that row's top.
				ySpeed += 2;
				y += ySpeed >> 4;
				if (map.isSolid((x + (w >> 1)) >> 4, (y + h) >> 4)) {
					y = (((y + h) >> 4) << 4) - h;
					for (int i = 0; i < 8; i++) {
						myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), FX.fEXPLODE, 0);
					}
					map.worldShake = 64;
					doExplodeSound = true;
					doHitSound = true;
					bossGone(map);
				}
				break;
		}
		if ((map.worldAge & 63) == 0 && !offScreen) {
			// the engines
			doMoveSound = true;
		}
	}

	/**
	 * World 6, Captain Zogg: a player coming near starts his talk (cutscene 61, not on a respawn),
	 * which aiState 1 waits out; he stands and fires his alien cannon (2), boards the hoverpod
	 * (4, the land event calls it out), sweeps over the players dropping zoomers from targetX/
	 * targetY (5) and lands again (6). 900: he goes up in explosions.
	 */
	private void zogg(TileMap map, Player t) {
		switch (aiState) {
			case 0:
				if (reached(t)) {
					doFallSound = true;
					aiState = 1;
					// On a respawn the talk is skipped with a wait of 0 ticks.
					aiCountDown = map.respawn ? 0 : 260;
				}
				break;
			case 1:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 2;
					aiCountDown = 160;
				}
				break;
			case 2:
				if ((aiCountDown % 40) == 0 && !offScreen) {
					myCanvas.bulletAdd(2, 7, x + 20, y + 60, 10);
					doShoot = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 4;
					doLandSound = true;
				}
				break;
			case 4:
				// Rises 40 pixels, one pixel per tick.
				y--;
				if (y <= startY - 40) {
					aiState = 5;
					aiCountDown = 240;
				}
				break;
			case 5:
				// Sweeps one pixel per tick between startX - 240 and startX, turning at each end.
				x += myDirection;
				if (x < startX - 240) {
					myDirection = 1;
				} else if (x > startX) {
					myDirection = -1;
				}
				if ((aiCountDown % 60) == 0 && !offScreen) {
					// Marks a point under the pod's body every 60 ticks. This state adds no
					// monster itself; it only raises doShoot.
					targetX = x + 68;
					targetY = y + h;
					doShoot = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 6;
				}
				break;
			case 6:
				y++;
				if (y >= startY) {
					y = startY;
					aiState = 2;
					aiCountDown = 160;
					doLandSound = true;
				}
				break;
			default:
				if (y < startY) {
					y++;
				}
				if ((aiCountDown & 15) == 0) {
					doExplodeSound = true;
				}
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					bossGone(map);
				}
				break;
		}
		// standing, or on the hoverpod
		yOffset = (aiState >= 4 && aiState <= 6) ? 106 : 0;
	}

	/**
	 * The final boss, the mother ship: a player coming near starts its talk (cutscene 62, not on a
	 * respawn), which aiState 1 waits out; it hovers up firing shells to the side of the nearest
	 * player from targetX/targetY (2), slams down (3; the land event shakes the ground and drops
	 * crates) and rests (4). 900: the ship is down and its alien escapes: the first fall event
	 * starts the ending (cutscene 63), the second, once the alien is away (901), sends the players
	 * to the wreck (902), which stays for the ending.
	 */
	private void motherShip(TileMap map, Player p1, Player p2, Player t) {
		switch (aiState) {
			case 0:
				if (reached(t)) {
					doFallSound = true;
					aiState = 1;
					// 660 ticks of talk, skipped on a respawn.
					aiCountDown = map.respawn ? 0 : 660;
				}
				break;
			case 1:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 2;
					aiCountDown = 200;
				}
				break;
			case 2:
				// Climbs to 56 above its rest height, one pixel per tick.
				if (y > startY - 56) {
					y--;
				}
				if (t != null && (aiCountDown % 48) == 0 && !offScreen) {
					myDirection = (dx(t) < 0) ? -1 : 1;
					// The shell's origin is on the player's side: 8 from the left edge or 24 from
					// the right, 16 above the bottom.
					targetX = (myDirection < 0) ? x + 8 : x + w - 24;
					targetY = y + h - 16;
					doShoot = true;
				}
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 3;
					ySpeed = 0;
				}
				break;
			case 3:
				// Accelerates downward: ySpeed grows by 8 per tick and y moves ySpeed >> 4, giving
				// 0, 1, 1, 2, 2, 3 pixels.
				ySpeed += 8;
				y += ySpeed >> 4;
				if (y >= startY) {
					y = startY;
					doLandSound = true;
					map.worldShake = 32;
					// The slam hurts anyone in the bottom 24 pixels of its box.
					hurtTouching(map, p1, p2, x, y + h - 24, w, 24);
					aiState = 4;
					aiCountDown = 64;
				}
				break;
			case 4:
				aiCountDown--;
				if (aiCountDown <= 0) {
					aiState = 2;
					aiCountDown = 200;
				}
				break;
			case 900:
				// down for good: the wreck's frame, and the alien is off
				y = startY;
				yOffset = 106;
				for (int i = 0; i < 8; i++) {
					myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h), FX.fEXPLODE, 0);
				}
				map.worldShake = 64;
				// Only the max is cleared here, because bossHit has already set the bar's energy
				// to 0.
				map.worldBossMaxEnergy = 0;
				doFallSound = true;
				aiState = 901;
				aiCountDown = 160;
				break;
			case 901:
				bossBlast(map);
				aiCountDown--;
				if (aiCountDown <= 0) {
					doFallSound = true;
					aiState = 902;
				}
				break;
			default:
				// State 902 never changes again; every 16 ticks it puts smoke over the top half of
				// the wreck.
				if ((map.worldAge & 15) == 0) {
					myCanvas.fxAdd(x + myCanvas.getRandom(w), y + myCanvas.getRandom(h >> 1), FX.fSMOKE, 0);
				}
				break;
		}
	}

	/**
	 * A player's shot on a boss: before the boss's fight starts it only knocks on it, and a beaten
	 * boss lets shots through. The boss bar follows the energy; at 0 the boss is beaten
	 * (aiState 900).
	 */
	private boolean bossHit(Bullets b, TileMap map, Player p1, Player p2) {
		if (aiState >= 900) {
			return false;
		}
		// Before the boss opens, the shot still counts as a hit, so bulletUpdate handles it as
		// one, but it costs no energy.
		if (aiState < BOSSOPEN[myType - 48]) {
			return true;
		}
		if (pierced(b)) {
			return false;
		}
		energy -= b.energy;
		// Bosses always flash, whatever their sprite set.
		wasHit = 4;
		if (energy <= 0) {
			// Clamped so the bar never shows a negative value.
			energy = 0;
			aiState = 900;
			// 120 ticks for the defeat sequences that count down.
			aiCountDown = 120;
			ySpeed = 0;
			credit(b, p1, p2);
		}
		map.worldBossEnergy = energy;
		return true;
	}

	/**
	 * A piercing shot stays inside for several ticks but hurts once in a while only: true while
	 * b may not hurt again.
	 */
	private boolean pierced(Bullets b) {
		if (b.myType == 3 || b.myType == 6 || b.myType == 8 || b.myType == 13) {
			if (hitDelay > 0) {
				return true;
			}
			// Four ticks of protection, counted down in update. A shot lodged in the monster hurts
			// again only once the count is back to 0.
			hitDelay = 4;
		}
		return false;
	}

	/**
	 * Type 5 by subType, in the units the builders and scenes pass for it.
	 */
	private void initScenery(int aX, int aY, TileMap map) {
		renderPass = 0;
		switch (subType) {
			case 5:
			case 40:
				// the way out of a boss level, at pixels
				x = aX;
				y = aY;
				w = 48;
				// subType 5 is 60 high and subType 40 is 16 high.
				h = (subType == 5) ? 60 : 16;
				break;
			case 24:
			case 26:
			case 100: case 101: case 102: case 103: case 104: case 105: case 106: case 107:
				// doors and switches of the control center, in their cell on the floor
				w = 48;
				h = 40;
				y = stand(aX, aY, map);
				// 107 uses a different frame from the other doors and switches.
				xOffset = (subType == 107) ? 181 : 156;
				yOffset = (subType == 107) ? 195 : 184;
				break;
			case 19: case 22: case 23: case 37: case 38: case 39:
				// floor hazards: pixel x, the row of the floor they stand on
				x = aX;
				h = 8;
				y = (aY << 4) - h;
				// Frame by last digit, 16 pixels apart: 22 gets 32, 23 gets 48, 37 gets 112, 38
				// gets 128, and 19 and 39 share 144.
				xOffset = (subType % 10) * 16;
				yOffset = 232;
				renderPass = 1;
				break;
			case 6: case 10: case 11: case 13: case 14: case 15: case 16: case 17: case 20: case 27: case 28: case 29:
				// props and spawners at pixels
				x = aX;
				y = aY;
				w = 32;
				h = 32;
				if (subType == 29) {
					// The intro aircraft crosses at 3 pixels per tick.
					xSpeed = 48;
				}
				break;
			case 12:
			case 36:
				// in the sky: a tile column at a pixel height
				y = aY;
				w = 32;
				break;
			case 0:
				// hangs under the ceiling of its cell
				break;
			default:
				// Other subtypes stand on the floor of their cell.
				y = stand(aX, aY, map);
				break;
		}
	}

	/**
	 * Type 5: the control center's doors and the level ends raise doLandSound when a player uses
	 * them, hazards hurt, spawners send attackers, the rest is scenery.
	 */
	private void updateScenery(TileMap map, Player p1, Player p2) {
		Player t = null;

		switch (subType) {
			case 5:
			case 40:
				// reached by a player, the level is done
				if (aiState == 0 && (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h)))) {
					aiState = 1;
					doLandSound = true;
				}
				break;
			case 24:
			case 26:
			case 100: case 101: case 102: case 103: case 104: case 105: case 106: case 107:
				// lit while a player stands at it, used with up; fireDelay keeps it from firing
				// again at once (107 sets a long one when it only tells)
				if (touches(p1, x, y, w, h)) {
					t = p1;
				} else if (map.isCOOP && touches(p2, x, y, w, h)) {
					t = p2;
				}
				aiState = (t != null) ? 1 : 0;
				// Up or jump while standing there triggers it; it then ignores presses for 64
				// ticks.
				if (t != null && fireDelay == 0 && (t.upPressed || t.jumpPressed)) {
					doLandSound = true;
					fireDelay = 64;
					if (subType == 26) {
						doMoveSound = true;
					} else {
						// the player goes through the door
						t.inVehicle = true;
					}
				}
				break;
			case 19: case 22: case 23: case 37: case 38: case 39:
				hurtTouching(map, p1, p2, x, y, w, h);
				break;
			case 20:
			case 34:
				// a soldier (20) or a rolling ball (34) now and then while a player is near, four
				// at most
				t = target(map, p1, p2);
				if (aiCountDown > 0) {
					aiCountDown--;
				} else if (aiState < 4 && t != null && !offScreen && Math.abs(dx(t)) < 160) {
					if (subType == 20) {
						// Negated pixels make init place the soldier exactly at this spawner.
						myCanvas.monsterAdd(1, -x, -y, 5, myCanvas.getRandom(3));
					} else {
						// A launched zoomer (subType 1) at this spawner's pixels.
						myCanvas.monsterAdd(37, x, y, 10, 1);
					}
					aiState++;
					aiCountDown = 160 + myCanvas.getRandom(64);
					doMoveSound = true;
				}
				break;
			case 29:
				// aircraft of the world 5 intro crossing the sky, roaring as it comes in
				fly(map);
				if (aiState == 0 && x + w > map.worldOffsetX) {
					aiState = 1;
					doExplodeSound = true;
				}
				if (x > map.worldOffsetX + map.displayW + 64) {
					died = true;
				}
				break;
		}
	}

	/**
	 * The level end: a player who gets there boards it with the other, and it lifts off while
	 * the screen fades to the next level. While towers stand it refuses (message 1).
	 */
	private void extraction(TileMap map, Player p1, Player p2) {
		// aiState 1 lifts off a pixel per tick and never returns to the other branches.
		if (aiState == 1) {
			floatY -= 16 >> map.slowMoFactor;
			y = floatY >> 4;
		} else if (touches(p1, x, y, w, h) || (map.isCOOP && touches(p2, x, y, w, h))) {
			if (map.activeTowers > 0) {
				// State 10 is the refusal, and the sound plays only when it starts, not while a
				// player stays.
				if (aiState != 10) {
					aiState = 10;
					doHitSound = true;
				}
			} else {
				aiState = 1;
				board(p1);
				if (map.isCOOP) {
					board(p2);
				}
				doLandSound = true;
				doMoveSound = true;
			}
		} else {
			// Walking away resets it, so a later visit is refused again.
			aiState = 0;
		}
		animate(2, 2);
		// Two frames 64 pixels wide, two ticks each.
		xOffset = animFrame * 64;
	}

	private void board(Player p) {
		// A dead player is left behind.
		if (!p.Died) {
			p.inVehicle = true;
		}
	}

	/**
	 * A drop ship flies in from the right, comes down to its height, drops two soldiers while in
	 * view and flies on out to the left.
	 */
	private void dropShip(TileMap map) {
		fly(map);
		// Comes down half a pixel per tick until y reaches 8.
		if (y < 8) {
			floatY += 8 >> map.slowMoFactor;
			y = floatY >> 4;
		}
		// Two drops (aiState 0 and 1), 40 ticks apart, once the ship is below -11 and its whole
		// body is left of the view's right edge. A drop only raises doFallSound here.
		if (aiState < 2 && y > -11 && fireDelay == 0 && x + w < map.worldOffsetX + map.displayW) {
			doFallSound = true;
			aiState++;
			fireDelay = 40;
		}
		if (!offScreen && (map.worldAge & 31) == 0) {
			doMoveSound = true;
		}
		animate(2, 2);
		yOffset = animFrame * 24;
		if (x + w < map.worldOffsetX - 64) {
			died = true;
		}
	}

	private void free() {
		doHitSound = true;
		died = true;
	}

	/**
	 * A pickup's effect: 1 fills the ammo, 2 bursts into coins, 3 armour, others a life back.
	 */
	private void pickUp(Player p) {
		switch (subType) {
			case 1:
				p.ammo = p.maxAmmo;
				break;
			case 2:
				// Eight coins with subType 0 to 7, which init turns into speeds from -20 to 15.
				for (int i = 0; i < 8; i++) {
					myCanvas.monsterAdd(15, x + 2, y - 4, 7, i);
				}
				break;
			case 3:
				// Three points of armour.
				p.shieldType = 1;
				p.armorCounterMax = 3;
				p.armorCounter = 3;
				p.doSwapShield = true;
				break;
			default:
				// Lives never go above maxLives.
				if (p.lives < p.maxLives) {
					p.lives++;
				}
				break;
		}
		doHitSound = true;
		died = true;
	}

	private void collect(Player p) {
		p.coins++;
		doHitSound = true;
		died = true;
	}

	/**
	 * Whether p stands at this object and presses up (jump on touch screens).
	 */
	private boolean uses(Player p) {
		return touches(p, x, y, w, h) && (p.upPressed || p.jumpPressed);
	}

	/**
	 * p takes over this free character: monsterUpdate then puts p's previous one here (tiles in
	 * targetX/targetY) and loads the sheet.
	 */
	private void choose(Player p) {
		gotPlayerId = p.playerid;
		// The figure's cell: targetY is the row of its bottom pixel.
		targetX = x >> 4;
		targetY = (y + h - 1) >> 4;
		p.prevCharacterID = p.characterID;
		p.characterID = subType - 200;
		doHitSound = true;
		died = true;
	}

	/**
	 * Moves p along with this lift when its feet were on the lift's top (oldTop) before it moved.
	 */
	private void carry(Player p, int oldTop) {
		// Needs an exact match with the old top, so only a player standing on the lift moves, and
		// only the middle 10 of the player's 14 pixels count.
		if (!p.Died && p.y + 16 == oldTop && p.x + 2 < x + w && p.x + 12 > x) {
			// Moves the player by the lift's step, up or down.
			p.y += y - oldTop;
		}
	}

	/**
	 * Pixel y that puts the bottom on the ground of tile (aX, aY): the cell's own bottom, or its
	 * top when the cell is the ground itself.
	 */
	private int stand(int aX, int aY, TileMap map) {
		// Example: h 13 and aY 6 give 96 + 16 - 13 = 99 in an open cell, or 96 - 13 = 83 when the
		// cell is solid.
		return map.isSolid(aX, aY) ? (aY << 4) - h : (aY << 4) + 16 - h;
	}

	/**
	 * The top of a crate, platform or lift (types 0, 2, 12) that feet moving down from feetFrom
	 * to feetTo reach between left and right, or -1. Players and walkers stand on these.
	 */
	static int platformTop(int left, int right, int feetFrom, int feetTo) {
		Monster m;
		for (int i = 0; i < myCanvas.monsterList.length; i++) {
			m = myCanvas.monsterList[i];
			// The feet must cross the top this tick (feetFrom <= m.y <= feetTo), so a fast fall
			// cannot pass through it. Cages (subType < 0) are excluded, and the first match in the
			// pool wins.
			if (!m.deleted && !m.died && ((m.myType == 0 && m.subType >= 0) || m.myType == 2 || m.myType == 12)
					&& left < m.x + m.w && right > m.x && feetFrom <= m.y && feetTo >= m.y) {
				return m.y;
			}
		}
		return -1;
	}

	/**
	 * Gravity and landing on solid tiles below the middle of the monster, or on a crate, platform
	 * or lift; like the players and the bullets it ignores the outdoor ground's height map. Returns true on the tick it lands.
	 */
	private boolean fall(TileMap map) {
		boolean landed = false;
		int row;

		// Gravity adds 8 per tick while under 96, about 6 pixels per tick at most.
		if (ySpeed < 96) {
			ySpeed += 8;
		}
		floatY += ySpeed >> map.slowMoFactor;
		// row is the cell just under the new bottom edge.
		row = ((floatY >> 4) + h) >> 4;
		// Landing is tested only while falling or resting (ySpeed >= 0); a rising object passes up
		// through tiles.
		if (ySpeed >= 0 && map.isSolid((x + (w >> 1)) >> 4, row)) {
			// true only on the tick it goes from air to ground.
			landed = !onGround;
			onGround = true;
			ySpeed = 0;
			// Snaps onto the row's top: y 100 with h 13 gives row 7, so y becomes 99.
			floatY = ((row << 4) - h) << 4;
		} else if (ySpeed >= 0 && (row = platformTop(x, x + w, y + h, (floatY >> 4) + h)) >= 0) {
			// on a crate, platform or lift
			landed = !onGround;
			onGround = true;
			ySpeed = 0;
			// platformTop was asked about last tick's bottom y + h and the new bottom; the object
			// is set on the top it found.
			floatY = (row - h) << 4;
		} else {
			onGround = false;
		}
		y = floatY >> 4;
		return landed;
	}

	/**
	 * Straight flight at xSpeed/ySpeed, through everything.
	 */
	private void fly(TileMap map) {
		floatX += xSpeed >> map.slowMoFactor;
		floatY += ySpeed >> map.slowMoFactor;
		x = floatX >> 4;
		y = floatY >> 4;
	}

	/**
	 * Whether a wall, or on the ground or a platform the edge of a drop, is just ahead in
	 * myDirection.
	 */
	private boolean walkBlocked(TileMap map) {
		// front is the pixel column just past the leading edge.
		int front = (myDirection > 0) ? x + w : x - 1;
		// feet is the row of the bottom pixel.
		int feet = ((floatY >> 4) + h - 1) >> 4;
		// Blocked by a solid cell at foot level, or, while on the ground, by an open cell under
		// the front with no platform top there.
		return map.isSolid(front >> 4, feet) || (onGround && !map.isSolid(front >> 4, feet + 1) && platformTop(front, front + 1, (floatY >> 4) + h, (floatY >> 4) + h) < 0);
	}

	/**
	 * Walks speed (1/16 pixels per tick) in myDirection, or turns round at a wall or an edge.
	 */
	private void walk(TileMap map, int speed) {
		if (walkBlocked(map)) {
			// Turning uses up the tick, and the object moves again on the next one.
			myDirection = -myDirection;
		} else {
			floatX += (speed * myDirection) >> map.slowMoFactor;
			x = floatX >> 4;
		}
	}

	private void animate(int frames, int ticks) {
		// Moves to the next frame every ticks calls, wrapping at frames: animate(4, 6) shows each
		// of 4 frames for 6 updates.
		animDelay++;
		if (animDelay >= ticks) {
			animDelay = 0;
			animFrame = (animFrame + 1) % frames;
		}
	}

	/**
	 * Where a shot of width bw leaves the front of this monster.
	 */
	private int muzzle(int bw) {
		return (myDirection < 0) ? x - bw : x + w;
	}

	/**
	 * The nearest living player; player 2 only counts in co-op. Null when none is alive.
	 */
	private Player target(TileMap map, Player p1, Player p2) {
		Player t = null;
		if (!p1.Died) {
			t = p1;
		}
		// Nearest by horizontal distance only; a tie keeps p1.
		if (map.isCOOP && !p2.Died && (t == null || Math.abs(dx(p2)) < Math.abs(dx(t)))) {
			t = p2;
		}
		return t;
	}

	/**
	 * From this monster's middle to the middle of p's 14x16 box; negative when p is to the left.
	 */
	private int dx(Player p) {
		// Example: a player at x 100 and a 16-wide monster at x 120 give 107 - 128 = -21.
		return p.x + 7 - (x + (w >> 1));
	}

	/**
	 * From this monster's feet to p's feet; negative when p stands higher.
	 */
	private int dy(Player p) {
		// Example: a player at y 80 and a monster with y + h of 96 give 0, the same floor.
		return p.y + 16 - (y + h);
	}

	/**
	 * Whether p stands in front of this monster within range, at about its height.
	 */
	private boolean sees(Player p, int range) {
		// dx times the facing must be positive, so a player exactly level across does not count.
		return dx(p) * myDirection > 0 && Math.abs(dx(p)) < range && Math.abs(dy(p)) < 24;
	}

	private boolean touches(Player p, int ax, int ay, int aw, int ah) {
		// Strict overlap with the player's 14x16 box; a dead player never touches anything.
		return !p.Died && p.x < ax + aw && p.x + 14 > ax && p.y < ay + ah && p.y + 16 > ay;
	}

	/**
	 * Hurts each living player overlapping the box; true when one overlapped.
	 */
	private boolean hurtTouching(TileMap map, Player p1, Player p2, int ax, int ay, int aw, int ah) {
		boolean touched = false;
		// Both players are tested, so one box can hurt both in the same tick.
		if (touches(p1, ax, ay, aw, ah)) {
			hurt(p1);
			touched = true;
		}
		if (map.isCOOP && touches(p2, ax, ay, aw, ah)) {
			hurt(p2);
			touched = true;
		}
		return touched;
	}

	private void hurt(Player p) {
		// Touch damage checks only visibility and invincibility; touches has already excluded dead
		// players.
		if (!p.visible || p.invincableCounter > 0) {
			return;
		}
		p.hit();
	}

	private void man(Player p) {
		aiState = 200;
		gotPlayerId = p.playerid;
		p.inVehicle = true;
	}

	private void burst() {
		doMoveSound = true;
		blowUp();
	}

	/**
	 * Ends the monster with its explosion event; monsterUpdate puts a blast object where type 17
	 * was, the others get an explosion effect.
	 */
	private void blowUp() {
		died = true;
		doExplodeSound = true;
		if (myType != 17) {
			myCanvas.fxAdd(x + (w >> 1) - 8, y + (h >> 1) - 8, FX.fEXPLODE, 0);
		}
	}

	private void blood() {
		// Three blood debris effects from the middle.
		for (int i = 3; --i >= 0;) {
			myCanvas.fxAdd(x + (w >> 1), y + (h >> 1), FX.fBLOODDEBRI, 0);
		}
	}

	private boolean farAway(TileMap map) {
		// 64 pixels past the left, right or bottom of the view; being above the view does not
		// count.
		return x + w < map.worldOffsetX - 64 || x > map.worldOffsetX + map.displayW + 64 || y > map.worldOffsetY + map.displayH + 64;
	}

	/**
	 * Scores the monster for the player who fired b.
	 */
	private void credit(Bullets b, Player p1, Player p2) {
		// Owner 1 is player 2, and every other owner credits p1.
		Player p = (b.owner == 1) ? p2 : p1;
		p.score += points;
		// doScoreCheck tells the player's code to look at the new score.
		p.doScoreCheck = true;
	}

	private void kill(Bullets b, Player p1, Player p2) {
		died = true;
		doExplodeSound = true;
		credit(b, p1, p2);
	}
}
