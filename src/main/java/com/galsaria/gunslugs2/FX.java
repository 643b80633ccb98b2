/*
 * Short-lived visual effects such as debris, smoke, explosions, signs, speech bubbles and boss
 * wreckage pieces, each held in one reusable FX object. init picks size, image cell
 * (animFrame/aOffset), sprite set, speeds and draw pass from the type constant and a per-type
 * SubType switch. It then seeds the fixed-point floatX/floatY from the pixel position. Each update
 * call first runs a shared animation timer, which steps animFrame and decides death for
 * animation-driven types, and then runs a second switch that moves the effect, fades alpha and
 * tests tiles through the TileMap. An effect signals its end only by setting died, and
 * map.slowMoFactor slows the timer and most movement.
 */
package com.galsaria.gunslugs2;

/**
 * Type constants are passed as init's type argument and kept in fType; no constant uses the value
 * 3. Positions are in pixels, and tile lookups divide them by 16 with >> 4.
 */
public class FX {
	public static final int fTWIRL = 1;
	public static final int fZING = 2;
	public static final int fSIGNAL = 4;
	public static final int fDEBRI = 5;
	public static final int fPARACHUTE = 6;
	public static final int fMUZZLEFLASH = 7;
	public static final int fENTRYSIGN = 8;
	public static final int fSHELL = 9;
	public static final int fBLOODDEBRI = 10;
	public static final int fSMOKE = 11;
	public static final int fEXPLODE = 12;
	public static final int fDROPSHIPEXHAUST = 13;
	public static final int fLIGHTDEBRI = 14;
	public static final int fSPEECH = 15;
	public static final int fPLUME = 16;
	public static final int fMUSIC = 17;
	public static final int fTHROWWEAPON = 18;
	public static final int fELECTROTAIL = 19;
	public static final int fSHINE = 20;
	public static final int fSOLDSIGN = 21;
	public static final int fWHITEDUSTUP= 22;
	public static final int fDOORSHINE = 23;
	
	/**
	 * Starts true and init clears it; nothing in this class reads it.
	 */
	boolean deleted = true;
	/**
	 * Pixel position; update recomputes it from floatX/floatY on each call, and some types then
	 * add a height-map offset to y for that update only.
	 */
	public int x;
	public int y;
	/**
	 * Scratch values whose meaning depends on fType: the tile column and row during fDEBRI and
	 * fPARACHUTE collision, the saved spawn point for entry sign 3, and |SubType| for
	 * fTHROWWEAPON.
	 */
	public int tx;
	public int ty;
	public int w;
	public int h;
	public int fType;
	/**
	 * Stage counter: 0/1/2 for the fZING flash sequence, or a step count for fSIGNAL that ends the
	 * effect past 6.
	 */
	public int aiState;
	/**
	 * Variant selector within fType. init rewrites it for some types (fSHELL to 0, fBLOODDEBRI to
	 * 1, smoke 5 to 0), so update sees the rewritten value.
	 */
	public int SubType;
	
	/**
	 * aOffset and animFrame pick the image cell. animFrameA is added to animFrame on each
	 * animation step, and several types set it equal to w so that each step moves one frame width
	 * along.
	 */
	public int aOffset;
	/**
	 * Countdown in animSpeed units. update subtracts 16 >> slowMoFactor on each call and, when it
	 * reaches zero or below, runs an animation step and reloads it from animSpeed. Types that must
	 * outlive that timer keep rewriting it (999, 900, 128) in their movement code.
	 */
	public int animDelay;
	public int animFrame;
	public int animFrameA;
	public int animSpeed;
	/**
	 * Velocities in sixteenths of a pixel per update, added to floatX/floatY; ySpeed -24, for
	 * example, moves up 1.5 pixels per update.
	 */
	public int xSpeed;
	public int ySpeed;
	/**
	 * Per-type helpers. yIncrease is the next bounce speed for fDEBRI, the bob offset for entry
	 * signs 1-3 and the acceleration for fMUSIC. xIncrease is the rotation step for fSOLDSIGN.
	 */
	public int xIncrease;
	public int yIncrease;
	/**
	 * Update counter: the full-opacity hold for fZING pieces and flashes, and the interval between
	 * aiState steps for fSIGNAL.
	 */
	public int aiCountDown;
	/**
	 * Opacity 0-255; many types set died when their fade drives it to 0 or below.
	 */
	public int alpha;
	public int rotation;
	/**
	 * Draw pass number, 1 to 4 in this class; init defaults it to 2.
	 */
	public int renderPass;
	public boolean visible;
	public boolean doMovesound;
	/**
	 * Position in sixteenths of a pixel (x << 4). Movement accumulates here and x/y are recomputed
	 * with >> 4, so sub-pixel speeds add up across updates.
	 */
	public int floatX;
	public int floatY;
	public int spriteSet;
	/**
	 * Set by update when the effect has finished; init resets it to false.
	 */
	public boolean died;
	
