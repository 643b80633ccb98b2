package com.galsaria.gunslugs2;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;
import com.galsaria.utils.AppRater;

/**
 * This is the game's main view. Each LogicLoop call runs one frame of the state selected by
 * GameState. Most states draw into the low-resolution bufferCanvas, which is stretched to the
 * display at the end.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static int animationCount;
	static int animationStage;
	static int animationWorldX;
	public static int fadeoutAlpha;
	public static int fadeoutTarget;
	static int lowDisplayH;
	static int lowDisplayW;
	static int touchSelected;
	static int touchSelectedTx;
	static int touchSelectedTy;
	/**
	 * tx, ty and tx2 are scratch coordinates shared by every draw in the loop. Later code
	 * sometimes reads the value left by an earlier block, such as hit tests using the position of
	 * the button just drawn.
	 */
	static int tx;
	static int tx2;
	static int ty;
	static int unlockDelay;
	static int unlockID;
	static int unlockX;
	static int unlockXSpeed;

	/**
	 * These are reused for every draw call, so no Rect or Matrix is allocated per frame.
	 */
	static Rect dest = new Rect();
	static Rect src = new Rect();
	static Matrix myMatrix = new Matrix();

	/**
	 * These are sound ids passed to playSound.
	 */
	public static int FX_TREMBLE = 6;
	public static int FX_LASER = 23;
	public static int FX_BOUNCE = 24;
	public static int FX_SHORT = 28;
	public static int FX_CLANG = 29;
	public static int FX_CHAT1 = 30;
	public static int FX_CHAT2 = 31;
	public static int FX_CRASH = 35;

	Runnable askExitGame;
	static Bitmap[] sprites;
	static Canvas bufferCanvas;
	static Bitmap imgCanvas;
	static Bitmap splash;

	static Player myPlayer = new Player(1),
			myPlayer2 = new Player(2),
			tmpPlayer;

	static TileMap myWorld = new TileMap();
	int menuSelected;

	public GameHelper mHelper;

	PlayerProfile activePlayer;

	float scaler;
	int splashAlpha;
	boolean splashDone;
	int splashFrame;
	int splashY;
	int splashYSpeed;

	final Handler adHandler = new Handler();
	final Runnable appRater = new Runnable() {
		public void run() {
			if (isAndroidTV == false) {
				AppRater.app_launched(getContext());
			}
		}
	};
	final Runnable googlePlusStart = new Runnable() {
		public void run() {
			if (myCanvas.this.servicesOk()) {
				myCanvas.this.mHelper.onStart(myCanvas.this.getParentActivity());
			}
		}
	};

	final Runnable googlePlusLogin = new Runnable() {
		public void run() {
			if (myCanvas.this.servicesOk()) {
				myCanvas.this.mHelper.beginUserInitiatedSignIn();
			}
		}
	};

	@Override
	public final void LogicLoop() {
		float nX, nY;

		// -1 means no touch this frame. Hit tests that require touchX > 0 or touchX >= a positive
		// edge ignore it.
		touchX = -1f;
		touchY = -1f;

		if (mTouchX[0]>=0 && mTouchY[0]>=0) {
			// The touch is mapped from physical pixels to buffer pixels through a percentage. On a
			// 1280-wide display with lowDisplayW 320, a touch at x 640 gives nX 50 and touchX 160.
			nY = (100f / (float) displayH * (float) mTouchY[0]);
			nX = (100f / (float) displayW * (float) mTouchX[0]);

			touchY = ((((float) lowDisplayH / 100f) * nY));
			touchX = ((((float) lowDisplayW / 100f) * nX));
		}



		switch (GameState) {
			case 40:
				init();
				break;

			case 41:
				myPaint.setARGB(255, 255, 255, 255);
				theCanvas.drawPaint(myPaint);


				myPaint.setAlpha(splashAlpha);
				// Alpha climbs 32 per frame and clamps, reaching 255 on the eighth frame.
				if (splashDone==false || splashAlpha<255) {
					splashAlpha += 32;
					if (splashAlpha > 255) {
						splashAlpha = 255;
					}
				}
				// The splash strip has six 16 px frames, advanced every second tick. When it wraps
				// back to 0, splashDone lets the loader below proceed.
				if (splashDone==false) {
					if (worldTicks % 2 == 0) {
						splashFrame += 16;
						if (splashFrame == 16 * 6) {
							splashFrame = 0;
							splashDone = true;
						}
					}
				}

				// Gravity adds 1 every second tick up to 6. On reaching 0 the logo bounces back at
				// half speed, for example 6 becomes -3.
				if (splashYSpeed < 6) {
					if (worldTicks % 2 == 0) {
						splashYSpeed++;
					}
				}
				splashY += splashYSpeed;
				if (splashY >= 0) {
					splashY = 0;
					splashYSpeed = -(splashYSpeed >> 1);
				}



				// The 16 px frame is drawn 9 times larger (144 px), so 72 is half its width.
				tx = (displayW >> 1) - 72;
				ty = (displayH >> 1) - 96 + splashY;
				dest.set(tx, ty, tx + (16 * 9), ty + (16 * 9));
				src.set(splashFrame, 0, splashFrame + 16, 16);
				theCanvas.drawBitmap(splash, src, dest, myPaint);


				tx = (displayW >> 1) - 122;
				ty = (displayH >> 1) + 60;

				dest.set(tx, ty, tx + 244, ty + 52);
				src.set(0, 16, 122, 42);
				theCanvas.drawBitmap(splash, src, dest, myPaint);

				tx = (displayW >> 1) - 32;
				ty = (displayH >> 1) + 120;
				dest.set(tx, ty, tx + 66, ty + 10);
				src.set(0, 49, 33, 54);
				theCanvas.drawBitmap(splash, src, dest, myPaint);

				// Loading waits for at least 49 ticks and a finished splash animation, so the
				// splash stays up while sounds, sprites and players load.
				if (worldTicks>48) {
					if (splashDone==true) {
						loadSounds();

						if (activePlayer.stickX[0] == -999 && activePlayer.stickY[0] == -999) {
							activePlayer.resetControls(lowDisplayW, lowDisplayH);
						}
						activePlayer.resetControls(lowDisplayW, lowDisplayH);

						// These run through adHandler, outside the game loop.
						adHandler.post(myCanvas.this.appRater);
						adHandler.post(myCanvas.this.googlePlusStart);

						myWorld.worldOffsetX = 0;
						myWorld.worldOffsetY = 0;

						myWorld.world = 4;

						sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p03);
						sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p03b);

						scaler = 2.5f;
						splashAlpha = 255;
						worldTicks = 0;

						// initialize players so they know their sprites
						myPlayer.SpriteSet = 1;
						myPlayer.characterID = 1;
						myPlayer2.SpriteSet = 2;
						myPlayer2.characterID = 4;
						loadCharacter(1);
						loadCharacter(2);

						myPlayer.setBaseWeapon();
						myPlayer2.setBaseWeapon();

						generateMissionBuilding();
						destroyMap();
						// Both players start 200 px above the screen so they are not visible on
						// the title screen.
						myPlayer.y = -200;
						myPlayer2.y = -200;

						GameState = 51;
					}
				}
				break;

			case 42:
				myPaint.setARGB(255, 0, 0, 0);
				bufferCanvas.drawPaint(myPaint);

				// This centres a 320-wide background on the buffer. With lowDisplayW 240, columns
				// 40 to 279 are shown.
				tx = (320 - lowDisplayW) >> 1;
				if (tx < 0) {
					tx = 0;
				}
				dest.set(0, 0, lowDisplayW, lowDisplayH);
				src.set(tx, 0, tx + lowDisplayW, lowDisplayH);
				bufferCanvas.drawBitmap(sprites[27], src, dest, myPaint);

				fxUpdate();
				fxRender(3, bufferCanvas);

				tx = (lowDisplayW >> 1) - 69;
				ty = 8;
				dest.set(tx, ty, tx + 138, ty + 49);
				src.set(82, 102, 220, 151);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				ty = 49;
				tx = (lowDisplayW >> 1) - 7;
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(221, 112, 227, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				tx = (lowDisplayW >> 1) + 1;
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(227, 112, 233, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				if (isDemo) {
					tx = (lowDisplayW >> 1) - 32;
					ty += 66;
					dest.set(tx, ty, tx + 65, ty + 10);
					src.set(0, 100, 65, 110);
					bufferCanvas.drawBitmap(sprites[26], src, dest, myPaint);
				}
				tx = (lowDisplayW >> 1) - 59;
				ty = lowDisplayH - 20;
				dest.set(tx, ty, tx + 117, ty + 11);
				src.set(101, 0, 101 + 117, 11);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				// sign-in button
				if (isAndroidTV==false && mHelper.isSignedIn()==false) {
					tx = (lowDisplayW >> 1) - 23;
					ty = 116;
					dest.set(tx, ty, tx + 46, ty + 11);
					src.set(109, 31, 155, 42);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

					if (touchReleased==true) {
						// The touch area is larger than the 46x11 button: 16 px extra on the left,
						// 8 above, and up to 64 right and 32 below its corner.
						if (touchX > tx - 16 && touchY > ty - 8 && touchX < tx + 64 && touchY < ty + 32) {
							touchReleased = false;
							adHandler.post(myCanvas.this.googlePlusLogin);
						}
					}
				}

				// blinking prompt
				if ((worldTicks % 64) < 32) {
					ty = 70;
					if (keyBoardOut==false) {
						tx = (lowDisplayW >> 1) - 55;
						dest.set(tx, ty, tx + 110, ty + 14);
						src.set(109, 16, 219, 30);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					} else {
						tx = (lowDisplayW >> 1) - 39;
						dest.set(tx, ty, tx + 78, ty + 14);
						src.set(198, 46, 276, 60);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					}
				}
				// Whichever input started the game is locked so that the same held press is not
				// read again by the next state.
				if ((touchReleased == true && touchX > 0 && touchY > 0)
						|| (startPressed == true && startLocked == false)
						|| (actionButton1 == true && actionButton1Locked == false)
						|| (pl2_actionButton1 == true && pl2_actionButton1Locked == false)
						) {
					if (pl2_actionButton1) {
						pl2_actionButton1Locked = true;
					} else {
						if (pl2_actionButton2) {
							pl2_actionButton2Locked = true;
						}
					}
					if (actionButton1) {
						actionButton1Locked = true;
					} else if (actionButton2) {
						actionButton2Locked = true;
					} else if (startPressed) {
						startLocked = true;
					} else {
						touchReleased = false;
					}

					playSound(FX_CLANG);
					GameState = 42;
					initNewGame();

					// This runs after initNewGame, so anything the save restores is not
					// overwritten by initNewGame's defaults.
					activePlayer.loadGame(getContext(), "gunslugs2", myWorld, myPlayer);

					// quick check for skipping opening scene
					if (activePlayer.skipOpeningScene==false) {
						myWorld.world = 0;
						myWorld.level = 1;
						initWorld();
					}
				}

				// backLocked keeps a held back key from posting the exit prompt every frame.
				if (backPressed == true && backLocked == false) {
					backLocked = true;
					adHandler.post(myCanvas.this.askExitGame);
				}


				break;

			case 51:
				// This parses as (320 - lowDisplayW) >> 1, because subtraction binds tighter than
				// a shift in Java, so it matches the centring in state 42. With lowDisplayW 240,
				// tx is 40; any width of 320 or more clamps to 0.
				tx = 320 - lowDisplayW >> 1;
				if (tx < 0) {
					tx = 0;
				}
				dest.set(0, 0, lowDisplayW, lowDisplayH);
				src.set(tx, 0, tx + lowDisplayW, lowDisplayH);
				bufferCanvas.drawBitmap(sprites[27], src, dest, myPaint);

				// The white flash carries over from the splash and fades out. The logo is drawn at
				// half the splash size (72 instead of 144).
				if (splashAlpha > 0) {
					myPaint.setARGB(splashAlpha, 255, 255, 255);
					bufferCanvas.drawPaint(myPaint);
					tx = (lowDisplayW >> 1) - 36;
					ty = (lowDisplayH >> 1) - 48 + splashY;
					dest.set(tx, ty, tx + 72, ty + 72);
					src.set(splashFrame, 0, splashFrame + 16, 16);
					bufferCanvas.drawBitmap(splash, src, dest, myPaint);

					tx = (lowDisplayW >> 1) - 61;
					ty = (lowDisplayH >> 1) + 30;

					dest.set(tx, ty, tx + 122, ty + 26);
					src.set(0, 16, 122, 42);
					bufferCanvas.drawBitmap(splash, src, dest, myPaint);
				}

				fxUpdate();
				fxRender(3, bufferCanvas);

				tx = (lowDisplayW >> 1) - 69;
				ty = 8;
				// save/restore are paired only when the zoom matrix is applied. The pivot is the
				// horizontal centre near the logo's vertical middle.
				if (scaler > 1f) {
					myMatrix.setScale(scaler, scaler, lowDisplayW >> 1, ty + 25);
					bufferCanvas.save();
					bufferCanvas.concat(myMatrix);
				}
				dest.set(tx, ty, tx + 138, ty + 49);
				src.set(82, 102, 220, 151);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				if (scaler > 1f) {
					bufferCanvas.restore();
				}
				// scaler drops by 0.1 per frame, from 2.5 to 1.1 after 14 frames. At that point it
				// snaps to 1 and the clang, shake and worldTicks reset fire exactly once.
				if (scaler > 1f) {
					scaler -= 0.1f;
					if (scaler < 1.2f) {
						scaler = 1f;
						playSound(FX_CLANG);
						myWorld.worldShake = 16;
						worldTicks = 0;
					}
					// While the logo is still zooming, this break ends the state for the frame.
					// The fade, sparks and title halves below wait until the zoom has landed, but
					// the achievement overlay and final blit still run.
					break;
				}
				scaler = 1f;

				// splashAlpha falls 48 per frame (255, 207, ... 15, then 0). On each of those
				// frames two sparks spawn over the title and the view is held at 0,0.
				splashAlpha -= 48;
				if (splashAlpha < 0) {
					splashAlpha = 0;
				} else {
					myWorld.worldOffsetX = 0;
					myWorld.worldOffsetY = 0;
					tx = (lowDisplayW >> 1) - 80 + getRandom(160);
					ty = getRandom(64);
					fxAdd(tx, ty, 12, getRandom(2));
					tx = (lowDisplayW >> 1) - 80 + getRandom(160);
					ty = getRandom(64);
					fxAdd(tx, ty, 12, getRandom(2));
				}
				// 221,112 to 233,130
				myPaint.setAlpha(255 - splashAlpha);
				ty = 49;
				// The two title halves start spread apart by half of splashAlpha and close toward
				// the centre as they become opaque.
				tx = (lowDisplayW >> 1) - 7 - (splashAlpha >> 1);
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(221, 112, 227, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				tx = (lowDisplayW >> 1) + 1 + (splashAlpha >> 1);
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(227, 112, 233, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				myPaint.setAlpha(255);

				// done, now lets go
				if (worldTicks > 24) {
					destroyMap();
					myWorld.worldAge = 0;
					GameState = 42;
				}
				break;

			case 52:
				paused = false;
				activePlayer.saveSettings(getContext(), "gunslugs2");
				myWorld.useMusic = activePlayer.useMusic;
				myWorld.useSound = activePlayer.useSFX;

				// Settings are applied to the world before the mission building is generated.
				generateMissionBuilding();
				GameState = 43;
				break;

			case 53:
				renderScene();

				renderStatusBar();
				doFade();

				// Only one banner is shown: daily challenge takes priority over hard mode.
				if (myWorld.isDailyChallenge == true) {
					tx = (lowDisplayW >> 1) - 30;
					ty = 24;
					dest.set(tx, ty, tx + 60, ty + 7);
					src.set(82, 95, 82 + 60, 102);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				} else if (myWorld.isHardMode == true) {
					// 43, 7 : 0,102 to 43,109
					tx = (lowDisplayW >> 1) - 21;
					ty = 24;
					dest.set(tx, ty, tx + 43, ty + 7);
					src.set(0, 102, 43, 109);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				} else {
					tx = (lowDisplayW >> 1) - 20;
					ty = 24;
					dest.set(tx, ty, tx + 39, ty + 7);
					src.set(0, 95, 39, 102);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}

				tx = (lowDisplayW >> 1) - 58;
				ty = 60;
				dest.set(tx, ty, tx + 117, ty + 14);
				src.set(0, 235, 117, 249);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				ty = ty + 16;
				tx = (lowDisplayW >> 1) - 41;
				dest.set(tx, ty, tx + 82, ty + 3);
				src.set(0, 28, 82, 31);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				ty = ty + 5;
				tx = (lowDisplayW >> 1) - 12;
				dest.set(tx, ty, tx + 25, ty + 7);
				src.set(215, 172, 215 + 25, 179);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);


				if (keyBoardOut==true) {
					tx = 16;
					ty = lowDisplayH - 22;
					dest.set(tx, ty, tx + 40, ty + 7);
					src.set(118, 235, 118 + 40, 242);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

					tx = lowDisplayW - 40;
					ty = lowDisplayH - 22;

					dest.set(tx, ty, tx + 24, ty + 7);
					src.set(118, 242, 142, 249);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				} else {
					tx = 5;
					ty = lowDisplayH - 12;
					dest.set(tx, ty, tx + 33, ty + 7);
					src.set(125, 235, 125 + 33, 242);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

					tx = lowDisplayW - 22;
					ty = lowDisplayH - 12;
					dest.set(tx, ty, tx + 17, ty + 7);
					src.set(125, 242, 142, 249);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}

				// Resume touch area: the bottom-left 48 px strip.
				if ((touchReleased == true && touchX < 32 * 1.5f && touchY > lowDisplayH - 14)
						|| (startPressed == true && startLocked == false)
						|| (actionButton1 == true && actionButton1Locked == false)
						|| (pl2_actionButton1 == true && pl2_actionButton1Locked == false)
				) {

					if (pl2_actionButton1) {
						pl2_actionButton1Locked = true;
					} else if (pl2_actionButton2) {
						pl2_actionButton2Locked = true;
					}


					if (actionButton2) {
						actionButton2Locked = true;
					} else if (actionButton1) {
						actionButton1Locked = true;
					} else if (startPressed) {
						startLocked = true;
					} else {
						touchReleased = false;
					}


					// resume
					playSound(FX_CLANG);
					GameState = 43;
					paused = false;
					fadeoutTarget = 0;
					playBackground();
				}

				// Quit touch area: the bottom-right 38 px strip. Hard mode is cleared and isRetry
				// set before the first mission is rebuilt.
				if ((touchReleased == true && touchX > lowDisplayW - 38 && touchY > lowDisplayH - 14)
						|| (backPressed == true && backLocked == false)
						|| (pl2_backPressed == true && pl2_backLocked == false)
						|| (actionButton2 == true && actionButton2Locked == false)
						|| (pl2_actionButton2 == true && pl2_actionButton2Locked == false)

				) {

					if (pl2_backPressed) {
						pl2_backLocked = true;
					}

					if (actionButton2) {
						actionButton2Locked = true;
					} else if (backPressed) {
						backLocked = true;
					} else {
						touchReleased = false;
					}


					playSound(FX_CLANG);

					// restart from the first world
					myWorld.nextLevel = 0;
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					paused = false;


					GameState = 43;

					paused = false;
					fadeoutTarget = 0;
					playBackground();

					myWorld.world = 1;
					myWorld.level = 1;
					myWorld.isHardMode = false;
					myWorld.isRetry = true;
					generateMissionBuilding();
				}
				break;

			case 54:
				limitPlayer();
				if (myWorld.worldAge < 160) {
					myPlayer.rightPressed = true;

					if (myWorld.worldAge > 80) {
						if (myWorld.isCOOP == true) {
							myPlayer2.rightPressed = true;
						}
					}
				} else {
					if (myWorld.worldAge > 190 && myWorld.worldAge < 200) {
						myPlayer.leftPressed = true;
					} else if (myWorld.worldAge > 210 && myWorld.worldAge < 220) {
						if (myWorld.isCOOP == true) {
							myPlayer2.leftPressed = true;
						}
						myPlayer.rightPressed = true;

					} else if (myWorld.worldAge == 300) {
						myPlayer.rightPressed = true;
						if (myWorld.isCOOP == true) {
							myPlayer2.rightPressed = true;
						}
					}
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					// if player one is dead, listen to player 2.
					if (myPlayer.Died == true && myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				// The camera offset is captured once so this scene's bubbles are placed relative
				// to the view, not to a player.
				tx = myWorld.worldOffsetX;
				// fire some radio chatter for players
				if (myWorld.worldAge == 80) {
					fxAdd(tx + 64, 28, 2, 340);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 120) {
					fxAdd(tx + 76, 37, 2, 341);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 160) {
					fxAdd(tx + 86, 46, 2, 342);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 260) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 72, 59, 2, 343);
					playSound(FX_CHAT1);

				} else if (myWorld.worldAge == 340) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 94, 68, 2, 344);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 390) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 88, 74, 2, 345);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 440) {
					// continue
					GameState = 43;
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					myWorld.worldAge = 0;
					myPlayer.setSpeed();
					myPlayer2.setSpeed();
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}
				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				// Slow motion lasts while the countdown is positive. At zero it is switched off
				// again every frame.
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				// The vertical offset is forced to the locked value before the world update, so
				// the camera cannot drift vertically during the scene.
				myWorld.worldOffsetY = myWorld.lockVerticalValue;
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				break;


			case 55:
				doControlls();
				handleCamera();

				if (animationStage==1) {
					if ((myWorld.worldAge % 4) == 0) {
						fxAdd(myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY + 160, 11, 0);
					}
					myWorld.worldShake = 48;
					fxAdd(myWorld.worldOffsetX + myWorld.worldAge, getRandom(64) + 64, 12, 0);
					if ((myWorld.worldAge % 4) == 0) {
						playExplosion();
					}

					if ((myWorld.worldAge % 80) == 0) {
						monsterAdd(22, myWorld.worldOffsetX + myWorld.displayW, 0, 3, 0 - 2);
					}

					if (myWorld.nextBigObstacle > 0) {
						myWorld.nextBigObstacle--;
					} else {
						ty = 43;
						tx = (myWorld.worldOffsetX + myWorld.displayW);
						monsterAdd(5, tx, ty, 18, 13);
						// The next obstacle spawns 32 plus a random amount of ticks later, counted
						// down above.
						myWorld.nextBigObstacle = 32 + getRandom(48);
					}

					if (myWorld.worldAge==180) {
						playSound(FX_CRASH);
					} else if (myWorld.worldAge==200) {
						fadeoutAlpha = 0;
						fadeoutTarget = 255;
					}

					// The scroll speed grows by 1 every 16 ticks and is capped at 512.
					animationWorldX += myWorld.worldOffsetScrollSpeed;
					if (((myWorld.worldAge % 16) == 0) && myWorld.worldOffsetScrollSpeed < 512) {
						myWorld.worldOffsetScrollSpeed++;
					}
				}  else {
					myPlayer.MirrorFrame = 0;
					myPlayer2.MirrorFrame = 0;
					myPlayer.Frame = 4 * 21;
					myPlayer2.Frame = 4 * 21;
					myPlayer.ySpeed = -48;
					myPlayer2.ySpeed = -48;

					if (myWorld.worldAge==32) {
						fadeoutAlpha = 0;
						fadeoutTarget = 255;
					}
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}
				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				myWorld.worldOffsetY = myWorld.lockVerticalValue;
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				// Each time the fade reaches full black, the stage advances. Stages 2 to 4
				// re-stage the players for another fake death and fade back in from 0, and stage 5
				// loads the next level.
				if (fadeoutAlpha == fadeoutTarget && fadeoutTarget == 255) {
					animationStage++;
					switch (animationStage) {
						case 2:
							myWorld.put(tx, 4, 9, 4, 0);

							destroyMap();
							stopBackground();

							myWorld.slowMoFactor = 4;
							myWorld.slowMoCountdown = 640;
							myWorld.SlowMotion = true;

							// set players to die
							myPlayer.setPlayer(myWorld.worldOffsetX + 80, 48);
							myPlayer2.setPlayer(myWorld.worldOffsetX + 100, 88);
							myPlayer.myDirection = 1;
							myPlayer2.myDirection = 1;
							myPlayer.initFakeDie(1);
							myPlayer2.initFakeDie(1);
							monsterAdd(5, myWorld.worldOffsetX, 50, 3, 28);
							monsterAdd(5, myWorld.worldOffsetX + 150, 35, 3, 28);

							fadeoutAlpha = 0;
							fadeoutTarget = 0;
							myWorld.worldAge = 0;
							break;

						case 3:
							destroyMap();
							// set players to die
							myPlayer.setPlayer(myWorld.worldOffsetX + 120, 48);
							myPlayer2.setPlayer(myWorld.worldOffsetX + 140, 88);
							myPlayer.initFakeDie(1);
							myPlayer2.initFakeDie(1);

							monsterAdd(5, myWorld.worldOffsetX - 80, 48, 3, 28);
							monsterAdd(5, myWorld.worldOffsetX + 96, 16, 3, 28);

							fadeoutAlpha = 0;
							fadeoutTarget = 0;
							myWorld.worldAge = 0;

							break;

						case 4:
							destroyMap();
							// set players to die
							myPlayer.setPlayer(myWorld.worldOffsetX + 155, 48);
							myPlayer2.setPlayer(myWorld.worldOffsetX + 180, 88);
							myPlayer.initFakeDie(1);
							myPlayer2.initFakeDie(1);

							monsterAdd(5, myWorld.worldOffsetX - 120, 64, 3, 28);
							monsterAdd(5, myWorld.worldOffsetX + 20, 24, 3, 28);

							fadeoutAlpha = 0;
							fadeoutTarget = 0;
							myWorld.worldAge = 0;
							break;

						case 5:
							myWorld.cutsceneBarTarget = 0;
							myWorld.statusBarYTarget = 0;
							initNextLevel();
							initWorld();
							break;
					}
				}
				break;


			case 56:
				limitPlayer();
				if (myWorld.worldAge > 90 && myWorld.worldAge < 160) {
					myPlayer.rightPressed = true;
				} else if (myWorld.worldAge > 190 && myWorld.worldAge < 200) {
					if (myWorld.isCOOP == true) {
						myPlayer2.rightPressed = true;
					}
					if (myWorld.worldAge > 196) {
						myPlayer.leftPressed = true;
					}
				} else if (myWorld.worldAge > 210 && myWorld.worldAge < 220) {
					myPlayer.leftPressed = true;
					if (myWorld.isCOOP == true) {
						if (myWorld.worldAge == 215) {
							myPlayer2.leftPressed = true;
						}
					}
				} else if (myWorld.worldAge == 300) {
					myPlayer.rightPressed = true;
					if (myWorld.isCOOP == true) {
						myPlayer2.rightPressed = true;
					}
				}

				handleCamera();

				// The first 64 ticks give 16 explosion bursts, one every fourth tick. After that,
				// smoke comes from one of three fixed spots picked by the random roll.
				if (myWorld.worldAge < 64 && myWorld.worldAge % 4 == 0) {
					playExplosion();
					fxAdd(getRandom(128 - 36), getRandom(59) + 16, 5, getRandom(4) + 7);
					fxAdd(getRandom(128 - 36), getRandom(59) + 16, 12, 0);
				} else {
					tx2 = getRandom(90);

					if (tx2 < 60) {
						if (tx2 < 30) {
							fxAdd(0, getRandom(8) + 96 - 4, 12, -1);
						} else {
							fxAdd(47, getRandom(8) + 59 - 4, 12, -1);
						}
					} else {
						fxAdd(128 - 22, getRandom(8) + 65 - 4, 12, -1);
					}

				}


				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					// if player one is dead, listen to player 2.
					if (myPlayer.Died == true && myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				// fire some radio chatter for players
				if (myWorld.worldAge == 96) {
					fxAdd(tmpPlayer.x - 5, tmpPlayer.y - 48, 2, 315);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 138) {
					fxAdd(tmpPlayer.x + 10, tmpPlayer.y - 39, 2, 316);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 208) {
					fxAdd(tmpPlayer.x + 14, tmpPlayer.y - 32, 2, 317);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 310) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}

					fxAdd(tmpPlayer.x, tmpPlayer.y - 32 + 17, 2, 318);
					playSound(FX_CHAT1);

				} else if (myWorld.worldAge == 315) {
					// continue
					if (isDemo==false) {
						GameState = 43;
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myWorld.worldAge = 0;
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
					}
				} else if (myWorld.worldAge == 500) {
					// end of the demo
					if (isDemo==true) {
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myWorld.worldAge = 0;
						myPlayer.setSpeed();
						myPlayer2.setSpeed();

						GameState = 67;
					}
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}
				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				myWorld.worldOffsetY = myWorld.lockVerticalValue;
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				break;




			case 57:
				if (animationStage == 1) {
					limitPlayer();
					if (myWorld.worldAge < 90) {
						myPlayer.rightPressed = true;
					} else if (myWorld.worldAge > 190 && myWorld.worldAge < 200) {
						if (myWorld.isCOOP == true) {
							myPlayer2.rightPressed = true;
						}

					} else if (myWorld.worldAge > 260 && myWorld.worldAge < 290) {
						myPlayer.rightPressed = true;
						if (myWorld.isCOOP == true) {
							if (myWorld.worldAge == 285) {
								myPlayer2.leftPressed = true;
							}
						}
					} else if (myWorld.worldAge > 300) {
						myPlayer.rightPressed = true;
						if (myWorld.isCOOP == true) {
							myPlayer2.rightPressed = true;
						}
					}
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				// Unlike the scene in state 54, this one anchors dialogue to player 2 whenever
				// player 2 is alive in co-op.
				if (myWorld.isCOOP == true) {
					if (myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				if (animationStage == 1) {
					if (myWorld.worldAge == 96) {
						fxAdd(tmpPlayer.x - 21, tmpPlayer.y - 56, 2, 319);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 136) {
						fxAdd(tmpPlayer.x - 13, tmpPlayer.y - 48, 2, 320);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 176) {
						fxAdd(tmpPlayer.x + 8, tmpPlayer.y - 41, 2, 321);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 256) {
						// From 256 on, the bubbles move back to player 1 if player 1 is alive.
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 14, tmpPlayer.y - 27, 2, 322);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 296) {
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 12, tmpPlayer.y - 19, 2, 323);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 336) {
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 21, tmpPlayer.y - 10, 2, 324);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 340) {
						GameState = 43;
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
						myWorld.worldAge = 0;
					}
				} else {

					limitPlayer();

					if (myWorld.worldAge == 96) {
						fxAdd(myPlayer.x - 9, myPlayer.y - 32, 2, 213);
						playSound(FX_CHAT1);

					} else if (myWorld.worldAge == 136) {
						fxAdd(myPlayer.x + 8, myPlayer.y - 32 + 4, 2, 313);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 176) {
						fxAdd(myPlayer.x + 8, myPlayer.y - 32 + 4, 2, 314);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 200) {
						GameState = 43;
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
					}
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				break;

			case 58:
				limitPlayer();

				if (myWorld.worldAge > 120 && myWorld.worldAge < 220) {
					myPlayer.rightPressed = true;
				} else if (myWorld.worldAge > 400 && myWorld.worldAge < 440) {
					myPlayer.rightPressed = true;
					if (myWorld.isCOOP == true) {
						myPlayer2.rightPressed = true;
					}
				} else if (myWorld.isCOOP == true && myWorld.worldAge > 480 && myWorld.worldAge < 520) {
					myPlayer2.rightPressed = true;
				} else if (myWorld.worldAge > 590 && myWorld.worldAge < 610) {
					if (myWorld.isCOOP == true) {
						myPlayer2.rightPressed = true;
					}
					myPlayer.rightPressed = true;
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					// if player one is dead, listen to player 2.
					if (myPlayer.Died == true) {
						tmpPlayer = myPlayer2;
					}
				}

				// The monster spawns 230 px left of the view, outside the screen.
				if (myWorld.worldAge == 16) {
					monsterAdd(5, myWorld.worldOffsetX - 230, 16, 18, 29);
				} else if (myWorld.worldAge == 216) {
					fxAdd(tmpPlayer.x - 9, tmpPlayer.y - 69, 2, 325);
					playSound(FX_CHAT1);

					myPlayer.leftPressed = true;
				} else if (myWorld.worldAge == 296) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tmpPlayer.x + 5, tmpPlayer.y - 59, 2, 326);
					myPlayer2.rightPressed = true;
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 416) {
					fxAdd(tmpPlayer.x + 8, tmpPlayer.y - 69, 2, 327);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 476) {
					fxAdd(tmpPlayer.x + 24, tmpPlayer.y - 60, 2, 328);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 516) {
					fxAdd(tmpPlayer.x + 27, tmpPlayer.y - 50, 2, 329);
					myPlayer.leftPressed = true;

					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 606) {
					fxAdd(tmpPlayer.x + 34, tmpPlayer.y - 35, 2, 330);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 610) {
					GameState = 43;
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					myPlayer.setSpeed();
					myPlayer2.setSpeed();
					myWorld.worldAge = 0;
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				// Outdoors in world 5, a bullet is dropped from just above the view every other
				// tick.
				if (myWorld.world == 5 && myWorld.inBuilding == false) {
					if (myWorld.worldAge % 2 == 0) {
						bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (getRandom(16) + 11), 1);
					}
				}
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();
				break;

			case 59:

				limitPlayer();

				if (myWorld.worldAge < 600) {
					myPlayer.rightPressed = true;
					myPlayer2.rightPressed = true;
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					// if player one is dead, listen to player 2.
					if (myPlayer.Died == true) {
						tmpPlayer = myPlayer2;
					}
				}
				if (myWorld.worldAge == 560) {
					fxAdd(tmpPlayer.x - 50, tmpPlayer.y - 70, 2, 396);
					playSound(FX_CHAT1);
					myPlayer.leftPressed = true;
				} else if (myWorld.worldAge == 600) {
					fxAdd(tmpPlayer.x - 46, tmpPlayer.y - 60, 2, 397);
					myPlayer.rightPressed = true;
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 700) {
					fxAdd(tmpPlayer.x - 22, tmpPlayer.y - 50, 2, 398);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge > 700 && myWorld.worldAge < 740) {
					myPlayer.rightPressed = true;
					if (myWorld.worldAge > 720) {
						myPlayer2.rightPressed = true;
					}
				} else if (myWorld.worldAge == 800) {
					if (myWorld.isCOOP == true) {
						tmpPlayer = myPlayer2;
					}
					fxAdd(tmpPlayer.x - 17, tmpPlayer.y - 38, 2, 399);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 900) {
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					myPlayer.setSpeed();
					myPlayer2.setSpeed();

					fadeoutAlpha = 0;
					fadeoutTarget = 255;
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				if (fadeoutAlpha == fadeoutTarget && fadeoutTarget == 255) {
					initNextLevel();
					initWorld();
				}
				break;

			case 60:
				myPaint.setARGB(255, 0, 0, 0);
				bufferCanvas.drawPaint(myPaint);

				myPaint.setAlpha(128);

				// Twelve 1-pixel streaks of random length, 16 to 47 px, are drawn at half opacity
				// over the black backdrop.
				for (int i = 11; i >= 0; i--) {
					tx = getRandom(lowDisplayW) - 32;
					ty = (lowDisplayH >> 1) - 50 + getRandom(101);
					tx2 = 16 + getRandom(32);
					dest.set(tx, ty, tx + tx2, ty + 1);
					src.set(73, 59, 73 + tx2, 60);
					bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
				}
				myPaint.setAlpha(255);

				myWorld.update();
				fxUpdate();

				switch (animationStage) {
					case 1:
						// The picture slides in from the left one pixel per frame. Its left edge
						// reaches 0 at worldAge 400.
						tx = (myWorld.worldAge - 400);
						ty = (lowDisplayH >> 1) - 80;
						dest.set(tx, ty, tx + 363, ty + 115);
						src.set(0, 0, 363, 115);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
						if (myWorld.worldAge == 120) {
							fxAdd(41, 10, 2, 400);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 180) {
							fxAdd(78, 10, 2, 401);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 220) {
							fxAdd(85, 10, 2, 402);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 260) {
							fxAdd(92, 16, 2, 403);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 290) {
							fxAdd(107, 12, 2, 404);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 310) {
							fxAdd(114, 12, 2, 405);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 360) {
							fxAdd(60, 20, 2, 406);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 400) {
							fxAdd(76, 28, 2, 406);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 460) {
							animationStage = 2;
							animationCount = 0;
						}
						break;

					case 2:
						tx = (lowDisplayW >> 1) - 108;
						ty = (lowDisplayH >> 1) - 50;
						dest.set(tx, ty, tx + 216, ty + 101);
						src.set(0, 115, 216, 216);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);

						if (myWorld.worldAge == 500) {
							fxAdd(100, 40, 2, 407);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 540) {
							fxAdd(115, 47, 2, 408);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 600) {
							fxAdd(110, 55, 2, 409);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 640) {
							fxAdd(123, 62, 2, 410);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 680) {
							fxAdd(166, 64, 2, 411);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 730) {
							fxAdd(135, 71, 2, 412);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 830) {
							fxAdd(122, 96, 2, 413);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 890) {
							fxAdd(135, 104, 2, 414);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 950) {
							fxAdd(133, 112, 2, 415);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 990) {
							fxAdd(163, 112, 2, 416);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 1050) {
							fxAdd(170, 120, 2, 417);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 1300) {
							myWorld.cutsceneBarTarget = 0;
							myWorld.statusBarYTarget = 0;
							myPlayer.setSpeed();
							myPlayer2.setSpeed();

							fadeoutAlpha = 0;
							fadeoutTarget = 255;
						}
						break;
				}

				fxRender(3, bufferCanvas);

				doFade();

				if (fadeoutAlpha == fadeoutTarget && fadeoutTarget == 255) {
					// Slot 12 held the cutscene pictures and is reloaded before play resumes.
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p06c);
					GameState = 43;
					myWorld.worldAge = 0;
					fadeoutTarget = 0;
				}
				break;

			case 61:
				if (animationStage == 1) {
					limitPlayer();

					if (myPlayer.x < (myWorld.worldOffsetX + 60)) {
						myPlayer.rightPressed = true;
					}
					if (myPlayer2.x < (myWorld.worldOffsetX + 40)) {
						myPlayer2.rightPressed = true;
					}
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					if ( myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}
				if (myWorld.worldAge == 96) {
					fxAdd(tmpPlayer.x - 14, tmpPlayer.y - 52, 2, 418);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 136) {
					fxAdd(tmpPlayer.x - 8, tmpPlayer.y - 44, 2, 419);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 176) {
					fxAdd(tmpPlayer.x, tmpPlayer.y - 35, 2, 420);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 260) {
					GameState = 43;
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					myPlayer.setSpeed();
					myPlayer2.setSpeed();
					myWorld.worldAge = 0;
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();
				break;

			case 62:
				if (animationStage == 1) {
					limitPlayer();

					if (myPlayer.x < (myWorld.worldOffsetX + 60)) {
						myPlayer.rightPressed = true;
					}
					if (myPlayer2.x < (myWorld.worldOffsetX + 40)) {
						myPlayer2.rightPressed = true;
					}
				}

				myPlayer.update(myWorld);
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					if ( myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				// Bubbles in this scene are anchored 144 px in from the right edge of the view.
				tx = myWorld.worldOffsetX + lowDisplayW - 144;

				if (myWorld.worldAge == 96) {
					fxAdd(tx + 52, 34, 2, 421);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 126) {
					fxAdd(tx + 78, 34, 2, 421);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 226) {
					fxAdd(tx + 54, 42, 2, 422);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 306) {
					fxAdd(tx + 59, 51, 2, 423);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 386) {
					fxAdd(tx + 46, 71, 2, 424);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 496) {
					fxAdd(tx + 64, 77, 2, 425);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 660) {
					GameState = 43;
					myWorld.cutsceneBarTarget = 0;
					myWorld.statusBarYTarget = 0;
					myPlayer.setSpeed();
					myPlayer2.setSpeed();
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();
				break;

			case 63:
				switch (animationStage) {
					case 1:
						limitPlayer();
						break;

					case 2:
						myPlayer.setSpeed();
						myPlayer2.setSpeed();

						myPlayer.coverShout = 16;
						myPlayer2.coverShout = 16;
						myPlayer.actionPressed = true;
						myPlayer2.actionPressed = true;
						if (myPlayer.inCover == true) {
							myPlayer.jumpPressed = true;
						}
						if (myPlayer2.inCover == true) {
							myPlayer2.jumpPressed = true;
						}

						if (myPlayer2.x < (animationWorldX + 40)) {
							myPlayer2.rightPressed = true;
						}
						if (myPlayer.x < (animationWorldX + 60)) {
							myPlayer.rightPressed = true;
						} else {
							animationStage = 3;
							animationCount = 0;
						}
						break;

					case 3:
						limitPlayer();

						animationCount++;
						// tmpPlayer is reassigned only after this switch, so stage 3 anchors its
						// speech bubbles to the player chosen on the previous frame.
						tx = tmpPlayer.x;
						ty = tmpPlayer.y;

						if (animationCount == 4) {
							fxAdd(tx - 23, ty - 50, 2, 426);
							playSound(FX_CHAT1);
							myPlayer.setWeapon(1, true);
							myPlayer2.setWeapon(1, true);
						} else if (animationCount > 130 && animationCount < 140) {
							// all go to the left
							myPlayer.leftPressed = true;
							if (myPlayer.x < myPlayer2.x) {
								myPlayer2.leftPressed = true;
							}
						} else if (animationCount == 140) {
							fxAdd(tx - 20, ty - 50 + 10, 2, 427);
							playSound(FX_CHAT1);
						} else if (animationCount == 180) {
							myPlayer.rightPressed = true;
						} else if (animationCount == 220) {
							fxAdd(tx - 17, ty - 50 + 20, 2, 428);
							playSound(FX_CHAT1);
						} else if (animationCount == 290) {
							fxAdd(tx - 3, ty - 50 + 30, 2, 429);
							playSound(FX_CHAT1);
							animationStage = 4;
							myPlayer.setSpeed();
							myPlayer2.setSpeed();
						}
						break;

					case 4:
						myPlayer.coverShout = 16;
						myPlayer2.coverShout = 16;
						myPlayer.actionPressed = true;
						myPlayer2.actionPressed = true;
						if (myPlayer.inCover == true) {
							myPlayer.jumpPressed = true;
						}
						if (myPlayer2.inCover == true) {
							myPlayer2.jumpPressed = true;
						}

						// Player 1 is steered into the 848 to 896 strip: right below 848, left
						// above 896. The stage advances as soon as x lies strictly inside it.
						if (myPlayer.x < (48 + 800)) {
							myPlayer.rightPressed = true;
						} else if (myPlayer.x > (48 + 848)) {
							myPlayer.leftPressed = true;
						}
						if (myPlayer.x > (848) && myPlayer.x < (848 + 48)) {
							animationStage = 5;
							animationCount = 0;
						}

						if (myPlayer2.x < (800 + 32)) {
							myPlayer2.rightPressed = true;
						} else if (myPlayer2.x > (848 + 48)) {
							myPlayer2.leftPressed = true;
						}
						break;

					case 5:
						limitPlayer();

						animationCount++;
						tx = tmpPlayer.x - 40;
						ty = tmpPlayer.y;

						if (animationCount == 4) {
							fxAdd(tx + 20, ty - 50, 2, 430);
							playSound(FX_CHAT1);
						} else if (animationCount > 80 && animationCount < 84) {
							myPlayer.leftPressed = true;
							if (myWorld.isCOOP == true && animationCount > 81) {
								myPlayer2.leftPressed = true;
							}
						} else if (animationCount == 84) {
							fxAdd(tx + 28, ty - 50 + 7, 2, 431);
							playSound(FX_CHAT1);

						} else if (animationCount == 144) {
							fxAdd(tx + 38, ty - 50 + 14, 2, 432);
							playSound(FX_CHAT1);

						} else if (animationCount == (84 + 180)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 28, ty - 40, 2, 433);
							if (myWorld.isCOOP == true) {
								playSound(FX_CHAT2);
							} else {
								playSound(FX_CHAT1);
							}
						} else if (animationCount == (84 + 230)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 48, ty - 33, 2, 434);
							if (myWorld.isCOOP == true) {
								playSound(FX_CHAT2);
							} else {
								playSound(FX_CHAT1);
							}
						} else if (animationCount == (84 + 280)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 48, ty - 39 + 13, 2, 435);
							if (myWorld.isCOOP == true) {
								playSound(FX_CHAT2);
							} else {
								playSound(FX_CHAT1);
							}

						} else if (animationCount >= 442 && animationCount <= 446) {
							if (myWorld.isCOOP == true) {
								myPlayer2.rightPressed = true;
							} else {
								myPlayer.rightPressed = true;
							}
						} else if (animationCount == 540) {
							myPlayer.myDirection = 1;
							myPlayer2.myDirection = 1;

							if (myWorld.isCOOP == true) {
								myPlayer2.setWeapon(3, true);
							} else {
								myPlayer.setWeapon(3, true);
							}
						} else if (animationCount > 600 && animationCount < 608) {
							if (myWorld.isCOOP == true) {
								myPlayer2.actionPressed = true;
							} else {
								myPlayer.actionPressed = true;
							}
							animationStage = 6;
							animationCount = 0;
						}
						break;

					case 6:
						limitPlayer();

						// Stage 6 timeline in frames: an explosion sound every 4, shake after 60,
						// weapon reset at 110, debris from 120 and 200, speech at 320, and the
						// hand-off to the ending at 380.
						if (animationCount % 4 == 0) {
							playExplosion();
						}
						animationCount++;
						if (animationCount > 60) {
							myWorld.worldShake = 64;
						}
						if (animationCount == 110) {
							if (myWorld.isCOOP == true) {
								myPlayer2.setWeapon(0, true);
							} else {
								myPlayer.setWeapon(0, true);
							}
						}

						// explosions
						tx = 848;
						if (animationCount > 120) {
							if ((animationCount % 2) == 0) {
								fxAdd(tx + getRandom(96), 112 - getRandom(64), 11, 0);
							}
						}

						if (animationCount > 200) {
							if ((animationCount % 4) == 0) {
								fxAdd(tx + getRandom(96), 112 - getRandom(160), 12, 0);
							}
						}

						tx = myPlayer.x;
						ty = myPlayer.y - 20;
						if (animationCount == 320) {
							fxAdd(tx, ty, 2, 312);
							playSound(FX_CHAT1);
						} else if (animationCount == 380) {
							animationStage = 10;
							animationCount = 0;
							myPlayer.setSpeed();
							myPlayer2.setSpeed();

							myPlayer.maxSpeed += 16;
							myPlayer2.maxSpeed += 16;

							// The camera target is pinned to the current offset so the view stays
							// fixed while the players walk off during the ending.
							myWorld.CameraTakeOver = true;
							myWorld.cameraTargetX = myWorld.worldOffsetX;
							myWorld.cameraTargetY = myWorld.worldOffsetY;
						}
						break;
				}

				// The laser at x 903 runs only before the explosion stage, and only while within
				// 48 px of the view, so no bullets spawn far off screen.
				if (animationStage < 6) {
					// laser beam
					tx = 848 + 55;
					if (tx < (myWorld.worldOffsetX + lowDisplayW + 48) && tx > (myWorld.worldOffsetX - 48)) {

						bulletAdd(3, 8, tx, 35, 10);
						if ((myWorld.worldAge % 16) == 0) {
							playSound(FX_LASER);
						}
						fxAdd(tx + getRandom(8), 35 - getRandom(8), 14, 0);

						if ((myWorld.worldAge % 16) == 0) {
							fxAdd(tx - 8 + getRandom(16), getRandom(8) + 35, 11, 0);
						}
					}

				}

				myPlayer.update(myWorld);
				playPlayerSounds(myPlayer);

				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
					playPlayerSounds(myPlayer2);
				}

				handleCamera();

				tmpPlayer = myPlayer;

				if (myWorld.isCOOP == true) {
					if ( myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				} 
				
				myWorld.update();

				renderScene();
				renderStatusBar();
				doFade();

				// Ending text lines fade in one after another. Each alpha is twice the frames
				// since its start, so the line starting at 200 reaches 254 at frame 327 and is
				// then held at 255.
				if (animationStage == 10) {
					animationCount++;
					tx = 848;

					if ((animationCount % 2) == 0) {
						fxAdd(tx + getRandom(96), 112 - getRandom(64), 11, 0);
					}
					if ((animationCount % 4) == 0) {
						fxAdd(tx + getRandom(96), 112 - getRandom(160), 12, 0);
					}

					if (animationCount < 96) {
						myWorld.worldShake = 64;
					}

					if (myPlayer.inCover == true) {
						myPlayer.upPressed = true;
					} else {
						myPlayer.upPressed = false;
					}
					if (myPlayer2.inCover == true) {
						myPlayer2.upPressed = true;
					} else {
						myPlayer2.upPressed = false;
					}
					if (myPlayer.x > 0) {
						myPlayer.leftPressed = true;
					} else {
						myPlayer.leftPressed = false;
					}
					if (myPlayer2.x > 0) {
						myPlayer2.leftPressed = true;
					} else {
						myPlayer2.leftPressed = false;
					}

					if (animationCount < 128) {
						myPaint.setAlpha(animationCount << 1);
					} else {
						myPaint.setAlpha(255);
					}

					// final scene
					tx = (lowDisplayW >> 1) - 38;
					ty = 33;
					dest.set(tx, ty, tx + 76, ty + 10);
					src.set(368, 42, 368 + 76, 42 + 10);
					bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);

					// A partial fade to 96 dims the scene behind the credits. Setting the target
					// to 255 at frame 960 lets the fade-complete check below restart the game.
					if (animationCount == 96) {
						fadeoutAlpha = 0;
						fadeoutTarget = 96;
					}

					if (animationCount > 200) {

						if (animationCount > 200 && animationCount < 328) {
							myPaint.setAlpha((animationCount - 200) << 1);
						} else {
							myPaint.setAlpha(255);
						}

						ty += 27;
						tx = (lowDisplayW >> 1) - 23;
						dest.set(tx, ty, tx + 46, ty + 5);
						src.set(256, 196, 256 + 46, 196 + 5);
						bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);

						ty += 7;
						tx = (lowDisplayW >> 1) - 46;
						dest.set(tx, ty, tx + 93, ty + 5);
						src.set(256, 202, 256 + 93, 202 + 5);
						bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
					}

					if (animationCount > 400) {

						if (animationCount > 400 && animationCount < 528) {
							myPaint.setAlpha((animationCount - 400) << 1);
						} else {
							myPaint.setAlpha(255);
						}

						ty += 14;
						tx = (lowDisplayW >> 1) - 21;
						dest.set(tx, ty, tx + 42, ty + 5);
						src.set(256, 208, 256 + 42, 208 + 5);
						bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);

						ty += 7;
						tx = (lowDisplayW >> 1) - 39;
						dest.set(tx, ty, tx + 78, ty + 5);
						src.set(256, 214, 256 + 78, 214 + 5);
						bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
					}

					if (animationCount > 600) {

						if (animationCount > 600 && animationCount < 728) {
							myPaint.setAlpha((animationCount - 600) << 1);
						} else {
							myPaint.setAlpha(255);
						}

						ty += 33;
						tx = (lowDisplayW >> 1) - 51;
						dest.set(tx, ty, tx + 103, ty + 6);
						src.set(358, 53, 358 + 103, 53 + 6);
						bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
					}

					if (animationCount > 700) {

						if (animationCount > 700 && animationCount < 764) {
							myPaint.setAlpha((animationCount - 700) << 1);
						} else {
							myPaint.setAlpha(128);
						}

						ty += 9;
						tx = (lowDisplayW >> 1) - 45;
						dest.set(tx, ty, tx + 89, ty + 5);
						src.set(231, 18, 231 + 89, 18 + 5);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					}

					myPaint.setAlpha(255);
					if (animationCount == 960) {
						fadeoutTarget = 255;
					}
				}

				if (fadeoutAlpha == fadeoutTarget && fadeoutTarget == 255) {
					if (animationStage == 6) {
						animationStage = 10;
						animationCount = 0;
						fadeoutTarget = 0;
					} else {
						// The ending restarts the title sequence used after the splash. world 4 is
						// set for the title building, then world and level are reset to 1 after it
						// is generated, so the next game starts fresh.
						myWorld.worldOffsetX = 0;
						myWorld.worldOffsetY = 0;

						myWorld.world = 4;

						sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p03);
						sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p03b);

						scaler = 2.5f;
						splashAlpha = 255;
						worldTicks = 0;

						// initialize players so they know their sprites
						myPlayer.SpriteSet = 1;
						myPlayer.characterID = 1;
						myPlayer2.SpriteSet = 2;
						myPlayer2.characterID = 4;
						loadCharacter(1);
						loadCharacter(2);

						myPlayer.setBaseWeapon();
						myPlayer2.setBaseWeapon();

						generateMissionBuilding();
						destroyMap();
						myPlayer.y = -200;
						myPlayer2.y = -200;

						GameState = 51;

						// reset world
						myWorld.world = 1;
						myWorld.level = 1;

						activePlayer.resetSaveGame(getContext(),"gunslugs2");

						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;

					}
				}
				break;

			case 64:
				// There is a random chance each frame of a short sound during the opening. It
				// stops once the black interlude begins.
				if (animationStage < 10) {
					if (getRandom(64) > 48) {
						playSound(FX_SHORT);
					}
				}

				switch (animationStage) {
					case 1:
						limitPlayer();
						myPlayer.visible = false;
						myPlayer2.visible = false;

						myWorld.lockVertical = true;
						myWorld.lockVerticalValue = 0;
						myWorld.CameraTakeOver = true;
						// The camera pans 1 px every second tick until the view offset reaches
						// 430.
						if ((myWorld.worldAge % 2) == 0) {
							if (myWorld.worldOffsetX < 430) {
								myWorld.cameraTargetX++;
							}
						}
						// These bubbles use fixed coordinates with no worldOffsetX, unlike the
						// dialogue below, which follows the camera.
						if (myWorld.worldAge == 64) {
							fxAdd(20, 122, 2, 500);
						} else if (myWorld.worldAge == 90) {
							fxAdd(20, 129, 2, 501);
						} else if (myWorld.worldAge == 620) {
							fxAdd(20, 122, 2, 502);
						} else if (myWorld.worldAge == 660) {
							fxAdd(20, 129, 2, 503);
						}

						if (myWorld.worldAge == 220) {
							fxAdd(myWorld.worldOffsetX + 180, 21, 2, 350);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 340) {
							fxAdd(myWorld.worldOffsetX + 189, 30, 2, 351);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 410) {
							fxAdd(myWorld.worldOffsetX + 194, 40, 2, 352);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 520) {
							fxAdd(myWorld.worldOffsetX + 182, 58, 2, 353);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 600) {
							fxAdd(myWorld.worldOffsetX + 195, 66, 2, 354);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (660)) {
							fxAdd(myWorld.worldOffsetX + 180, 75, 2, 355);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (780)) {
							fxAdd(myWorld.worldOffsetX + 100, 84, 2, 356);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (1110)) {
							fxAdd(myWorld.worldOffsetX + 130, 32, 2, 325);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == (1180)) {
							fxAdd(myWorld.worldOffsetX + 48, 60, 2, 357);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1260) {
							fxAdd(myWorld.worldOffsetX + 58, 68, 2, 358);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1360) {
							fxAdd(myWorld.worldOffsetX + 45, 32, 2, 359);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1460) {
							fxAdd(myWorld.worldOffsetX + 102, 43, 2, 360);
							playSound(FX_CHAT1);

						} else if (myWorld.worldAge == 1540) {
							fxAdd(myWorld.worldOffsetX + 50, 54, 2, 361);
							playSound(FX_CHAT2);

						} else if (myWorld.worldAge == (1610)) {
							fxAdd(myWorld.worldOffsetX + 44, 63, 2, 362);
							playSound(FX_CHAT2);
							myWorld.worldShake = 64;
						} else if (myWorld.worldAge == 1850) {
							animationStage = 2;
							myWorld.cameraTargetX = 32;
						}
						if (myWorld.worldAge > 1000 && myWorld.worldAge < 1300) {
							myWorld.worldShake = 64;
							if ((myWorld.worldAge % 16) == 0) {
								playSound(FX_TREMBLE);
							}
						}

						break;

					case 2:
						limitPlayer();
						myPlayer.visible = false;
						myPlayer2.visible = false;

						myWorld.lockVertical = true;
						myWorld.lockVerticalValue = 0;
						myWorld.CameraTakeOver = true;

						// Stage 2 waits for the camera to travel back toward cameraTargetX 32. The
						// players drop in once the view is left of 128.
						if (myWorld.worldOffsetX < 128) {
							animationStage = 3;
							animationCount = 0;

							myPlayer.gameReset(myWorld);
							myPlayer.gameInit(8, 0 - 4);
							myPlayer.inDropIn = true;
							myPlayer.visible = true;
							myPlayer.setWeapon(1, false);

							if (myWorld.isCOOP == true) {
								myPlayer2.gameReset(myWorld);
								myPlayer2.gameInit(6, 0 - 6);
								myPlayer2.inDropIn = true;
								myPlayer2.visible = true;

								myPlayer2.setWeapon(1, false);
							}

							myWorld.lockVertical = true;
							myWorld.CameraTakeOver = false;
							myWorld.CameraIsView = false;
						}
						break;

					case 3:
						limitPlayer();
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
						animationCount++;

						if (animationCount == 8) {
							fxAdd(myWorld.worldOffsetX + 160, 63, 2, 363);
							playSound(FX_CHAT1);
						}

						myPlayer.rightPressed = true;
						if (animationCount > 20) {
							myPlayer2.rightPressed = true;
						}

						// The players open fire once player 1 passes x 120. At x 356 the camera
						// takes over and pans toward 430.
						if (myPlayer.x > 356) {
							animationStage = 4;
							animationCount = 0;

							myWorld.lockVertical = true;
							myWorld.lockVerticalValue = 0;
							myWorld.CameraTakeOver = true;
							myWorld.cameraTargetX = 430;
						}
						if (myPlayer.x > 120) {
							myPlayer.actionPressed = true;
							myPlayer2.actionPressed = true;
						}
						break;

					case 4:
						limitPlayer();
						myWorld.lockVertical = true;
						myWorld.lockVerticalValue = 0;
						myWorld.CameraTakeOver = true;
						if (myWorld.worldOffsetX < 430) {
							myWorld.cameraTargetX++;
						}

						animationCount++;
						if (animationCount == 20) {
							fxAdd(myWorld.worldOffsetX + 153, 60, 2, 312);
							playSound(FX_CHAT1);
						} else if (animationCount == (20 + 70)) {
							fxAdd(myWorld.worldOffsetX + 110, 69, 2, 364);
							playSound(FX_CHAT1);
						} else if (animationCount == 120) {
							animationStage = 5;
							animationCount = 0;
							myWorld.lockVertical = true;

							myWorld.CameraTakeOver = false;
							myWorld.CameraIsView = false;
						}
						break;

					case 5:
						limitPlayer();
						myPlayer.setSpeed();
						myPlayer2.setSpeed();

						if (myPlayer.x < (332)) {
							myPlayer.rightPressed = true;
							myPlayer2.rightPressed = true;

							tx = 416;
							if (myPlayer.x >= tx && myPlayer.x < (tx + 80)) {
								if ((myWorld.worldAge % 16) == 0) {
									myPlayer.jumpPressed = true;
								}
							}
							if (myPlayer2.x >= tx && myPlayer2.x < (tx + 80)) {
								if ((myWorld.worldAge % 16) == 0) {
									myPlayer2.jumpPressed = true;
								}
							}


						} else {
							animationStage = 6;
							animationCount = 0;
							myWorld.level = 2;
							myWorld.lockVertical = true;
							myWorld.lockVerticalValue = 0;
							myWorld.CameraTakeOver = true;
						}
						myPlayer.actionPressed = true;
						myPlayer2.actionPressed = true;

						break;

					case 6:
						limitPlayer();
						myWorld.lockVertical = true;
						myWorld.lockVerticalValue = 0;
						myWorld.CameraTakeOver = true;
						animationCount++;
						myPlayer.actionPressed = true;
						myPlayer2.actionPressed = true;

						if (animationCount == 10) {
							fxAdd(myWorld.worldOffsetX + 140, 60, 2, 365);
							playSound(FX_CHAT1);
						} else if (animationCount == (10 + 80)) {
							animationStage = 7;
							animationCount = 0;
							myWorld.lockVertical = true;

							myWorld.CameraTakeOver = false;
							myWorld.CameraIsView = false;
						}
						break;

					case 7:
						limitPlayer();
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
						if (myPlayer.x < (632)) {
							myPlayer.rightPressed = true;
							if (myPlayer2.x < (570)) {
								myPlayer2.rightPressed = true;
							}

							tx = 416;
							if (myPlayer.x >= tx) {
								if (myPlayer.xSpeed == 0) {
									if ((myWorld.worldAge % 16) == 0) {
										myPlayer.jumpPressed = true;
									}
								}
							}

							if (myPlayer2.x >= tx) {
								if (myPlayer2.xSpeed == 0) {
									if ((myWorld.worldAge % 16) == 0) {
										myPlayer2.jumpPressed = true;
									}
								}
							}

							if (myPlayer.x < (tx + 48)) {
								myPlayer.actionPressed = true;
								myPlayer2.actionPressed = true;
							}

						} else {
							animationStage = 8;
							animationCount = 0;

						}
						break;

					case 8:
						limitPlayer();
						animationCount++;

						if (myPlayer2.x > (myWorld.worldOffsetX + 60)) {
							myPlayer2.leftPressed = true;
						}

						if (animationCount == 10) {
							fxAdd(myWorld.worldOffsetX + 120, 75, 2, 366);
							playSound(FX_CHAT1);
						} else {
							if (animationCount == 16) {
								myPlayer.leftPressed = true;
							} else if (animationCount == 20) {
								myPlayer2.rightPressed = true;
							} else if (animationCount == 160) {
								initGeneral(4);
							} else if (animationCount == 220) {
								fxAdd(myWorld.worldOffsetX + 60, 45, 2, 311);
								playSound(FX_CHAT2);
							} else if (animationCount == (220 + 60)) {
								fxAdd(myWorld.worldOffsetX + 50, 55, 2, 367);
								playSound(FX_CHAT2);

								myPlayer2.leftPressed = true;
							} else if (animationCount == (220 + 120)) {
								myPlayer2.setWeapon(3, true);
							} else if (animationCount == (220 + 200)) {
								fadeoutAlpha = 0;
								fadeoutTarget = 255;
							}
						}

						if (animationCount > (400) && animationCount < 500) {
							myPlayer2.actionPressed = true;
							myWorld.worldShake = 64;
						}


						break;

					case 10:
						// Forcing the alpha to 256 every frame holds the screen fully dark for 90
						// frames. Scene and status bar rendering are skipped while the stage is
						// 10.
						fadeoutAlpha = 256;
						animationCount++;
						if (animationCount > 90) {
							animationStage = 11;
							animationCount = 0;
						}
						break;


					case 11:
						limitPlayer();

						animationCount++;

						if (animationCount < 300) {
							myPlayer.rightPressed = true;
							myPlayer2.rightPressed = true;

						} else if (animationCount == 340) {
							fxAdd(myWorld.worldOffsetX + 150, myWorld.worldOffsetY + 25, 2, 368);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 110)) {
							fxAdd(myWorld.worldOffsetX + 130, myWorld.worldOffsetY + 34, 2, 369);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 170)) {
							fxAdd(myWorld.worldOffsetX + 138, myWorld.worldOffsetY + 44, 2, 370);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 260)) {
							fxAdd(myWorld.worldOffsetX + 132, myWorld.worldOffsetY + 52, 2, 371);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 330)) {
							fxAdd(myWorld.worldOffsetX + 155, myWorld.worldOffsetY + 60, 2, 372);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 460)) {
							fxAdd(myWorld.worldOffsetX + 145, myWorld.worldOffsetY + 70, 2, 373);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 540)) {
							fxAdd(myWorld.worldOffsetX + 95, myWorld.worldOffsetY + 44, 2, 374);
							playSound(FX_CHAT2);

						} else if (animationCount == (960)) {
							fadeoutAlpha = 0;
							fadeoutTarget = 255;
							animationStage = 12;

						}
						break;

				}

				// The laser column at x 583 fires from stage 2 on, or late in stage 1. It is only
				// spawned while that x is inside the current view.
				if (animationStage > 1 || (animationStage == 1 && myWorld.worldAge > 1660)) {
					// laser beam
					tx = 583;
					if (tx < myWorld.worldOffsetX + lowDisplayW && tx > myWorld.worldOffsetX) {

						bulletAdd(3, 8, tx, 35, 10);
						if ((myWorld.worldAge % 16) == 0) {
							playSound(FX_LASER);
						}
						fxAdd(tx + getRandom(8), 35 - getRandom(8), 14, 0);

						if ((myWorld.worldAge % 16) == 0) {
							fxAdd(tx - 8 + getRandom(16), getRandom(8) + 35, 11, 0);
						}
					}
				}


				if (animationStage < 10) {
					if (getRandom(16) > 4) {
						if ((myWorld.worldAge % 8) == 0) {
							bulletAdd(3, 12, getRandom(80) + 520, myWorld.worldOffsetY - (getRandom(16) + 11), 1);
						}
					}
				}

				// The alive count is rebuilt each frame. If both players live, lastPlayerAlive
				// ends as 2 because player 2 is counted last.
				myWorld.playersAliveCount = 0;
				myPlayer.update(myWorld);
				if (myPlayer.Died == false) {
					myWorld.playersAliveCount++;
					myWorld.lastPlayerAlive = 1;

					playPlayerSounds(myPlayer);
				}
				if (myWorld.isCOOP == true) {
					myPlayer2.update(myWorld);
					if (myPlayer2.Died == false) {
						myWorld.playersAliveCount++;
						myWorld.lastPlayerAlive = 2;
					}
					playPlayerSounds(myPlayer2);
				}

				handleCamera();

				myWorld.lockScreen = -1;

				monsterUpdate();
				fxUpdate();
				bulletUpdate();
				if (myWorld.slowMoCountdown > 0) {
					myWorld.slowMoCountdown--;
				} else {
					myWorld.SlowMotion = false;
					myWorld.slowMoFactor = 0;
				}
				myWorld.update();

				if (animationStage != 10) {
					renderScene();
				}

				if (animationStage != 10) {
					renderStatusBar();
				}

				doFade();

				// level 2 is only set when the opening reaches stage 6, so this first fade goes to
				// the black interlude at level 3. The skip button sets level 3 directly, so its
				// fade takes the else branch and ends the opening.
				if (fadeoutAlpha == fadeoutTarget && fadeoutTarget == 255) {
					if (myWorld.level==2) {
						myWorld.level=3;
						generateMissionBuilding();

						animationStage = 10;
						animationCount = 0;
						GameState = 64;
					} else {
						// go back to story mode
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myWorld.isCOOP = false;
						myWorld.world=1;
						myWorld.level=1;
						generateMissionBuilding();
						GameState = 43;
						// Saving skipOpeningScene means state 42 will no longer route a new game
						// through world 0.
						activePlayer.skipOpeningScene = true;
						activePlayer.saveSettings(getContext(), "gunslugs2");
					}
				}


				// skip button
				if ((animationStage > 1 && animationStage < 11) || (animationStage == 1 && myWorld.worldAge > 900)) {
					myPaint.setAlpha(128);
					if (isController == true) {
						tx = lowDisplayW - 36;
						ty = lowDisplayH - 22;
						dest.set(tx, ty, tx + 24, ty + 7);
						src.set(258, 0, 258 + 24, 7);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					} else {
						tx = lowDisplayW - 21;
						ty = lowDisplayH - 7;
						dest.set(tx, ty, tx + 17, ty + 7);
						src.set(265, 0, 265 + 17, 7);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

					}
					myPaint.setAlpha(255);

					if ((touchReleased == true && touchX >= tx && touchY >= ty) || (backPressed == true && backLocked == false)) {
						if (backPressed == true) {
							backLocked = true;
						}
						animationStage = 12;
						myWorld.level = 3;
						fadeoutAlpha = 0;
						fadeoutTarget = 255;
					}
				}


				break;
			case 65:
				renderScene();

				// semi-transparent stripes
				myPaint.setAlpha(128);

				for (int i = 11; i >= 0; i--) {

					tx = getRandom(lowDisplayW) - 32;
					ty = getRandom(54) + 34;
					tx2 = 16 + getRandom(32);
					dest.set(tx, ty, tx + tx2, ty + 1);
					src.set(73, 59, 73 + tx2, 60);
					bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
				}

				myPaint.setAlpha(255);

				ty = 100;
				switch (unlockID) {

					case 0:
						tx = (lowDisplayW >> 1) - 45;
						dest.set(tx, ty, tx + 90, ty + 14);
						src.set(103, 207, 193, 221);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 1:
						tx = (lowDisplayW >> 1) - 50;
						dest.set(tx, ty, tx + 102, ty + 14);
						src.set(0, 207, 102, 221);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 2:
						tx = (lowDisplayW >> 1) - 55;
						dest.set(tx, ty, tx + 110, ty + 14);
						src.set(0, 221, 110, 235);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 3:
						tx = (lowDisplayW >> 1) - 35;
						dest.set(tx, ty, tx + 70, ty + 14);
						src.set(112, 221, 182, 235);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 4:
						tx = (lowDisplayW >> 1) - 33;
						dest.set(tx, ty, tx + 72, ty + 14);
						src.set(195, 207, 267, 221);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 5:
						tx = (lowDisplayW >> 1) - 47;
						dest.set(tx, ty, tx + 94, ty + 14);
						src.set(184, 221, 278, 235);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

					case 6:
						tx = (lowDisplayW >> 1) - 21;
						dest.set(tx, ty, tx + 42, ty + 14);
						src.set(239, 193, 281, 207);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						break;

				}

				// icon 52
				tx = unlockX + (getRandom(4) - 2);
				ty = (getRandom(4) - 2) + 36;

				// tx becomes the centre target only for icon ids below 7. For any other id it
				// keeps the jittered unlockX value from above.
				if (unlockID < 7) {
					dest.set(tx, ty, tx + 52, ty + 52);
					src.set((unlockID * 52), 0, (unlockID * 52) + 52, 52);
					bufferCanvas.drawBitmap(sprites[28], src, dest, myPaint);

					// center
					tx = (lowDisplayW >> 1) - 26;

				}

				// The icon eases toward the centre by halving the gap each frame and snaps once
				// within 2 px. With a centre of 134 it runs from 0 to 67, 100, 117, 125, 129, 131,
				// 132, then snaps to 134.
				if (unlockX < tx) {
					unlockX += (tx - unlockX) >> 1;
					if (unlockX >= (tx - 2)) {
						unlockX = tx;
					}
				} else {
					// The icon holds at the centre while unlockDelay counts down. The break leaves
					// the whole state for that frame, so the acceleration below does not run yet.
					if (unlockX == tx) {
						if (unlockDelay > 0) {
							unlockDelay--;
							break;
						}
						unlockXSpeed = 2;
						unlockX += unlockXSpeed;
					} else {
						// Once the icon has left the centre, its speed grows by 2 each frame (4,
						// 6, 8, ...) until it is 32 px past the right edge. unlockID -1 then marks
						// that no unlock is showing.
						unlockX += unlockXSpeed;
						unlockXSpeed += 2;

						if (unlockX > lowDisplayW + 32) {
							GameState = 43;
							unlockID = -1;
						}
					}
				}
				break;

			case 66:
				myPaint.setARGB(255, 0, 0, 0);
				bufferCanvas.drawPaint(myPaint);

				// touchXY is in the middle of the button
				if (touchSelected >= 0) {
					if (touchReleased == true) {
						// letgo of button
						touchSelected = -1;
					} else {
						// Stick positions are stored in buffer pixels, the same space
						// resetControls is given.
						activePlayer.stickX[touchSelected] = ((int) touchX + touchSelectedTx);
						activePlayer.stickY[touchSelected] = ((int) touchY + touchSelectedTy);
					}
				}
				
				// Buttons are tested from 3 down to 0, and selection stops once one is picked.
				// Where buttons overlap, the higher-numbered one is grabbed.
				for (int button = 3; button >= 0; button--) {
					tx = activePlayer.stickX[button];
					ty = activePlayer.stickY[button];

					if (touchSelected < 0) {
						// The hit box is the full 30x30 button, inclusive on all edges.
						if (touchX >= tx && touchY >= ty && touchX <= (tx + 30) && touchY <= (ty + 30)) {
							touchSelected = button;
							touchReleased = false;
							touchSelectedTx = tx - (int) touchX;
							touchSelectedTy = ty - (int) touchY;
						}
					}

					switch (button) {
						case 0:
							myPaint.setAlpha(120);
							dest.set(tx, ty, tx + 30, ty + 30);
							src.set(0, 0, 30, 30);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							myPaint.setAlpha(255);
							dest.set(tx + 8, ty + 8, tx + 18, ty + 22);
							src.set(104, 0, 104 + 10, 14);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							break;

						case 1:
							myPaint.setAlpha(120);
							dest.set(tx, ty, tx + 30, ty + 30);
							src.set(30, 0, 60, 30);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							myPaint.setAlpha(255);
							dest.set(tx + 12, ty + 8, tx + 22, ty + 22);
							src.set(114, 0, 114 + 10, 14);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							break;

						case 2:
							myPaint.setAlpha(120);
							dest.set(tx, ty, tx + 30, ty + 30);
							src.set(60, 0, 90, 30);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							myPaint.setAlpha(255);
							dest.set(tx + 8, ty + 10, tx + 22, ty + 20);
							src.set(124, 0, 124 + 14, 10);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
							break;

						case 3:
							myPaint.setAlpha(120);
							dest.set(tx, ty, tx + 30, ty + 30);
							src.set(60, 0, 90, 30);
							bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);

							myPaint.setAlpha(255);
							if (myWorld.inControlCenter==true) {
								dest.set(tx - 3, ty + 8, tx + 34, ty + 21);
								src.set(0, 30, 37, 30 + 13);
								bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
								
							} else {								
								dest.set(tx + 8, ty + 8, tx + 22, ty + 22);
								src.set(124, 10, 124 + 14, 10 + 14);
								bufferCanvas.drawBitmap(sprites[29], src, dest, myPaint);
							}
							break;

						default:
							break;
					}
				}
				

				tx = (lowDisplayW >> 1) - 60;
				ty = 35;
				dest.set(tx, ty, tx + 120, ty + 14);
				src.set(235, 112, 235 + 120, 126);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				// 235, 127 to 277,141: RESET
				tx = (lowDisplayW >> 1) - 21;
				ty = 100;
				dest.set(tx, ty, tx + 42, ty + 14);
				src.set(235, 127, 277, 141);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				if ((touchReleased == true && touchX >= tx - 32 * 2
						&& touchX <= tx + 32 * 2
						&& touchY >= ty - 8
						&& touchY < ty + 18)
						|| (actionButton2 == true && actionButton2Locked == false && menuSelected == 1)
				) {
					if (actionButton2) {
						actionButton2Locked = true;
					} else {
						touchReleased = false;
					}

					playSound(FX_BOUNCE);
					activePlayer.resetControls(lowDisplayW, lowDisplayH);
				}

				tx = 4;
				ty = 4;
				dest.set(tx, ty, tx + 17, ty + 7);
				src.set(176, 242, 176 + 17, 242 + 7);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				if ((touchReleased == true && touchX > 0 && touchX <= tx + 32 * 2 && touchY > 0 && touchY < ty + 14)
						|| (actionButton2 == true && actionButton2Locked == false && menuSelected == 1)
				) {
					if (actionButton2) {
						actionButton2Locked = true;
					} else {
						touchReleased = false;
					}
					playSound(FX_BOUNCE);
					GameState = 43;
					activePlayer.saveSettings(getContext(), "gunslugs2");

				}
				break;

			case 67:
				tx = 320 - lowDisplayW >> 1;
				if (tx < 0) {
					tx = 0;
				}
				dest.set(0, 0, lowDisplayW, lowDisplayH);
				src.set(tx, 0, tx + lowDisplayW, lowDisplayH);
				bufferCanvas.drawBitmap(sprites[27], src, dest, myPaint);

				myPaint.setARGB(180, 0, 0, 0);
				bufferCanvas.drawPaint(myPaint);
				myPaint.setAlpha(255);

				tx = (lowDisplayW >> 1) - 69;
				ty = 8;
				dest.set(tx, ty, tx + 138, ty + 49);
				src.set(82, 102, 220, 151);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				// ending 221,112 to 233,130
				ty = 49;
				tx = (lowDisplayW >> 1) - 7;
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(221, 112, 227, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				tx = (lowDisplayW >> 1) + 1;
				dest.set(tx, ty, tx + 6, ty + 18);
				src.set(227, 112, 233, 130);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);


				tx = (lowDisplayW >> 1) - 28;
				ty = 82;
				dest.set(tx, ty, tx + 57, ty + 5);
				src.set(67, 102, 67 + 57, 107);
				bufferCanvas.drawBitmap(sprites[26], src, dest, myPaint);


				tx = (lowDisplayW >> 1) - 35;
				ty = 105;
				dest.set(tx, ty, tx + 70, ty + 5);
				src.set(0, 111, 70, 116);
				bufferCanvas.drawBitmap(sprites[26], src, dest, myPaint);

				tx = (lowDisplayW >> 1) - 43;
				ty = 121;
				dest.set(tx, ty, tx + 87, ty + 5);
				src.set(0, 95, 87, 100);
				bufferCanvas.drawBitmap(sprites[26], src, dest, myPaint);

				if (keyBoardOut==true) {
					if (isController == true) {
						// 24, 7: 118,242 to 142, 249
						tx = lowDisplayW - 36;
						ty = lowDisplayH - 22;
						dest.set(tx, ty, tx + 24, ty + 7);
						src.set(118, 242, 118 + 24, 249);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					} else {
						// 32,7: 144,242 to 176, 249
						tx = lowDisplayW - 34;
						ty = lowDisplayH - 12;
						dest.set(tx, ty, tx + 32, ty + 7);
						src.set(144, 242, 176, 249);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					}
				} else {
					// 17, 7: 125,242 to 142, 249
					tx = lowDisplayW - 22;
					ty = lowDisplayH - 12;
					dest.set(tx, ty, tx + 17, ty + 7);
					src.set(125, 242, 142, 249);
					bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				}

				if ((touchReleased == true && touchX > lowDisplayW - 38 && touchY > lowDisplayH - 14)
						|| (backPressed == true && backLocked == false)
				) {

					if (backPressed == true) {
						backLocked = true;
					} else {
						touchReleased = false;
					}
					playSound(FX_CLANG);
					paused = false;
					initNewGame();
				}
				break;

			default:
				break;
		}

		// This runs after the state switch and before the blit, so the achievement popup lands on
		// top of every state's buffer.
		renderUnlockedAchievement();

		// flush out sound
		flushSound();

		// Every state except the splash draws into the low-resolution buffer, and it is stretched
		// to the full display here. The splash draws straight to theCanvas, so it is excluded.
		if (GameState!=41 && imgCanvas!=null && theCanvas != null) {
			dest.set(0, 0, displayW, displayH);
			src.set(0, 0, lowDisplayW, lowDisplayH);
			theCanvas.drawBitmap(imgCanvas, src, dest, myPaint);
		}

	}

}
