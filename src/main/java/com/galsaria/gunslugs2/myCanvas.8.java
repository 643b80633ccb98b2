package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	// globale variabelen

	static Canvas bufferCanvas;
	static Bitmap[] sprites;

	static int tx;
	static int ty;
	static int lowDisplayW;
	static int lowDisplayH;

	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);
	static TileMap myWorld = new TileMap();

	// display variabelen

	static Rect dest = new Rect();
	static Rect src = new Rect();

	int[] digitsboard = new int[6];
	static boolean foundFirst;
	PlayerProfile activePlayer;

	float percent;	//% van de energie

	// Draws the player portraits, energy/ammo bars, coins, score, boss energy,
	// the on-screen controls and the cutscene bars.
	public final void renderStatusBar() {
		
		// speler 1
		tx = 1;
		ty = myWorld.statusBarY + 3;
		// On TV the player 1 block moves 16 px right and 12 px down. The player 2 block on the
		// right side moves left instead.
		if (isAndroidTV) {
			tx+=16;
			ty+=12;
		}
		// A dead player gets a fixed portrait; otherwise the portrait is picked by characterID in
		// 13 px columns.
		if (myPlayer.Died) {
			dest.set(tx, ty, tx + 13, ty + 13);
			src.set(117, 69, 130, 82);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

			if (myPlayer.flashStatus>0) {
				// myPaint is shared by every draw, so each flash overlay resets alpha to 255
				// afterwards. Otherwise later sprites would inherit the fade.
				myPaint.setAlpha(myPlayer.flashStatus);
				dest.set(tx, ty, tx + 13, ty + 13);
				src.set(117, 250, 130, 263);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				myPaint.setAlpha(255);
			}
		} else {
			dest.set(tx, ty, tx + 13, ty + 13);
			src.set(myPlayer.characterID * 13, 69, (myPlayer.characterID * 13) + 13, 82);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

			if (myPlayer.flashStatus>0) {
				myPaint.setAlpha(myPlayer.flashStatus);
				dest.set(tx, ty, tx + 13, ty + 13);
				src.set(myPlayer.characterID * 13, 250, (myPlayer.characterID * 13) + 13, 263);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				myPaint.setAlpha(255);
			}
		}
		
		tx = 19;
		ty = myWorld.statusBarY + 4;
		if (isAndroidTV) {
			tx+=16;
			ty+=12;
		}
		if (myPlayer.armorCounter>0) {
			// Bars are 33 px wide, so percent is a pixel width, not a percentage: 2 of 4 lives
			// gives 16.5, drawn as 16 px.
			percent=(float)((33.0f/myPlayer.armorCounterMax)*myPlayer.armorCounter);
		}else {
			percent=(float)((33.0f/myPlayer.maxLives)*myPlayer.lives);
		}
		if (!myPlayer.Died) {
			// Above half (16.5 px) the bar stays lit; at or below it blinks, on for 8 of every 16
			// ticks.
			if ((percent>(33.0f/2)) || ((worldTicks%16)<8)) {
				if (myPlayer.armorCounter>0) {
					dest.set(tx+1, ty+1, (tx+1+(int)percent), ty + 3);
					src.set(32, 12, (int)percent+32, 14);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}else {
					dest.set(tx+1, ty+1, (tx+1+(int)percent), ty + 3);
					src.set(29, 7, (int)percent+29, 9);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}
				dest.set(tx, ty, tx + 35, ty + 4);
				src.set(62, 7, 97, 11);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				if (myPlayer.flashStatus>0) {
					myPaint.setAlpha(myPlayer.flashStatus);
					dest.set(tx, ty, tx + 35, ty + 4);
					src.set(108, 257, 143, 261);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					myPaint.setAlpha(255);
				}
				if (myPlayer.armorCounter>0) {
					// This pulls the icon back over the bar's left end. The later +39 undoes the
					// -4 and skips the 35 px frame, so the extra-life bar follows directly.
					tx-=4;
					ty-=2;
			
					dest.set(tx, ty, tx + 8, ty + 7);
					src.set(91,0,99,7);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					if (myPlayer.flashStatus>0) {
						myPaint.setAlpha(myPlayer.flashStatus);
						dest.set(tx, ty, tx + 8, ty + 7);
						src.set(137, 250, 145, 257);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						myPaint.setAlpha(255);
					}
					tx+=39;
					ty+=2;
				}else {
					tx-=4;
					ty-=2;
			
					dest.set(tx, ty, tx + 8, ty + 7);
					src.set(60,0,68,7);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					if (myPlayer.flashStatus>0) {
						myPaint.setAlpha(myPlayer.flashStatus);
						dest.set(tx, ty, tx + 8, ty + 7);
						src.set(106, 250, 114, 257);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						myPaint.setAlpha(255);
					}
					tx+=39;
					ty+=2;
					if (myPlayer.extraLife>0) {
						// 1.3125 px per point fills the 21 px inside of the 23 px frame at exactly
						// 16 (16 * 1.3125 = 21).
						percent=1.3125f * myPlayer.extraLife;
						tx+=2;
						dest.set(tx+1, ty+1, tx+1+(int)percent, ty + 3);
						src.set(29, 7, (int)percent+29, 9);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

						dest.set(tx, ty, tx + 23, ty + 4);
						src.set(72, 14, 95, 18);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						tx+=23;
					}
				}
			}
		}

		
		tx = 19;
		ty = myWorld.statusBarY + 12;
		if (isAndroidTV) {
			tx+=16;
			ty+=12;
		}
		
		if ((myPlayer.weapon>0) && (!myPlayer.Died)) {
			percent=(float)((33.0f/myPlayer.maxAmmo)*myPlayer.ammo);

			dest.set(tx+1, ty+1, tx+1+(int)percent, ty + 3);
			src.set(29, 9, (int)percent+29, 11);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

			dest.set(tx, ty, tx + 35, ty + 4);
			src.set(62, 7, 97, 11);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 
			tx-=4;
			ty-=2;

			dest.set(tx, ty, tx + 7, ty + 7);
			src.set(68, 0, 75, 7);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

		} else if ((myPlayer.weapon==0) && (!myWorld.inControlCenter)) {

			// With no weapon, a 26x5 image replaces the ammo bar, except in the control center.
			tx-=4;
			dest.set(tx, ty, tx + 26, ty + 5);
			src.set(72, 20, 98, 25);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);			
		}

		// Coins, and score in hard mode, are shown only outside the control center and daily
		// challenges.
		if ((!myWorld.inControlCenter) && (!myWorld.isDailyChallenge)) {
			tx=1;
			ty = myWorld.statusBarY + (18);
			if (isAndroidTV) {
				tx+=16;
				ty+=12;
			}
			
			dest.set(tx, ty, tx + 8, ty + 8);
			src.set(42+8, 67, 50+8, 75);
			bufferCanvas.drawBitmap(sprites[7], src, dest, myPaint); 
	
			tx += 5;
			ty++;
	
			setDigits(myPlayer.coins, digitsboard);
	
			foundFirst = false;
			for (int i = 0; i < 6; i++) {
				
				// Leading zeros are skipped, treating digitsboard[0] as the most significant
				// digit. The i==5 test makes a zero total still print one "0".
				if ((foundFirst) || (i==5) || (digitsboard[i] != 0)) {
					foundFirst = true;
					
					src.set(digitsboard[i] * 6, 0, (digitsboard[i] * 6) + 6, 7);
					dest.set(tx, ty, tx + 6, ty + 7);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					tx += 6;
				}
			}

			if (myWorld.isHardMode) {
				setDigits(myPlayer.score, digitsboard);
	
				// Six 6 px digits are 36 px wide, so starting 18 px left of center centers them.
				// Unlike coins, the score keeps its leading zeros.
				tx = (lowDisplayW>>1) - (6 * 3);
				ty = myWorld.statusBarY + 2;
				if (isAndroidTV) {
					tx+=16;
					ty+=12;
				}
				
				for (int i = 0; i < 6; i++) {
					src.set(digitsboard[i] * 6, 0, (digitsboard[i] * 6) + 6, 7);
					dest.set(tx, ty, tx + 6, ty + 7);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					tx += 6;
				}
			}
		}
		
		
		
		if (!myWorld.isCOOP) {
			if (myWorld.inControlCenter) {
				if ((isController) && ((worldTicks%80)<40)) {
					tx = lowDisplayW-40;
					ty = 2;
					if (isAndroidTV) {
						tx-=16;
						ty+=12;
					}
					dest.set(tx, ty, tx + 32, ty + 15);
					src.set(220, 0, 252, 15);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}
			}
		} else {
			tx = lowDisplayW - 14;
			ty = myWorld.statusBarY + 3;
			if (isAndroidTV) {
				tx-=16;
				ty+=12;
			}
			if (myPlayer2.Died) {
				dest.set(tx, ty, tx + 13, ty + 13);
				src.set(117, 69, 130, 82);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

				if (myPlayer2.flashStatus>0) {
					myPaint.setAlpha(myPlayer2.flashStatus);
					dest.set(tx, ty, tx + 13, ty + 13);
					src.set(117, 250, 130, 263);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					myPaint.setAlpha(255);
				}
			} else {
				dest.set(tx, ty, tx + 13, ty + 13);
				src.set(myPlayer2.characterID * 13, 69, (myPlayer2.characterID * 13) + 13, 82);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

				if (myPlayer2.flashStatus>0) {
					myPaint.setAlpha(myPlayer2.flashStatus);
					dest.set(tx, ty, tx + 13, ty + 13);
					src.set(myPlayer2.characterID * 13, 250, (myPlayer2.characterID * 13) + 13, 263);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					myPaint.setAlpha(255);
				}
			}
			tx = lowDisplayW - 54;
			ty = myWorld.statusBarY + 4;
			if (isAndroidTV) {
				tx-=16;
				ty+=12;
			}
			if (myPlayer2.armorCounter>0) {
				percent=(float)((33.0f/myPlayer2.armorCounterMax)*myPlayer2.armorCounter);
			}else {
				percent=(float)((33.0f/myPlayer2.maxLives)*myPlayer2.lives);
			}
			if (!myPlayer2.Died) {
				if ((percent>(33.0f/2)) || ((worldTicks%16)<8)) {
					if (myPlayer2.armorCounter>0) {
						// Player 2's bars are mirrored: the fill starts at 33 - percent so it
						// grows from the right end of the frame. The source still starts at the
						// strip's left edge.
						dest.set(tx+1+33-(int)percent, ty+1, (tx+1+33), ty + 3);
						src.set(32, 12, (int)percent+32, 14);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					}else {
						dest.set(tx+1+33-(int)percent, ty+1, (tx+1+33), ty + 3);
						src.set(29, 7, (int)percent+29, 9);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					}
					dest.set(tx, ty, tx + 35, ty + 4);
					src.set(62, 7, 97, 11);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
	
					if (myPlayer2.flashStatus>0) {
						myPaint.setAlpha(myPlayer2.flashStatus);
						dest.set(tx, ty, tx + 35, ty + 4);
						src.set(108, 257, 143, 261);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						myPaint.setAlpha(255);
					}
					if (myPlayer2.armorCounter>0) {
						// The icon sits on the right end of the mirrored bar (54 - 31 = 23 px from
						// the screen edge).
						tx += 31;
						ty -= 2;
	
						dest.set(tx, ty, tx + 8, ty + 7);
						src.set(91, 0, 99, 7);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						if (myPlayer2.flashStatus>0) {
							myPaint.setAlpha(myPlayer2.flashStatus);
							dest.set(tx, ty, tx + 8, ty + 7);
							src.set(137, 250, 145, 257);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							myPaint.setAlpha(255);
						}
			
					}else {
						tx += 31;
						ty -= 2;
	
						dest.set(tx, ty, tx + 8, ty + 7);
						src.set(60, 0, 68, 7);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						if (myPlayer2.flashStatus>0) {
							myPaint.setAlpha(myPlayer2.flashStatus);
							dest.set(tx, ty, tx + 8, ty + 7);
							src.set(106, 250, 114, 257);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							myPaint.setAlpha(255);
						}
			
	
						ty += 2;
		
						// This moves 62 px left of the icon so the extra-life bar sits to the left
						// of player 2's energy bar. Like the other mirrored bars, its 21 px fill
						// is right-aligned.
						tx-=62;
						if (myPlayer2.extraLife>0) {
							percent=1.3125f * myPlayer2.extraLife;
		
							dest.set(tx+1+21-(int)percent, ty+1, (tx+1+21), ty + 3);
							src.set(29, 7, (int)percent+29, 9);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		
							dest.set(tx, ty, tx + 23, ty + 4);
							src.set(72, 14, 95, 18);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							tx += 23;
						}
	
					}
				}

			}

			tx = lowDisplayW - 54;
			ty = myWorld.statusBarY + 12;
			if (isAndroidTV) {
				tx-=16;
				ty+=12;
			}
			if ((myPlayer2.weapon>0) && (!myPlayer2.Died)) {
				percent=(float)((33.0f/myPlayer2.maxAmmo)*myPlayer2.ammo);

				dest.set(tx+1+33-(int)percent, ty+1, (tx+1+33), ty + 3);
				src.set(29, 9, (int)percent+29, 11);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				dest.set(tx, ty, tx + 35, ty + 4);
				src.set(62, 7, 97, 11);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

				tx += 31;
				ty -= 2;

				dest.set(tx, ty, tx + 7, ty + 7);
				src.set(68, 0, 75, 7);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint); 

			} else if ((myPlayer2.weapon==0) && (!myWorld.inControlCenter)) {

				tx += 12;
				dest.set(tx, ty, tx + 26, ty + 5);
				src.set(72, 20, 98, 25);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
			}
		}
		
		if (myWorld.worldBossMaxEnergy>0) {
			tx = (lowDisplayW>>1) - 12;
			ty = 20;
			if (isAndroidTV) {
				tx-=16;
				ty+=12;
			}
			// This uses the same 33 px scale as the player bars, with the armor-colored fill
			// strip.
			percent=(float)((33.0f/myWorld.worldBossMaxEnergy)*myWorld.worldBossEnergy);
			dest.set(tx+1, ty+1, (tx+1+(int)percent), ty + 3);
			src.set(32, 12, (int)percent+32, 14);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

			dest.set(tx, ty, tx + 35, ty + 4);
			src.set(62, 7, 97, 11);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		}

		
		// Touch controls stay hidden while the keyboard is out. In state 64 they also stay hidden
		// while a cutscene bar is showing.
		if (!keyBoardOut) {
			if (GameState==43) {
				renderControllers();
			} else if (GameState==64) {
				if (myWorld.cutsceneBar==0) {
					renderControllers();
				}
			}
		}
		
		// The chapter is drawn before the cutscene bars, so the bars cover it.
		renderChapter();

		
		if (myWorld.cutsceneBar>0) {
			// blacken screen
			myPaint.setARGB(255, 0, 0, 0);
			// REPLACE sets the clip outright rather than intersecting it, so each bar gets its own
			// region.
			bufferCanvas.clipRect(0,0, lowDisplayW, myWorld.cutsceneBar, Region.Op.REPLACE);	
			bufferCanvas.drawPaint(myPaint);
			
			bufferCanvas.clipRect(0,lowDisplayH-myWorld.cutsceneBar, lowDisplayW, lowDisplayH, Region.Op.REPLACE);	
			bufferCanvas.drawPaint(myPaint);
			// The full-screen clip must be restored, or everything drawn afterwards would be
			// clipped to the bottom bar.
			bufferCanvas.clipRect(0,0, lowDisplayW, lowDisplayH, Region.Op.REPLACE);	

		}
		
		
	}
	
	// Draws the four touch sticks and, outside the control center, the center button.
	public final void renderControllers() {
		// The pre-decrement walks the sticks from 3 down to 0. Each index picks the stick's fixed
		// artwork.
		int i = 4;
		
		while (--i >= 0) {
			tx = activePlayer.stickX[i];
			ty = activePlayer.stickY[i];

			switch (i) {
			case 0:	// LEFT
				myPaint.setAlpha(120);
				dest.set(tx, ty, tx + 30, ty + 30);
				src.set(0, 0, 30, 30);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

				myPaint.setAlpha(255);
				dest.set(tx+8, ty+8, tx + 18, ty + 22);
				src.set(104, 0, 114, 14);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
				
				break;
			case 1:	// RIGHT
				myPaint.setAlpha(120);
				dest.set(tx, ty, tx + 30, ty + 30);
				src.set(30, 0, 60, 30);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

				myPaint.setAlpha(255);
				
				dest.set(tx+12, ty+8, tx + 22, ty + 22);
				src.set(114, 0, 124, 14);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

				break;
			case 2:	// UP
				myPaint.setAlpha(120);
				dest.set(tx, ty, tx + 30, ty + 30);
				src.set(60, 0, 90, 30);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

				myPaint.setAlpha(255);
				
				dest.set(tx+8, ty+10, tx + 22, ty + 20);
				src.set(124, 0, 138, 10);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);				
				break;
			case 3:	// DOWN
				myPaint.setAlpha(120);
				dest.set(tx, ty, tx + 30, ty + 30);
				// This uses the same base as UP; only the arrow drawn on top differs.
				src.set(60, 0, 90, 30);
				bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

				myPaint.setAlpha(255);
				// In the control center this stick shows a wider 37x13 image instead of the down
				// arrow.
				if (myWorld.inControlCenter) {
					dest.set(tx-3, ty+8, tx + 34, ty + 21);
					src.set(0, 30, 37, 43);

					bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
				}else {
					
					dest.set(tx+8, ty+8, tx + 22, ty + 22);
					src.set(124, 10, 138, 24);
					bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
				}
				
				break;
			}
		
		}

		// The center button is drawn at 120 alpha, and alpha is reset to 255 afterwards for the
		// next draws.
		if (!myWorld.inControlCenter) {
			myPaint.setAlpha(120);
			tx = (lowDisplayW>>1) - 6;
			ty = lowDisplayH - 30;
			dest.set(tx, ty, tx + 14, ty + 14);
			src.set(90, 14, 104, 28);
			bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
			myPaint.setAlpha(255);
		}
	}
}