	/**
	 * Reinitialises this object in place for a new effect at pixel (x0, y0). Only the fields named
	 * in the chosen branch are set. Fields such as w, h, animFrame, aOffset, aiState, aiCountDown,
	 * tx, ty, xIncrease and yIncrease keep their values from this instance's previous use unless
	 * that branch writes them. The map is read only for fWHITEDUSTUP's height offset.
	 */
	public void init(int x0, int y0, int type, int st, TileMap map) {
		deleted = false;
		
		// Default sprite set; branches below switch to 3, 7, 12, 13 or 31.
		spriteSet = 9;
		
		x = x0;
		y = y0;
		fType = type;
		SubType = st;
		ySpeed = 0;
		xSpeed = 0;
		animSpeed = 2;
		animFrameA = 0;
		alpha = 255;
		rotation = 0;
		visible = true;
		doMovesound = false;
		
		renderPass = 2;
		
		switch (fType)
		{
			// Frame-stepping effects: update kills each subtype once animFrame passes its own
			// limit. Subtype 0 runs frames 0, 8, ... 56 and dies on reaching 64, which is eight
			// steps of animSpeed 32, about 16 updates at normal speed.
			case fTWIRL:
				switch (SubType)
				{
					case 0:
						// torso explode debri
						w = 8;
						h = 8;
						animFrame = 0;
						aOffset = 90;
						animFrameA = 8;
						animSpeed = 32;
						break;
					case 1:
						// smoke: left
						w = 12;
						h = 9;
						animFrame = 0;
						aOffset = 98;
						animSpeed = 48;
						animFrameA = 12;
						alpha = 120;
						break;
					case 2:
						// smoke: right
						w = 12;
						h = 9;
						animFrame = 0;
						aOffset = 107;
						animSpeed = 48;
						animFrameA = 12;
						alpha = 120;
						break;
					case 3:
						// static flicker
						w = 8;
						h = 8;
						// Jitters the start point on each axis by a random offset from
						// getRandom(8).
						x += myCanvas.getRandom(8);
						y += myCanvas.getRandom(8);
						animFrame = 64;
						aOffset = 97;
						animFrameA = 8;
						renderPass = 3;
						break;
					// Subtype 10 dies on its second step (frame 20 > 18). Subtype 11 steps 127,
					// 136, 145, 154 and dies at 163. animSpeed 3 lets either one step on every
					// update.
					case 10:
						w = 9;
						h = 9;
						animFrame = 0;
						aOffset = 187;
						animFrameA = 10;
						animSpeed = 3;
						break;
					case 11:
						w = 9;
						h = 10;
						animFrame = 127;
						aOffset = 87;
						animFrameA = 9;
						animSpeed = 3;
						break;
				}
				break;
			// These pieces rise briefly, hold and then fade. The large animSpeed chosen here never
			// expires, because update overwrites animDelay with 999 on every call. Their end comes
			// from the alpha fade or, for 500-520, from the flash sequence.
			case fZING:
				h = 7;
				// The SubType range picks animSpeed and sprite set: 200 and up keep set 9, and
				// 100-199 switch to set 31. Cases below that set no h keep the 7 assigned above.
				if (SubType >= 200) {
					// second boss
					animSpeed = 32*70;
				} else if (SubType >= 100) {
					// mid boss
					spriteSet = 31;
					animSpeed = 32*48;
				} else {
					animSpeed = 32*24;
				}
				aiCountDown = 64;
				// Starts rising at 1.5 px per update; update adds 4 per call, so the rise stops
				// after six updates.
				ySpeed = -24;
				renderPass = 3;
				
				switch (SubType)
				{
				case 0:
					// small chunk
					animFrame = 0;
					aOffset = 0;
					w = 21;
					h = 9;
					break;
				case 1:
					// second small chunk
					animFrame = 22;
					aOffset = 0;
					w = 17;
					h = 8;
					break;
				case 2:
					// larger chunk
					animFrame = 32;
					aOffset = 17;
					w = 32;
					h = 15;
					break;
				case 3:
					// hole (red spatter)
					animFrame = 48;
					aOffset = 9;
					w = 29;
					h = 8;
					break;
				case 4:
					// explode (big boss)
					animFrame = 64;
					aOffset = 25;
					w = 23;
					h = 7;
					break;
				case 5:
					// round thing
					animFrame = 73;
					aOffset = 32;
					w = 30;
					h = 15;
					break;
				case 6:
					// explosion around round thing
					animFrame = 73;
					aOffset = 47;
					w = 44;
					h = 12;
					break;
				case 7:
					// bullet 1
					animFrame = 87;
					aOffset = 25;
					w = 27;
					break;
				case 8:
					// bullet 2
					animFrame = 101;
					// aOffset is 76 plus 7 times getRandom(2); a result of 1 gives 83.
					aOffset = 76 + (myCanvas.getRandom(2) * 7);
					w = 21;
					break;
				case 9:
					// bullet 3
					animFrame = 114;
					aOffset = 25;
					w = 13;
					break;
				case 10:
					// beam
					animFrame = 88;
					aOffset = 181;
					w = 28;
					h = 14;
					break;
				case 11:
					// small bullet 
					w = 3;
					h = 7;
					animFrame = 84;
					aOffset = 25;
					break;
				// middle boss clip
				case 13:
					// dropship mid 1
					animFrame = 127;
					aOffset = 57;
					w = 22;
					h = 15;
					animSpeed = 32*70;
					break;
				case 14:
					// dropship mid 2
					animFrame = 150;
					aOffset = 57;
					w = 57;
					h = 15;
					animSpeed = 32*70;
					break;
				case 15:
					// dropship mid 3
					animFrame = 127;
					aOffset = 72;
					w = 29;
					h = 15;
					animSpeed = 32*70;
					break;
				case 16:
					// dropship mid 4
					animFrame = 157;
					aOffset = 72;
					w = 33;
					h = 15;
					animSpeed = 32*120;				
					break;
				case 17:
					// dropship FINAL BOOM
					animFrame = 256;
					aOffset = 268;
					w = 42;
					break;
					
					
				// middle boss clip
				case 100:
					// mask first
					animFrame = 0;
					aOffset = 0;
					w = 76;
					break;					
				case 101:
					// mask second
					animFrame = 78;
					aOffset = 0;
					w = 72;
					break;
				case 102:
					// mask NOSE
					animFrame = 0;
					aOffset = 7;
					w = 47;
					break;
				case 103:
					// mask CHIN
					animFrame = 48;
					aOffset = 7;
					w = 53;
					break;					
				case 104:
					// mask CHIN
					animFrame = 101;
					aOffset = 7;
					w = 59;
					break;
					
					
				// second boss clip
				case 211:
					// MASK TOP
					animFrame = 127;
					aOffset = 0;
					w = 94;
					h = 14;
					break;
				case 212:
					// FROWN
					animFrame = 127;
					aOffset = 14;
					w = 97;
					break;
				case 213:
					// left ear
					animFrame = 127;
					aOffset = 21;
					w = 7;
					break;
				case 214:
					// left mask flap
					animFrame = 127;
					aOffset = 43;
					w = 43;
					break;
				case 215:
					// middle mask
					animFrame = 171;
					aOffset = 43;
					w = 9;
					break;
				case 216:
					// right mask flap
					animFrame = 127;
					aOffset = 50;
					w = 59;
					break;
				case 217:
					// mouth FINAL
					animFrame = 256;
					aOffset = 98;
					w = 89;
					break;
				case 218:
					// right ear piece explode
					animFrame = 256;
					aOffset = 105;
					w = 47;
					break;
				case 219:
					// left ear piece explode
					animFrame = 256;
					aOffset = 112;
					w = 80;
					break;
				case 220:
					// FACE explode
					animFrame = 256;
					aOffset = 119;
					w = 44;
					break;
					
					
					
				// rebel base exploder
				case 311:
					// base thing 1
					animFrame = 136;
					aOffset = 21;
					w = 5;
					break;
				case 312:
					// base thing 2
					animFrame = 141;
					aOffset = 21;
					w = 32;
					break;
				case 313:
					// base thing 3
					animFrame = 174;
					aOffset = 21;
					w = 23;
					break;
				case 314:
					// base thing 4
					animFrame = 198;
					aOffset = 21;
					w = 49;
					break;
				case 315:
					// bg thing 5
					animFrame = 156;
					aOffset = 28;
					w = 61;
					break;
				case 316:
					// bg thing 6
					animFrame = 218;
					aOffset = 28;
					w = 27;
					break;
				case 317:
					// bg thing 7
					animFrame = 165;
					aOffset = 36;
					w = 69;
					break;					
					
				case 318:
					// clip 
					animFrame = 127;
					aOffset = 97;
					w = 80;
					break;
				case 319:
					// clip2
					animFrame = 127;
					aOffset = 104;
					w = 60;
					break;
				case 320:
					// clip3
					animFrame = 188;
					aOffset = 104;
					w = 63;
					break;
				case 321:
					// clip4
					animFrame = 127;
					aOffset = 111;
					w = 35;
					break;
				case 322:
					// clip5
					animFrame = 163;
					aOffset = 111;
					w = 33;
					break;
				case 323:
					// clip6
					animFrame = 197;
					aOffset = 111;
					w = 51;
					break;
				case 324:
					// clip7
					animFrame = 127;
					aOffset = 118;
					w = 51;
					break;
				case 325:
					// clip8
					animFrame = 127;
					aOffset = 125;
					w = 35;
					break;
				case 326:
					// clip9
					animFrame = 163;
					aOffset = 125;
					w = 43;
					break;
				case 327:
					// clip10
					animFrame = 207;
					aOffset = 125;
					w = 13;
					break;
				case 328:
					// clip11 
					animFrame = 127;
					aOffset = 132;
					w = 64;
					break;
				case 329:
					// clip12
					animFrame = 127;
					aOffset = 139;
					w = 98;
					break;
				case 330:
					// clip13
					animFrame = 127;
					aOffset = 146;
					w = 59;
					break;
					
				case 340:
					// subboss small clip
					animFrame = 128;
					aOffset = 153;
					w = 44;
					break;
				case 341:
					// subboss small clip
					animFrame = 174;
					aOffset = 153;
					w = 70;
					break;
				case 342:
					// subboss small clip
					animFrame = 128;
					aOffset = 160;
					w = 34;
					break;
				case 343:
					// subboss small clip
					animFrame = 163;
					aOffset = 160;
					w = 20;
					h = 8;
					break;
				case 344:
					// subboss small clip
					animFrame = 184;
					aOffset = 160;
					w = 34;
					break;
				case 345:
					// subboss small clip
					animFrame = 181;
					aOffset = 118;
					w = 53;
					break;

				case 350:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 189;
					w = 63;
					break;
				case 351:
					// subboss left wing small clip
					animFrame = 192;
					aOffset = 189;
					w = 59;
					break;
				case 352:
					// subboss left wing small clip
					animFrame = 215;
					aOffset = 182;
					w = 34;
					break;
				case 353:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 196;
					w = 50;
					break;
				case 354:
					// subboss left wing small clip
					animFrame = 179;
					aOffset = 196;
					w = 56;
					break;
				case 355:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 203;
					w = 101;
					break;
				case 356:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 210;
					w = 73;
					break;
				case 357:
					// subboss left wing small clip
					animFrame = 202;
					aOffset = 210;
					w = 32;
					break;
				case 358:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 217;
					w = 114;
					break;
				case 359:
					// subboss left wing small clip
					animFrame = 127;
					aOffset = 224;
					w = 76;
					break;
				case 360:
					// subboss left wing small clip
					animFrame = 206;
					aOffset = 224;
					w = 36;
					break;
				case 361:
					// left wing CANNON piece small
					animFrame = 206;
					aOffset = 224;
					w = 13;
					break;
				case 362:
					// left wing CANNON piece BIG
					animFrame = 127;
					aOffset = 231;
					w = 51;
					break;
				case 363:
					// left wing CANNON piece BIG
					animFrame = 167;
					aOffset = 87;
					w = 87;
					break;
					
				case 364:
					// right wing
					animFrame = 127;
					aOffset = 238;
					w = 97;
					break;
				case 365:
					// right wing cannon point
					animFrame = 196;
					aOffset = 132;
					w = 17;
					break;
				case 366:
					// right wing cannon point
					animFrame = 127;
					aOffset = 245;
					w = 81;
					break;
				case 367:
					// right wing cannon point
					animFrame = 187;
					aOffset = 146;
					w = 31;
					break;
				
					// AIR SUBBOSS
				case 368:
					// left wing bullet
					animFrame = 0;
					aOffset = 243;
					w = 59;
					break;
				case 369:
					// left wing small clip
					animFrame = 0;
					aOffset = 250;
					w = 107;
					break;
				case 370:
					// small clip explode
					animFrame = 61;
					aOffset = 243;
					w = 27;
					break;
				case 371:
					// right wing medium clip
					animFrame = 0;
					aOffset = 257;
					w = 94;
					break;
				case 372:
					// weapon/door explode
					animFrame = 73;
					aOffset = 236;
					w = 42;
					break;
				case 373:
					// cockpit top
					animFrame = 0;
					aOffset = 264;
					w = 59;
					break;
				case 374:
					// cockpit left 
					animFrame = 0;
					aOffset = 271;
					w = 75;
					break;
				case 375:
					// cockpit right
					animFrame = 0;
					aOffset = 285;
					w = 44;
					break;
				case 376:
					// cockpit down right
					animFrame = 45;
					aOffset = 285;
					w = 47;
					break;
				
					// starburst explode for big boss
				case 377:
					// wing broke off
					animFrame = 256;
					aOffset = 0;
					w = 99;
					break;
				case 378:
					// wing broke off
					animFrame = 256;
					aOffset = 7;
					w = 52;
					break;
				case 379:
					// wing broke off
					animFrame = 256;
					aOffset = 14;
					w = 74;
					break;
				case 380:
					// wing broke off
					animFrame = 256;
					aOffset = 21;
					w = 59;
					break;
				case 381:
					// wing broke off
					animFrame = 256;
					aOffset = 28;
					w = 82;
					break;
				case 382:
					// wing broke off
					animFrame = 256;
					aOffset = 35;
					w = 109;
					break;					
					
				case 388:
					// subboss small clip
					animFrame = 256;
					aOffset = 42;
					w = 68;
					break;
				case 389:
					// subboss small clip
					animFrame = 256;
					aOffset = 49;
					w = 71;
					break;
				case 390:
					// subboss small clip
					animFrame = 256;
					aOffset = 56;
					w = 64;
					break;
				case 391:
					// subboss small clip
					animFrame = 256;
					aOffset = 63;
					w = 79;
					break;
				case 392:
					// subboss small clip
					animFrame = 256;
					aOffset = 70;
					w = 62;
					break;
				case 393:
					// subboss small clip
					animFrame = 256;
					aOffset = 77;
					w = 103;
					break;
				case 394:
					// subboss small clip
					animFrame = 256;
					aOffset = 84;
					w = 119;
					break;
				case 395:
					// subboss small clip
					animFrame = 256;
					aOffset = 91;
					w = 112;
					break;
				case 396:
				// subboss small clip
					animFrame = 256;
					aOffset = 126;
					w = 82;
					break;
				case 397:
				// subboss small clip
					animFrame = 256;
					aOffset = 133;
					w = 85;
					break;
				case 398:
					// subboss small clip
					animFrame = 256;
					aOffset = 140;
					w = 89;
					break;
				case 399:
					// subboss small clip
					animFrame = 256;
					aOffset = 147;
					w = 102;
					break;
				
				case 400:
					// subboss small clip
						animFrame = 256;
						aOffset = 154;
						w = 33;
						break;
				case 401:
					// subboss small clip
						animFrame = 290;
						aOffset = 154;
						w = 5;
						break;
				case 402:
					// subboss small clip
						animFrame = 296;
						aOffset = 154;
						w = 5;
						break;
				case 403:
					// subboss small clip
						animFrame = 302;
						aOffset = 154;
						w = 13;
						break;
				case 404:
					// subboss small clip
						animFrame = 316;
						aOffset = 154;
						w = 5;
						break;
				case 405:
					// subboss small clip
						animFrame = 322;
						aOffset = 154;
						w = 5;
						break;
				case 406:
					// subboss small clip
						animFrame = 328;
						aOffset = 154;
						w = 37;
						break;
				case 407:
					// subboss small clip
					animFrame = 256;
					aOffset = 161;
					w = 9;
					break;
				case 408:
					// subboss small clip
					animFrame = 266;
					aOffset = 161;
					w = 13;
					break;
				case 409:
					// subboss small clip
					animFrame = 280;
					aOffset = 161;
					w = 9;
					break;
				case 410:
					// subboss small clip
					animFrame = 290;
					aOffset = 161;
					w = 29;
					break;
				case 411:
					// subboss small clip
					animFrame = 320;
					aOffset = 161;
					w = 23;
					break;
				case 412:
					// subboss small clip
					animFrame = 256;
					aOffset = 168;
					w = 59;
					break;
				case 413:
					// subboss small clip
					animFrame = 316;
					aOffset = 168;
					w = 48;
					break;
				case 414:
					// subboss small clip
					animFrame = 256;
					aOffset = 175;
					w = 32;
					break;
				case 415:
					// subboss small clip
					animFrame = 289;
					aOffset = 175;
					w = 27;
					break;
				case 416:
					// subboss small clip
					animFrame = 318;
					aOffset = 175;
					w = 17;
					break;
				case 417:
					// subboss small clip
					animFrame = 337;
					aOffset = 175;
					w = 25;
					break;
				case 418:
					// subboss small clip
					animFrame = 256;
					aOffset = 182;
					w = 43;
					break;
				case 419:
					// subboss small clip
					animFrame = 301;
					aOffset = 182;
					w = 51;
					break;
				case 420:
					// subboss small clip
					animFrame = 256;
					aOffset = 189;
					w = 56;
					break;
				case 421:
					// glass explode
					animFrame = 256;
					aOffset = 226;
					w = 23;
					break;
				case 422:
					// glass explode
					animFrame = 281;
					aOffset = 226;
					w = 47;
					break;
				case 423:
					// glass explode
					animFrame = 256;
					aOffset = 233;
					w = 52;
					break;
				case 424:
					// glass explode
					animFrame = 256;
					aOffset = 240;
					w = 71;
					break;
				case 425:
					// glass explode
					animFrame = 256;
					aOffset = 247;
					w = 24;
					break;
				case 426:
					// glass explode
					animFrame = 283;
					aOffset = 247;
					w = 53;
					break;
				case 427:
					// glass explode
					animFrame = 256;
					aOffset = 254;
					w = 23;
					break;
				case 428:
					// glass explode
					animFrame = 281;
					aOffset = 254;
					w = 51;
					break;
				case 429:
					// glass explode
					animFrame = 256;
					aOffset = 261;
					w = 33;
					break;
				case 430:
					// glass explode
					animFrame = 256;
					aOffset = 275;
					w = 69;
					break;
				case 431:
					// glass explode
					animFrame = 256;
					aOffset = 282;
					w = 76;
					break;
				case 432:
					// glass explode
					animFrame = 256;
					aOffset = 289;
					w = 73;
					break;
				case 433:
					// glass explode
					animFrame = 256;
					aOffset = 296;
					w = 59;
					break;
				case 434:
					// glass explode
					animFrame = 316;
					aOffset = 296;
					w = 27;
					break;
				case 435:
					// glass explode
					animFrame = 256;
					aOffset = 303;
					w = 50;
					break;

				// submarine explode parts
				case 500:
					// sub explode part 1
					x = x0;
					animFrame = 256;
					aOffset = 196;
					aiState = 0;
					w = 46;
					h = 5;
					ySpeed = 0;
					alpha = 0;
					renderPass = 4;
					break;
				case 501:
					// sub explode part 2
					x = x0;
					animFrame = 256;
					aOffset = 202;
					aiState = 0;
					w = 93;
					h = 5;
					ySpeed = 0;
					alpha = 0;
					renderPass = 4;
					break;
				case 502:
					// sub explode part 3
					x = x0;
					animFrame = 256;
					aOffset = 208;
					aiState = 0;
					w = 42;
					h = 5;
					ySpeed = 0;
					alpha = 0;
					renderPass = 4;
					break;
				case 503:
					// sub explode part 4
					x = x0;
					animFrame = 256;
					aOffset = 214;
					aiState = 0;
					w = 78;
					h = 5;
					ySpeed = 0;
					alpha = 0;
					renderPass = 4;
					break;
					
				case 600:
					// arm left 1
					animFrame = 127;
					aOffset = 284;
					w = 43;
					break;	
				case 601:
					// arm left 2
					animFrame = 175;
					aOffset = 291;
					w = 43;
					break;	
				case 602:
					// arm right 1
					animFrame = 172;
					aOffset = 284;
					w = 41;
					break;
				case 603:
					// arm right 2
					animFrame = 122;
					aOffset = 291;
					w = 52;
					break;
					
				}
				break;
			// update counts aiCountDown down from 2 before the first step, then bumps aiState
			// every 5 updates and ends past 6. Meanwhile alpha drops by 16 >> slowMoFactor per
			// update, so at normal speed alpha goes from 255 to -1 in 16 updates, before aiState
			// would reach 7 at update 28.
			case fSIGNAL:
				w = 16;
				h = 16;
				animFrame = 0;
				aOffset = 17;
				aiState = 1;
				aiCountDown = 2;
				alpha = 255;
				animSpeed = 99;
				renderPass = 3;
				break;
			case fDEBRI:
				// Unary minus binds before the shift: if getRandom(5) returns 3, ySpeed = (-(3+2))
				// << 4 = -80, five pixels upward per update. yIncrease -16 is the first bounce
				// speed and is halved on each landing.
				ySpeed = -(myCanvas.getRandom(5) + 2) << 4;
				yIncrease = -16;
				// xSpeed = (r - 8) << 3, so r = 12 gives 32, two pixels per update to the right.
				xSpeed = (myCanvas.getRandom(16) - 8) << 3;
				animSpeed = 32*10;
				switch (SubType)
				{
				case 0:
					w = 7;
					h = 6;
					animFrame = 16;
					aOffset = 17;
					break;
				case 1:
					w = 5;
					h = 6;
					animFrame = 27;
					aOffset = 17;
					break;
				case 2:
					w = 7;
					h = 7;
					animFrame = 16;
					aOffset = 26;
					break;
				case 3:
					w = 8;
					h = 6;
					animFrame = 24;
					aOffset = 27;
					break;
				case 4:
					// single pixel, straight up and down
					w = 1;
					h = 1;
					animFrame = 0;
					aOffset = 2;
					xSpeed = 0;
					animSpeed = 44;
					break;
				// Random cell and size in sprite set 3. SubType above 4 also makes update drop
				// fSMOKE subtype 1 trails whenever worldAge is a multiple of 3.
				case 5:
					animFrame = myCanvas.getRandom(38) + 20;
					aOffset = myCanvas.getRandom(24) + 22;
					w = myCanvas.getRandom(8) + 12;
					h = myCanvas.getRandom(8) + 12;
					spriteSet = 3;
					animSpeed = 32*20;
					break;
				case 6:
					animFrame = myCanvas.getRandom(128) + 4;
					aOffset = myCanvas.getRandom(14) + 90;
					w = myCanvas.getRandom(8) + 6;
					h = myCanvas.getRandom(8) + 6;
					spriteSet = 3;
					animSpeed = 32*20;
					break;
				case 7:
					spriteSet = 3;
					w = 8;
					h = 8;
					animFrame = 2;
					aOffset = 196;
					xSpeed = -(myCanvas.getRandom(8) + 4) << 4;
					break;
				case 8:
					spriteSet = 3;
					w = 8;
					h = 8;
					animFrame = 18;
					aOffset = 198;
					xSpeed = (myCanvas.getRandom(8) + 4) << 4;
					break;
				case 9:
					spriteSet = 3;
					w = 8;
					h = 8;
					animFrame = 4;
					aOffset = 212;
					xSpeed = -(myCanvas.getRandom(8) + 4) << 4;
					break;
				case 10:
					spriteSet = 3;
					w = 8;
					h = 8;
					animFrame = 17;
					aOffset = 213;
					xSpeed = -(myCanvas.getRandom(8) + 4) << 4;
					break;
				// Halves 11 and 12 get slower gravity in update, use their top edge for the floor
				// test, and end on their first landing.
				case 11:
					// large piece, left half
					spriteSet = 12;
					w = 83;
					h = 125;
					animFrame = 0;
					aOffset = 0;
					// Parsed as (-r) << 3, so r = 5 gives -40.
					xSpeed = -myCanvas.getRandom(8) << 3;
					ySpeed = 0;
					animSpeed = 32*32;
					break;
				case 12:
					// large piece, right half
					spriteSet = 12;
					w = 84;
					h = 125;
					animFrame = 83;
					aOffset = 0;
					xSpeed = myCanvas.getRandom(8) << 3;
					ySpeed = 0;
					animSpeed = 32*32;
					break;
				case 13:
					animFrame = myCanvas.getRandom(36) + 127;
					aOffset = myCanvas.getRandom(24) + 252;
					w = myCanvas.getRandom(10) + 12;
					h = myCanvas.getRandom(10) + 12;
					spriteSet = 3;
					animSpeed = 32*20;
					break;
				case 14:
					animFrame = myCanvas.getRandom(36) + 17;
					aOffset = myCanvas.getRandom(24) + 23;
					w = myCanvas.getRandom(10) + 12;
					h = myCanvas.getRandom(10) + 12;
					spriteSet = 12;
					animSpeed = 32*20;
					break;
				}
				break;
			// The sign of SubType picks the side. A negative value moves the start 14 px right and
			// drifts right at xSpeed 48; any other value moves it 34 px left and drifts left.
			// update halves xSpeed on each call (48, 24, 12, 6, 3, 1, then 0).
			case fPARACHUTE:
				w = 37;
				h = 16;
				aOffset = 33;
				animFrameA = 0;
				y -= 4;
				if (SubType < 0) {
					// left
					animFrame = 37;
					xSpeed = 48;
					x += 14;
				} else {
					// right
					animFrame = 0;
					xSpeed = -48;
					x -= 34;
				}

				animSpeed = 32*3;
				renderPass = 1;
				break;
			// Only SubType -1, 1, 11 and -11 set animFrame; any other value keeps the animFrame
			// this object last had. With no update case, the flash dies when the first animSpeed
			// 64 countdown ends, four updates at normal speed.
			case fMUZZLEFLASH:
				w = 13;
				h = 13;
				aOffset = 198;
				animFrameA = 0;
				if (SubType == -1) {
					// left
					animFrame = 77;
				} else if (SubType == 1) {
					// right
					animFrame = 64;
				} else if (SubType == 11) {
					// bullet gun
					animFrame = 105;
					aOffset = 198;
				} else if (SubType == -11) {
					// bullet gun
					animFrame = 105;
					aOffset = 211;
				}
				
				animSpeed = 64;
				renderPass = 3;
				break;
			// Subtype 0 floats up and fades. Subtypes 1, 2 and 3 bob above player one, player two
			// or the saved spawn point, and update keeps resetting animDelay so they stay alive.
			case fENTRYSIGN:
				if (SubType == 0) {
					w = 14;
					h = 9;
					aOffset = 81;
					animFrame = 0;
					animFrameA = 14;
					renderPass = 1;
					animSpeed = 48;
					
					ySpeed = -24;
				} else
					if (SubType == 1) {
						// OKAY
						w = 8;
						h = 11;
						animFrame = 106;
						aOffset = 91;
						renderPass = 3;
						animSpeed = 999;
						yIncrease = 0;
						ySpeed = 0;

					} else
						if (SubType == 2) {
							// GO
							w = 8;
							h = 11;
							animFrame = 115;
							aOffset = 91;
							renderPass = 3;
							animSpeed = 999;
							yIncrease = 0;
							ySpeed = 0;
						} else
							if (SubType == 3) {
								// OKAY for entering EXIT
								w = 8;
								h = 5;
								animFrame = 106;
								aOffset = 97;
								renderPass = 3;
								animSpeed = 999;
								yIncrease = 0;
								ySpeed = 0;
								// Keeps the spawn pixel, because update rewrites x and y from it
								// on every call to bob around it.
								tx = x;
								ty = y;
							}
				break;
			case fSHELL:
				// Stype = X speedmod
				if (myCanvas.getRandom(24) < 12) {
					w = 4;
					h = 3;
					animFrame = 72;
					aOffset = 0;
				} else {
					w = 3;
					h = 4;
					animFrame = 76;
					aOffset = 0;
				}
				ySpeed = -(myCanvas.getRandom(8) << 4);
				// SubType multiplies the horizontal kick: SubType 1 with getRandom(4) returning 1
				// gives -((1*3) << 4) = -48. It is zeroed afterwards, so update bounces the shell
				// instead of sticking it.
				xSpeed = -(SubType * (myCanvas.getRandom(4) + 2) << 4);
				// fSHELL has no animation case, so the effect dies when this 1280 countdown first
				// expires, 80 updates at normal speed.
				animSpeed = 32*40;
				SubType = 0;
				break;
			case fBLOODDEBRI:
				// turns into a shell type particle that stops where it lands
				w = myCanvas.getRandom(2) + 2;
				h = myCanvas.getRandom(2) + 2;
				// 39 plus twice getRandom(4); a result of 2 gives 43.
				animFrame = 39 + (myCanvas.getRandom(4) * 2);
				aOffset = 0;
				xSpeed = (myCanvas.getRandom(8) - 4) << 4;
				ySpeed = -(myCanvas.getRandom(8) + 4) << 4;
				animSpeed = 32*40;
				SubType = 1;
				fType = fSHELL;
				break;
			// Subtypes 0 and 2 die once animFrame passes 95. Starting at 38, steps of 19 give 57,
			// 76, 95 and 114, so death comes on the fourth step. Subtype 5 uses another start cell
			// but is stored as SubType 0, so update applies the subtype-0 rules to it.
			case fSMOKE:
				if (SubType == 0) {
					// smoke puffs
					w = 19;
					h = 19;
					animFrame = myCanvas.getRandom(3) * 19;
					aOffset = 135;
					alpha = 255;
					ySpeed = -(myCanvas.getRandom(2) + 3) << 4;
					// (r << 4) - 1: r = 0 gives -1 and r = 2 gives 31. update applies it only once
					// ySpeed has risen to -16 or above, then decays it by 4 toward 0.
					xSpeed = (myCanvas.getRandom(3) << 4) - 1;
					animSpeed = 32*3;
					animFrameA = 19;
					renderPass = 3;

				} else if (SubType == 1) {
					// explosion big
					w = 8;
					h = 8;
					animFrame = 80;
					aOffset = 9;
					animSpeed = 32*2;
					animFrameA = 8;
					renderPass = 1;

				} else if (SubType == 2) {
					// smoke smaller
					w = 19;
					h = 19;
					animFrame = myCanvas.getRandom(3) * 19;
					aOffset = 116;
					alpha = 255;
					ySpeed = -(myCanvas.getRandom(4) + 3) << 4;
					xSpeed = (myCanvas.getRandom(3) << 4) - 1;
					animSpeed = 32*3;
					animFrameA = 19;
					renderPass = 3;
				} else if (SubType == 3) {
					// rising smoke
					w = 8;
					h = 11;
					animFrame = 0;
					aOffset = 170;
					animFrameA = 8;
					animSpeed = 32;
					ySpeed = -(myCanvas.getRandom(24) + 8);
				} else if (SubType == 4) {
					// smoke puff
					w = 8;
					h = 8;
					animFrame = 48 + (myCanvas.getRandom(2) * 8);
					aOffset = 0;
					// 512 / 32 = 16, the same as one update's timer decrement at normal speed, so
					// subtype 4 dies on its first update.
					animSpeed = 512 / 32;
					animFrameA = 0;
					x += (myCanvas.getRandom(8) - 4);
				} else if (SubType == 5) {
					// BIG smoke puffs
					w = 19;
					h = 19;
					animFrame = 368 + myCanvas.getRandom(3) * 19;
					aOffset = 19;
					alpha = 255;
					ySpeed = -(myCanvas.getRandom(2) + 3) << 4;
					xSpeed = (myCanvas.getRandom(3) << 4) - 1;
					animSpeed = 32*3;
					animFrameA = 19;
					renderPass = 3;
					SubType = 0;
				}
				break;
			// The default explosion steps 0, 16, ... 112 and dies at 128, eight steps of 32 or
			// about 16 updates. Grenade subtype 2 goes from 190 to 230 in five steps. update lifts
			// both by one pixel per update.
			case fEXPLODE:
				animSpeed = 32;
				renderPass = 3;
				if (SubType == 2) {
					// grenade explode
					w = 8;
					h = 8;
					animFrame = 190;
					aOffset = 72;
					animFrameA = 8;
				} else {
					// explosion default
					w = 16;
					h = 16;
					animFrame = 0;
					aOffset = 154;
					animFrameA = 16;
				}

				// Tested after the size choice, so SubType -1 still gets the default explosion; it
				// only changes the draw pass and makes update drift it left as well.
				if (SubType == -1) {
					// BEHIND player
					renderPass = 2;
				}
				break;

			case fDROPSHIPEXHAUST:
				w = 15;
				h = 15;
				animFrame = 112;
				aOffset = 0;
				animSpeed = 32;
				renderPass = 3;
				// SubType offsets the angle, so SubType 45 gives rotation 270. With no update
				// case, the exhaust lives for one animSpeed of 32, two updates at normal speed.
				rotation = 315 - SubType;
				break;
			// ySpeed matches the magnitude of xSpeed, so sideways pieces move at 45 degrees.
			// update ignores slowMoFactor here, fades alpha by 8 per update and ends the piece
			// after 32 updates.
			case fLIGHTDEBRI:
				// SubType = moving left or right
				w = myCanvas.getRandom(2) + 1;
				h = w;
				animFrame = 5;
				aOffset = 120;

				if (SubType < 0) {
					xSpeed = myCanvas.getRandom(8) + 12;
					ySpeed = xSpeed;
					// left
					xSpeed = -xSpeed;
				} else if (SubType > 0) {
					xSpeed = myCanvas.getRandom(8) + 12;
					ySpeed = xSpeed;
					// right
				} else {
					xSpeed = 0;
					ySpeed = myCanvas.getRandom(8) + 12;
					// vertical
				}
				renderPass = 3;
				animSpeed = 999;
				break;
			// Bubbles rise from ySpeed -80, slowing by 8 per update, about 27 pixels over ten
			// updates (80+72+...+8 = 440 sixteenths). With no animation case in update, they die
			// when the first animSpeed countdown ends. 32*70 lasts 140 updates at normal speed,
			// while cases that set 48 or 32 last 3 or 2.
			case fSPEECH:
				renderPass = 3;
				ySpeed = -80;
				spriteSet = 31;
				animSpeed = 32*70;
				switch (SubType)
				{
				case 1:
					aOffset = 0;
					animFrame = 0;
					yIncrease = 3;
					w = 111;
					h = 19;
					break;
				case 2:
					aOffset = 21;
					animFrame = 0;
					yIncrease = 3;
					w = 113;
					h = 19;
					break;
				case 3:
					aOffset = 40;
					animFrame = 0;
					yIncrease = 2;
					w = 117;
					h = 11;
					break;
				case 4:
					aOffset = 51;
					animFrame = 0;
					w = 112;
					yIncrease = 3;
					h = 17;
					break;
				case 5:
					spriteSet = 9;
					aOffset = 77;
					animFrame = 379;
					yIncrease = 2;
					w = 76;
					h = 15;
					animSpeed = 48;
					break;
				case 6:
					spriteSet = 9;
					aOffset = 93;
					animFrame = 379;
					yIncrease = 3;
					w = 63;
					h = 15;
					break;
				case 7:
					spriteSet = 9;
					aOffset = 109;
					animFrame = 379;
					yIncrease = 1;
					w = 79;
					h = 7;
					animSpeed = 48;
					break;
				case 8:
					spriteSet = 9;
					aOffset = 117;
					animFrame = 379;
					yIncrease = 1;
					w = 83;
					h = 7;
					animSpeed = 32;
					break;
				case 9:
					spriteSet = 9;
					aOffset = 141;
					animFrame = 379;
					yIncrease = 1;
					w = 98;
					h = 7;
					animSpeed = 32;
					break;
				case 10:
					spriteSet = 9;
					aOffset = 149;
					animFrame = 379;
					yIncrease = 1;
					w = 117;
					h = 15;
					animSpeed = 32;
					break;
				case 11:
					spriteSet = 9;
					aOffset = 165;
					animFrame = 379;
					yIncrease = 1;
					w = 83;
					h = 7;
					animSpeed = 32;
					break;
				case 12:
					spriteSet = 9;
					animFrame = 379;
					aOffset = 173;
					yIncrease = 1;
					w = 117;
					h = 7;
					animSpeed = 32;
					break;
				}
				break;
			case fPLUME:
				// SubType = pos
				renderPass = 3;
				switch (SubType)
				{
				case 2:
					// tank
					animFrame = 95;
					aOffset = 106;
					w = 7;
					h = 5;
					break;
				case 8:
					// red tank
					animFrame = 63;
					// (31*2)+49 is 111.
					aOffset = (31*2)+49;
					w = 7;
					h = 5;
					break;
					
				
				case 55:
						animFrame = 208;
						aOffset = 57;
						w = 30;
						h = 14;
						break;

						
				case 200:
					// ninja
					animFrame = 187;
					aOffset = 43;
					w = 40;
					h = 14;
					break;
					
				case 2000:
					// boss DONE
					animFrame = 89;
					aOffset = 296;
					w = 31;
					h = 5;
					animDelay = 32;
					animSpeed = 32;
					ySpeed = 0;
					alpha = 190;
					break;
				}
				
				// Replaces any animSpeed set in the switch, including case 2000's; SubType 3000
				// and up then set it back to 32. Animation delays set above are overwritten at the
				// end of init by animDelay = animSpeed.
				animSpeed = 196;
				// Plumes below 2000 rise from -16. update adds 1 per update and holds animDelay at
				// 128 while they rise, so they rise for 16 updates and die 8 updates after
				// stopping, at normal speed.
				if (SubType != 2000) { 
					ySpeed = -16;
				}
				if (SubType >= 3000) {
					// SubType 3000 and up index a run of 3-pixel cells: 3002 gives animFrame 78.
					animFrame = (SubType-3000)*3+72;
					aOffset = (31*2)+49;
					w = 3;
					h = 5;
					animDelay = 32;
					animSpeed = 32;
					
					ySpeed = 0;
					alpha = 190;
				}
				
				break;
			// Starts at alpha 228, which update fades by 8 per update, ending the note after 29
			// updates while ySpeed swings between -32 and 32.
			case fMUSIC:
				// music note, wobbling up or down
				w = 5;
				h = 7;
				animFrame = 118 + (myCanvas.getRandom(2) * 5);
				aOffset = 106;
				if (myCanvas.getRandom(8) < 4) {
					ySpeed = 3;
					yIncrease = -8;
				} else {
					ySpeed = -3;
					yIncrease = 8;
				}
				xSpeed = -4;
				alpha = 228;
				animSpeed = 999;
				renderPass = 1;
				break;
			// |SubType| picks the weapon cell, and a negative SubType both throws it left and
			// picks the second cell, which has a non-zero animFrame. With no animation case, it
			// dies when the 1600 countdown runs out, 100 updates at normal speed.
			case fTHROWWEAPON:
				spriteSet = 13;
				ySpeed = -(myCanvas.getRandom(5) + 2) << 4;
				animSpeed = 32*50;
				if (SubType < 0) {
					xSpeed = -(myCanvas.getRandom(8) << 3);
				} else {
					xSpeed = (myCanvas.getRandom(8) << 3);
				}
				
				renderPass = 1;
				
				tx = Math.abs(SubType);
				switch (tx) {
					case 1:
						if (SubType < 0) {
							animFrame = 10;
							aOffset = 18;
							w = 10;
							h = 5;
						} else {
							animFrame = 0;
							aOffset = 18;
							w = 10;
							h = 5;
						}
						break;
					case 2:
						if (SubType < 0) {
							animFrame = 12;
							aOffset = 23;
							w = 12;
							h = 5;
						} else {
							animFrame = 0;
							aOffset = 23;
							w = 12;
							h = 5;
						}
						break;
					case 3:
						if (SubType < 0) {
							animFrame = 15;
							aOffset = 35;
							w = 15;
							h = 6;
						} else {
							animFrame = 0;
							aOffset = 35;
							w = 15;
							h = 6;
						}
						break;
					case 4:
						if (SubType < 0) {
							animFrame = 15;
							aOffset = 29;
							w = 15;
							h = 6;
						} else {
							animFrame = 0;
							aOffset = 29;
							w = 15;
							h = 6;
						}
						break;
					case 5:
						if (SubType < 0) {
							animFrame = 8;
							aOffset = 41;
							w = 8;
							h = 8;
						} else {
							animFrame = 0;
							aOffset = 41;
							w = 8;
							h = 8;
						}
						break;
					case 6:
						if (SubType < 0) {
							animFrame = 10;
							aOffset = 18;
							w = 10;
							h = 5;
						} else {
							animFrame = 0;
							aOffset = 18;
							w = 10;
							h = 5;
						}
						break;						
					case 7:
						if (SubType < 0) {
							animFrame = 15;
							aOffset = 49;
							w = 15;
							h = 7;
						} else {
							animFrame = 0;
							aOffset = 49;
							w = 15;
							h = 7;
						}
						break;
					case 8:
						if (SubType < 0) {
							animFrame = 15;
							aOffset = 61;
							w = 15;
							h = 6;
						} else {
							animFrame = 0;
							aOffset = 61;
							w = 15;
							h = 6;
						}
						break;
						
				}
				
				break;
			// Frame 91 steps by the cell width (6 or 7). update ends the tail once animFrame
			// exceeds 98, on the second step (103 or 105). With animSpeed 80 that is ten updates
			// at normal speed, before the 32-update alpha fade would finish.
			case fELECTROTAIL:
				// SubType = relative position; 1/-1 = on walker, 11/-11 = on player
				if (SubType == 1) {
					// walker left
					animFrame = 91;
					aOffset = 199;
					w = 6;
					h = 7;
					xSpeed = 0;
					y += (myCanvas.getRandom(4) - 2);
					animFrameA = 6;
				} else if (SubType == -1) {
					// walker right
					animFrame = 91;
					aOffset = 205;
					w = 6;
					h = 7;
					xSpeed = 0;
					y += (myCanvas.getRandom(4) - 2);
					animFrameA = 6;
				} else if (SubType == 11) {
					// player left
					animFrame = 91;
					aOffset = 212;
					w = 7;
					h = 6;
					xSpeed = 0;
					x += (myCanvas.getRandom(4) - 2);
					animFrameA = 7;
				} else if (SubType == -11) {
					// player right
					animFrame = 91;
					aOffset = 219;
					w = 7;
					h = 6;
					xSpeed = 0;
					x += (myCanvas.getRandom(4) - 2);
					animFrameA = 7;
				}
				animSpeed = 80;

				break;
			case fSHINE:
				// just a swishing magic doodad thing-y
				w = 14;
				h = 30;
				animFrame = 240;
				aOffset = 40;
				alpha = 128;
				renderPass = 3;
				animSpeed = 32;
				break;
			// Starts tilted at -8; update rocks rotation up to 5, brings it back and leaves it at
			// 0.
			case fSOLDSIGN:
				// - just a 1 item rotating sign
				w = 17;
				h = 17;
				aOffset = 0;
				animFrame = 225;
				rotation = -8;
				animSpeed = 999;
				renderPass = 1;
				xIncrease = 1;
				break;
			case fWHITEDUSTUP:
				// just a puff of WHITE dust for scenery
				w = 12;
				h = 16;
				animFrame = 0;
				aOffset = 292;
				animFrameA = 12;
				animSpeed = 32;
				// Adds the map's height for column x >> 4, only for columns 1 to 319.
				if ((x >> 4) > 0 && (x >> 4) < 320) {
					y += map.heightMap[(x >> 4)];
				}
				break;
			// No update case: it dies when the 128 countdown first ends, eight updates at normal
			// speed.
			case fDOORSHINE:
				// just a swishing magic doodad thing-y
				w = 28;
				h = 25;
				animFrame = 130;
				aOffset = 209;
				animSpeed = 32*4;
				spriteSet = 7;
				renderPass = 1;
				break;
		}
		
		// Seeded after every branch has adjusted x and y, so their offsets carry into movement.
		floatX = (x << 4);
		floatY = (y << 4);
		
		// Arms the timer with the final animSpeed; any animDelay assigned inside a branch is
		// replaced here.
		animDelay = animSpeed;
		died = false;

	}

	
	/**
	 * Advances the effect by one step. The timer block runs first, so a movement branch that
	 * rewrites animDelay stops the next decrement from reaching zero and keeps the effect alive.
	 * target and target2 are read only by entry signs 1 and 2.
	 */
	public void update(TileMap map, Player target, Player target2)
	{
		// At slowMoFactor 0 this subtracts 16 and at 1 it subtracts 8, so animSpeed 32 steps every
		// 2 updates normally and every 4 in slow motion.
		animDelay -= (16 >> map.slowMoFactor);
		if (animDelay <= 0)
		{
			animDelay = animSpeed;
			animFrame += animFrameA;
			switch (fType)
			{
			case fTWIRL:
				switch (SubType)
				{
				case 0:
					if (animFrame > 56)
					{
						died = true;
					}
					break;
				// Both side smokes step 0, 12, 24, 36, 48 and die at 60, five steps of 48, or 15
				// updates at normal speed.
				case 1:
					if (animFrame > 48)
					{
						died = true;
					}
					break;
				case 2:
					if (animFrame > 48)
					{
						died = true;
					}
					break;
				// Frames 64 to 96 in steps of 8; the fifth step reaches 104 and ends it.
				case 3:
					if (animFrame > 96)
					{
						died = true;
					}
					break;
					
				case 10:
					if (animFrame > 18)
					{
						died = true;
					}
					break;
					
				case 11:
					if (animFrame > 155)
					{
						died = true;
					}
					break;
				}
				break;

			// Listed so that parachutes never die from the timer; update sets died for fPARACHUTE
			// nowhere.
			case fPARACHUTE:
				break;
			// Entry sign 0 steps by 14 and ends on the seventh step at 98, about 21 updates at
			// normal speed.
			case fENTRYSIGN:
				if (SubType == 0 && animFrame > 84) {
					died = true;
				}
				break;
			case fSMOKE:
				// Subtype 1 steps from 80 to 112 in four steps of 8; subtype 3 steps from 0 to 48
				// in six.
				if (SubType != 0 && SubType != 2) {
					
					if (SubType == 1 && animFrame > 104) {
						died = true;
					} else if (SubType == 3 && animFrame > 40) {
						died = true;
					} else if (SubType == 4) {
						// no animation: it ends when its timer first runs out
						died = true;
					}
				} else if (animFrame > 95) {
					died = true;
				}
				break;
			case fEXPLODE:
				if (SubType == 2) {
					if (animFrame > 222) {
						died=true;
					}
				} else if (animFrame > 112) {
					died = true;
				}
				break;
			// A plume dies on its first expiry; rising plumes put that off by resetting animDelay
			// in the movement switch.
			case fPLUME:
				died = true;
				break;
			case fELECTROTAIL:
				if (animFrame > 98) {
					died = true;
				}
				break;
			// 12-pixel frames from 0: the seventh step reaches 84 and ends the dust, 14 updates at
			// animSpeed 32.
			case fWHITEDUSTUP:
				if (animFrame > 72) {
					died = true;
				}
				break;
			
			// Any type without a case here (fZING, fSIGNAL, fDEBRI, fMUZZLEFLASH, fSHELL,
			// fDROPSHIPEXHAUST, fLIGHTDEBRI, fSPEECH, fMUSIC, fTHROWWEAPON, fSHINE, fSOLDSIGN,
			// fDOORSHINE) dies the first time its timer expires, unless its movement branch keeps
			// animDelay topped up.
			default:
				died = true;
				break;
			}
		}


		// Movement and fading run on every update, whether or not the timer fired.
		switch (fType) {
		case fTWIRL:
			// Subtypes 1 and 2 drift half a pixel per update left or right; floatY is never
			// changed, so twirls stay at spawn height.
			if (SubType == 1)
			{
				floatX -= 8;
			} else if (SubType == 2) {
				floatX += 8;
			}
			x = (floatX>>4);
			break;
		case fZING:
			// y moves, x is used to display
			animDelay = 999;
			// The flash raises alpha by 4 per update, from 0 to 255 in 64 updates, holds for about
			// 96 updates, then lowers it by 4 per update and dies at 0, another 64 updates.
			if ((SubType >= 500 && SubType <= 520)) {
				// screen flash! when the boss explodes
				if (aiState==0) {
					alpha+=4;
					if (alpha >= 255) {
						alpha = 255;
						aiState = 1;
						aiCountDown = 24*4;
					}
				} else 
				if (aiState == 1) {
					if (aiCountDown > 0) {
						aiCountDown--;
					} else {
						aiState= 2;
					}
				} else {
					alpha-=4;
					if (alpha <= 0) {
						alpha = 0;
						died=true;
					}
				}
			} else {
				// Other pieces rise with ySpeed slowed by 4 per update and hold full alpha for 64
				// updates. They then fade by 8, or by 4 for SubType 100 and up, so 255 reaches -1
				// after 32 or 64 fading updates.
				floatY += (ySpeed >> map.slowMoFactor);
				y = (floatY >> 4);
				if (ySpeed<0) {
					ySpeed += 4;
					if (ySpeed >= 0) {
						ySpeed = 0;
					}
				}
				if (aiCountDown > 0) {
					aiCountDown--;
				} else {
					if (SubType >= 100) {
						alpha -= 4;
					} else {
						alpha -= 8;
					}
				}
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
		}
			break;
		case fSIGNAL:
			animDelay = 999;
			if (aiCountDown > 0) {
				aiCountDown--;
			} else {
				
				aiCountDown = 4;
				aiState++;
				if (aiState > 6) {
					died = true;
				}
			}
			// The decrement scales with slowMoFactor, so slow motion stretches the fade.
			alpha -= 16 >> map.slowMoFactor;
			if (alpha <0) {
				alpha = 0;
				died = true;
			}
			break;
		case fDEBRI:
			floatY += (ySpeed >> map.slowMoFactor);
			y = (floatY >> 4);
			// Gravity is +8 per update for small debris and +1 for the large halves, with no more
			// added once ySpeed reaches 96.
			if (SubType != 11 && SubType != 12) {
				if (ySpeed < 96) {
					ySpeed += 8;
				}
			} else if (ySpeed < 96) {
				// large pieces fall slower
				ySpeed++;
			}
			
			// Tile column of the piece's horizontal centre.
			tx = (x + (w >> 1)) >> 4;
			if (ySpeed < 0) {
				// hit a ceiling: bounce down
				ty = y >> 4;
				if (map.isSolid(tx, ty)) {
					ySpeed = -ySpeed;
					y = (ty << 4) + 16;
					floatY = (y << 4);
				}
			} else {
				// When falling, the tile under the bottom edge is tested, or the one under the top
				// edge for the large halves; tile row 0 is skipped.
				ty = (y + h) >> 4;
				if (SubType == 11 || SubType == 12) {
					ty = y >> 4;
				}
				if (ty > 0 && map.isSolid(tx, ty)) {
					// landed: bounce with less force each time
					ySpeed = yIncrease;
					xSpeed >>= 1;
					y = (ty << 4) - h;
					floatY = (y << 4);
					yIncrease >>= 1;
					if (yIncrease > -2 && yIncrease < 0) {
						yIncrease = 0;
						xSpeed = 0;
						animDelay = 128;
					}
					if (SubType == 11 || SubType == 12) {
						died = true;
					}
				}
			}
			
			// SubType 5 and above drop an fSMOKE subtype-1 puff at the current spot whenever
			// worldAge is a multiple of 3.
			if (SubType > 4 && map.worldAge % 3 == 0) {
				myCanvas.fxAdd(x, y, fSMOKE, 1);
			}
			
			// Spin follows xSpeed >> 2, so xSpeed 32 turns 8 per update; the large halves turn
			// only when worldAge is a multiple of 8. A single wrap keeps rotation in 0-359 while
			// the per-update change stays under 360.
			if (SubType != 11 && SubType != 12) {
				rotation += xSpeed >> 2;
			} else if (map.worldAge % 8 == 0) {
				rotation += xSpeed >> 2;
			}
			if (rotation > 359) {
				rotation -= 360;
			} else if (rotation < 0) {
				rotation += 360;
			}
			
			// keep alive while still bouncing
			if (yIncrease < 0) {
				animDelay = 999;
			}
			
			floatX += (xSpeed >> map.slowMoFactor);
			x = (floatX >> 4);
			// The height offset is added to y after the tile tests and floatY is left alone, so
			// the next update recomputes y without it and the offset does not pile up. The x bound
			// keeps the index x >> 4 at 318 or less.
			if (x > 0 && x < 5104) {
				y += map.heightMap[x >> 4];
			}
			break;
		case fPARACHUTE:
			// True only on the update where the timer has just reloaded, right after an animation
			// step, so aOffset goes 33, 49, 65 and then stays.
			if (animDelay == animSpeed) {
				aOffset += 16;
				if (aOffset >= 65) {
					aOffset = 65;
				}
			}
			// Parachute movement ignores slowMoFactor: gravity adds 8 per update up to 64 while
			// xSpeed halves to zero.
			floatX += xSpeed;
			floatY += ySpeed;
			x = (floatX >> 4);
			y = (floatY >> 4);
			if (ySpeed < 64) {
				ySpeed += 8;
			}
			xSpeed >>= 1;
			if (xSpeed > -2 && xSpeed < 2) {
				xSpeed = 0;
			}
			// Landing tests the tile below the bottom edge at a point 16 px in from x, and the
			// height offset uses that same column.
			tx = (x + 16) >> 4;
			ty = (y + h) >> 4;
			if (map.isSolid(tx, ty)) {
				y = (ty << 4) - h;
				floatY = (y << 4);
				ySpeed = 0;
			}
			if (x > 0 && x < 5104) {
				y += map.heightMap[(x + 16) >> 4];
			}
			break;
		case fENTRYSIGN:
			switch (SubType) {
			case 0:
				// Rises from -24 until gravity of +4 turns it round after six updates. The alpha
				// fade of 8 per update would end it after 32 updates, but the animation limit ends
				// it sooner at normal speed.
				floatY += ySpeed;
				y = (floatY >> 4);
				if (ySpeed < 64) {
					ySpeed += 4;
				}
				alpha -= 8;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			case 1:
				// bob above the first player
				animDelay = 999;
				// yIncrease accumulates ySpeed, which grows by 2 toward 32, and whenever yIncrease
				// climbs back to 0 the cycle restarts at -24. The lowest value is -(24+22+...+2) =
				// -156, so the sign rides up to 10 pixels above its base (-156 >> 4 = -10).
				yIncrease += ySpeed;
				x = target.x + 3;
				y = target.y - 11 + (yIncrease >> 4);
				if (ySpeed < 32) {
					ySpeed += 2;
				}
				if (yIncrease >= 0) {
					yIncrease = 0;
					ySpeed = -24;
				}
				break;
			case 2:
				// bob above the second player
				visible = map.isCOOP;
				animDelay = 999;
				yIncrease += ySpeed;
				x = target2.x + 3;
				y = target2.y - 11 + (yIncrease >> 4);
				if (ySpeed < 32) {
					ySpeed += 2;
				}
				if (yIncrease >= 0) {
					yIncrease = 0;
					ySpeed = -24;
				}
				break;
			case 3:
				// bob above the spawn position
				animDelay = 999;
				yIncrease += ySpeed;
				x = tx + 3;
				y = ty - 11 + (yIncrease >> 4);
				if (ySpeed < 32) {
					ySpeed += 2;
				}
				if (yIncrease >= 0) {
					yIncrease = 0;
					ySpeed = -24;
				}
				break;
			}
			break;
		case fSHELL:
			// weapon shells
			floatX += (xSpeed >> map.slowMoFactor);
			floatY += (ySpeed >> map.slowMoFactor);
			x = (floatX >> 4);
			y = (floatY >> 4);
			if (ySpeed< 96) {
				ySpeed += 8;
			}
			// Lands only while falling, below y 8, on a solid tile at its own pixel. It puts the
			// bottom on the tile top, adds the height offset to both y and floatY, halves xSpeed
			// and bounces at -32 while any xSpeed remains; 48 halves to 24, 12, 6, 3 and then 1,
			// which is zeroed.
			if (y > 8 && map.isSolid(x>>4,y>>4) && ySpeed >= 0) {
				y = (((y >> 4) << 4)-h);
				floatY = (y<<4);
				
				if (x > 0 && x < 5104) {
					y += map.heightMap[x >> 4];
					floatY = (y<<4);
				}
				xSpeed>>=1;
				if (xSpeed>-2 && xSpeed <2) {
					xSpeed = 0;
				}
				if (xSpeed != 0) {
					// bounce
					ySpeed = -32;
				}
				if (SubType == 1)
				{
					// blood debris stays where it lands
					ySpeed = 0;
					xSpeed=0;
				}
			}
			break;
		case fSMOKE:
			// Horizontal drift starts only once the rise has slowed to -16 or above; xSpeed then
			// decays by 4 per update to 0.
			if (ySpeed >= -16) {
				floatX += xSpeed;
				x = (floatX >> 4);
				if (xSpeed > 0) {
					xSpeed -= 4;
					if (xSpeed <= 0) {
						xSpeed = 0;
					}
				} else if (xSpeed < 0) {
					xSpeed += 4;
					if (xSpeed >= 0) {
						xSpeed = 0;
					}
				}
			}
			floatY += ySpeed;
			y = (floatY >> 4);
			// Subtype 2 slows by 8 per update and fades by 8, dying when alpha reaches 0 after 32
			// updates. Other smoke slows by 2 up to a sinking speed of 16 and switches animSpeed
			// to 48 once ySpeed is at -16 or above.
			if (SubType == 2) {
				if (ySpeed < 0) {
					ySpeed += 8;
					animSpeed = 48;
				}
				alpha -= 8;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
			} else if (ySpeed < 16) {
				ySpeed += 2;
				if (ySpeed >= -16) {
					animSpeed = 48;
				}
			}
			break;
		case fEXPLODE:
			if (SubType == -1) {
				// behind player: drift left as well
				floatX -= 16;
				x = (floatX >> 4);
			} 
			// Every explosion rises one pixel per update.
			floatY -= 16;
			y = (floatY >> 4);
			break;
		case fLIGHTDEBRI:
			floatX += xSpeed;
			floatY += ySpeed;
			x = (floatX >> 4);
			y = (floatY >> 4);
			// Holding animDelay high means only the alpha fade ends light debris.
			animDelay = 900;

			alpha -=8;
			if (alpha <=0) {
				alpha = 0;
				died=true;
			}
			break;
		case fSPEECH:
			// ySpeed climbs to 0 and stays there; the default-case timer is what removes speech.
			floatY += ySpeed;
			if (ySpeed < 0) {
				ySpeed += 8;
				if (ySpeed > 0) {
					ySpeed = 0;
				}
			}
			y = (floatY >> 4);
			break;
		case fPLUME:
			floatY += ySpeed;
			if (ySpeed<0 && SubType<2000) {
				ySpeed += 1;
				animDelay = 32*4;
			}
			y = (floatY >> 4);
			break;
		case fMUSIC:
			// wobble up and down while drifting left
			floatY += (ySpeed >> map.slowMoFactor);
			// yIncrease of ±8 flips sign at ±32, so ySpeed swings between -32 and 32 and the note
			// weaves by up to two pixels per update.
			ySpeed += yIncrease;
			if (ySpeed <= -32) {
				yIncrease = 8;
			} else if (ySpeed >= 32) {
				yIncrease = -8;
			}
			floatX += (xSpeed >> map.slowMoFactor);
			if (xSpeed < -8) {
				xSpeed += 4;
			}
			y = (floatY >> 4);
			x = (floatX >> 4);
			alpha -= 8;
			if (alpha <= 0) {
				alpha = 0;
				died = true;
			}
			animDelay = 999;
			break;
		case fTHROWWEAPON:
			
				// your weapon goes flying if you get shot from behind
				rotation += xSpeed>>3;
				if (rotation < 0) {
					rotation += 360;
				} else if (rotation > 359) {
					rotation -= 360;
				}
				floatX += (xSpeed >> map.slowMoFactor);
				x = (floatX>>4);					
				
				floatY += (ySpeed >> map.slowMoFactor);
				y = (floatY >> 4);
				if (ySpeed<96) {
					ySpeed+= 8;
				}

				if (y > 8 && map.isSolid(x>>4,y>>4) && ySpeed >= 0) {
					y = (((y >> 4) << 4)-h);
					floatY = (y<<4);
					
					if (x > 0 && x < 5104) {
						y += map.heightMap[x >> 4];
						floatY = (y<<4);
					}
					xSpeed>>=1;
					if (xSpeed>-2 && xSpeed <2) {
						xSpeed = 0;
					}
					if (xSpeed != 0) {
						// bounce
						ySpeed = -32;
					}
				}
			break;
		case fELECTROTAIL:
			// Both speeds decay by 1 per update toward 0; init sets them to 0, so position changes
			// only if they are given a value after init.
			if (xSpeed > 0) {
				xSpeed--;
			} else if (xSpeed < 0) {
				xSpeed++;
			}
			floatX += xSpeed;
			x = (floatX >> 4);
			if (ySpeed > 0) {
				ySpeed--;
			} else if (ySpeed < 0) {
				ySpeed++;
			}
			floatY += ySpeed;
			y = (floatY >> 4);
			alpha -= 8;
			if (alpha <= 0) {
				alpha = 0;
				died = true;
			}
			break;
		case fSOLDSIGN:
			// rotation runs from -8 up to 5, where xIncrease turns to -1. It then comes back down
			// to -1, is clamped to 0 and stops. animDelay 999 keeps the sign alive indefinitely.
			animDelay = 999;
			rotation+=xIncrease;
			if (rotation > 4) {
				xIncrease = -1;
			}
			if (rotation < 0 && xIncrease < 0) {
				rotation = 0;
				xIncrease = 0;
			}
			break;
		default:
			break;
		}
	}
	
}
