package com.galsaria.gunslugs2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;
import com.galsaria.utils.AppRater;

import java.util.Calendar;

/**
 * This is the game's main view. Each LogicLoop call runs one frame of the state selected by
 * GameState. Most states draw into the low-resolution bufferCanvas, which is stretched to the
 * display at the end.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	/**
	 * A Handler built without a looper binds to the thread that constructs the canvas. Posting the
	 * runnables below therefore starts activities on that thread, not on the update loop.
	 */
	final Handler adHandler = new Handler();

	public static final int INSPLASH3 = 51;
	public static final int INITMAP = 52;
	public static final int INPAUSE = 53;
	public static final int INJIGGYWITHIT = 54;
	public static final int INTRAINANIMATION = 55;
	public static final int INWASTELANDANIMATION = 56;
	public static final int INJUNGLEANIMATION = 57;
	public static final int INFALCONANIMATION = 58;
	public static final int INSPACESHIPANIMATION = 59;
	public static final int INBOLDLYANIMATION = 60;
	public static final int INALIENANIMATION = 61;
	public static final int INGENERALPHAT = 62;
	public static final int INENDING = 63;
	public static final int INOPENING = 64;
	public static final int INUNLOCK = 65;
	public static final int INCONTROLS = 66;
	public static final int INENDDEMO = 67;


	final Runnable appRater = new Runnable() {
		@Override
		public void run() {
			// The rating prompt is skipped on Android TV.
			if (!isAndroidTV) {
				AppRater.app_launched(getContext());
			}
		}
	};


	public myCanvas(Context context,AttributeSet attrs) {
        super(context,attrs);
        engineInit();
    }
    public void engineInit() {
		final String appName = "Gunslugs 2";
		// Dialogs are built once up front; the Runnables below let them be shown by posting to a
		// Handler.
		liteDialog = new AlertDialog.Builder(getContext())
			.setTitle(appName)
			.setMessage(R.string.versioninfo)
			.setPositiveButton("Okay!",
			new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			  /* User clicked OK so do some stuff */
			  dialog.dismiss();
			  }
			})
			.create();

		litePopup = new Runnable() {
			@Override
			public void run() {
				liteDialog.show();
			}
		};

		exitGame = new AlertDialog.Builder(getContext())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Exit " + appName)
			.setMessage("Leaving so soon soldier? Are you sure!?")
			.setNegativeButton("No sir!", null)
			.setPositiveButton("Yes sir!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button quits; "No sir!" has a null listener, which
						// just dismisses.
						quit();
					}
			})
			.create();

		askExitGame = new Runnable() {
			@Override
			public void run() {
				exitGame.show();
			}
		};


		splash = BitmapFactory.decodeResource(res, R.drawable.spl2);
		splashFrame = 0;
		splashDone = false;
		splashAlpha = 0;
		splashY = 0;
		// Negative speed starts the splash moving upward from splashY 0.
		splashYSpeed = -8;

		// The profile must be loaded here because init() compares today's date against its stored
		// fields.
		activePlayer = new PlayerProfile();
		activePlayer.loadSettings(getContext(), PROFILEID);


		initSounds();
	}


	public boolean isLicenceCheck() {
		return true;
	}





	@Override
	public void ConfigChanged() {
		// Buffer is half the display width, capped at 320, with height fixed at 160, e.g. displayW
		// 1920 gives 320x160 and 480 gives 240x160.
		lowDisplayW = (displayW >> 1);
		lowDisplayH = 160;
		if (lowDisplayW >= 320) {
			lowDisplayW = 320;
		}
		// With displayW below 2 the width is 0, so no new buffer is made and any earlier one is
		// kept.
		if (lowDisplayW > 0 && lowDisplayH > 0) {
			// RGB_565 has no alpha channel, so the buffer is always opaque.
			imgCanvas = Bitmap.createBitmap(lowDisplayW, lowDisplayH, Bitmap.Config.RGB_565);
			bufferCanvas = new Canvas(imgCanvas);
		}

	}

	@Override
	public void init() {
		final Calendar cal = Calendar.getInstance();
		// Year is scaled by 3 and month (0-based, so +1) by 7; scaling keeps order, e.g. December
		// 2014 gives randx 6042, randy 84.
		randx =  (cal.get(Calendar.YEAR) * 3);
		randy =  ((cal.get(Calendar.MONTH) + 1) * 7);
		randz =  cal.get(Calendar.DAY_OF_MONTH);


		// Stored lastDay/lastMonth/lastYear use the same scaled form as randz/randy/randx, so
		// plain comparisons still order dates; a clock set back lands here.
		if (randz < activePlayer.lastDay && randy <= activePlayer.lastMonth && randx <= activePlayer.lastYear
			|| randy < activePlayer.lastMonth && randx <= activePlayer.lastYear
			|| randx < activePlayer.lastYear) {
			//rewind daily
			unlockAchievement(11);
			activePlayer.hasDailyChallenge = false;
		} else {
			//new day
			//reset stats
			if (randz > activePlayer.lastDay || randy > activePlayer.lastMonth || randx > activePlayer.lastYear) {
				activePlayer.lastDay = randz;
				activePlayer.lastMonth = randy;
				activePlayer.lastYear = randx;

				activePlayer.dailyAttemptCount = 0;
				activePlayer.dailyMinutes = 0;
				activePlayer.dailySeconds = 0;
			}
		}


		// Recomputed from scratch, so the value set in the rewind branch above never survives; the
		// flag depends only on the stored dates below.
		activePlayer.hasDailyChallenge = false;
		// A zero year or month means no daily challenge was ever recorded, so one is offered.
		if (activePlayer.lastDailyYear == 0 || activePlayer.lastDailyMonth == 0) {
			activePlayer.hasDailyChallenge = true;
		} else {
			if (activePlayer.lastDay > activePlayer.lastDailyDay || activePlayer.lastMonth  > activePlayer.lastDailyMonth || activePlayer.lastYear > activePlayer.lastDailyYear) {
				//midnight is so tomorrow dude!
				activePlayer.hasDailyChallenge = true;
			}
		}



		// Reaching world 3 or beyond unlocks hard mode both in the saved profile and in the live
		// world.
		if (myWorld.world >= 3) {
			activePlayer.hardModeUnlocked = true;
			activePlayer.saveSettings(getContext(), PROFILEID);
			unlockAchievement(10);

			myWorld.hardModeUnlocked = true;
		}

		// Saves the date and counter changes above even when hard mode was not touched.
		activePlayer.saveSettings(getContext(), PROFILEID);

		int i;
		// Fixed at 32 slots; slots not loaded below stay null, so drawing code must only use the
		// indices filled here.
		sprites = new Bitmap[32];
		// Pools are filled once here so play never allocates; copyMonsterList shares monsterList's
		// loop, so both arrays must stay the same length.
		for (i = fxList.length - 1; i >= 0; i--) {
			fxList[i] = new FX();
		}
		for (i = monsterList.length - 1; i >= 0; i--) {
			monsterList[i] = new Monster();
			copyMonsterList[i] = new Monster();
		}
		for (i = bulletList.length - 1; i >= 0; i--) {
			bulletList[i] = new Bullets();
		}

		// Builds the low-res buffer before anything draws into bufferCanvas; it depends on
		// displayW already being known.
		ConfigChanged();


		// Starts the achievement popup above the screen, hidden until a target below -24 is set.
		popAchievementY = -24;
		popAchievementYTarget = -24;
		sprites[0] = BitmapFactory.decodeResource(res, R.drawable.m05);//monsterlu
		sprites[1] = BitmapFactory.decodeResource(res, R.drawable.playerb);//playerb
		sprites[3] = BitmapFactory.decodeResource(res, R.drawable.m04);//splodeomole
		sprites[4] = BitmapFactory.decodeResource(res, R.drawable.m04b);//splodeomole
		sprites[5] = BitmapFactory.decodeResource(res, R.drawable.m01);//furbag
		sprites[6] = BitmapFactory.decodeResource(res, R.drawable.m01b);//furbagb
		sprites[7] = BitmapFactory.decodeResource(res, R.drawable.m02);//m02splodeslug
		sprites[8] = BitmapFactory.decodeResource(res, R.drawable.m02b);//m02bulletslug

		sprites[9] = BitmapFactory.decodeResource(res, R.drawable.fx);
		sprites[10] = BitmapFactory.decodeResource(res, R.drawable.m03);//ma3
		sprites[11] = BitmapFactory.decodeResource(res, R.drawable.m03b);//ma3

		sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p02c);//p2 just sniper

		sprites[13] = BitmapFactory.decodeResource(res, R.drawable.b01);

		sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p02);//p2
		sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p02b);//p2

		sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t02);//t2

		sprites[18] = BitmapFactory.decodeResource(res, R.drawable.m06);//m6

		sprites[19] = BitmapFactory.decodeResource(res, R.drawable.playergen);//player generic

		sprites[20] = BitmapFactory.decodeResource(res, R.drawable.m07);//m7 fatty

		//used for UI elements
		sprites[26] = BitmapFactory.decodeResource(res, R.drawable.uiinputsetup);
		sprites[27] = BitmapFactory.decodeResource(res, R.drawable.uiback);//MENU BACKGROUND IMAGES
		sprites[28] = BitmapFactory.decodeResource(res, R.drawable.bigavatar);//BIG AVATAR IMAGE
		sprites[29] = BitmapFactory.decodeResource(res, R.drawable.joystick);
		sprites[30] = BitmapFactory.decodeResource(res, R.drawable.uigame);
		sprites[31] = BitmapFactory.decodeResource(res, R.drawable.uispeech);


		playSound(FX_SPLASH);
		worldTicks = 0;

		GameState = INSPLASH;
	}


	Runnable askExitGame;
	public AlertDialog exitGame;


	//========================================================

	public AlertDialog liteDialog;
	Runnable litePopup;




	public static SoundPool mySoundEffects;
	public static Tune myGameMusic = null;
	public static int lastTune = -1;


	// =================================
	// Music&FX Sound Magik
	// =================================


	public static int playDrill = -1;
	public static float drillVolume = 0.0f;

	/**
	 * These are sound ids passed to playSound.
	 */
	public static int FX_SPLASH = 1;
	public static int FX_POUND = 2;
	public static int FX_THROW = 3;
	public static int FX_LAND = 4;
	public static int FX_JUMP = 5;
	public static int FX_TREMBLE = 6;
	public static int FX_PICKUP = 7;
	public static int FX_AMMO = 8;
	public static int FX_CLICK = 9;
	public static int FX_CANON = 10;
	public static int FX_EXPLODE01 = 11;
	public static int FX_EXPLODE02 = 12;
	public static int FX_EXPLODE03 = 13;
	public static int FX_SHOOT1A = 14;
	public static int FX_SHOOT1B = 15;
	public static int FX_SHOOT3 = 16;
	public static int FX_SHOOT4 = 17;
	public static int FX_CRATE = 18;	// from soldier/alien-died
	public static int FX_CRATE2 = 19;	// from grenade
	public static int FX_DIE = 20;
	public static int FX_FIRE = 21;
	public static int FX_FIRE2 = 22;
	public static int FX_LASER = 23;
	public static int FX_BOUNCE = 24;
	public static int FX_SWOOSH = 25;
	public static int FX_ACHIEVEMENT = 26;
	public static int FX_DROP = 27;
	public static int FX_SHORT = 28;
	public static int FX_CLANG = 29;
	public static int FX_CHAT1 = 30;
	public static int FX_CHAT2 = 31;
	public static int FX_VOICE_DIE = 32;
	public static int FX_VOICE_GUNSLUGS = 33;
	public static int FX_VOICE_HAHA = 34;
	public static int FX_CRASH = 35;
	public static int FX_DROPSHIP = 36;
	public static int FX_BAT = 37;
	public static int FX_SMALLEXPLODE = 38;
	public static int FX_BOUNCETING = 39;
	public static int FX_ELECTRO = 40;
	public static int FX_WORM = 41;
	public static int FX_PLASMA = 42;
	public static int FX_SWITCH = 43;
	public static int FX_CHOPPER = 44;
	public static int FX_SHOOTROCKET = 45;
	public static int FX_COIN = 46;
	public static int FX_MACHINEGUN = 47;
	public static int FX_METALCOG = 48;
	public static int FX_ZOOMER = 49;
	public static int FX_ALIENSTEP = 50;
	public static int FX_ALIENCANON = 51;













	/**
	 * Sizes soundEffects and soundPlayDelay, which are indexed by FX_ ids, so every id must stay
	 * below 64. Index 0 is never assigned an effect.
	 */
	public static int FX_SOUNDCOUNT = 64;



	public int[] soundEffects = new int[FX_SOUNDCOUNT];
	public int[] soundPlayDelay = new int[FX_SOUNDCOUNT];


	public int[] animationVoices = new int[20];










	public float mainMusicVolume = 0.7f;
	public float mainMusicTarget = 0.7f;














	// =================================================================================
	// GooglePlus!
	// =================================================================================
	//--------------------------------------
	// SERVICE CONNECTION

	// Google Play Services helper
	public GameHelper mHelper;

	final Runnable googlePlusStart = new Runnable() {
		@Override
		public void run() {
			// Sign-in calls are made only when servicesOk() passes.
			if (servicesOk()) {
				mHelper.onStart(getParentActivity());
			}
		}
	};





	final Runnable googlePlusLogin = new Runnable() {
		@Override
		public void run() {
			// Sign-in only starts when servicesOk() passes. The two viewers below make no such
			// check and rely on the signed-in test before they are posted.
			if (servicesOk()) {
				mHelper.beginUserInitiatedSignIn();
			}
		}
	};

	final Runnable googlePlusLeaderboard = new Runnable() {
		@Override
		public void run() {
			// Leaderboards and achievements both launch with request code 5001, so a result cannot
			// tell them apart by code.
			getParentActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
		}
	};

	final Runnable googlePlusAchievements = new Runnable() {
		@Override
		public void run() {
			getParentActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
		}
	};

	// =================================================================================
	// End of Google!
	// =================================================================================





	int menuSelected;

	public String myVersion;


	static Player tmpPlayer;

	/**
	 * Shared static pools sized once; 320 effects, 128 bullets and 320 monsters are the hard
	 * limits.
	 */
	static FX[] fxList = new FX[320];
	static Bullets[] bulletList = new Bullets[128];
	/**
	 * Fixed pool of 320 monster slots. copyMonsterList mirrors it for the building snapshot.
	 * Every slot is dereferenced without a null check, so all entries must hold a Monster before any
	 * update or render. Free slots are marked by the deleted flag.
	 */
	static Monster[] monsterList = new Monster[320];
	static Monster[] copyMonsterList = new Monster[320];
	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);	// 2P
	static TileMap myWorld = new TileMap();
	TileMap copyWorld = new TileMap();


	static Bitmap[] sprites;
	static Bitmap imgCanvas;
	static Canvas bufferCanvas;

	/**
	 * These are reused for every draw call, so no Rect or Matrix is allocated per frame.
	 */
	static Rect dest = new Rect();
	static Rect src = new Rect();
	static Matrix myMatrix = new Matrix();

	static int animationWorldX, animationWorldY;
	static int animationCount, animationStage = 0;



	/**
	 * These starting values are overwritten from the calendar in init().
	 */
	static int randx = 2014;
	static int randy = 12;
	static int randz = 28;

	static int randw = 1;

	static int randomNextInt;
	static int[] randomTable = new int[60000];

	public static final String PROFILEID = "gunslugs2";

	PlayerProfile activePlayer;



	float scaler;
	float percent;	//% van de energie

	boolean done;
	/**
	 * Once set, none of the forced-weapon branches in addPowerup fire until it is cleared.
	 */
	boolean spawnedPu = false;
	/**
	 * Shared scratch cursors. The drawing code, doControlls, initWorld, openingScene, the spawn
	 * routines and the level builders all overwrite them, so their values mean nothing between calls
	 * and builders must not run interleaved. Within one pass later code sometimes reads the value left
	 * by an earlier block, such as hit tests using the position of the button just drawn, and addShop
	 * reads tx, so it must hold the shop column when addShop runs.
	 */
	static int tx, tx2, ty, ty2, tile;
	static int touchSelected = 0;
	static int touchSelectedTx;
	static int touchSelectedTy;
	static int lowDisplayW, lowDisplayH;
	static Bitmap splash;
	int splashFrame;
	boolean splashDone;
	int splashAlpha;
	int splashY;
	int splashYSpeed;

	Bitmap gsImage;
	Bitmap gtImage;
	Bitmap hwImage;
	Bitmap nvidiaImage;
	Bitmap ouyaImage;
	Bitmap powerAImage;
	Bitmap powerAProImage;
	Bitmap xperiaImage;

	/**
	 * Holds the six digits that setDigits fills for the HUD number drawing.
	 */
	int[] digitsboard = new int[6];

	int popAchievementID;
	int popAchievementY;
	int popAchievementYTarget;
	int popAchievementDelay = 0;

	public static int fadeoutAlpha = 0;
	public static int fadeoutTarget = 0;

	static boolean foundFirst = false;
	static int generalID;	// which text panel are we displaying



	//for global animations
	static boolean loadNewParallax = false;
	static int unlockID, unlockX, unlockXSpeed, unlockDelay;
	static Handler dialogHandler = new Handler();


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
			nY = (100f / displayH * mTouchY[0]);
			nX = (100f / displayW * mTouchX[0]);

			touchY = (lowDisplayH / 100f) * nY;
			touchX = (lowDisplayW / 100f) * nX;
		}



		switch (GameState) {
			case ININIT:
				init();
				break;

			case INSPLASH:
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

						GameState = INSPLASH3;
					}
				}
				break;

			case INMENU:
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
					GameState = INMENU;
					initNewGame();

					// This runs after initNewGame, so anything the save restores is not
					// overwritten by initNewGame's defaults.
					activePlayer.loadGame(getContext(), PROFILEID, myWorld, myPlayer);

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

			case INSPLASH3:
				// This parses as (320 - lowDisplayW) >> 1, because subtraction binds tighter than
				// a shift in Java, so it matches the centring in INMENU. With lowDisplayW 240,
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
					fxAdd(tx, ty, FX.fEXPLODE, getRandom(2));
					tx = (lowDisplayW >> 1) - 80 + getRandom(160);
					ty = getRandom(64);
					fxAdd(tx, ty, FX.fEXPLODE, getRandom(2));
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
					GameState = INMENU;
				}
				break;

			case INITMAP:
				paused = false;
				activePlayer.saveSettings(getContext(), PROFILEID);
				myWorld.useMusic = activePlayer.useMusic;
				myWorld.useSound = activePlayer.useSFX;

				// Settings are applied to the world before the mission building is generated.
				generateMissionBuilding();
				GameState = INGAME;
				break;

			case INPAUSE:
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
					GameState = INGAME;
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


					GameState = INGAME;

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

			case INJIGGYWITHIT:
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
					fxAdd(tx + 64, 28, FX.fZING, 340);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 120) {
					fxAdd(tx + 76, 37, FX.fZING, 341);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 160) {
					fxAdd(tx + 86, 46, FX.fZING, 342);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 260) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 72, 59, FX.fZING, 343);
					playSound(FX_CHAT1);

				} else if (myWorld.worldAge == 340) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 94, 68, FX.fZING, 344);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 390) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tx + 88, 74, FX.fZING, 345);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 440) {
					// continue
					GameState = INGAME;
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


			case INTRAINANIMATION:
				doControlls();
				handleCamera();

				if (animationStage==1) {
					if ((myWorld.worldAge % 4) == 0) {
						fxAdd(myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY + 160, FX.fSMOKE, 0);
					}
					myWorld.worldShake = 48;
					fxAdd(myWorld.worldOffsetX + myWorld.worldAge, getRandom(64) + 64, FX.fEXPLODE, 0);
					if ((myWorld.worldAge % 4) == 0) {
						playExplosion();
					}

					if ((myWorld.worldAge % 80) == 0) {
						monsterAdd(22, myWorld.worldOffsetX + myWorld.displayW, 0, 3, -2);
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


			case INWASTELANDANIMATION:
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
					fxAdd(getRandom(128 - 36), getRandom(59) + 16, FX.fDEBRI, getRandom(4) + 7);
					fxAdd(getRandom(128 - 36), getRandom(59) + 16, FX.fEXPLODE, 0);
				} else {
					tx2 = getRandom(90);

					if (tx2 < 60) {
						if (tx2 < 30) {
							fxAdd(0, getRandom(8) + 96 - 4, FX.fEXPLODE, -1);
						} else {
							fxAdd(47, getRandom(8) + 59 - 4, FX.fEXPLODE, -1);
						}
					} else {
						fxAdd(128 - 22, getRandom(8) + 65 - 4, FX.fEXPLODE, -1);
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
					fxAdd(tmpPlayer.x - 5, tmpPlayer.y - 48, FX.fZING, 315);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 138) {
					fxAdd(tmpPlayer.x + 10, tmpPlayer.y - 39, FX.fZING, 316);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 208) {
					fxAdd(tmpPlayer.x + 14, tmpPlayer.y - 32, FX.fZING, 317);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 310) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}

					fxAdd(tmpPlayer.x, tmpPlayer.y - 32 + 17, FX.fZING, 318);
					playSound(FX_CHAT1);

				} else if (myWorld.worldAge == 315) {
					// continue
					if (isDemo==false) {
						GameState = INGAME;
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

						GameState = INENDDEMO;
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




			case INJUNGLEANIMATION:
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

				// Unlike the scene in INJIGGYWITHIT, this one anchors dialogue to player 2 whenever
				// player 2 is alive in co-op.
				if (myWorld.isCOOP == true) {
					if (myPlayer2.Died == false) {
						tmpPlayer = myPlayer2;
					}
				}

				if (animationStage == 1) {
					if (myWorld.worldAge == 96) {
						fxAdd(tmpPlayer.x - 21, tmpPlayer.y - 56, FX.fZING, 319);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 136) {
						fxAdd(tmpPlayer.x - 13, tmpPlayer.y - 48, FX.fZING, 320);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 176) {
						fxAdd(tmpPlayer.x + 8, tmpPlayer.y - 41, FX.fZING, 321);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 256) {
						// From 256 on, the bubbles move back to player 1 if player 1 is alive.
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 14, tmpPlayer.y - 27, FX.fZING, 322);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 296) {
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 12, tmpPlayer.y - 19, FX.fZING, 323);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 336) {
						if (myWorld.isCOOP == true) {
							if (myPlayer.Died == false) {
								tmpPlayer = myPlayer;
							}
						}
						fxAdd(tmpPlayer.x + 21, tmpPlayer.y - 10, FX.fZING, 324);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 340) {
						GameState = INGAME;
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myPlayer.setSpeed();
						myPlayer2.setSpeed();
						myWorld.worldAge = 0;
					}
				} else {

					limitPlayer();

					if (myWorld.worldAge == 96) {
						fxAdd(myPlayer.x - 9, myPlayer.y - 32, FX.fZING, 213);
						playSound(FX_CHAT1);

					} else if (myWorld.worldAge == 136) {
						fxAdd(myPlayer.x + 8, myPlayer.y - 32 + 4, FX.fZING, 313);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 176) {
						fxAdd(myPlayer.x + 8, myPlayer.y - 32 + 4, FX.fZING, 314);
						playSound(FX_CHAT1);
					} else if (myWorld.worldAge == 200) {
						GameState = INGAME;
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

			case INFALCONANIMATION:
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
					fxAdd(tmpPlayer.x - 9, tmpPlayer.y - 69, FX.fZING, 325);
					playSound(FX_CHAT1);

					myPlayer.leftPressed = true;
				} else if (myWorld.worldAge == 296) {
					if (myWorld.isCOOP == true) {
						if (myPlayer2.Died == false) {
							tmpPlayer = myPlayer2;
						}
					}
					fxAdd(tmpPlayer.x + 5, tmpPlayer.y - 59, FX.fZING, 326);
					myPlayer2.rightPressed = true;
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 416) {
					fxAdd(tmpPlayer.x + 8, tmpPlayer.y - 69, FX.fZING, 327);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 476) {
					fxAdd(tmpPlayer.x + 24, tmpPlayer.y - 60, FX.fZING, 328);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 516) {
					fxAdd(tmpPlayer.x + 27, tmpPlayer.y - 50, FX.fZING, 329);
					myPlayer.leftPressed = true;

					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 606) {
					fxAdd(tmpPlayer.x + 34, tmpPlayer.y - 35, FX.fZING, 330);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 610) {
					GameState = INGAME;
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

			case INSPACESHIPANIMATION:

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
					fxAdd(tmpPlayer.x - 50, tmpPlayer.y - 70, FX.fZING, 396);
					playSound(FX_CHAT1);
					myPlayer.leftPressed = true;
				} else if (myWorld.worldAge == 600) {
					fxAdd(tmpPlayer.x - 46, tmpPlayer.y - 60, FX.fZING, 397);
					myPlayer.rightPressed = true;
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 700) {
					fxAdd(tmpPlayer.x - 22, tmpPlayer.y - 50, FX.fZING, 398);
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
					fxAdd(tmpPlayer.x - 17, tmpPlayer.y - 38, FX.fZING, 399);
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

			case INBOLDLYANIMATION:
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
							fxAdd(41, 10, FX.fZING, 400);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 180) {
							fxAdd(78, 10, FX.fZING, 401);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 220) {
							fxAdd(85, 10, FX.fZING, 402);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 260) {
							fxAdd(92, 16, FX.fZING, 403);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 290) {
							fxAdd(107, 12, FX.fZING, 404);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 310) {
							fxAdd(114, 12, FX.fZING, 405);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 360) {
							fxAdd(60, 20, FX.fZING, 406);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 400) {
							fxAdd(76, 28, FX.fZING, 406);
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
							fxAdd(100, 40, FX.fZING, 407);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 540) {
							fxAdd(115, 47, FX.fZING, 408);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 600) {
							fxAdd(110, 55, FX.fZING, 409);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 640) {
							fxAdd(123, 62, FX.fZING, 410);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 680) {
							fxAdd(166, 64, FX.fZING, 411);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 730) {
							fxAdd(135, 71, FX.fZING, 412);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 830) {
							fxAdd(122, 96, FX.fZING, 413);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 890) {
							fxAdd(135, 104, FX.fZING, 414);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 950) {
							fxAdd(133, 112, FX.fZING, 415);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 990) {
							fxAdd(163, 112, FX.fZING, 416);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 1050) {
							fxAdd(170, 120, FX.fZING, 417);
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
					GameState = INGAME;
					myWorld.worldAge = 0;
					fadeoutTarget = 0;
				}
				break;

			case INALIENANIMATION:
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
					fxAdd(tmpPlayer.x - 14, tmpPlayer.y - 52, FX.fZING, 418);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 136) {
					fxAdd(tmpPlayer.x - 8, tmpPlayer.y - 44, FX.fZING, 419);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 176) {
					fxAdd(tmpPlayer.x, tmpPlayer.y - 35, FX.fZING, 420);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 260) {
					GameState = INGAME;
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

			case INGENERALPHAT:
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
					fxAdd(tx + 52, 34, FX.fZING, 421);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 126) {
					fxAdd(tx + 78, 34, FX.fZING, 421);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 226) {
					fxAdd(tx + 54, 42, FX.fZING, 422);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 306) {
					fxAdd(tx + 59, 51, FX.fZING, 423);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 386) {
					fxAdd(tx + 46, 71, FX.fZING, 424);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 496) {
					fxAdd(tx + 64, 77, FX.fZING, 425);
					playSound(FX_CHAT1);
				} else if (myWorld.worldAge == 660) {
					GameState = INGAME;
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

			case INENDING:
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
							fxAdd(tx - 23, ty - 50, FX.fZING, 426);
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
							fxAdd(tx - 20, ty - 50 + 10, FX.fZING, 427);
							playSound(FX_CHAT1);
						} else if (animationCount == 180) {
							myPlayer.rightPressed = true;
						} else if (animationCount == 220) {
							fxAdd(tx - 17, ty - 50 + 20, FX.fZING, 428);
							playSound(FX_CHAT1);
						} else if (animationCount == 290) {
							fxAdd(tx - 3, ty - 50 + 30, FX.fZING, 429);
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
							fxAdd(tx + 20, ty - 50, FX.fZING, 430);
							playSound(FX_CHAT1);
						} else if (animationCount > 80 && animationCount < 84) {
							myPlayer.leftPressed = true;
							if (myWorld.isCOOP == true && animationCount > 81) {
								myPlayer2.leftPressed = true;
							}
						} else if (animationCount == 84) {
							fxAdd(tx + 28, ty - 50 + 7, FX.fZING, 431);
							playSound(FX_CHAT1);

						} else if (animationCount == 144) {
							fxAdd(tx + 38, ty - 50 + 14, FX.fZING, 432);
							playSound(FX_CHAT1);

						} else if (animationCount == (84 + 180)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 28, ty - 40, FX.fZING, 433);
							if (myWorld.isCOOP == true) {
								playSound(FX_CHAT2);
							} else {
								playSound(FX_CHAT1);
							}
						} else if (animationCount == (84 + 230)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 48, ty - 33, FX.fZING, 434);
							if (myWorld.isCOOP == true) {
								playSound(FX_CHAT2);
							} else {
								playSound(FX_CHAT1);
							}
						} else if (animationCount == (84 + 280)) {
							if (myWorld.isCOOP == true) {
								tx = myPlayer2.x;
							}
							fxAdd(tx + 48, ty - 39 + 13, FX.fZING, 435);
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
								fxAdd(tx + getRandom(96), 112 - getRandom(64), FX.fSMOKE, 0);
							}
						}

						if (animationCount > 200) {
							if ((animationCount % 4) == 0) {
								fxAdd(tx + getRandom(96), 112 - getRandom(160), FX.fEXPLODE, 0);
							}
						}

						tx = myPlayer.x;
						ty = myPlayer.y - 20;
						if (animationCount == 320) {
							fxAdd(tx, ty, FX.fZING, 312);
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
						fxAdd(tx + getRandom(8), 35 - getRandom(8), FX.fLIGHTDEBRI, 0);

						if ((myWorld.worldAge % 16) == 0) {
							fxAdd(tx - 8 + getRandom(16), getRandom(8) + 35, FX.fSMOKE, 0);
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
						fxAdd(tx + getRandom(96), 112 - getRandom(64), FX.fSMOKE, 0);
					}
					if ((animationCount % 4) == 0) {
						fxAdd(tx + getRandom(96), 112 - getRandom(160), FX.fEXPLODE, 0);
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

						GameState = INSPLASH3;

						// reset world
						myWorld.world = 1;
						myWorld.level = 1;

						activePlayer.resetSaveGame(getContext(),PROFILEID);

						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;

					}
				}
				break;

			case INOPENING:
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
							fxAdd(20, 122, FX.fZING, 500);
						} else if (myWorld.worldAge == 90) {
							fxAdd(20, 129, FX.fZING, 501);
						} else if (myWorld.worldAge == 620) {
							fxAdd(20, 122, FX.fZING, 502);
						} else if (myWorld.worldAge == 660) {
							fxAdd(20, 129, FX.fZING, 503);
						}

						if (myWorld.worldAge == 220) {
							fxAdd(myWorld.worldOffsetX + 180, 21, FX.fZING, 350);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 340) {
							fxAdd(myWorld.worldOffsetX + 189, 30, FX.fZING, 351);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 410) {
							fxAdd(myWorld.worldOffsetX + 194, 40, FX.fZING, 352);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == 520) {
							fxAdd(myWorld.worldOffsetX + 182, 58, FX.fZING, 353);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 600) {
							fxAdd(myWorld.worldOffsetX + 195, 66, FX.fZING, 354);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (660)) {
							fxAdd(myWorld.worldOffsetX + 180, 75, FX.fZING, 355);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (780)) {
							fxAdd(myWorld.worldOffsetX + 100, 84, FX.fZING, 356);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == (1110)) {
							fxAdd(myWorld.worldOffsetX + 130, 32, FX.fZING, 325);
							playSound(FX_CHAT1);
						} else if (myWorld.worldAge == (1180)) {
							fxAdd(myWorld.worldOffsetX + 48, 60, FX.fZING, 357);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1260) {
							fxAdd(myWorld.worldOffsetX + 58, 68, FX.fZING, 358);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1360) {
							fxAdd(myWorld.worldOffsetX + 45, 32, FX.fZING, 359);
							playSound(FX_CHAT2);
						} else if (myWorld.worldAge == 1460) {
							fxAdd(myWorld.worldOffsetX + 102, 43, FX.fZING, 360);
							playSound(FX_CHAT1);

						} else if (myWorld.worldAge == 1540) {
							fxAdd(myWorld.worldOffsetX + 50, 54, FX.fZING, 361);
							playSound(FX_CHAT2);

						} else if (myWorld.worldAge == (1610)) {
							fxAdd(myWorld.worldOffsetX + 44, 63, FX.fZING, 362);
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
							myPlayer.gameInit(8, -4);
							myPlayer.inDropIn = true;
							myPlayer.visible = true;
							myPlayer.setWeapon(1, false);

							if (myWorld.isCOOP == true) {
								myPlayer2.gameReset(myWorld);
								myPlayer2.gameInit(6, -6);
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
							fxAdd(myWorld.worldOffsetX + 160, 63, FX.fZING, 363);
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
							fxAdd(myWorld.worldOffsetX + 153, 60, FX.fZING, 312);
							playSound(FX_CHAT1);
						} else if (animationCount == (20 + 70)) {
							fxAdd(myWorld.worldOffsetX + 110, 69, FX.fZING, 364);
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

						if (myPlayer.x < (416 + 80)) {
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
							fxAdd(myWorld.worldOffsetX + 140, 60, FX.fZING, 365);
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
							fxAdd(myWorld.worldOffsetX + 120, 75, FX.fZING, 366);
							playSound(FX_CHAT1);
						} else {
							if (animationCount == 16) {
								myPlayer.leftPressed = true;
							} else if (animationCount == 20) {
								myPlayer2.rightPressed = true;
							} else if (animationCount == 160) {
								initGeneral(4);
							} else if (animationCount == 220) {
								fxAdd(myWorld.worldOffsetX + 60, 45, FX.fZING, 311);
								playSound(FX_CHAT2);
							} else if (animationCount == (220 + 60)) {
								fxAdd(myWorld.worldOffsetX + 50, 55, FX.fZING, 367);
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
							fxAdd(myWorld.worldOffsetX + 150, myWorld.worldOffsetY + 25, FX.fZING, 368);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 110)) {
							fxAdd(myWorld.worldOffsetX + 130, myWorld.worldOffsetY + 34, FX.fZING, 369);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 170)) {
							fxAdd(myWorld.worldOffsetX + 138, myWorld.worldOffsetY + 44, FX.fZING, 370);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 260)) {
							fxAdd(myWorld.worldOffsetX + 132, myWorld.worldOffsetY + 52, FX.fZING, 371);
							playSound(FX_CHAT1);
						} else if (animationCount == (340 + 330)) {
							fxAdd(myWorld.worldOffsetX + 155, myWorld.worldOffsetY + 60, FX.fZING, 372);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 460)) {
							fxAdd(myWorld.worldOffsetX + 145, myWorld.worldOffsetY + 70, FX.fZING, 373);
							playSound(FX_CHAT1);

						} else if (animationCount == (340 + 540)) {
							fxAdd(myWorld.worldOffsetX + 95, myWorld.worldOffsetY + 44, FX.fZING, 374);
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
						fxAdd(tx + getRandom(8), 35 - getRandom(8), FX.fLIGHTDEBRI, 0);

						if ((myWorld.worldAge % 16) == 0) {
							fxAdd(tx - 8 + getRandom(16), getRandom(8) + 35, FX.fSMOKE, 0);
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
						GameState = INOPENING;
					} else {
						// go back to story mode
						myWorld.cutsceneBarTarget = 0;
						myWorld.statusBarYTarget = 0;
						myWorld.isCOOP = false;
						myWorld.world=1;
						myWorld.level=1;
						generateMissionBuilding();
						GameState = INGAME;
						// Saving skipOpeningScene means INMENU will no longer route a new game
						// through world 0.
						activePlayer.skipOpeningScene = true;
						activePlayer.saveSettings(getContext(), PROFILEID);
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
			case INUNLOCK:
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
							GameState = INGAME;
							unlockID = -1;
						}
					}
				}
				break;

			case INCONTROLS:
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
					GameState = INGAME;
					activePlayer.saveSettings(getContext(), PROFILEID);

				}
				break;

			case INENDDEMO:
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
		if (GameState!=INSPLASH && imgCanvas!=null && theCanvas != null) {
			dest.set(0, 0, displayW, displayH);
			src.set(0, 0, lowDisplayW, lowDisplayH);
			theCanvas.drawBitmap(imgCanvas, src, dest, myPaint);
		}

	}

    @Override
    public final void GameLoop() {
        // Reset every frame and rebuilt from the player updates below. Anything reading it before
        // those updates sees 0.
        myWorld.playersAliveCount = 0;

        if (!myWorld.inBuilding) {
            if ((myWorld.nextBigObstacle < myWorld.worldOffsetX) || (myWorld.nextMediumObstacle < myWorld.worldOffsetX) || (myWorld.nextSmallObstacle < myWorld.worldOffsetX)) {
                MonsterSpawn();
            }

            if (myWorld.worldOffsetX > myWorld.nextDropShip) {
                // 256 is always added. Outside world 1 another 64 (world 4, spacing 320) or 440
                // (spacing 696) is added. World 1 level 4 keeps a 256 spacing, and other world 1
                // levels spawn no ships.
                myWorld.nextDropShip += 256;

                if ((myWorld.world == 1) && (myWorld.level == 4)) {
                    // Subtraction binds tighter than the shift, so this is (LEVELWIDTH - 24) * 16.
                    // With LEVELWIDTH 100 the drop ships stop once worldOffsetX reaches 1216.
                    if (myWorld.worldOffsetX < myWorld.LEVELWIDTH - 24 << 4) {
                        monsterAdd(14, myWorld.worldOffsetX + lowDisplayW + 32, -32, 10, 0);
                    }
                } else if (myWorld.world != 1) {
                    monsterAdd(14, myWorld.worldOffsetX + lowDisplayW + 32, 0, 10, 0);

                    if (myWorld.world == 4) {
                        myWorld.nextDropShip += 64;
                    } else {
                        myWorld.nextDropShip += 440;
                    }
                }
            }
        }

        doControlls();

        if ((myWorld.inControlCenter) && (myWorld.nextLevel == 0)) {
            // cycle to the next unlocked character not taken by the other player
            if ((myPlayer.actionPressed) && (myPlayer.actionReleased)) {
                myPlayer.actionReleased = false;
                myPlayer.prevCharacterID = myPlayer.characterID;

                done = false;
                // Steps through IDs 0..6 and wraps around. It needs at least one unlocked ID that
                // the other player does not hold, or it never ends. If only the current ID
                // qualifies, it comes back to it.
                while (!done) {
                    myPlayer.characterID += 1;
                    done = true;
                    if (myPlayer.characterID > 6) {
                        myPlayer.characterID = 0;
                    }

                    if (!this.activePlayer.unlockedAvatars[myPlayer.characterID]) {
                        done = false;
                    }
                    if ((myWorld.isCOOP) && (myPlayer.characterID == myPlayer2.characterID)) {
                        done = false;
                    }
                }

            } else if (!myPlayer.actionPressed) {
                myPlayer.actionReleased = true;
            }


            if (myWorld.isCOOP) {
                if ((myPlayer2.actionPressed) && (myPlayer2.actionReleased)) {
                    myPlayer2.actionReleased = false;
                    myPlayer2.prevCharacterID = myPlayer2.characterID;
                    done = false;
                    while (!done) {
                        myPlayer2.characterID += 1;
                        done = true;
                        if (myPlayer2.characterID > 6) {
                            myPlayer2.characterID = 0;
                        }

                        if (!this.activePlayer.unlockedAvatars[myPlayer2.characterID]) {
                            done = false;
                        }
                        if (myPlayer2.characterID == myPlayer.characterID) {
                            done = false;
                        }
                    }

                } else if (!myPlayer2.actionPressed) {
                    myPlayer2.actionReleased = true;
                }
            }
        }

        monsterUpdate();

        myPlayer.update(myWorld);
        if (!myPlayer.Died) {
            myWorld.playersAliveCount += 1;
            myWorld.lastPlayerAlive = 1;
        }
        if (myWorld.isCOOP) {
            myPlayer2.update(myWorld);
            if (!myPlayer2.Died) {
                myWorld.playersAliveCount += 1;
                myWorld.lastPlayerAlive = 2;
            }
        }else if((myWorld.isHardMode) && (myPlayer.doScoreCheck) && (!myWorld.isDailyChallenge)) {
            if ((myPlayer.score >= 1500) && (myPlayer.prevScore < 1500)) {
                unlockAchievement(7);
            }
            if ((myPlayer.score >= 5000) && (myPlayer.prevScore < 5000)) {
                unlockAchievement(8);
            }
            if ((myPlayer.score >= 10000) && (myPlayer.prevScore < 10000)) {
                unlockAchievement(9);
            }

            myPlayer.prevScore = myPlayer.score;
        }

        bulletUpdate();
        fxUpdate();

        if ((myWorld.world == 3) && (!myWorld.inBuilding)) {
            // The order of this chain sets the rain rate. Below 320 it spawns every 16th frame.
            // Above 320 the %4 branch takes frames 0, 4, 8 and so on. The >520 branch then only
            // sees frames where worldAge % 4 == 2, so it fills in to every 2nd frame. The >780
            // branch gets the odd frames left over, which gives one spawn per frame. At exactly
            // 320 nothing spawns.
            if ((myWorld.worldOffsetX < 320) && (myWorld.worldAge % 16 == 0)) {
                bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (11 + getRandom(16)), 0);
            } else if ((myWorld.worldOffsetX > 320) && (myWorld.worldAge % 4 == 0)) {
                bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (11 + getRandom(16)), 0);
            } else if ((myWorld.worldOffsetX > 520) && (myWorld.worldAge % 2 == 0)) {
                bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (11 + getRandom(16)), 0);
            } else if (myWorld.worldOffsetX > 780) {
                bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (11 + getRandom(16)), 0);
            }
        }

        if ((myWorld.world == 5) && (!myWorld.inBuilding)) {
            if (myWorld.worldAge % 2 == 0) {
                bulletAdd(3, 12, myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY - (11 + getRandom(16)), 1);
            }

        }

        if ((myWorld.world == 7) && (myWorld.level == 3)) {
            tx = 903;
            if ((tx < myWorld.worldOffsetX + lowDisplayW + 48) && (tx > myWorld.worldOffsetX - 48)) {
                bulletAdd(3, 8, tx, 35, 10);
                if (myWorld.worldAge % 16 == 0) {
                    playSound(FX_LASER);
                }

                fxAdd(tx + getRandom(8), 35 - getRandom(8), FX.fLIGHTDEBRI, 0);
                if (myWorld.worldAge % 16 == 0) {
                    fxAdd(tx - 8 + getRandom(16), 35 + getRandom(8), FX.fSMOKE, 0);
                }
            }
        }

        playPlayerSounds(myPlayer);

        if (myWorld.isCOOP) {
            playPlayerSounds(myPlayer2);
        }

        if (myWorld.slowMoCountdown > 0) {
            myWorld.slowMoCountdown -= 1;
        } else {
            myWorld.SlowMotion = false;
            myWorld.slowMoFactor = 0;
        }

        // Forces slow motion whenever both Died flags are set, and this includes myPlayer2 in
        // single play. It overrides the countdown reset just above.
        if (((myPlayer.diedCounter > 64) || ((myWorld.isCOOP) && (myPlayer2.diedCounter > 64))) && (myPlayer.Died) && (myPlayer2.Died)) {
            myWorld.SlowMotion = true;
            myWorld.slowMoFactor = 4;
        }

        handleCamera();

        if (!paused) {
            myWorld.update();

            if (myWorld.doNoFunding) {
                myWorld.doNoFunding = false;
                initGeneral(5);
            }
        }

        // lockScreen is cleared after the world update every frame. The door-exit branch below
        // sets it again later in the same frame.
        myWorld.lockScreen = -1;

        if (myWorld.doRumble) {
            myWorld.doRumble = false;
            playSound(FX_POUND);
        }

        if ((myWorld.world == 1) && (myWorld.level == 4) && (!myWorld.inBuilding)) {
            animationWorldX += myWorld.worldOffsetScrollSpeed;

            // The scroll speed grows by 1 every 16 frames and stops at 512.
            if ((myWorld.worldAge % 16 == 0) && (myWorld.worldOffsetScrollSpeed < 512)) {
                myWorld.worldOffsetScrollSpeed += 1;
            }

            // Same precedence as the drop-ship check: (LEVELWIDTH - 20) * 16. Passing it starts
            // the cutscene INTRAINANIMATION.
            if (myPlayer.x >= myWorld.LEVELWIDTH - 20 << 4) {
                myWorld.worldAge = 0;
                myWorld.cutsceneBarTarget = 12;
                myWorld.statusBarYTarget = -48;
                GameState = INTRAINANIMATION;
                animationStage = 1;
                monsterAdd(22, myWorld.worldOffsetX + myWorld.displayW, 0, 3, -2);
            }

            if (myWorld.nextBigObstacle > 0) {
                myWorld.nextBigObstacle -= 1;
            } else {
                ty = 43;
                tx = myWorld.worldOffsetX + myWorld.displayW;
                monsterAdd(5, tx, ty, 18, 13);
                // The next wall obstacle comes after 32 plus getRandom(48) frames.
                myWorld.nextBigObstacle = (32 + getRandom(48));
            }
        }

        if ((myWorld.world == 2) && (myWorld.level == 1) && (!myWorld.inBuilding) &&
                (myWorld.worldOffsetX < lowDisplayW + 64)) {
            // Each band of 30 picks one of three fixed emitters. The -4 + getRandom(8) term
            // spreads particles around each emitter's base y.
            tx2 = getRandom(90);
            if (tx2 < 30) {
                fxAdd(0, 96 - 4 + getRandom(8), FX.fEXPLODE, -1);
            } else if (tx2 < 60) {
                fxAdd(47, 59 - 4 + getRandom(8), FX.fEXPLODE, -1);
            } else {
                fxAdd(106, 65 - 4 + getRandom(8), FX.fEXPLODE, -1);
            }
        }

        renderScene();

        // && binds tighter than ||, so this reads isHardMode && ((player 1 dead in single play) ||
        // (player 2 dead and player 1's diedCounter > 64)).
        if ((myWorld.isHardMode) && ((myPlayer.Died) && (!myWorld.isCOOP) || (myPlayer2.Died && myPlayer.diedCounter > 64))) {
            tx = 0;
            ty = (lowDisplayH >> 1) - 20;
            myPaint.setARGB(200, 0, 0, 0);
            // The REPLACE clip confines drawPaint to a 40px band. The clip has to be reset to the
            // full buffer afterwards, or later drawing is cut to the band.
            bufferCanvas.clipRect(tx, ty, tx + lowDisplayW, ty + 40, Region.Op.REPLACE);
            bufferCanvas.drawPaint(myPaint);

            bufferCanvas.clipRect(0.0F, 0.0F, lowDisplayW, lowDisplayH, Region.Op.REPLACE);

            // Centres the 66px-wide sprite: half the width minus 33.
            tx = (lowDisplayW >> 1) - 33;
            ty += 13;

            dest.set(tx, ty, tx + 66, ty + 14);
            src.set(358, 61, 424, 75);
            bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
            // setARGB left alpha at 200, so it is restored before other draws use myPaint.
            myPaint.setAlpha(255);
        }

        renderStatusBar();

        doFade();

        // secondPassed is consumed only here, so the timers tick only while a daily challenge is
        // running and not completed. Seconds roll over into minutes at 60.
        if ((secondPassed) && (myWorld.isDailyChallenge) && (!myWorld.completedDailyChallenge)) {
            activePlayer.dailySeconds += 1;
            activePlayer.todaySeconds += 1;
            if (activePlayer.dailySeconds == 60) {
                activePlayer.dailySeconds = 0;
                activePlayer.dailyMinutes += 1;
            }
            if (activePlayer.todaySeconds == 60) {
                activePlayer.todaySeconds = 0;
                activePlayer.todayMinutes += 1;
            }
            secondPassed = false;
        }

        // Level changes wait until the fade has fully reached 255. This keeps the rebuild hidden
        // behind a black screen.
        if ((fadeoutAlpha == fadeoutTarget) && (fadeoutTarget == 255)) {
            if (myWorld.inControlCenter) {
                // nextLevel selects the action taken after the fade: 0 retry, 1 story, 2 setup, 3
                // hard mode, 4 mission with INCONTROLS, 5 daily challenge.
                switch (myWorld.nextLevel) {
                    case 2:
                        generateSetupBuilding();
                        break;
                    case 0:
                        activePlayer.saveSettings(getContext(), PROFILEID);
                        myWorld.isRetry = true;
                        generateMissionBuilding();
                        break;
                    case 4:
                        generateMissionBuilding();
                        GameState = INCONTROLS;
                        break;
                    case 3:
                        // A hard-mode run loads the save for its progress but starts with no
                        // coins, score or ammo extender.
                        myWorld.isHardMode = true;
                        myWorld.isDailyChallenge = false;
                        unlockAchievement(10);
                        activePlayer.loadGame(getContext(), PROFILEID, myWorld, myPlayer);
                        myWorld.respawn = false;
                        myPlayer.coins = 0;
                        myPlayer.score = 0;
                        myPlayer.prevScore = 0;
                        myPlayer.ammoExtender = 0;
                        myPlayer.setBaseWeapon();

                        if (myWorld.isCOOP) {
                            myPlayer2.setBaseWeapon();
                        }

                        initWorld();

                        break;
                    case 1:
                        myWorld.isHardMode = false;
                        myWorld.isDailyChallenge = false;
                        myWorld.respawn = false;
                        myPlayer.setBaseWeapon();
                        if (myWorld.isCOOP) {
                            myPlayer2.setBaseWeapon();
                        }
                        myWorld.world = myWorld.storyWorld;
                        myWorld.level = myWorld.storyLevel;
                        myPlayer.ammoExtender = myWorld.saveGameAmmo;
                        myPlayer.coins = myWorld.saveGameCoins;
                        // demo only allows the first levels, reset the story progress otherwise
                        if(isDemo){
                            // Anything past world 1 level 3 is outside the demo range.
                            if((myWorld.world > 1) || (myWorld.level == 4)) {
                                activePlayer.resetSaveGame(getContext(), "gunslugs2");
                                activePlayer.loadGame(getContext(), "gunslugs2", myWorld, myPlayer);
                                myWorld.world = myWorld.storyWorld = 1;
                                myWorld.level = myWorld.storyLevel = 1;
                                myPlayer.ammoExtender = 0;
                                myPlayer.coins = 0;
                            }
                        }
                        initWorld();
                        break;
                    case 5:
                        myWorld.isHardMode = true;
                        myWorld.isDailyChallenge = true;
                        myWorld.respawn = false;
                        activePlayer.dailyAttemptCount += 1;
                        activePlayer.todayMinutes = 0;
                        activePlayer.todaySeconds = 0;
                        myWorld.completedDailyChallenge = false;

                        initDailyChallenge();
                        break;
                    default:
                        break;
                }


            } else {
                initNextLevel();
            }
        } else {
            // Either living player taking a door triggers the load. Both flags are cleared so it
            // is handled only once.
            if (((myPlayer.doorLoadRoom) && (!myPlayer.Died)) || ((myPlayer2.doorLoadRoom) && (!myPlayer2.Died))) {
                myPlayer.doorLoadRoom = false;
                myPlayer2.doorLoadRoom = false;

                if ((myWorld.isDailyChallenge) && (myWorld.inBuilding)) {
                    // invincableCounter doubles as the outro countdown. The else branch lowers it
                    // toward 1 and sets doorLoadRoom again, so this block runs every frame until
                    // it reaches 1.
                    if (myPlayer.invincableCounter == 1) {
                        myPlayer.invincableCounter = 1;

                        activePlayer.hasDailyChallenge = false;
                        activePlayer.lastDailyDay = activePlayer.lastDay;
                        activePlayer.lastDailyMonth = activePlayer.lastMonth;
                        activePlayer.lastDailyYear = activePlayer.lastYear;
                        activePlayer.completedDailyCount += 1;

                        activePlayer.saveSettings(getContext(), PROFILEID);

                        // Each milestone also unlocks the lower tiers. This grants them even if an
                        // earlier unlock did not register.
                        if (activePlayer.completedDailyCount == 30) {
                            unlockAchievement(15);
                            unlockAchievement(14);
                            unlockAchievement(13);
                            unlockAchievement(12);
                        }
                        if (activePlayer.completedDailyCount == 10) {
                            unlockAchievement(14);
                            unlockAchievement(13);
                            unlockAchievement(12);
                        }
                        if (activePlayer.completedDailyCount == 5) {
                            unlockAchievement(13);
                            unlockAchievement(12);
                        }
                        if (activePlayer.completedDailyCount == 1) {
                            unlockAchievement(12);
                        }

                        myWorld.world = 1;
                        myWorld.level = 1;
                        activePlayer.saveGame(getContext(), PROFILEID, myWorld, myPlayer);
                        myWorld.isHardMode = false;
                        myWorld.isRetry = true;
                        generateMissionBuilding();
                    } else {

                        // The screen shakes only during the early part of the outro countdown.
                        if (myPlayer.invincableCounter > 128) {
                            myWorld.worldShake = 32;
                            if (myWorld.worldAge % 6 == 0) {
                                playExplosion();
                            }
                        }

                        fxAdd(myWorld.worldOffsetX + getRandom(lowDisplayW), myWorld.worldOffsetY + getRandom(lowDisplayH), 11 + getRandom(2), getRandom(2));


                        myPlayer.visible = false;
                        if (myPlayer.invincableCounter > 1) {
                            myPlayer.invincableCounter -= 1;
                        }
                        myPlayer.doorLoadRoom = true;

                        tx = 0;
                        ty = (lowDisplayH >> 1) - 20;
                        myPaint.setARGB(200, 0, 0, 0);
                        bufferCanvas.clipRect(tx, ty, tx + lowDisplayW, ty + 60, Region.Op.REPLACE);
                        bufferCanvas.drawPaint(myPaint);

                        bufferCanvas.clipRect(0.0F, 0.0F, lowDisplayW, lowDisplayH, Region.Op.REPLACE);
                        myPaint.setAlpha(255);
                        ty += 6;
                        tx = (lowDisplayW >> 1) - 60;
                        dest.set(tx, ty, tx + 119, ty + 14);
                        src.set(279, 127, 398, 141);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        tx = (lowDisplayW >> 1) - 37;
                        ty += 14;
                        dest.set(tx, ty, tx + 74, ty + 14);
                        src.set(122, 179, 196, 193);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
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
                        tx += 8;
                        dest.set(tx, ty, tx + 6, ty + 18);
                        src.set(227, 112, 233, 130);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        tx = (lowDisplayW >> 1) - 38;
                        ty = (lowDisplayH >> 1) + 16;
                        dest.set(tx, ty, tx + 32, ty + 7);
                        src.set(205, 250, 237, 257);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

                        tx = (lowDisplayW >> 1) + 6;
                        // Only indices 4 and 5 are drawn, which gives a fixed two-digit field: 7
                        // minutes shows as "07".
                        setDigits(activePlayer.todayMinutes, this.digitsboard);
                        for (int i = 4; i < 6; i++) {
                            // Digit glyphs are 6x7 cells along row 0 of sprites[30], so digit d
                            // starts at x = d * 6.
                            src.set(this.digitsboard[i] * 6, 0, this.digitsboard[i] * 6 + 6, 7);
                            dest.set(tx, ty, tx + 6, ty + 7);
                            bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                            tx += 6;
                        }
                        dest.set(tx, ty, tx + 3, ty + 5);
                        src.set(188, 259, 191, 264);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        tx += 4;
                        setDigits(activePlayer.todaySeconds, this.digitsboard);
                        for (int i = 4; i < 6; i++) {
                            src.set(this.digitsboard[i] * 6, 0, this.digitsboard[i] * 6 + 6, 7);
                            dest.set(tx, ty, tx + 6, ty + 7);
                            bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                            tx += 6;
                        }

                        ty += 8;
                        tx = (lowDisplayW >> 1) - 61;
                        dest.set(tx, ty, tx + 55, ty + 7);
                        src.set(147, 250, 203, 257);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        setDigits(activePlayer.dailyAttemptCount, this.digitsboard);
                        foundFirst = false;
                        // skip leading zeros, right-align the number
                        for (int i = 0; i < 6; i++) {
                            if (((!foundFirst) && (i != 5)) && (this.digitsboard[i] == 0)) {
                                continue;
                            }
                            if (!foundFirst) {
                                tx = (lowDisplayW >> 1) + 34;
                                tx -= (6 - i) * 6;
                                foundFirst = true;
                            }
                            src.set(this.digitsboard[i] * 6, 0, this.digitsboard[i] * 6 + 6, 7);
                            dest.set(tx, ty, tx + 6, ty + 7);
                            bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                            tx += 6;
                        }
                        tx = (lowDisplayW >> 1) - 46;
                        ty += 8;
                        dest.set(tx, ty, tx + 40, ty + 7);
                        src.set(147, 258, 187, 265);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        tx = (lowDisplayW >> 1) + 6;
                        setDigits(activePlayer.dailyMinutes, this.digitsboard);
                        for (int i = 4; i < 6; i++) {
                            src.set(this.digitsboard[i] * 6, 0, this.digitsboard[i] * 6 + 6, 7);
                            dest.set(tx, ty, tx + 6, ty + 7);
                            bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                            tx += 6;
                        }
                        dest.set(tx, ty, tx + 3, ty + 5);
                        src.set(188, 259, 191, 264);
                        bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                        tx += 4;
                        setDigits(activePlayer.dailySeconds, this.digitsboard);
                        for (int i = 4; i < 6; i++) {
                            src.set(this.digitsboard[i] * 6, 0, this.digitsboard[i] * 6 + 6, 7);
                            dest.set(tx, ty, tx + 6, ty + 7);
                            bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
                            tx += 6;
                        }
                    }
                } else if (!myWorld.inBuilding) {
                    // Snapshot of world and monsters taken before entering a building. The
                    // inBuilding branch below copies it back on exit. Both arrays must hold
                    // non-null Monster entries, because copy() fills existing objects.
                    this.copyWorld.copyWorld(myWorld);
                    for (int i = 0; i < monsterList.length; i++) {
                        copyMonsterList[i].copy(monsterList[i]);
                    }

                    // buildingID values below -50 select a shop instead of a regular building.
                    if (myWorld.buildingID < -50) {
                        generateShop();
                    } else {
                        generateBuilding();
                    }
                } else {
                    myWorld.copyWorld(this.copyWorld);
                    for (int i = 0; i < copyMonsterList.length; i++) {
                        monsterList[i].copy(copyMonsterList[i]);
                    }

                    // Door targets are stored negated and flipped back here. Player 2 spawns one
                    // unit to the right of player 1.
                    myPlayer.gameInit(-myPlayer.doorTargetX, -myPlayer.doorTargetY);
                    myPlayer.setPlayer(-myPlayer.doorTargetX, -myPlayer.doorTargetY);

                    myPlayer2.gameInit(-myPlayer.doorTargetX + 1, -myPlayer.doorTargetY);
                    myPlayer2.setPlayer(-myPlayer.doorTargetX + 1, -myPlayer.doorTargetY);

                    // The camera is put back at a fixed offset from player 1 and held at that X
                    // through lockScreen.
                    myWorld.worldOffsetX = (myPlayer.x - 112);
                    myWorld.worldOffsetY = (myPlayer.y - 80);

                    myWorld.lockScreen = myWorld.worldOffsetX;
                    loudenMusic();
                }
            }

            // Game over waits until every dead player's diedCounter has run down to 0. Hard mode
            // then uploads the score and goes back to the mission building. Otherwise the players
            // respawn.
            if ((((myPlayer.Died) && (!myWorld.isCOOP)) || ((myWorld.isCOOP) && (myPlayer.Died) && (myPlayer2.Died))) && ((myPlayer.diedCounter == 0) && ((!myWorld.isCOOP) || (myPlayer2.diedCounter == 0)))) {
                if (myWorld.isHardMode) {
                    uploadHighscore();

                    myWorld.world = 1;
                    myWorld.level = 1;
                    activePlayer.saveGame(getContext(), PROFILEID, myWorld, myPlayer);
                    myWorld.isHardMode = false;
                    myWorld.isRetry = true;
                    generateMissionBuilding();
                } else {
                    myWorld.respawn = true;
                    myPlayer.gameReset(myWorld);

                    if (myWorld.isCOOP) {
                        myPlayer2.gameReset(myWorld);
                    }
                    initWorld();
                }
            }
            renderUnlockedAchievement();

            flushSound();

            // Everything is drawn into the low-resolution buffer and scaled up to the display in
            // one drawBitmap call.
            if ((imgCanvas != null) && (theCanvas != null)) {
                dest.set(0, 0, displayW, displayH);
                src.set(0, 0, lowDisplayW, lowDisplayH);

                theCanvas.drawBitmap(imgCanvas, src, dest, myPaint);
            }
        }
    }

    public final void handleCamera() {
        // Cleared every frame; set true again below only when a lock or the offset check applies.
        myWorld.CameraIsView = false;

        if (myWorld.CameraTakeOver == false) {
            // multiplayer
            if (myWorld.playersAliveCount > 1) {
                if (myPlayer2.x > myPlayer.x) {
                    // Midpoint between the players, built as the smaller x plus half the gap. 100
                    // and 140 give 120.
                    tx = myPlayer.x + ((myPlayer2.x - myPlayer.x) >> 1);
                } else {
                    tx = myPlayer2.x + ((myPlayer.x - myPlayer2.x) >> 1);
                }
                if (myPlayer2.y > myPlayer.y) {
                    ty = myPlayer.y + ((myPlayer2.y - myPlayer.y) >> 1);
                } else {
                    ty = myPlayer2.y + ((myPlayer.y - myPlayer2.y) >> 1);
                }

                if (myWorld.softLock > 0) {
                    // Eases 1/16 of the remaining distance per frame. Target 200 from 40 moves by
                    // 10. The >> rounds toward negative infinity, so negative gaps still step by
                    // at least -1.
                    myWorld.worldOffsetX += (tx - (lowDisplayW >> 1) - myWorld.worldOffsetX) >> 4;
                    if (myWorld.worldOffsetX > myWorld.softLock) {
                        myWorld.worldOffsetX = myWorld.softLock;
                    }
                } else if (myWorld.lockScreen < 0) {
                    myWorld.worldOffsetX += (tx - (lowDisplayW >> 1) - myWorld.worldOffsetX) >> 4;
                } else {
                    // Locked screen: move 1/16 of the gap to lockScreen, clamped to ±4 per frame.
                    // Gap 200 gives 12, clamped to 4.
                    tx = (myWorld.lockScreen - myWorld.worldOffsetX) >> 4;
                    if (tx > 4) {
                        tx = 4;
                    } else if (tx < -4) {
                        tx = -4;
                    }
                    myWorld.worldOffsetX += tx;
                }

                if (myWorld.worldOffsetX < 0) {
                    myWorld.worldOffsetX = 0;
                } else if (myWorld.worldOffsetX > (((myWorld.LEVELWIDTH) << 4) - lowDisplayW)) {
                    myWorld.worldOffsetX = (((myWorld.LEVELWIDTH) << 4) - lowDisplayW);
                }

                if (myWorld.lockVertical == false && myPlayer.onChute == false && myPlayer2.onChute == false) {
                    if (myPlayer2.y < myPlayer.y) {
                        // Eases toward the higher player (smaller y), but never lets the top edge
                        // fall more than 132 above the lower player.
                        myWorld.worldOffsetY += ((myPlayer2.y - 80) - myWorld.worldOffsetY) >> 4;
                        if (myWorld.worldOffsetY < (myPlayer.y - 132)) {
                            myWorld.worldOffsetY = (myPlayer.y - 132);
                        }

                    } else {
                        myWorld.worldOffsetY += ((myPlayer.y - 80) - myWorld.worldOffsetY) >> 4;
                        if (myWorld.worldOffsetY < (myPlayer2.y - 132)) {
                            myWorld.worldOffsetY = (myPlayer2.y - 132);
                        }

                    }
                } else {
                    myWorld.worldOffsetY = myWorld.lockVerticalValue;
                }

                // Outside buildings the offset never goes below y 8. Otherwise it is capped at
                // 2048 minus the screen height.
                if (myWorld.inBuilding == false && (myWorld.worldOffsetY > 8)) {
                    myWorld.worldOffsetY = 8;
                } else if (myWorld.worldOffsetY > (2048 - lowDisplayH)) {
                    myWorld.worldOffsetY = (2048 - lowDisplayH);
                }
                if (myWorld.worldOffsetX < (tx - 12) || myWorld.lockScreen > 0 || myWorld.softLock > 0) {
                    myWorld.CameraIsView = true;
                }
            } else {

                if (myWorld.lastPlayerAlive == 1) {
                    tmpPlayer = myPlayer;
                } else {
                    tmpPlayer = myPlayer2;
                }

                if (myWorld.softLock > 0) {
                    // A lone player is kept 112 pixels from the left edge of the view.
                    myWorld.worldOffsetX += (tmpPlayer.x - 112 - myWorld.worldOffsetX) >> 4;
                    if (myWorld.worldOffsetX > myWorld.softLock) {
                        myWorld.worldOffsetX = myWorld.softLock;
                    }
                } else {
                    if (myWorld.lockScreen < 0) {
                        myWorld.worldOffsetX += (tmpPlayer.x - 112 - myWorld.worldOffsetX) >> 4;
                    } else {
                        tx = (myWorld.lockScreen - myWorld.worldOffsetX) >> 4;
                        if (tx > 4) {
                            tx = 4;
                        } else if (tx < -4) {
                            tx = -4;
                        }
                        myWorld.worldOffsetX += tx;
                    }

                }
                if (myWorld.lockVertical == false && tmpPlayer.onChute == false) {
                    myWorld.worldOffsetY += ((tmpPlayer.y - 80) - myWorld.worldOffsetY) >> 4;
                } else {
                    myWorld.worldOffsetY = myWorld.lockVerticalValue;
                }

                if (myWorld.inBuilding == false && (myWorld.worldOffsetY > 8)) {
                    myWorld.worldOffsetY = 8;
                } else if (myWorld.worldOffsetY > (2048 - lowDisplayH)) {
                    myWorld.worldOffsetY = (2048 - lowDisplayH);
                }
                if (myWorld.worldOffsetX < (tx - 12) || myWorld.lockScreen > 0 || myWorld.softLock > 0) {
                    myWorld.CameraIsView = true;
                }
                // Single-player horizontal clamping happens after the CameraIsView check, unlike
                // the two-player branch.
                if (myWorld.worldOffsetX < 0) {
                    myWorld.worldOffsetX = 0;
                } else if (myWorld.worldOffsetX > (((myWorld.LEVELWIDTH) << 4) - lowDisplayW)) {
                    myWorld.worldOffsetX = (((myWorld.LEVELWIDTH) << 4) - lowDisplayW);
                }


            }
        } else {
            // Auto-scroll moves the offset elsewhere; here it is only clamped, and pinned
            // vertically when locked.
            if (myWorld.autoScroll) {
                if (myWorld.worldOffsetX < 0) {
                    myWorld.worldOffsetX = 0;
                } else if (myWorld.worldOffsetX > (((myWorld.LEVELWIDTH) << 4) - lowDisplayW)) {
                    myWorld.worldOffsetX = (((myWorld.LEVELWIDTH) << 4) - lowDisplayW);
                }
                if (myWorld.lockVertical) {
                    myWorld.worldOffsetY = myWorld.lockVerticalValue;
                }
            } else {
                myWorld.worldOffsetX += (myWorld.cameraTargetX - myWorld.worldOffsetX) >> 4;
                myWorld.worldOffsetY += (myWorld.cameraTargetY - myWorld.worldOffsetY) >> 4;

                if (myWorld.worldOffsetX < 0) {
                    myWorld.worldOffsetX = 0;
                } else if (myWorld.worldOffsetX > (((myWorld.LEVELWIDTH) << 4) - lowDisplayW)) {
                    myWorld.worldOffsetX = (((myWorld.LEVELWIDTH) << 4) - lowDisplayW);
                }

                // Only inside a building is a negative vertical offset pulled back to 0.
                if (myWorld.inBuilding == true && myWorld.worldOffsetY < 0) {
                    myWorld.worldOffsetY = 0;
                } else if (myWorld.worldOffsetY > (2048 - lowDisplayH)) {
                    myWorld.worldOffsetY = (2048 - lowDisplayH);
                }

            }
        }
    }


    @Override
    public Bundle saveState(Bundle outState) {

        outState.putInt("GameState", GameState);
        outState.putString("PROFILEID", PROFILEID);
        outState.putBoolean("touchreleased", touchReleased);
        // Sounds stop and the profile is written before the bundle is handed back.
        stopAllSounds();
        if (activePlayer != null) {
            activePlayer.saveSettings(this.getContext(), PROFILEID);
        }

        return outState;
    }

    @Override
    public synchronized void restoreState(Bundle inState) {
        // init() runs before GameState is read back, so the restored state is not overwritten by
        // the reset.
        init();
        // The splash's end, which a restored game skips, loads the sounds and the first tune.
        loadSounds();
        if (myGameMusic == null) {
            getMusic(false);
        }
        paused = false;
        GameState = inState.getInt("GameState");
        resetTouch();

        if (activePlayer != null) {
            activePlayer.loadSettings(this.getContext(), PROFILEID);
        }


        // INGAME reopens the pause menu, except inside the control center; every other state
        // goes back to the main menu.
        if (GameState == INGAME && myWorld.inControlCenter == false) {
            InitPauseMenu();
        } else {
            initMenu();
        }
    }

    public final void destroyMap() {
        int a;

        // Slots are only marked deleted, not cleared. Every slot must already hold an object.
        for (a = fxList.length - 1; a >= 0; a--) {
            fxList[a].deleted = true;
        }
        for (a = monsterList.length - 1; a >= 0; a--) {
            monsterList[a].deleted = true;
        }
        for (a = bulletList.length - 1; a >= 0; a--) {
            bulletList[a].deleted = true;
        }
    }

    /**
     * Reuses the first deleted slot and returns its index, or -1 when all slots are taken. Callers
     * must check for -1 before indexing.
     */
    public final static int monsterAdd(int mType, int aX, int aY, int mSpriteSet, int mSubType) {

        int sNum;
        for (sNum = 0; sNum < monsterList.length; sNum++) {
            if (monsterList[sNum].deleted == true) {
                break;
            }
        }
        if (sNum < monsterList.length) {
            monsterList[sNum].init(mType, aX, aY, mSpriteSet, mSubType, myWorld);
        } else {
            sNum = -1;
        }
        return sNum;
    }

	// Monster update loop: runs each monster's AI and handles its pending sound, shoot and death events.
	public void monsterUpdate() {
		
		boolean towerDied=false;
		
		// quick monster tower count
		myWorld.activeTowers=0;
		// Every one of the 320 slots is read without a null check, so the list must be filled
		// before the first update.
		for (int x=0;x<monsterList.length;x++) {
			if(monsterList[x].deleted==false) {
				if(monsterList[x].myType==3) { myWorld.activeTowers++; }
			}
		}
		
		// Event flags are handled before the died check, so a monster that dies this frame still
		// gets its explode sound and drops. Only its AI update is skipped.
		for (int x=0;x<monsterList.length;x++) {
			if (monsterList[x].deleted==false) {
				
				if(paused==false){
					// AI update ----------------------------------------------------------------------
                    if(monsterList[x].died==false) {
					    monsterList[x].update(myWorld, myPlayer, myPlayer2);
                    }
					// monster sounds!
					// ----------------------------------------------------------------------
					
					if(monsterList[x].doFallSound) {
						monsterList[x].doFallSound=false;
						if(monsterList[x].myType==14) {
							if(monsterList[x].subType==2) {
								monsterAdd(1, -(monsterList[x].x+23), -(monsterList[x].y+11), 5, 5);
								// add commander after flying dude
							} else {
								monsterAdd(1, -(monsterList[x].x+23), -(monsterList[x].y+11), 5, getRandom(2));
							}
						}
						if (monsterList[x].myType==1) { playSound(FX_CHAT2); }
						if (monsterList[x].myType==48) { playSound(FX_CHAT1); }
						if (monsterList[x].myType==49) {
							// fireDelay picks the voice line. Values other than 1, 2 and 4 stay
							// silent.
							switch(monsterList[x].fireDelay){
								case 1:playSound(FX_VOICE_DIE); break;
								case 2:playSound(FX_VOICE_GUNSLUGS); break;
								case 4:playSound(FX_VOICE_HAHA); break;
							}
						}
						if (monsterList[x].myType==50) { playSound(FX_CHAT1); GameState=INJUNGLEANIMATION; myWorld.worldAge=0; animationStage=2; }
						if(monsterList[x].myType==53) { if(myWorld.respawn==false) { playSound(FX_CHAT1); GameState=INALIENANIMATION; myWorld.worldAge=0; animationStage=1; }}
						if(monsterList[x].myType==54) {
							// aiState 900 or more marks the escape phase. Below that, landings
							// advance the boss fight, but not while the level is respawning.
							if(monsterList[x].aiState<900) {
								// boss progression (do not run while respawn of level)
								if(myWorld.respawn==false) {
									GameState=INGENERALPHAT;
									myWorld.worldAge=0;
									animationStage=1;
								}
							} else {
								// alien escapes!
								if(GameState==INENDING) {
									animationStage++;
									animationWorldX=monsterList[x].x;
								} else {
									// do unlocking with an achievement
									unlockAchievement(6);
									GameState=INENDING;
									animationStage=1;
									// fix my world size!
									myWorld.LEVELWIDTH=260;
									myWorld.cutsceneBarTarget=12;
									myWorld.statusBarYTarget=-48;
									activePlayer.hardModeUnlocked=true;
									myWorld.hardModeUnlocked=true;
									// Saved after both hard-mode flags are set, so the stored
									// profile includes the unlock.
									activePlayer.saveSettings(getContext(),PROFILEID);
									unlockAchievement(10);
								}
							}
						}
					}
					if(monsterList[x].doLandSound) {
						monsterList[x].doLandSound=false;
						if(monsterList[x].myType==17 || monsterList[x].myType==22) { playSound(FX_BOUNCE); }
						if(monsterList[x].myType==5) {
							if(monsterList[x].subType==5) {
								// activate next level
								fadeoutTarget=255;
								fadeoutAlpha=0;
							}
							if(monsterList[x].subType==24) {
								// activate next level FREE FLIGHT
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=1;
							}
							if(monsterList[x].subType==26) {
								// toggle music/sound
								if(activePlayer.useSFX==false) {
									activePlayer.useSFX=true;
								} else if(activePlayer.useMusic==false) {
									activePlayer.useMusic=true;
									mainMusicVolume=0.4f;
									playBackground();
								} else {
									stopBackground();
									activePlayer.useMusic=false;
									activePlayer.useSFX=false;
								}
								playSound(FX_CLICK);
								myWorld.useMusic=activePlayer.useMusic;
								myWorld.useSound=activePlayer.useSFX;
								
								tx=monsterList[x].x; ty=monsterList[x].y-24;
								// The icon shown matches the state just chosen: 211 for music, 212
								// for sound only, 213 for silence.
								if(activePlayer.useMusic) { fxAdd(tx,ty,FX.fZING,211); }
								else if(activePlayer.useSFX) { fxAdd(tx,ty,FX.fZING,212); }
								else { fxAdd(tx,ty,FX.fZING,213); }
								
							}
							if(monsterList[x].subType==40) {
								// activate next level EASY
								fadeoutTarget=255;
								fadeoutAlpha=0;
							}
							if(monsterList[x].subType==100) {
								// activate next level NORMAL
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==101) {
								// activate next level HARD
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=0;
							}
							if(monsterList[x].subType==102) {
								// credits roll
								menuSelected=-1;
								touchSelected=-1;
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=4;
							}
							if(monsterList[x].subType==103) {
								// GAME FINISHED!
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=3;
							}
							if(monsterList[x].subType==104) {
								// achievements
								 if (mHelper.isSignedIn()) {
									adHandler.post(googlePlusAchievements);
								}
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==105) {
								// leaderboard
								if (mHelper.isSignedIn()) {
									adHandler.post(googlePlusLeaderboard);
								}
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==106) {
								// login
								adHandler.post(googlePlusLogin);
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=0;
							}
							if(monsterList[x].subType==107) {
								// get exit on level END
								if(isDemo) {
									// meaning, head to menu
									fxAdd(0, 0, FX.fSPEECH, 9);
									// Setting the hit flag makes this exit monster come back
									// through the hit branch on its next pass, this time with
									// fireDelay 1200.
									monsterList[x].doHitSound=true;
									monsterList[x].fireDelay=1200;
									myPlayer.inVehicle=false;
									myPlayer2.inVehicle=false;
								} else {
									if(myWorld.isCOOP) {
										// go back to coop
										fxAdd(0, 0, FX.fSPEECH, 6);
										monsterList[x].doHitSound=true;
										monsterList[x].fireDelay=1200;
										myPlayer.inVehicle=false;
										myPlayer2.inVehicle=false;
									} else {
										fadeoutTarget=255;
										fadeoutAlpha=0;
										myWorld.nextLevel=5;
									}
								}
							}
						}
						if(monsterList[x].myType==14) { fadeoutTarget=255; fadeoutAlpha=0; }
						// splash
						if(monsterList[x].myType==51) { playSound(FX_CANON); }
						// boss moves!
						if(monsterList[x].myType==53) { playSound(FX_CHAT1); }
						// alien ship does impact
						if(monsterList[x].myType==54) {
							// earthquake!
							playExplosion();
							// random monster drop?
							if(getRandom(64)>56) {
								// create!
								tx=monsterList[x].x-64;
								// Converts the ship position, less 64 pixels, to a tile column.
								// Columns past 53 are pulled back below 53 by a random amount.
								// Example: x=1000 gives 936>>4=58, so the column becomes 53 minus
								// a random value.
								tx=tx >> 4;
								if(tx>53) { tx=53-getRandom(14); }
								ty=(myWorld.worldOffsetY-16);
								ty=ty >> 4;
								monsterAdd(0, tx+getRandom(16), ty, 7, 0);
							}
							
						}
					}
					if(monsterList[x].doHitSound) {
						monsterList[x].doHitSound=false;
						if(monsterList[x].myType==0) {
							// change player position (switch player)
							unlockID=-monsterList[x].subType;
							if(unlockID<100) {
								// bigIcon idamount is 100, (neutral players exist over 100)
								unlockID--;
								doUnlock();
								// Player 2 takes the new character when player 1 is alive and
								// either aiState is not 1 or player 2 is dead. Otherwise player 1
								// takes it, and only this player-1 path marks the avatar unlocked.
								if(myPlayer.Died==false && (monsterList[x].aiState!=1 || myPlayer2.Died==true)) {
									
									if(myPlayer2.Died) {
										// spawn player2
										myPlayer2.gameInit(myPlayer.x >> 4, myPlayer.y >> 4);
										myPlayer2.regenerate();
									}
									
									myPlayer2.characterID=unlockID;
									loadCharacter(2);
									myPlayer2.lives=myPlayer2.maxLives;
									myPlayer2.setBaseWeapon();
									myPlayer2.flashStatus=255;
								} else {
									
									if(myPlayer.Died) { 
										// spawn player1!
										myPlayer.gameInit(myPlayer2.x >> 4, myPlayer2.y >> 4);
										myPlayer.regenerate();
									}
									
									myPlayer.characterID=unlockID;
									activePlayer.unlockedAvatars[myPlayer.characterID]=true;
									
									// prep stats: lives etc etc
									loadCharacter(1);
									myPlayer.lives=myPlayer.maxLives;
									myPlayer.setBaseWeapon();
									myPlayer.flashStatus=255;
								}
							}
						}
						if(monsterList[x].myType==7) { 
							switch(monsterList[x].subType) {
								case 1:playSound(FX_AMMO);break;
								case 3:playSound(FX_PICKUP);break;
								case 4:playSound(FX_SWITCH);break;
								default:playSound(FX_PICKUP);break;
							} 
						}
						if(monsterList[x].myType==15) { 
							playSound(FX_COIN);
						}
						if(monsterList[x].myType==23) { playSound(FX_CHAT1);}
						if(monsterList[x].myType==14) { switch (monsterList[x].aiState) {
								case 10:initGeneral(1);break;
								case 12:initGeneral(2);break;
							}
						}
						if (monsterList[x].myType==51) { playExplosion(); }
						if (monsterList[x].myType==52) { GameState=INSPACESHIPANIMATION; myWorld.worldAge=400; myWorld.cutsceneBarTarget=12; myWorld.statusBarYTarget=-48; }
					}
					if(monsterList[x].doMoveSound) {
						monsterList[x].doMoveSound=false;
						if(monsterList[x].myType==3) { 
							// spawn ONE menhir
							monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
							playExplosion();
						} else if (monsterList[x].myType==4) {
							// spawn circles
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 2);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 3);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 4);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 5);
							
						} else if (monsterList[x].myType==8) {
							playSound(FX_CLICK);
						} else if (monsterList[x].myType==5){
							if(monsterList[x].subType==26) { playSound(FX_SHORT); } else { playSound(FX_SWOOSH); }
						} else if (monsterList[x].myType==28 || monsterList[x].myType==36) { playSound(FX_BAT); 
						} else if (monsterList[x].myType==31) { playSound(FX_DROP);
						} else if (monsterList[x].myType==48 || monsterList[x].myType==49) { 
							// random explosion on the boss
							monsterAdd(30, monsterList[x].x+getRandom(monsterList[x].w), monsterList[x].y+monsterList[x].h-getRandom(24), 0,0);
							playExplosion();
						} else if (monsterList[x].myType==50 || monsterList[x].myType==51) { playSound(FX_TREMBLE);
						} else if (monsterList[x].myType==32) { playSound(FX_WORM);
						} else if (monsterList[x].myType==14) { playSound(FX_CHOPPER);
						} else if (monsterList[x].myType==34) { playSound(FX_CRATE2); monsterAdd(36, monsterList[x].x, monsterList[x].y, 7, monsterList[x].myDirection);
						} else if (monsterList[x].myType==26) { playSound(FX_ACHIEVEMENT);
						} else if (monsterList[x].myType==52) { playSound(FX_DROPSHIP);
						} else if (monsterList[x].myType==37) { playSound(FX_ZOOMER);
						} else if (monsterList[x].myType==35) { playSound(FX_ALIENSTEP);
						} else if (monsterList[x].myType==33) { playSound(FX_THROW);
						}
					}
					if(monsterList[x].doExplodeSound) {
						monsterList[x].doExplodeSound=false;
						switch(monsterList[x].myType) {
							case 0:
									// box (double distrubution)
									if(getRandom(40)>20) {
										playSound(FX_CRATE2);
									} else {
										playSound(FX_CRATE);
									}
									// powerup / ammo / greenie only when alien area
									if(monsterList[x].subType>0 || myWorld.world>=6) {
										// myDirection doubles as the drop roll here. 71 to 90
										// drops subType 0. Up to 50 (up to 25 from world 6 on)
										// gives a powerup above 20, and otherwise a drop using
										// targetY only from world 6. Anything else drops subType
										// 1. Example: world 7 with roll 40 drops subType 1.
										tx=monsterList[x].myDirection;
										if(tx>70 && tx<91) {
											monsterAdd(7, monsterList[x].x, monsterList[x].y,7,0);
										} else {
											if(tx<=50 && (myWorld.world<=5 || tx<=25)) {
												// powerup
												if(tx>20) {
													addPowerup(monsterList[x].x >> 4, (monsterList[x].y >> 4)-1);
												} else {
													if(myWorld.world>=6) {
														monsterAdd(7, monsterList[x].x, monsterList[x].y,7,monsterList[x].targetY);
													}
												}
											} else {
												monsterAdd(7, monsterList[x].x, monsterList[x].y,7,1);
											}
										}
									}
									break;
							case 1:
									// ai explode sound
									playSound(FX_DIE);
									// Above 60 drops subType 0, above 30 drops subType 1, and
									// anything lower drops nothing.
									tx=getRandom(90);
									if(tx>60) { monsterAdd(7, monsterList[x].x, monsterList[x].y,7,0); }
									else if(tx>30) { monsterAdd(7, monsterList[x].x, monsterList[x].y,7,1); }
									break;
							case 3:
									// sitting tower explodes
									playSound(FX_TREMBLE);
									break;
							case 5:
									if(monsterList[x].subType==29) { playSound(FX_DROPSHIP); }
									break;
							case 9:
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 16:
									// alien shield
									if(monsterList[x].myDirection>0) { monsterAdd(1, monsterList[x].startX, monsterList[x].startY, 5, 900); }
									else { monsterAdd(1, monsterList[x].startX, monsterList[x].startY, 5, 901); }
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 17:
									// explode!
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 22:
									// mine
									playSound(FX_METALCOG);
									break;
							case 28:
									playSound(FX_SMALLEXPLODE);
									break;
							case 29:// treasures
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									// spawns crate bonus
									monsterAdd(7, monsterList[x].x, monsterList[x].y, 7, 2);
									playExplosion();
									break;
							case 31:
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 36:
									// small explode
									playSound(FX_SMALLEXPLODE);
									break;
							case 52:
									// drop ship explode
									playSound(FX_TREMBLE);
									break;
							default:
									playExplosion();
									break;
						}
					}
					
					if(monsterList[x].doShoot) {
						monsterList[x].doShoot=false;
						if(monsterList[x].myType==6) {
							// tankbuster: shoot both ways and shake the world
							bulletAdd(2, 2, monsterList[x].x, monsterList[x].y+4,1);
							// The second shot starts 6 pixels further right and travels the other
							// way, so one shot covers both sides.
							bulletAdd(2, 2, monsterList[x].x+6, monsterList[x].y+4,-1);
							myWorld.worldShake=8;
							playSound(FX_CANON);
						} else {
							if(monsterList[x].myType==1) {
							// 01 soldier: just shoot
								switch(monsterList[x].subType) {
									case 3: playSound(FX_CANON);
											break;
								}
							} else {
								if(monsterList[x].myType==16) {
									// alien shield, shoot right or left
									playSound(FX_CANON);
								} else {
									if(monsterList[x].myType==18) {
										// soldier bomber, throw explosive
										playSound(FX_FIRE);
									} else {
										if(monsterList[x].myType==20 || monsterList[x].myType==27) {
											// alien soldiers
											playSound(FX_PLASMA);
										} else {
											if(monsterList[x].myType==19) {
												// fire laser
												playSound(FX_LASER);
											} else {
												if(monsterList[x].myType==21) {
													// orbital laser
													playSound(FX_CANON);
												} else {
													if(monsterList[x].myType==26) {
														// chest speard
														playSound(FX_ACHIEVEMENT);
													} else {
														if(monsterList[x].myType==13) {
															// owl! (random you see)
															bulletAdd(3, 7, monsterList[x].x, monsterList[x].y-4, 10);
														} else {
															if(monsterList[x].myType==29) {
																// treasure
																playSound(FX_SHOOT1B);
															} else {
																if(monsterList[x].myType==48) {
																	// helicopterboss
																	if(monsterList[x].aiState==3) {
																		myWorld.worldShake=8;
																		playSound(FX_CANON);
																	} else if(monsterList[x].aiState==5) {
																		playSound(FX_LASER);
																	}
																} else {
																	if(monsterList[x].myType==49) {
																		// jetboss
																		playSound(FX_FIRE);
																	} else {
																		if(monsterList[x].myType==38) {
																			// bat shoots
																			bulletAdd(2, 15, monsterList[x].x+getRandom(11), monsterList[x].y, 0);
																		} else {
																			if(monsterList[x].myType==53) {
																				// captain zogg
																				if(monsterList[x].aiState==5) {
																					// when on hoverpod
																					monsterAdd(37, monsterList[x].targetX, monsterList[x].targetY, 10, 1);
																				} else {
																					playSound(FX_ALIENCANON);
																				}
																			} else {
																				if(monsterList[x].myType==39) {
																					// spider one
																					playSound(FX_ALIENCANON);
																				} else {
																					// mother ship
																					if(monsterList[x].myType==54) {
																						// The mother ship fires from its target point. A
																						// negative direction spawns the left shot (subType
																						// 3), anything else the right shot (4).
																						if(monsterList[x].myDirection<0) {
																							// left shoot
																							monsterAdd(31, monsterList[x].targetX, monsterList[x].targetY, 7, 3);
																						} else {
																							// right shoot
																							monsterAdd(31, monsterList[x].targetX, monsterList[x].targetY, 7, 4);
																						}
																						playSound(FX_ALIENCANON);
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					
				}
				
				// DONE?
				// ---------------------------------------------------------------------- 
				
				if(monsterList[x].died==true) {
					
					// This sits outside the paused check, so dead monsters are removed even while
					// paused. Any event flags they still hold are then dropped unplayed.
					monsterList[x].deleted=true;
					// subType above 199 holds a character id plus 200. Example: prevCharacterID 3
					// is re-added as subType 203, which lets the freed character be picked up
					// again.
					if(monsterList[x].myType==23 && monsterList[x].subType>199) {
						// revive players
						if(monsterList[x].gotPlayerId==1) {
							// replace player1
							tx=monsterList[x].targetX;
							ty=monsterList[x].targetY;
							
							// if unlocked the free character: add!
							if( activePlayer.unlockedAvatars[myPlayer.prevCharacterID]) {
								monsterAdd(23, tx, ty, 20, myPlayer.prevCharacterID+200);
							}
							loadCharacter(1);
						} else {
							// replace player2
							tx=monsterList[x].targetX;
							ty=monsterList[x].targetY;
							
							// if unlocked the free character: add!
							if( activePlayer.unlockedAvatars[myPlayer2.prevCharacterID]) {
								monsterAdd(23, tx, ty, 20, myPlayer2.prevCharacterID+200);
							}
							loadCharacter(2);
							
						}
					}
					if(monsterList[x].myType==26 && monsterList[x].subType<100) {
						// treasure chest: save collected weapon
						activePlayer.unlockedWeapons[monsterList[x].subType]=true;
					}
					
					if(monsterList[x].myType==3) {
						towerDied=true;
					}
				} else {
					if(monsterList[x].myType==3) {
						myWorld.activeTowers++;
					}
				}
				
			}
		}
		
		// activeTowers counts every live tower twice: once in the quick count and again in the
		// loop below, while a tower deleted this frame counts only once. So 1 here means exactly
		// one tower died this frame and none remain. Example: two towers, one dies, gives 2+1=3.
		// Two dying together gives 2, so initGeneral(3) is skipped.
		if(myWorld.activeTowers==1) {
			if(towerDied==true) {
				// just destroyed the last tower
				initGeneral(3);
			}
		}
		
	
		
	}

	/**
	 * Draws every live, visible, on-screen monster whose renderPass matches, so each pass draws
	 * its own layer. tx and ty start as the world position minus the world offset: x 500 with
	 * offset 420 gives screen x 80.
	 */
	public void monsterRender(int renderPass, Canvas theCanvas) {
		for (int i=0; i < monsterList.length; i++) {

			if (!monsterList[i].deleted) {
				if (monsterList[i].renderPass == renderPass) {
					if (monsterList[i].visible && !monsterList[i].offScreen) {
						tx = monsterList[i].x - myWorld.worldOffsetX;
						ty = monsterList[i].y - myWorld.worldOffsetY;
						myPaint.setAlpha(monsterList[i].alpha);

						if (monsterList[i].myType==9) {
							if (monsterList[i].aiState<200 && monsterList[i].xOffset!=112) {
								if (monsterList[i].myDirection<0) {
									tx+=27;ty+=5;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(164,29,178,42);
									// wasHit above zero swaps to the next sprite set, which holds
									// the hit-flash frames.
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
									}
								} else {
									tx+=4;ty+=5;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(178,29,192,42);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
									}
								}
							} else {
								// From aiState 200 the piece shows the held player's idle frame,
								// taken from sheet 1 or 2 by player id. Other ids draw nothing.
								if (monsterList[i].gotPlayerId>0 && monsterList[i].xOffset!=112) {
									if (monsterList[i].myDirection<0) {
										tx+=27;ty+=5;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									} else {
										tx+=4;ty+=5;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									}
								}
							}
							// The base is drawn at the spawn position. tx and ty then return to
							// the current position for the default sprite below.
							tx = monsterList[i].startX - myWorld.worldOffsetX;
							ty = monsterList[i].startY - myWorld.worldOffsetY;

							dest.set(tx, ty, tx+48, ty+15);
							src.set(68,29,116,44);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}

						if (monsterList[i].myType==16) {
							// This type draws from its spawn position, and tx and ty are restored
							// afterwards.
							tx = monsterList[i].startX - myWorld.worldOffsetX;
							ty = monsterList[i].startY - myWorld.worldOffsetY;

							if (monsterList[i].aiState<200) {
								if (monsterList[i].myDirection<0) {
									dest.set(tx, ty, tx+14, ty+13);
									src.set(14,39,28,52);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								} else {
									// Facing right shifts the piece one pixel.
									tx++;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(14,26,28,39);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								}
							} else {
								if (monsterList[i].gotPlayerId>0) {
									if (monsterList[i].myDirection<0) {
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									} else {
										tx++;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									}
								}
							}
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;


						}
						
						if (monsterList[i].myType==21) {
							if (monsterList[i].aiState<200) {
								if (monsterList[i].myDirection<0) {
									dest.set(tx+23, ty+3, tx+37, ty+13);
									src.set(14,195,28,205);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								} else {
									dest.set(tx+29, ty+3, tx+43, ty+13);
									src.set(14,182,28,195);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								}
							} else {
								if (monsterList[i].myDirection<0) {
									dest.set(tx+23, ty+3, tx+37, ty+13);
									src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
									if (monsterList[i].gotPlayerId==1) {
										theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
									} else if (monsterList[i].gotPlayerId==2) {
										theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
									}
								} else {
									dest.set(tx+29, ty+3, tx+43, ty+13);
									src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
									if (monsterList[i].gotPlayerId==1) {
										theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
									} else if (monsterList[i].gotPlayerId==2) {
										theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
									}
								}
							}
						}
						
						// This strip goes onto bufferCanvas rather than theCanvas, and is skipped
						// inside buildings.
						if (monsterList[i].myType==22 && myWorld.inBuilding==false) {
							if (monsterList[i].aiState<2) {
								// vertical strip drawn from the bottom of the screen up to the top
								tx = monsterList[i].startX - myWorld.worldOffsetX + 13;
								// Steps ty through 144, 112, 80, 48, 16 and -16. The six 32-pixel
								// pieces cover screen rows -16 to 175 whatever the monster's own
								// height.
								for (ty = 144; ty > -32; ty-=32) {
									dest.set(tx, ty, tx+5, ty+32);
									src.set(132,96,137,128);
									bufferCanvas.drawBitmap(sprites[17], src, dest, myPaint);
								}
								tx = monsterList[i].x - myWorld.worldOffsetX;
								ty = monsterList[i].y - myWorld.worldOffsetY;
							}
						}

						if (monsterList[i].myType==49) {
							// The two side pieces stay at targetY. The centre piece follows y plus
							// yIncrease, and only while aiState is between 3 and 899.
							if (monsterList[i].aiState<901) {
								ty =  monsterList[i].targetY - myWorld.worldOffsetY;
									dest.set(tx+14, ty+67, tx+14+22, ty+67+49);
									src.set(148,0,170,49);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									}
									
									dest.set(tx+76, ty+65, tx+76+23, ty+65+49);
									src.set(170,0,193,49);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									}
							}
							if (monsterList[i].aiState>2 && monsterList[i].aiState<900) {
								ty = monsterList[i].y +  monsterList[i].yIncrease - myWorld.worldOffsetY;
								dest.set(tx+38, ty, tx+38+37, ty+68);
								src.set(111,0,148,68);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
								}
							}
							// tx was never changed in this block, so only ty needs resetting.
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
						
						if (monsterList[i].myType==51 && monsterList[i].aiState<901) {
							// myParts holds the world positions of the two halves: [0],[1] for the
							// left and [2],[3] for the right.
							tx = monsterList[i].myParts[0] - myWorld.worldOffsetX;
							ty = monsterList[i].myParts[1] - myWorld.worldOffsetY;
							dest.set(tx, ty, tx+83, ty+125);
							src.set(0,0,83,125);
							// The hit flash only shows once aiState is past 9.
							if (monsterList[i].wasHit>0 && monsterList[i].aiState>9) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							
							tx = monsterList[i].myParts[2] - myWorld.worldOffsetX;
							ty = monsterList[i].myParts[3] - myWorld.worldOffsetY;
							dest.set(tx, ty, tx+84, ty+125);
							src.set(83,0,167,125);
							if (monsterList[i].wasHit>0 && monsterList[i].aiState>9) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
						
						// rotating the following items...
						if (monsterList[i].rotation!=0) {
							// Rotates about the centre of the w by h box: tx 100 and w 16 give
							// pivot x 108. Everything drawn before the matching restore below is
							// rotated with it.
							myMatrix.setRotate(monsterList[i].rotation, (tx) + (monsterList[i].w>>1), (ty) + (monsterList[i].h>>1) );
							theCanvas.save();
						    theCanvas.concat(myMatrix);
						}
						// by default draw the monster sprite
						dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
						src.set(monsterList[i].xOffset, monsterList[i].yOffset, monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
						if (monsterList[i].wasHit>0) {
							// Types from 48 up take sheet 14 as their hit sheet instead of
							// SpriteSet+1.
							if (monsterList[i].myType>=48) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
							}
						} else {
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						if (monsterList[i].myType==0 && monsterList[i].subType<0) {
							// overlay the icon given by the negated subType
							tx2 = -monsterList[i].subType;
							// 100 selects a separate icon. Any other value n picks the (n-1)th
							// 13-pixel cell of row 69, so subType -3 gives source x 26 to 39.
							if (tx2==100) {
								dest.set(tx+6, ty+4, tx+6+13, ty+4+13);
								src.set(128,45,128+13,45+13);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							}  else {
								tx2--;
								dest.set(tx+6, ty+4, tx+6+13, ty+4+13);
								src.set(tx2*13,69,tx2*13+13,69+13);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							}
							// The frame is drawn after the icon so it sits on top of it.
							dest.set(tx, ty, tx+25, ty+17);
							src.set(63,181,63+25,181+17);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==2) {
							tx += 34;
							ty += 10;
							dest.set(tx, ty, tx+9, ty+6);
							src.set(25,10,34,16);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							// Segments start below the 6-pixel top piece, each 16 pixels further
							// down. targetY 3 gives segments at offsets 6, 22 and 38 from the top
							// piece.
							ty += 6;
							
							// targetY holds the number of segments below the top piece
							for (ty2 = monsterList[i].targetY; ty2 > 0; ty2--) {
								dest.set(tx, ty, tx+9, ty+16);
								src.set(16,10,25,26);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
								ty += 16;
							}
						}
						
						if (monsterList[i].myType==3) {
							tx += 29;
							ty -= 16;
							if (monsterList[i].aiState>0) {
								dest.set(tx, ty, tx+12, ty+16);
								src.set(32,0,32+12,16);
								theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
							} else {
								dest.set(tx, ty, tx+12, ty+16);
								src.set(32+12,0,32+24,16);
								theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
							}
						}
						
						if (!myWorld.inBuilding && monsterList[i].myType==4 && monsterList[i].aiState<2) {
							// Repeats 16-pixel pieces upward until ty reaches 0 or less, so
							// nothing is drawn when the monster already sits at or above the top
							// of the screen.
							while (ty>0) {
								ty-=16;
								dest.set(tx+28, ty, tx+28+6, ty+16);
								src.set(32,32,38,48);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							}
						}
						
						if (monsterList[i].myType==24) {
							// targetY picks the 7 pixel high frame
							tx++;
							ty+=5;
							dest.set(tx, ty, tx+18, ty+7);
							src.set(0, monsterList[i].targetY, 18, monsterList[i].targetY+7);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==26) {
							// subType 100 to 199 shows a value tag under the spawn point. Energies
							// other than the seven listed draw nothing. Moving back by 8 or 10
							// centres the 16- or 21-pixel tags.
							if (monsterList[i].subType>99 && monsterList[i].subType<200) {
								ty = monsterList[i].startY +30 - myWorld.worldOffsetY;
								tx = monsterList[i].startX +8 - myWorld.worldOffsetX;
								switch(monsterList[i].energy) {
									case 15:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(204,261,220,268);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 25:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(204,253,220,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 50:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(182,253,198,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 100:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,261,203,268);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 150:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,269,203,276);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 200:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,277,203,284);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 250:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(205,253,226,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
								}
							} else {
								// Other subTypes put a label 2 pixels under the sprite, centred on
								// it. w 32 with a 27-pixel label gives tx+3. Values outside 2 to 8
								// draw no label.
								ty+=monsterList[i].h+2;
								// label below the monster, chosen by subType
								switch(monsterList[i].subType) {
									case 2:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+27, ty+5);
										src.set(82,53,109,58);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 3:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+27, ty+5);
										src.set(83,74,110,79);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 4:
										tx+=(monsterList[i].w>>1)-11;
										dest.set(tx, ty, tx+23, ty+5);
										src.set(127,74,150,79);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 5:
										tx+=(monsterList[i].w>>1)-15;
										dest.set(tx, ty, tx+31, ty+5);
										src.set(113,64,144,69);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 6:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+26, ty+5);
										src.set(16,194,42,199);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 7:
										tx+=(monsterList[i].w>>1)-11;
										dest.set(tx, ty, tx+23, ty+5);
										src.set(164,90,187,95);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 8:
										tx+=(monsterList[i].w>>1)-20;
										dest.set(tx, ty, tx+39, ty+5);
										src.set(16,202,55,207);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
								}
							}
						}
						
						if (monsterList[i].myType==32) {
							ty+=30;
							// Three 28-pixel segments are stepped 20 pixels apart, so each one
							// overlaps the previous by 8.
							for (int p=0; p < 3; p++) {
								dest.set(tx, ty, tx+88, ty+28);
								src.set(258,48,258+88,48+28);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[4], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[3], src, dest, myPaint);
								}
								ty+=20;
							}

							dest.set(tx+2, ty, tx+86, ty+50);
							src.set(258,76,258+66,76+50);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[4], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[3], src, dest, myPaint);
							}
						}
						
						if (monsterList[i].myType==33 && monsterList[i].aiState ==3) {
							tx+=37;
							ty+=34;
							dest.set(tx, ty, tx+20, ty+22);
							src.set(81,170,81+20,170+22);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==38) {
							// The height map is indexed by 16-pixel column, so x 200 reads entry
							// 12.
							ty = monsterList[i].targetY - myWorld.worldOffsetY + myWorld.heightMap[monsterList[i].x >>4];
							dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
							src.set(monsterList[i].xOffset, 29, monsterList[i].xOffset+monsterList[i].w, 32);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}

						if (monsterList[i].myType==48) {
							dest.set(tx+117, ty+63, tx+117+14, ty+63+13);
							src.set(151,28,151+14,28+13);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}

							// half transparent part
							myPaint.setAlpha(128);
							dest.set(tx+105, ty+41, tx+105+37, ty+41+50);
							src.set(151,41,151+37,41+50);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							// This resets alpha to 255, not to the monster's own alpha, so the
							// remaining parts of this monster draw opaque.
							myPaint.setAlpha(255);

							// The bottom part is hidden while aiState is 3 or 4.
							if (!(monsterList[i].aiState>=3 && monsterList[i].aiState<=4)) {
								dest.set(tx+12, ty+92, tx+12+54, ty+92+28);
								src.set(151,0,151+54,28);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
								}
							}
						}
						
						if (monsterList[i].myType==5 && monsterList[i].subType>99 && monsterList[i].aiState==1) {
							if (monsterList[i].subType==107) {
								tx+=13;
								ty+=11;
								dest.set(tx, ty, tx+22, ty+25);
								src.set(194,206,216,231);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							} else {
								tx+=13;
								ty+=11;
								dest.set(tx, ty, tx+22, ty+25);
								src.set(169,195,191,220);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							}
						}
						// Must pair with the save above. The parts drawn after this point are
						// never rotated.
						if (monsterList[i].rotation!=0) {
							theCanvas.restore();
						}
						
						
						if (monsterList[i].myType==49 && monsterList[i].aiState==9 ) {
							// Fixed world x of ((LEVELWIDTH-16)<<4)-311, then moved into screen
							// space. LEVELWIDTH 100 gives 1033.
							tx = ((((myWorld.LEVELWIDTH)-16) << 4) - 311) - myWorld.worldOffsetX;
							ty = 96 - myWorld.worldOffsetY;

							ty += 67-monsterList[i].yIncrease;
							// xIncrease selects the left or right side
							switch(monsterList[i].xIncrease) {
								case 0:
									dest.set(tx, ty, tx+53, ty+45);
									src.set(0,79,53,124);
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									// Bullets are spawned from the render pass, once per drawn
									// frame while not paused. The screen x is turned back into
									// world x by adding worldOffsetX. The left side fires with
									// direction 1 and the right side with -1.
									if (!paused) {
										bulletAdd(3, 7, tx+myWorld.worldOffsetX+36+getRandom(16), ty+myWorld.worldOffsetY, 1);
									}
									break;
								case 1:
									tx+=78;tx+=45;
									dest.set(tx, ty, tx+53, ty+45);
									src.set(53,79,106,124);
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									if (!paused) {
										bulletAdd(3, 7, tx+(myWorld.worldOffsetX-4)+getRandom(16), ty+myWorld.worldOffsetY, -1);
									}
									break;
							}
						}
						
						if (monsterList[i].myType==50) {
							// Drawn from targetX and targetY, with myParts[0] as the vertical
							// offset of the first piece. tx and ty return to the monster position
							// at the end.
							tx=monsterList[i].targetX-5-myWorld.worldOffsetX;
							ty=monsterList[i].targetY+monsterList[i].myParts[0]-myWorld.worldOffsetY;
							dest.set(tx, ty, tx+33, ty+78);
							src.set(130,26,130+33,26+78);
							theCanvas.drawBitmap(sprites[12], src, dest, myPaint);

							tx=monsterList[i].targetX-myWorld.worldOffsetX;
							ty=monsterList[i].targetY-myWorld.worldOffsetY;

							if (monsterList[i].aiState>3 && monsterList[i].aiState<900) {
								dest.set(tx+48, ty+22, tx+48+13, ty+22+9);
								src.set(146,0,159,9);
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);

								dest.set(tx+67, ty+21, tx+67+10, ty+21+8);
								src.set(146,10,156,18);
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
					} // visible
				} // render pass
			} // !deleted
		}

		// Alpha was set per monster, so it is put back to 255 and later drawing does not inherit
		// the last monster's value.
		myPaint.setAlpha(255);
	}

	/**
	 * Takes the first deleted slot. When all 320 are in use, the effect is silently dropped.
	 */
	public static void fxAdd(int ax, int ay, int aType, int aSubType){
		int ix = 0;

		for (ix=0; ix<fxList.length; ix++){
			if (fxList[ix].deleted){
				break;
			}
		}

		if (ix < fxList.length){
			fxList[ix].init(ax,ay,aType,aSubType, myWorld);
		}
	}

	/**
	 * died turns into deleted even while paused, so dead effects are cleared without updating.
	 */
	public void fxUpdate(){
		for (int ix=0; ix<fxList.length; ix++){
			if (!fxList[ix].deleted){
				if (!paused){
					fxList[ix].update(myWorld,myPlayer,myPlayer2);
				}

				if (fxList[ix].doMovesound){
					fxList[ix].doMovesound = false;
				}

				if (fxList[ix].died){
					fxList[ix].deleted = true;
				}
			}
		}

	}


	public void fxRender(int renderPass, Canvas theCanvas){
		for (int ix=0; ix<fxList.length; ix++){
			if (!fxList[ix].deleted){
				if (fxList[ix].visible){
					// Pass 9 also draws every FX.fSMOKE SubType 0 effect whatever its own
					// renderPass, so such an effect is drawn twice per frame: in its own pass
					// shifted 2 left and 2 down, and in pass 9 using the 19 sprite rows above
					// aOffset.
					if (fxList[ix].renderPass == renderPass || (renderPass == 9 && fxList[ix].fType == FX.fSMOKE && fxList[ix].SubType == 0 )){
						// Pass 4 is drawn in screen coordinates, so the world offset is not
						// applied.
						if (renderPass == 4){
							// final layer
							tx = fxList[ix].x;
							ty = fxList[ix].y;
						}else{
							tx = fxList[ix].x - myWorld.worldOffsetX;
							ty = fxList[ix].y - myWorld.worldOffsetY;
						}

						myPaint.setAlpha(fxList[ix].alpha);

						if (fxList[ix].fType == FX.fSIGNAL){
							// Drawn centred on tx, ty and scaled by aiState. With w 8 and aiState
							// 2, the result spans 32 px.
							dest.set(tx-(fxList[ix].w*fxList[ix].aiState),ty-(fxList[ix].h*fxList[ix].aiState),tx+(fxList[ix].w*fxList[ix].aiState),ty+(fxList[ix].h*fxList[ix].aiState));
							src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
							theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
						}else{
							// save and concat must pair with the restore below. Both test the same
							// rotation value so the canvas stack stays balanced.
							if (fxList[ix].rotation != 0){
								myMatrix.setRotate(fxList[ix].rotation, tx+(fxList[ix].w>>1), ty+(fxList[ix].h>>1));
								theCanvas.save();
								theCanvas.concat(myMatrix);
							}

							// This panel ignores the effect's position. tx and ty are overwritten
							// here, so the generic draw below also lands on the panel, while any
							// rotation pivot still used the effect's own position.
							if (fxList[ix].fType == FX.fSPEECH){
								tx = (lowDisplayW >>1)-64;
								ty = 52;
								dest.set(tx-4,ty-4,tx+124,ty+13);
								src.set(0,45,128,62);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								// air at bottom
								if (fxList[ix].yIncrease >= 3){
									dest.set(tx-4,ty+13,tx+124,ty+27);
									src.set(0,55,128,69);
								} else {
									dest.set(tx-4,ty+13,tx+124,ty+20);
									src.set(0,62,128,69);
								}
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}

							if (fxList[ix].fType == FX.fSMOKE && fxList[ix].SubType == 0){

								if (renderPass == 9){
									dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
									src.set(fxList[ix].animFrame,fxList[ix].aOffset-19,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset);
									theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
								} else {
									tx -= 2;
									ty += 2;
									dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
									src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
									theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
								}
							} else {
								dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
								src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
								theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
							}

							if (fxList[ix].rotation != 0){
								theCanvas.restore();
							}
						}
					}
				}
			}
		}
		// myPaint is shared by all drawing, so the per-effect alpha must not leak into later
		// draws.
		myPaint.setAlpha(255);
	}
	
	/**
	 * Same first-free-slot rule. When all 128 bullets are live, the new bullet is dropped.
	 */
	public static void bulletAdd(int bOwner, int bType, int ax, int ay, int aSubType){
		int ix = 0;

		for (ix=0; ix<bulletList.length; ix++){
			if (bulletList[ix].deleted){
				break;
			}
		}

		if (ix < bulletList.length){
			bulletList[ix].init(bOwner,ax,ay, bType, aSubType, myWorld,myPlayer,myPlayer2);
		}
	}

	public void bulletUpdate(){

		for (int i=0; i<bulletList.length; i++){
			if (!bulletList[i].deleted){
				if (!paused){
					// update this particle
					bulletList[i].update(myPlayer, myPlayer2,myWorld, lowDisplayW);

					if (bulletList[i].doMoveSound){
						bulletList[i].doMoveSound = false;

						switch (bulletList[i].myType){
							case 2:
								playExplosion();
								break;
							case 4:
								playSound(FX_BOUNCETING);
								break;
							default:
								break;
						}

					}


					// check collision with enemy
					for (int m=0; m<monsterList.length; m++){
						if (!monsterList[m].deleted && !monsterList[m].died){


							if (bulletList[i].collidesWith(monsterList[m])){
								if (monsterList[m].hitByBullet(bulletList[i],myWorld, myPlayer, myPlayer2)){
									// add to monster bullet counter
									bulletList[i].killCount++;
									
									// some big or unstoppable bullets will go through everything
									if (bulletList[i].myType == 3 || bulletList[i].myType == 6 || bulletList[i].myType == 8 || (bulletList[i].myType == 13 && bulletList[i].energy >= 2)){
										if (bulletList[i].myType == 13){
											bulletList[i].energy--;
										};
									}else{
										bulletList[i].died = true;
										if (bulletList[i].myType == 2 && bulletList[i].subType < 800){
											fxAdd(bulletList[i].x,bulletList[i].y,FX.fEXPLODE,0);
										}
									}
								}
							}
						}
					}
				}

				// Types 12, 3, 7, 6 and type 10 subtype 3 vanish without the death puff.
				if (bulletList[i].died){
					// The slot is freed before the type 16 split below, so the first of its six
					// type 17 bullets can reuse this very index; they are placed from the position
					// kept here. Children landing at higher indexes are updated later in this
					// same frame.
					bulletList[i].deleted = true;
					int splitX = bulletList[i].x;
					int splitY = bulletList[i].y;

					if (bulletList[i].myType != 12 && bulletList[i].myType != 3  && bulletList[i].myType != 7 && bulletList[i].myType != 6 && !(bulletList[i].myType == 10 && bulletList[i].subType == 3)  ){
						fxAdd(bulletList[i].x,bulletList[i].y,FX.fTWIRL,3);
						if (bulletList[i].myType == 4 ||bulletList[i].myType == 2 ){
							playExplosion();
						}
						
						if (bulletList[i].myType == 16){
							for (int s=6;--s>=0;){
								bulletAdd(2,17,splitX + getRandom(8),splitY,0);
							}
						}
					}
				}
			}
		}
	}

	public void bulletRender(Canvas theCanvas){
		for (int i=0; i<bulletList.length; i++){
			if (!bulletList[i].deleted){
				if (bulletList[i].visible){
					tx = bulletList[i].x - myWorld.worldOffsetX;
					ty = bulletList[i].y - myWorld.worldOffsetY;

					myPaint.setAlpha(bulletList[i].alpha);

					dest.set(tx,ty,tx+bulletList[i].w,ty+bulletList[i].h);
					src.set(bulletList[i].xOffset,bulletList[i].yOffset,bulletList[i].xOffset+bulletList[i].w,bulletList[i].yOffset+bulletList[i].h);
					theCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], src, dest, myPaint);
				}
			}
		}
		myPaint.setAlpha(255);
	}

	public final void doFade(){
		// the animated portion of the backgroundbar
		if (myWorld.cutsceneBar < myWorld.cutsceneBarTarget){
			myWorld.cutsceneBar++;
		} else if (myWorld.cutsceneBar > myWorld.cutsceneBarTarget){
			myWorld.cutsceneBar--;
		}

		// the actual statusbar & hud
		if (myWorld.statusBarY < myWorld.statusBarYTarget){
			myWorld.statusBarY++;
		} else if (myWorld.statusBarY > myWorld.statusBarYTarget){
			myWorld.statusBarY--;
		}

		// False only when both alpha and target are 0. Alpha moves 16 per frame and is clamped to
		// the target, so 0 to 255 takes 16 frames. While fading to black the music target is
		// forced to 0.
		if (fadeoutAlpha != 0 || fadeoutAlpha != fadeoutTarget){
			if (fadeoutAlpha < fadeoutTarget){
				mainMusicTarget = 0f;

				fadeoutAlpha += 16;
				if (fadeoutAlpha >= fadeoutTarget){
					fadeoutAlpha = fadeoutTarget;
				}
			}else{
				if (fadeoutAlpha > fadeoutTarget){
					fadeoutAlpha -= 16;
					if (fadeoutAlpha <= fadeoutTarget){
						fadeoutAlpha = fadeoutTarget;
					}

				}

			}
			myPaint.setARGB(fadeoutAlpha, 0, 0, 0);
			bufferCanvas.drawPaint(myPaint);
			myPaint.setAlpha(255);
		}
	}

	public final void renderScene() {

		// CLEAR SCREEN
		if (!myWorld.inBuilding){
			if (myWorld.world == 1 && myWorld.level == 4){
				if (myWorld.worldAge > 1600 && myWorld.worldAge < 1732){
					myPaint.setARGB(255, 0, 0, 0);
					bufferCanvas.drawPaint(myPaint);

					renderStatusBar();
					
					// The flag makes the three backgrounds load once. Nothing here clears it, so
					// later visits keep the replaced bitmaps.
					if (!loadNewParallax && myWorld.worldAge > 1632 ){
						loadNewParallax = true;
						sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p02c);
						sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p02);
						sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p02b);
					}

				} else {
					// parallax background
					tx = - (animationWorldX>>4 >> 1) % 240;
					ty = 0;
					src.set(0,0,240,140);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+140);				
						bufferCanvas.drawBitmap(sprites[15], src, dest, myPaint);
						tx += 240;
					}

					// PARALLAX - streetscene
					tx = 0 - (((animationWorldX>>4) + (myWorld.worldAge << 1)) % 240);
					ty = 0 - (animationWorldY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);				
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16], src, dest, myPaint);
						tx += 240;
					}
				}

			}else{

				// parallax background
				tx = - (myWorld.worldOffsetX >> 2) % 240;
				ty = 0;
				src.set(0,0,240,140);

				while (tx < lowDisplayW){
					dest.set(tx,ty,tx+240,ty+140);
					bufferCanvas.drawBitmap(sprites[15], src, dest, myPaint);
					tx += 240;
				}
				
				if (myWorld.world == 1){
					// PARALLAX - streetscene
					tx = 0 - (((myWorld.worldOffsetX >> 1) + (myWorld.worldAge << 1)) % 240);
					ty = 0 - (myWorld.worldOffsetY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16], src, dest, myPaint);
						tx += 240;
					}
				} else {
					tx = 0 - ((myWorld.worldOffsetX >> 1) % 240);
					ty = 0 - (myWorld.worldOffsetY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16 ], src, dest, myPaint);
						tx += 240;
					}
				}
				
				
			}
		} else {
			if (!myWorld.inControlCenter && (	myWorld.world == 3 || 
				myWorld.world == 5 || 
				myWorld.world == 6 || 
				myWorld.world == 7)){
				// parallax background
				tx = 0 - ((myWorld.worldOffsetX >> 1) % 240);
				while (tx < lowDisplayW){
					ty = 0 - ((myWorld.worldOffsetY >> 1) % 160);
					while (ty < lowDisplayH){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
						ty += 160;
					}
					tx += 240;
				}
			} else {
				tx = 0 - (myWorld.worldOffsetX % 240);
				while (tx < lowDisplayW){
					ty = 0 - (myWorld.worldOffsetY % 160);
					while (ty < lowDisplayH){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
						ty += 160;
					}
					tx += 240;
				}
			}
		}


		// MONSTER RENDERING -> BEFORE ANYTHING ELSE
		monsterRender(0,bufferCanvas);


		// FX
		monsterRender(1, bufferCanvas);
		fxRender(1, bufferCanvas);
		
		

		// PLAYERS //////////////////
		if (!myPlayer.atStairs){
			myPlayer.Paint(sprites[1],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
		}

		if (myWorld.isCOOP){		
			if (!myPlayer2.atStairs){
				myPlayer2.Paint(sprites[2],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
			}
		}


		
		bulletRender(bufferCanvas);

		// FX
		fxRender(2, bufferCanvas);



		// MONSTER RENDERING -
		monsterRender(2, bufferCanvas);

		// ALL BUILDINGS
		if (!myWorld.inBuilding){
			if (myWorld.world == 1 && myWorld.level == 4){


				if (myWorld.worldOffsetScrollSpeed >= 20){
					// At scroll speed 20 or more the road jitters between -2 and +1 px each frame.
					// At 40 or more, rain streaks are added.
					tx = 0 - ((myWorld.worldOffsetX + getRandom(4) - 2) % 176);
				}else{
					tx = 0 - (myWorld.worldOffsetX % 176);
				}

				// During INTRAINANIMATION the road is hidden except in animationStage 1.
				if (animationStage != 1 && GameState == INTRAINANIMATION){

				}else{
					// RENDER ROAD
					ty = (64-myWorld.worldOffsetY);
					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+176,ty+63);
						src.set(29,193,205,256);
						bufferCanvas.drawBitmap(sprites[3],src,dest, myPaint);
						tx += 176;
					}

					if (myWorld.worldOffsetScrollSpeed >= 40){
						// RENDER RAIN
						myPaint.setAlpha(128);
						for (int ix = 12;--ix>=0;){
							tx = getRandom(lowDisplayW) - 32;
							ty = 96 + getRandom(64);
							tx2 = 16 + getRandom(32);
							dest.set(tx,ty,tx+tx2,ty+1);
							src.set(73,59,73+tx2,60);
							bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
						}
						myPaint.setAlpha(255);
					}

				} 
			}else{
				
				if (myWorld.world == 0){
					myPaint.setAlpha(64);
					tx = 400 - myWorld.worldOffsetX; ty = 0;
					dest.set(tx,ty,tx+253,ty+160);
					src.set(0,0,253,160);
					bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
					
					myPaint.setAlpha(255);
				}
				
				// keep tile size, but use bitmaps for none solid tiles
				tx = 0 - myWorld.worldOffsetX + myWorld.worldShakeX;
				ty = 112 - myWorld.worldOffsetY + myWorld.worldShakeY;

				for (int i=0;i<myWorld.LEVELWIDTH;i++){
					if (tx > -16 && tx < lowDisplayW){
						for (int ii=7;ii<11;ii++){
							// map is row-major with 320 cells per row. Only rows 7 to 10 are drawn
							// as 48 px columns, each raised by heightMap for its column.
							if (myWorld.map[i + ii*320] != 0){
								ty2 = ty + myWorld.heightMap[i];
								dest.set(tx,ty2,tx+16,ty2+48);
								src.set(0,0,16,48);			
								bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);
								if (ty2+48 < lowDisplayH){
									// The 16 px extension repeats the last 16 rows of the column
									// image and is added only when it starts above the bottom of
									// the display.
									ty2 += 48;
									dest.set(tx,ty2,tx+16,ty2+16);
									src.set(0,32,16,48);			
									bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);					
								}
							}
						}
					}
					tx += 16;
				}
			}
			
		} else {
			tx = - myWorld.worldOffsetX;
			// render all tiles

			for (int i=0;i<myWorld.LEVELWIDTH;i++){
				if (tx >= -16&& tx < lowDisplayW){
					ty = - myWorld.worldOffsetY;

					for (int ii=0;ii<128;ii++){
						if (ty >= -16 && ty < lowDisplayH){

							tile = myWorld.renderMap[ii*320 + i];

							if (tile == 28 && !myWorld.inBuilding){
								dest.set(tx,ty,tx+64,ty+80);						
								src.set(64,48,128,128);			
								bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);						
							}else{
								if (tile != 0){
									dest.set(tx,ty,tx+16,ty+16);
									// Tile numbers index an 8-wide sheet of 16 px cells. Tile 13
									// is column 5, row 1, so the source rectangle is (80, 16, 96,
									// 32).
									src.set((tile&7)<<4,(tile >>3)<<4,((tile&7)<<4)+16,((tile>>3)<<4)+16);			
									bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);
								} else {
									if (tile == 4){
										dest.set(tx,ty,tx+16,ty+16);
										src.set(32,16,48,32);			
										bufferCanvas.drawBitmap(sprites[17],src,dest,myPaint);
									}
								}
							}

						}
						ty += 16;
					}
				}
				tx += 16;
			}

		}

		if (myPlayer.atStairs){
			myPlayer.Paint(sprites[1],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
		}

		if (myWorld.isCOOP){
			if (myPlayer2.atStairs){
				myPlayer2.Paint(sprites[2],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
			}
		}

		// MONSTER RENDERING -
		monsterRender(3, bufferCanvas);

		
		// FX MOVIG IN FRONT OF ANYTHING
		fxRender(3, bufferCanvas);

		// FX statics..
		fxRender(9, bufferCanvas);

		// OVERLAY GENERAL TEXT
		if (generalID > 0){
			renderGeneral();
		}

		// FX IN FRONT OF EVERYTHING
		fxRender(4, bufferCanvas);

	}
	
	
	public final void renderGeneral() {


		// starr field background
		myPaint.setAlpha(128);
		for (int ix = 12;--ix>=0;){
			tx = getRandom(lowDisplayW) - 32;
			ty = 34 + getRandom(54);
			tx2 = 16 + getRandom(32);
			dest.set(tx,ty,tx+tx2,ty+1);
			src.set(73,59,73+tx2,60);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
		}
		myPaint.setAlpha(255);

		tx = unlockX;
		if (unlockX != tx){
			tx += getRandom(4) - 2;
		}

		ty = 36;

		if (unlockX != tx){
			ty += getRandom(4) - 2;
		}

		switch (generalID){
		case 1:
			// Each case shifts left by half of label width + 2 px gap + 32 px capsule, so the pair
			// centres on unlockX. Case 1: (111+2+32)/2 ≈ 73, and the capsule then starts 113 px
			// right of the label. Any other generalID draws only the capsule, starting at unlockX.
			tx -= 73;
			dest.set(tx,ty+16,tx+111,ty+23);
			src.set(128,168,239,175);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 113;
			break;
		case 2:
			tx -= 63;
			dest.set(tx,ty+16,tx+91,ty+23);
			src.set(127,175,218,182);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 93;
			break;
		case 3:
			tx -= 60;
			dest.set(tx,ty+16,tx+85,ty+23);
			src.set(127,182,212,189);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 87;
			break;
		case 4:
			tx -= 62;
			dest.set(tx,ty+16,tx+89,ty+23);
			src.set(0,229,89,236);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 91;
			break;
		case 5:
			tx -= 75;
			dest.set(tx,ty+16,tx+116,ty+23);
			src.set(0,278,116,285);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 118;
			break;

		}

		// CAPSULE TOP
		dest.set(tx,ty,tx+32,ty+30);
		src.set(0,198,32,228);
		bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);

		// Slides in by halving the distance to centre each frame, waits unlockDelay frames, then
		// accelerates right by 2, 4, 6 and so on. From 0 with centre 120: 60, 90, 105, 112, 116,
		// 118, then it snaps to 120. Past lowDisplayW + 32, generalID -1 stops renderGeneral from
		// being called.
		tx = lowDisplayW >> 1;
		if (unlockX < tx){
			unlockX += ((tx-unlockX)>>1);
			if (unlockX >= tx-2){
				unlockX = tx;
			}
		}else{
			if (unlockX == tx){
				// STOP IT
				if (unlockDelay > 0){
					unlockDelay--;
				} else {
					unlockXSpeed = 2;
					unlockX += unlockXSpeed;

				}
			} else {
				// move right
				unlockX += unlockXSpeed;
				unlockXSpeed += 2;

				if (unlockX > lowDisplayW + 32){
					generalID = -1;
				}
			}
		}

	}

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
			percent=(33.0f/myPlayer.armorCounterMax)*myPlayer.armorCounter;
		}else {
			percent=(33.0f/myPlayer.maxLives)*myPlayer.lives;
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
			percent=(33.0f/myPlayer.maxAmmo)*myPlayer.ammo;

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
				percent=(33.0f/myPlayer2.armorCounterMax)*myPlayer2.armorCounter;
			}else {
				percent=(33.0f/myPlayer2.maxLives)*myPlayer2.lives;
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
				percent=(33.0f/myPlayer2.maxAmmo)*myPlayer2.ammo;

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
			percent=(33.0f/myWorld.worldBossMaxEnergy)*myWorld.worldBossEnergy;
			dest.set(tx+1, ty+1, (tx+1+(int)percent), ty + 3);
			src.set(32, 12, (int)percent+32, 14);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

			dest.set(tx, ty, tx + 35, ty + 4);
			src.set(62, 7, 97, 11);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
		}

		
		// Touch controls stay hidden while the keyboard is out. In INOPENING they also stay hidden
		// while a cutscene bar is showing.
		if (!keyBoardOut) {
			if (GameState==INGAME) {
				renderControllers();
			} else if (GameState==INOPENING) {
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

	private void initSounds() {

		// The pool plays at most 32 streams at once. Only FX_SPLASH is loaded here, and loadSounds
		// fills the rest.
		mySoundEffects = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);

		for (int i = 0; i < FX_SOUNDCOUNT; i++) {
			soundPlayDelay[i] = 0;
		}
		soundEffects[FX_SPLASH] = mySoundEffects.load(getContext(), R.raw.fxsplash, 1);
	}

	public final void renderChapter() {
		ty = 40;

		if ((GameState == INGAME || GameState == INOPENING)) {
			if (myWorld.worldAge < 255) {

				if ((!myWorld.inBuilding || (myWorld.inBuilding && myWorld.inControlCenter))) {

					// fade in during the first half of worldAge, fade out in the second half
					if (myWorld.worldAge < 128) {
						myPaint.setAlpha((myWorld.worldAge << 1));
					} else {
						// Fade example: worldAge 127 gives alpha 254 and worldAge 128 gives 252.
						// worldAge 254 gives 0, so the banner fades out smoothly before the
						// worldAge < 255 check stops drawing it.
						myPaint.setAlpha((255 - 1 - myWorld.worldAge) << 1);
					}

					if (myWorld.inControlCenter) {
						ty -= 20;
						// Each title is centred by subtracting half its width from the screen
						// middle; for example, width 86 gives an offset of 43.
						tx = (lowDisplayW >> 1) - 43;
						dest.set(tx, ty, tx + 86, ty + 14);
						src.set(60, 165, 60 + 86, 165 + 14);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

						ty += 16;
						tx = (lowDisplayW >> 1) - 41;
						dest.set(tx, ty, tx + 82, ty + 3);
						src.set(0, 28, 82, 28 + 3);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
					} else {
						switch (myWorld.world) {
							case 0:
								if (animationStage == 1) {
									tx = (lowDisplayW >> 1) - 17;
									dest.set(tx, ty, tx + 34, ty + 14);
									src.set(215, 151, 215 + 34, 151 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 1:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 39;
									dest.set(tx, ty, tx + 78, ty + 14);
									src.set(68, 151, 68 + 78, 151 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 53;
									dest.set(tx, ty, tx + 106, ty + 14);
									src.set(0, 31, 0 + 106, 31 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 2:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 33;
									dest.set(tx, ty, tx + 66, ty + 14);
									src.set(148, 151, 148 + 66, 151 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 41;
									dest.set(tx, ty, tx + 82, ty + 14);
									src.set(0, 109, 0 + 82, 109 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 3:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 33;
									dest.set(tx, ty, tx + 66, ty + 14);
									src.set(148, 165, 148 + 66, 165 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 40;
									dest.set(tx, ty, tx + 79, ty + 14);
									src.set(0, 123, 0 + 79, 123 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 4:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 33;
									dest.set(tx, ty, tx + 66, ty + 14);
									src.set(198, 179, 198 + 66, 179 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 36;
									dest.set(tx, ty, tx + 72, ty + 14);
									src.set(0, 14, 0 + 72, 14 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 5:
								tx = (lowDisplayW >> 1) - 39;
								dest.set(tx, ty, tx + 78, ty + 14);
								src.set(0, 137, 0 + 78, 137 + 14);
								bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								break;
							case 6:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 33;
									dest.set(tx, ty, tx + 66, ty + 14);
									src.set(265, 235, 265 + 66, 235 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 25;
									dest.set(tx, ty, tx + 50, ty + 14);
									src.set(213, 235, 213 + 50, 235 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							case 7:
								if (myWorld.level == 3) {
									tx = (lowDisplayW >> 1) - 50;
									dest.set(tx, ty, tx + 100, ty + 14);
									src.set(267, 179, 267 + 100, 179 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								} else {
									tx = (lowDisplayW >> 1) - 43;
									dest.set(tx, ty, tx + 86, ty + 14);
									src.set(252, 151, 252 + 86, 151 + 14);
									bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}
								break;
							default:
								break;
						}

						ty += 16;
						tx = (lowDisplayW >> 1) - 41;
						dest.set(tx, ty, tx + 82, ty + 3);
						src.set(0, 28, 82, 31);
						bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

						ty += 5;
						if (myWorld.world == 0) {
							tx = (lowDisplayW >> 1) - 28;
							dest.set(tx, ty, tx + 57, ty + 7);
							src.set(215, 165, 272, 172);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						} else if (myWorld.level != 3) {
							// chapter/level stuff
							tx = (lowDisplayW >> 1) - 18;
							dest.set(tx, ty, tx + 29, ty + 7);
							src.set(0, 7, 29, 14);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

							tx += 30;
							// Only digitsboard[5] is drawn. Glyphs are 6x7 cells in row 0 at x =
							// value*6, so a value of 3 reads x 18 to 24.
							setDigits(myWorld.level, digitsboard);
							dest.set(tx, ty, tx + 6, ty + 7);
							src.set((digitsboard[5] * 6), 0, (digitsboard[5] * 6) + 6, 7);
							bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
						}
					}
					// myPaint is shared with other drawing, so full opacity must be restored after
					// the fade.
					myPaint.setAlpha(255);
				}
			}
		}
		// ty is not reset here, so the daily banner sits at 40 when the chapter block was skipped
		// and at 61 (40+16+5) when it ran.
		if (myWorld.isDailyChallenge && !myWorld.inControlCenter) {
			if (myWorld.worldAge < 255) {
				if (myWorld.worldAge < 128) {
					myPaint.setAlpha((myWorld.worldAge << 1));
				} else {
					myPaint.setAlpha((255 - 1 - myWorld.worldAge) << 1);
				}
				tx = (lowDisplayW >> 1) - 60;
				dest.set(tx, ty, tx + 119, ty + 14);
				src.set(279, 127, 279 + 119, 127 + 14);
				bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);

				myPaint.setAlpha(255);
			}
		}
	}

	private void loadSounds() {

		soundEffects[FX_POUND] = mySoundEffects.load(getContext(), R.raw.fxpound, 1);
		soundEffects[FX_THROW] = mySoundEffects.load(getContext(), R.raw.fxthrow, 1);
		soundEffects[FX_LAND] = mySoundEffects.load(getContext(), R.raw.fxland, 1);
		soundEffects[FX_JUMP] = mySoundEffects.load(getContext(), R.raw.fxjump, 1);
		soundEffects[FX_TREMBLE] = mySoundEffects.load(getContext(), R.raw.fxtremble, 1);
		soundEffects[FX_PICKUP] = mySoundEffects.load(getContext(), R.raw.fxpickup, 1);
		soundEffects[FX_AMMO] = mySoundEffects.load(getContext(), R.raw.fxammo, 1);
		soundEffects[FX_CLICK] = mySoundEffects.load(getContext(), R.raw.fxclick, 1);
		soundEffects[FX_CANON] = mySoundEffects.load(getContext(), R.raw.fxcanon, 1);
		soundEffects[FX_EXPLODE01] = mySoundEffects.load(getContext(), R.raw.fxexplode01, 1);
		soundEffects[FX_EXPLODE02] = mySoundEffects.load(getContext(), R.raw.fxexplode02, 1);
		soundEffects[FX_EXPLODE03] = mySoundEffects.load(getContext(), R.raw.fxexplode03, 1);
		soundEffects[FX_SHOOT1A] = mySoundEffects.load(getContext(), R.raw.fxshoot01a, 1);
		soundEffects[FX_SHOOT1B] = mySoundEffects.load(getContext(), R.raw.fxshoot01b, 1);
		soundEffects[FX_SHOOT3] = mySoundEffects.load(getContext(), R.raw.fxshoot3, 1);
		soundEffects[FX_SHOOT4] = mySoundEffects.load(getContext(), R.raw.fxshoottripple, 1);
		soundEffects[FX_CRATE] = mySoundEffects.load(getContext(), R.raw.fxcrate, 1);
		soundEffects[FX_CRATE2] = mySoundEffects.load(getContext(), R.raw.fxcrate2, 1);
		soundEffects[FX_DIE] = mySoundEffects.load(getContext(), R.raw.fxdie, 1);
		soundEffects[FX_FIRE] = mySoundEffects.load(getContext(), R.raw.fxfire, 1);
		soundEffects[FX_FIRE2] = mySoundEffects.load(getContext(), R.raw.fxfire2, 1);
		soundEffects[FX_LASER] = mySoundEffects.load(getContext(), R.raw.fxlaser, 1);
		soundEffects[FX_BOUNCE] = mySoundEffects.load(getContext(), R.raw.fxbounce, 1);
		soundEffects[FX_SWOOSH] = mySoundEffects.load(getContext(), R.raw.fxswoosh, 1);
		soundEffects[FX_ACHIEVEMENT] = mySoundEffects.load(getContext(), R.raw.fxachieve, 1);
		soundEffects[FX_DROP] = mySoundEffects.load(getContext(), R.raw.fxdrop, 1);
		soundEffects[FX_SHORT] = mySoundEffects.load(getContext(), R.raw.fxshort, 1);
		soundEffects[FX_CLANG] = mySoundEffects.load(getContext(), R.raw.fxclang, 1);

		soundEffects[FX_CHAT1] = mySoundEffects.load(getContext(), R.raw.fxchat1, 1);
		soundEffects[FX_CHAT2] = mySoundEffects.load(getContext(), R.raw.fxchat2, 1);

		soundEffects[FX_CRASH] = mySoundEffects.load(getContext(), R.raw.fxcrash, 1);
		soundEffects[FX_DROPSHIP] = mySoundEffects.load(getContext(), R.raw.fxdropship, 1);
		soundEffects[FX_BAT] = mySoundEffects.load(getContext(), R.raw.fxbat, 1);
		soundEffects[FX_SMALLEXPLODE] = mySoundEffects.load(getContext(), R.raw.fxsmallexplode, 1);

		soundEffects[FX_BOUNCETING] = mySoundEffects.load(getContext(), R.raw.fxbitbounce, 1);
		soundEffects[FX_ELECTRO] = mySoundEffects.load(getContext(), R.raw.fxlightbeam, 1);
		soundEffects[FX_WORM] = mySoundEffects.load(getContext(), R.raw.fxworm, 1);

		soundEffects[FX_PLASMA] = mySoundEffects.load(getContext(), R.raw.fxplasma, 1);

		soundEffects[FX_SWITCH] = mySoundEffects.load(getContext(), R.raw.fxswitch, 1);
		soundEffects[FX_CHOPPER] = mySoundEffects.load(getContext(), R.raw.fxchop, 1);
		soundEffects[FX_SHOOTROCKET] = mySoundEffects.load(getContext(), R.raw.fxrocket, 1);
		soundEffects[FX_COIN] = mySoundEffects.load(getContext(), R.raw.fxcoin2, 1);

		soundEffects[FX_MACHINEGUN] = mySoundEffects.load(getContext(), R.raw.fxmachinegun, 1);

		soundEffects[FX_METALCOG] = mySoundEffects.load(getContext(), R.raw.fxcog, 1);

		soundEffects[FX_ZOOMER] = mySoundEffects.load(getContext(), R.raw.fxzoomer, 1);
		soundEffects[FX_ALIENSTEP] = mySoundEffects.load(getContext(), R.raw.fxalienstep, 1);
		soundEffects[FX_ALIENCANON] = mySoundEffects.load(getContext(), R.raw.fxaliencanon, 1);

		// voices
		soundEffects[FX_VOICE_DIE] = mySoundEffects.load(getContext(), R.raw.fxvoicedie, 1);
		soundEffects[FX_VOICE_GUNSLUGS] = mySoundEffects.load(getContext(), R.raw.fxvoicegunslugs, 1);
		soundEffects[FX_VOICE_HAHA] = mySoundEffects.load(getContext(), R.raw.fxvoicehaha, 1);
	}

	public final void playPlayerSounds(Player tmpPlayer) {
		// Each do*Sound flag is cleared as it is handled, so a request plays exactly once however
		// long the flag was set.
		if (tmpPlayer.doJumpSound) {
			tmpPlayer.doJumpSound = false;
			playSound(FX_JUMP);
		}
		if (tmpPlayer.doLandSound) {
			tmpPlayer.doLandSound = false;
			playSound(FX_LAND);
		}
		if (tmpPlayer.doShootSound) {
			tmpPlayer.doShootSound = false;
			switch (tmpPlayer.weapon) {
				case 0:
					playSound(FX_THROW);
					break;
				case 2:
					playSound(FX_SHOOT1A);
					break;
				case 3:
					playSound(FX_SHOOTROCKET);
					break;
				case 4:
					// The flame weapon sounds only on ticks where worldAge is a multiple of 4, so
					// holding fire does not play it every frame.
					if (myWorld.worldAge % 4 == 0) {
						playSound(FX_FIRE2);
					}
					break;
				case 5:
					playSound(FX_BOUNCE);
					break;
				case 8:
					// The machine gun sounds on every other round, based on the parity of the
					// remaining ammo.
					if (tmpPlayer.ammo % 2 == 0) {
						playSound(FX_MACHINEGUN);
					}
					break;
				case 7:
					playSound(FX_ELECTRO);
					break;
				// Weapons without their own case, such as 1 and 6, fall through to the plasma
				// sound.
				default:
					playSound(FX_PLASMA);
					break;
			}
		}

		if (tmpPlayer.doHitSound) {
			tmpPlayer.doHitSound = false;
		}
		if (tmpPlayer.doGrabSound) {
			tmpPlayer.doGrabSound = false;
			playSound(FX_THROW);
			// The last argument carries the facing in its sign: it is negated when myDirection is
			// zero or positive.
			if (tmpPlayer.myDirection < 0) {
				fxAdd(tmpPlayer.x, tmpPlayer.y, FX.fTHROWWEAPON, tmpPlayer.oldWeapon);
			} else {
				fxAdd(tmpPlayer.x, tmpPlayer.y, FX.fTHROWWEAPON, -tmpPlayer.oldWeapon);
			}
		}
		if (tmpPlayer.doLoseShield) {
			tmpPlayer.doLoseShield = false;
			loadCharacter(tmpPlayer.playerid);
		}
		if (tmpPlayer.doChatSound) {
			tmpPlayer.doChatSound = false;
			if (tmpPlayer.playerid == 1) {
				playSound(FX_CHAT1);
			} else {
				playSound(FX_CHAT2);
			}
		}

		if (tmpPlayer.doSwapShield) {
			tmpPlayer.doSwapShield = false;
			// Player 1 owns sprites[1] and every other playerid owns sprites[2]. Shield types
			// other than 1 and 2 leave the sheet unchanged.
			switch (tmpPlayer.shieldType) {
				case 1:
					if (tmpPlayer.playerid == 1) {
						sprites[1] = BitmapFactory.decodeResource(res, R.drawable.playerbat);
					} else {
						sprites[2] = BitmapFactory.decodeResource(res, R.drawable.playerbat);
					}
					break;
				case 2:
					if (tmpPlayer.playerid == 1) {
						sprites[1] = BitmapFactory.decodeResource(res, R.drawable.playercop);
					} else {
						sprites[2] = BitmapFactory.decodeResource(res, R.drawable.playercop);
					}
			}
		}

	}

	public void playExplosion() {
		// tx is shared scratch, so this overwrites any position a caller left there. The 0 to 89
		// range is split into three equal bands.
		tx = getRandom(90);
		if (tx < 30) {
			playSound(FX_EXPLODE01);
		} else if (tx < 60) {
			playSound(FX_EXPLODE02);
		} else {
			playSound(FX_EXPLODE03);
		}
	}

	public void playSound(int sound) {
		if (activePlayer.useSFX) {
			if (sound > 100 || soundPlayDelay[sound] <= 0) {

				// values above 100 refer to animation voices, which have no delay slot
				if (sound > 100) {
					mySoundEffects.play(animationVoices[sound - 100], 0.5f, 0.5f, 1, 0, 1);

				} else {
					mySoundEffects.play(soundEffects[sound], 0.5f, 0.5f, 0, 0, 1);
				}
				// The same effect is blocked until flushSound has run four times, which keeps
				// rapid repeats from stacking in the pool.
				if (sound <= 100) soundPlayDelay[sound] = 4;
			}
		}
	}

	/**
	 * Call this once per tick; each call counts every pending delay down by one and stops at zero.
	 */
	public void flushSound() {
		for (int i = 0; i < FX_SOUNDCOUNT; i++) {
			if (soundPlayDelay[i] > 0) {
				soundPlayDelay[i]--;
			}
		}
	}

	/**
	 * sound goes straight to SoundPool.play as a sound id, so callers pass a loaded id such as
	 * soundEffects[FX_CRASH], not an FX_ index. The pan is relative to tx, the centre of the
	 * screen in world coordinates.
	 */
	public void playSoundPosition(int sound, int location) {
		tx = myWorld.worldOffsetX + (lowDisplayW >> 1);

		if (activePlayer.useSFX) {
			float lVolume = 1.0F, rVolume = 1.0F;
			if (location < tx) {
				// The quarter share uses integer division before scaling. With lowDisplayW 240 and a
				// source 60 left of centre, lVolume is 180/120 = 1.5 and is clamped to 1, while rVolume is
				// 45/120 = 0.375.
				lVolume = (1f / 120 * ((lowDisplayW) - (tx - location)));
				rVolume = (1f / 120 * ((lowDisplayW - (tx - location)) / 4));
			} else if (location > tx) {
				rVolume = (1f / 120 * ((lowDisplayW) - (location - tx)));
				lVolume = (1f / 120 * ((lowDisplayW - (location - tx)) / 4));
			}
			if (lVolume > 1) {
				lVolume = 1;
			}
			if (rVolume > 1) {
				rVolume = 1;
			}
			mySoundEffects.play(sound, lVolume, rVolume, 1, 0, 1F);
		}
	}

	public void stopAllSounds() {
		if (myGameMusic != null) {
			myGameMusic.stop();
		}
	}

	public void playBackground() {
		if (activePlayer.useMusic) {
			// myGameMusic must already have been created by getMusic, because this call does not
			// check it for null.
			myGameMusic.play(true);
			myGameMusic.setVolume(mainMusicVolume);
		}
	}

	public void stopBackground() {
		if (activePlayer.useMusic) {
			if (myGameMusic != null) {
				if (myGameMusic.isPlaying()) {
					// This pauses rather than stops, so playBackground can resume the same tune.
					myGameMusic.pause();
				}
			}
		}
	}

	public void softenMusic() {
		if (activePlayer.useMusic) {
			if (myGameMusic != null) {
				// This ducks the music to 0.2 until loudenMusic restores mainMusicVolume.
				myGameMusic.setVolume(0.2f);
			}
		}
	}

	public void loudenMusic() {
		if (activePlayer.useMusic) {
			if (myGameMusic != null) {
				myGameMusic.setVolume(mainMusicVolume);
			}
		}
	}

	public final void getMusic(boolean next) {
		int newtune = lastTune;
		boolean tmpDaily = myWorld.isDailyChallenge;

		// The daily flag is off only while the tune is chosen and is restored below before
		// anything else reads it.
		myWorld.isDailyChallenge = false;
		if (myWorld.world == 0) {
			newtune = 3;
		} else {
			if (next) {
				// Stepping wraps after 5 back to 0. Both 0 and 5 land on the default case, so
				// tune1 can play twice in a row.
				newtune++;
				if (newtune > 5) {
					newtune = 0;
				}
			} else {
				// The loop repeats until the pick differs from lastTune. On the first call
				// lastTune is -1, so any pick is accepted.
				while (newtune == lastTune) {
					newtune = getRandom(5);
				}
			}
		}

		myWorld.isDailyChallenge = tmpDaily;

		// Control center and INMENU always get tune 0, which overrides world 0's fixed choice of
		// 3. lastTune records this overridden value.
		if (myWorld.inControlCenter || GameState == INMENU) {
			newtune = 0;
		}

		switch (newtune) {
			case 1:
				myGameMusic = new Tune(getContext(), R.raw.tune2);
				break;
			case 2:
				myGameMusic = new Tune(getContext(), R.raw.tune3);
				break;
			case 3:
				myGameMusic = new Tune(getContext(), R.raw.tune4);
				break;
			case 4:
				myGameMusic = new Tune(getContext(), R.raw.tune5);
				break;
			default:
				myGameMusic = new Tune(getContext(), R.raw.tune1);
				break;
		}
		lastTune = newtune;
	}

    static final int MAXMONSTERS = 320;
	


	public final void freeMusic() {
		stopBackground();
		myGameMusic.destroy();
		myGameMusic = null;
	}

   
    /**
     * Writes aValue as decimal digits, right-aligned and zero-padded, e.g. 507 into 5 slots gives
     * [0,0,5,0,7]. If there are more digits than slots, the leading ones are dropped: 123456 into
     * 3 slots gives [4,5,6].
     */
    public void setDigits(int aValue, int[] aList) {
    	int tValue = aValue;
    	for (int i=0; i<aList.length; i++) aList[i]=0;
    	
    	for (int i=aList.length-1; i>=0; i--) {
    		aList[i]=  tValue % 10;
    		
    		tValue/=10;
    		// Stops once no digits remain. A value of 0 still writes one 0 into the last slot.
    		if (tValue==0) i=-1;
    		
    	}
    	
    }
    
    
    public final void limitPlayer() {
    	myPlayer.maxSpeed = 8;
    	myPlayer2.maxSpeed = 8;
    	
        myPlayer.leftPressed = false;
        myPlayer.rightPressed = false;
        myPlayer.jumpPressed = false;
        myPlayer.actionPressed = false;
        
        myPlayer2.leftPressed = false;
        myPlayer2.rightPressed = false;
        myPlayer2.jumpPressed = false;
        myPlayer2.actionPressed = false;
    }
	

	   /**
	    * All player input flags are cleared first and rebuilt from touch and keys each call. A
	    * flag is true only while its input is held this frame.
	    */
	   public final void doControlls() {


        myPlayer.leftPressed = false;
        myPlayer.rightPressed = false;
        myPlayer.jumpPressed = false;
        myPlayer.actionPressed = false;
        myPlayer.upPressed = false;
        myPlayer.downPressed = false;
        
        myPlayer2.leftPressed = false;
        myPlayer2.rightPressed = false;
        myPlayer2.jumpPressed = false;
        myPlayer2.actionPressed = false;
        myPlayer2.upPressed = false;
        myPlayer2.downPressed = false;
        
        if (keyBoardOut==false && myWorld.inControlCenter == false) {
	
            tx = ((lowDisplayW>>1)-6);
            ty = (lowDisplayH - 30);
		
	      	// Maps a screen touch to low-resolution coordinates, which works out to touch *
	      	// lowDisplay / display. For example, a touch at x=960 on a 1920-wide display with
	      	// lowDisplayW 480 gives 240.
	      	float tmpY = (lowDisplayH / 100f)*(100f/displayH * mTouchY[0]);
	      	float tmpX = (lowDisplayW / 100f)*(100f/displayW * mTouchX[0]);

			// Pause button hit box: an 18-pixel square centred on the bottom middle, with 4 pixels
			// of slack on each side. Only the first touch pointer is tested.
			if ((tmpX >= (tx-4) && tmpX <= (tx+18)) && (tmpY >= (ty-4) && tmpY <= (ty+18)) ) {
				touchReleased = false;
				InitPauseMenu();
			}
        	
      	}

        // Index 3..0 selects action, jump, right, left. Each button is a 40-pixel square starting
        // 4 pixels above and left of the stored stick position, clamped at 0. Every touch pointer
        // is tested.
        for (int i=4; --i>=0;) {
        	tx = activePlayer.stickX[i];
        	ty = activePlayer.stickY[i];
        	tx-=4;
        	ty-=4;
        	if (ty<0) ty=0;
        	if (tx<0) tx=0;

	    	for (int z=mTouchX.length; --z>=0;) {
		      	float tmpY = (lowDisplayH / 100f)*(100f/displayH * mTouchY[z]);
		      	float tmpX = (lowDisplayW / 100f)*(100f/displayW * mTouchX[z]);

	
				if ((tmpX >= (tx) && tmpX <= (tx+40)) && (tmpY >= (ty) && tmpY <= (ty+40)) ) {
                	switch (i) {
	                	case 0:
		                    myPlayer.leftPressed = true;
		                    break;
	                	case 1:
		                    myPlayer.rightPressed = true;
		                    break;
	                	case 2:
		                    myPlayer.jumpPressed = true;
                    		break;
                		case 3:
		                    myPlayer.actionPressed = true;
                    		break;
                    }

                    touchReleased = false;

                    
                }

	        }
        }
        
        // The locked flags make menu and back act once per press, not once per frame. Only one of
        // each player's pair is locked in a frame, because of the else-if.
        if ((menuPressed && menuLocked==false) || (backPressed && backLocked==false) ||
        		(pl2_menuPressed && pl2_menuLocked==false) || (pl2_backPressed && pl2_backLocked==false)	) {

            if (pl2_backPressed) pl2_backLocked = true;
            else if (pl2_menuPressed) pl2_menuLocked = true;
            
            if (backPressed) backLocked = true;
            else if (menuPressed) menuLocked = true;
            
            if (myWorld.inControlCenter) {
        		destroyMap();
        		myWorld.worldAge = 0;
                GameState = INMENU;
        	}
        	else InitPauseMenu();
        }
        
        // the left stick presses as the d-pad does, past its dead zone
        if (leftPressed || pl1_stickX < 0) {
            myPlayer.leftPressed = true;
            leftLocked = true;
        }
        if (rightPressed || pl1_stickX > 0) {
            myPlayer.rightPressed = true;
            rightLocked = true;
        }
        
        if (upPressed || pl1_stickY > 0) myPlayer.upPressed = true;
        else if (downPressed || pl1_stickY < 0) myPlayer.downPressed = true;

        if (actionButton2) {
            actionButton2Locked = true;
            myPlayer.jumpPressed = true;
        }
        if (actionButton1)
            if (myWorld.inControlCenter==false || actionButton1Locked==false ) {
            	actionButton1Locked = true;
            	myPlayer.actionPressed = true;
            }
        
        
        if (pl2_leftPressed || pl2_stickX < 0) {
            myPlayer2.leftPressed = true;
            pl2_leftLocked = true;
        }
        if (pl2_rightPressed || pl2_stickX > 0) {
            myPlayer2.rightPressed = true;
            pl2_rightLocked = true;
        }
        
        if (pl2_upPressed || pl2_stickY > 0) myPlayer2.upPressed = true;
        else if (pl2_downPressed || pl2_stickY < 0) myPlayer2.downPressed = true;

        if (pl2_actionButton2) {
            pl2_actionButton2Locked = true;
            myPlayer2.jumpPressed = true;
            
            // Pressing jump on player 2 in the control center switches on co-op once. It also
            // removes any live type-23 entity whose subType is player 2's characterID+200.
            if (myWorld.inControlCenter && myWorld.isCOOP==false) { 
            	myWorld.isCOOP = true;
            	
            	for (int i=0; i<MAXMONSTERS; i++) {
            		if (monsterList[i].deleted==false && monsterList[i].died==false && 
            				monsterList[i].myType == 23 && monsterList[i].subType == myPlayer2.characterID+200) {
            			monsterList[i].died = true;
            			monsterList[i].deleted = true;
            		}
            	}
            }
        }
        if (pl2_actionButton1) {
            pl2_actionButton1Locked = true;
            myPlayer2.actionPressed = true;
        }
        
    }
    



    
    public final void initMenu() {
		destroyMap();
        GameState = INMENU;
        activePlayer.saveSettings(getContext(), PROFILEID);
    }
   
    
    public final void InitPauseMenu() {
    	
        paused = true;
        stopBackground();
        
    	activePlayer.saveSettings(getContext(), PROFILEID);

        GameState = INPAUSE;
    
        fadeoutAlpha = 0;
        fadeoutTarget = 192;
    }
   
    
    
    /**
     * World 1 has four levels and every other world has three. Going past the last level wraps to
     * level 1 of the next world.
     */
    public final void initNextLevel() {
        myWorld.respawn = false;
        myWorld.level++;
    	
        //	upping the default level count
        if (myWorld.world==1) {
        	if (myWorld.level>4) {
        		myWorld.level=1;
        		myWorld.world++;
        	}
        }
        else if (myWorld.level>3) {
    		myWorld.level=1;
    		myWorld.world++;
    	}
        
        if (myWorld.world==1 && myWorld.level==4) unlockAchievement(0);
        if (myWorld.world==3 && myWorld.level==1) unlockAchievement(1);
        if (myWorld.world==4 && myWorld.level==1) unlockAchievement(2);
        if (myWorld.world==5 && myWorld.level==1) unlockAchievement(3);
        if (myWorld.world==6 && myWorld.level==1) unlockAchievement(4);
        if (myWorld.world==7 && myWorld.level==1) unlockAchievement(5);

        // Hard mode is unlocked and saved as soon as world 3 is reached. The game is saved before
        // initWorld rebuilds the level.
        if (myWorld.world>=3) {
        	activePlayer.hardModeUnlocked = true;
        	activePlayer.saveSettings(getContext(), PROFILEID);
        	myWorld.hardModeUnlocked = true;
            unlockAchievement(10);
        }
        
        activePlayer.saveGame(getContext(), PROFILEID, myWorld, myPlayer);

        initWorld();
    }
    
    
    
    
   
    public final void initWorld() {
		destroyMap();

		if (myWorld.world>=3) {
        	activePlayer.hardModeUnlocked = true;
        	activePlayer.saveSettings(getContext(), PROFILEID);
            unlockAchievement(10);
        	myWorld.hardModeUnlocked = true;
        }

		// Demo builds reset to world 1 level 1 only when both world and level are above 1. Level 1
		// of world 2 is still allowed.
		if (isDemo && myWorld.world>1 && myWorld.level>1) {
			activePlayer.resetSaveGame(getContext(), "gunslugs2");
			activePlayer.loadGame(getContext(), "gunslugs2", myWorld, myPlayer);
    		myWorld.world = 1;
    		myWorld.level = 1;
		}

		
        GameState = INGAME;


        spawnedPu = false;
        stopBackground();
        
        myWorld.reinit();
        
        myWorld.worldOffsetX = (lowDisplayW>>1)-120;
        myWorld.worldOffsetY = 0;

        myWorld.displayH = lowDisplayH;
        myWorld.displayW = lowDisplayW;

        myWorld.resetHeightMap();
        
        myWorld.inBuilding = false;
        myWorld.buildingID = 0;
        myWorld.nextDropShip = 512;

        myWorld.LEVELWIDTH = 260;
        myWorld.nextSmallObstacle = 16;
        myWorld.nextMediumObstacle = 32;
        myWorld.nextBigObstacle = 56;

        // Default spawn positions. Most world cases below call gameInit again with their own
        // position.
        myPlayer.gameInit(4, 0);
        if (myWorld.isCOOP) myPlayer2.gameInit(3, 0);

		// Sprite slots 12, 14, 15, 16 and 17 are reloaded before each level builder runs. Level 3
		// of worlds 1-7 puts the boss images in slots 12 and 14.
		switch (myWorld.world) {
			case 0:
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p00);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p00b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t00);
				sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p00c);
				
				if (myWorld.level==1) {
		            myPlayer.SpriteSet = 1;
		            myPlayer.characterID = 1;
		            myPlayer2.SpriteSet = 2;
		            myPlayer2.characterID = 0;

		            loadCharacter(1);
		            loadCharacter(2);
		            
				    myPlayer.setWeapon(1, false);
				    myPlayer2.setWeapon(1, false);
				    
				    // World 0 level 1 always forces co-op with fixed characters, whatever was
				    // chosen before.
				    myWorld.isCOOP = true;
				    myPlayer2.gameInit(3, 0);
                    openingScene();
				}
				break;

			case 1:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss01);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss01b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p01c);
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p01);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p01b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t01);
				
				if (myWorld.level==4){
					WildWildWestTrainride();
				    // The train ride re-initialises the players after the level is built, and they
				    // start without a chute.
				    myPlayer.gameInit(4, 3);
		            myPlayer.onChute = false;
		            if (myWorld.isCOOP) {
		            	myPlayer2.gameInit(3, 3);
		            	myPlayer2.onChute = false;
		            }
				}
				else {
					WildWildWest();
		            myPlayer.onChute = true;
		            if (myWorld.isCOOP) myPlayer2.onChute = true;
				}
				break;
				
			case 2:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss02);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss02b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p02c);

				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p02);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p02b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t02);
				
				TheWasteLands();
			    myPlayer.gameInit(0, 4);
			    if (myWorld.isCOOP) myPlayer2.gameInit(1, 4);
			    
				if (myWorld.level==1) {
		            myPlayer.onChute = false;
		            myPlayer.initFakeDie(1);
		            // 7<<4 = 112 frames of fake death before play starts.
		            myPlayer.diedCounter = 7<<4;
		            
		            if (myWorld.isCOOP) {
			            myPlayer2.onChute = false;
			            myPlayer2.initFakeDie(1);
			            myPlayer2.diedCounter = 7<<4;
		            }
		            
				}
				else {
		            myPlayer.onChute = true;
		            myPlayer2.onChute = true;
				}
				
				break;

			case 3:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss03);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss03b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p04c);
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p04);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p04b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t04);

				TheJungle();

				myPlayer.gameInit(0, -2);
	            myPlayer.onChute = true;
			    if (myWorld.isCOOP) {
					myPlayer2.gameInit(1, -3);
		            myPlayer2.onChute = true;
			    }
				break;
				
			case 4:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss04);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss04b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p03c);
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p03);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p03b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t03);
				
				TheDocks();

				myPlayer.gameInit(0, -2);
	            myPlayer.onChute = true;
			    if (myWorld.isCOOP) {
					myPlayer2.gameInit(1, -3);
		            myPlayer2.onChute = true;
			    }
				break;

			case 5:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss05);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss05b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p05c);
				
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p05);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p05b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t05);
				
				TheArctic();
				
				myPlayer.gameInit(0, -3);
	            myPlayer.onChute = true;
			    if (myWorld.isCOOP) {
					myPlayer2.gameInit(1, -3);
		            myPlayer2.onChute = true;
			    }
				break;
				
				
			case 6:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss06);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss06b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p06c);
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p06);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p06b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t06);
				
				ThePlanet();

				myPlayer.gameInit(0, 5);
	            myPlayer.inDropIn = false;
	            myPlayer.onChute = false;
			    if (myWorld.isCOOP) {
					myPlayer2.gameInit(1, 5);
		            myPlayer2.inDropIn = false;
		            myPlayer2.onChute = false;
			    }
				
				break;
				
			case 7:
				if (myWorld.level==3) {
					sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss07);
					sprites[14] = BitmapFactory.decodeResource(res, R.drawable.boss07b);
				}
				else sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p07c);
				
				
				sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p07);
				sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p07b);
				sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t07);

				TheLair();

				myPlayer.gameInit(0, -2);
	            myPlayer.inDropIn = true;
	            myPlayer.onChute = false;
			    if (myWorld.isCOOP) {
					myPlayer2.gameInit(1, -3);
		            myPlayer2.inDropIn = true;
		            myPlayer2.onChute = false;
			    }
			    
				break;
		}
		

	    if (myWorld.isCOOP) {    	
	    	// If exactly one co-op player is dead, a type-9 entity is added at tile (4,6). Its
	    	// subType is -(characterID+1), so characterID 0 still maps to a nonzero value, -1.
	    	if ((myPlayer.Died && myPlayer2.Died==false) || (myPlayer2.Died && myPlayer.Died==false)) {
				ty = 6;
	    		tx = 4;
	    		if (myPlayer.Died) tx2 = -(myPlayer.characterID+1);
	    		else tx2 = -(myPlayer2.characterID+1);
	    		monsterAdd(0, tx, ty, 9, tx2 );
	    	}	
	    }
	    
    	myWorld.clean(2);
    	myWorld.clean(8);
    	myWorld.clean(1);
        myWorld.buildingID = 0;
        fadeoutAlpha = 255;
        fadeoutTarget = 0;
    
        
        getMusic(false);
        mainMusicVolume=0.4f;
        playBackground();
        
        animationStage = 1;
        
        // On a fresh visit (not a respawn), some first levels start in a cutscene state instead of
        // INGAME.
        if (myWorld.respawn==false) {
    		if (myWorld.world==0 && myWorld.level==1) GameState = INOPENING;
    		else if (myWorld.world==2 && myWorld.level==1) GameState = INWASTELANDANIMATION;
    		else if (myWorld.world==3 && myWorld.level==1) GameState = INJUNGLEANIMATION;
    		else if (myWorld.world==5 && myWorld.level==2) GameState = INFALCONANIMATION;
    		else if (myWorld.world==6 && myWorld.level==1) {
    			myWorld.worldOffsetX = 0;
    			myWorld.worldOffsetY = 0;
    			// Slot 12 is overwritten with the world 5 boss image for the world 6 opening
    			// cutscene.
    			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss05);
    			GameState = INBOLDLYANIMATION;
    		}
        }

        // Any state other than INGAME is a cutscene. The cutscene bars slide in and the status bar
        // moves off screen by 48 pixels.
        if (GameState!=INGAME) {
        	myWorld.cutsceneBarTarget = 12;
            myWorld.statusBarYTarget = -48;
        }
        else {
        	myWorld.cutsceneBarTarget = 0;
            myWorld.statusBarYTarget = 0;
        }
            
    }

    
    
    
    
    
	
	public final void openingScene() {
		
		if (myWorld.level==3) myWorld.LEVELWIDTH = 82;
		
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

        // All obstacle and power-up counters are pushed to the level width, so none are placed
        // across the scripted opening.
        myWorld.nextSmallObstacle = myWorld.LEVELWIDTH;
        myWorld.nextMediumObstacle = myWorld.LEVELWIDTH;
        myWorld.nextBigObstacle = myWorld.LEVELWIDTH;
        myWorld.nextPowerup = myWorld.LEVELWIDTH;
		
        
 		tx = getRandom(8);
 		// Random bumps in the ground, spaced 4 to 11 tiles apart.
 		while (tx<myWorld.LEVELWIDTH) {
 			if (getRandom(32)>=16) myWorld.bumpDown(tx);
 			else myWorld.bumpUp(tx);
 			tx+=getRandom(8)+4;
 		}
 		
		tx = 33;
		ty = 7;
		monsterAdd(5, tx, ty, 18, 30);
		myWorld.cleanHeightMap(tx-4, 17);
		monsterAdd(5, tx, ty, 18, 31);

		tx = 32;
		ty = 7;
		monsterAdd(5, tx, ty, 7, 0);
		tx+=8;
		monsterAdd(5, tx, ty, 7, 0);

		monsterAdd(5, 488, ty, 7, 22);

		tx+=2;
		// tx is shifted left by 4 (multiplied by 16) here, unlike the calls around it. For
		// example, tx=42 passes 672.
		monsterAdd(5, tx<<4, ty, 7, 19);
		myWorld.cleanHeightMap(tx, 3);
		tx+=3;
		monsterAdd(5, tx<<4, ty, 7, 19);
		myWorld.cleanHeightMap(tx, 3);
		
		tx+=1;
		monsterAdd(0, tx, ty-1, 7, 1);
		tx+=1;
		monsterAdd(0, tx, ty-2, 7, 2);
		tx+=2;
		monsterAdd(0, tx, ty-1, 7, 1);

		tx = 27;
		monsterAdd(0, tx, ty-1, 7, 1);
		tx+=1;
		monsterAdd(0, tx, ty-2, 7, 2);
 		
		tx = 31;
		monsterAdd(23, tx, ty, 0, 4);
		
		ty = 7;
		tx = 33;
		monsterAdd(23, tx, ty, 0, 3);
		
		tx = 38;
		monsterAdd(23, tx, ty, 0, 2);
	}
	
	
	


	
	
	
	
	
	
	
	
	public final void WildWildWestTrainride() {
		// Level width grows with screen width. For example, lowDisplayW 480 gives (480>>4)*3+120 =
		// 210 tiles.
		myWorld.LEVELWIDTH = ((lowDisplayW>>4)*3)+120;
		loadNewParallax = false;
		
		myWorld.nextBigObstacle = 32;
		
        // Carriages 9 tiles wide, placed every 11 tiles from tile 1, which leaves a 2-tile gap
        // between them.
        for (tx=1; tx<(myWorld.LEVELWIDTH-4); tx+=10+1) myWorld.put(tx, 4, 9, 4, 5);

		tx = 10+1+getRandom(16);
		ty = 3;
		
		// Spawning stops 24 tiles before the level end.
		while (tx<(myWorld.LEVELWIDTH-24)) {
			if (myWorld.isSolid(tx, ty)==false) {	//	no spawnpoint in walls
				if (getRandom(64)>54) {
					if (myWorld.isSolid(tx, ty+1)==true) monsterAdd(0, tx, ty, 7, 0);
				}
				else {
					if (myWorld.isSolid(tx, ty+1)==true) monsterAdd(0, tx, ty, 7, 1);
					tx+=1;
					// tx must be past 4<<4 = 64 before a third kind of entity can be placed.
					if (getRandom(64)>40 && tx>(4<<4)) {
						if (myWorld.isSolid(tx-1, ty+1)==true &&  myWorld.isSolid(tx, ty+1)==true && 
								myWorld.isSolid(tx+1, ty+1)==true && myWorld.isSolid(tx+2, ty+1)==true) {
							monsterAdd(0, tx, ty-1, 7, 2);
						}
					}
				}
			}
			
			tx+=4+getRandom(8);
		}
		

		
		tx = 10+1+getRandom(16);
		ty = 3;
		
		while (tx<(myWorld.LEVELWIDTH-24)) {
			if (myWorld.isSolid(tx, ty)==false) {
				monsterAdd(1, tx, ty, 5, getRandom(3));
			}
			
			tx+=getRandom(16);
		}

		tx = 8+getRandom(16);
		ty = 3;
		
		while (tx<(myWorld.LEVELWIDTH-24)) {
			if (myWorld.isSolid(tx, ty)==false) {
				monsterAdd(1, tx, ty, 5, 6+(getRandom(2)));
			}
			
			tx+=getRandom(16);
		}
		
		
		tx = 100+getRandom(8);
		ty = 3;
		
		while (tx<(myWorld.LEVELWIDTH-24)) {
			// This loop starts at tile 100 or later. It only places where the tile is open, is not
			// value 2, and has solid ground beneath it.
			if (myWorld.isSolid(tx, ty)==false && myWorld.get(tx, ty)!=2 && myWorld.isSolid(tx, ty+1)) {
				monsterAdd(17, tx, ty, 7, 0);
			}
			
			tx+=4+getRandom(16);
		}
		
		
		
		// The camera is held at a fixed vertical offset of -32, and automatic scrolling is
		// switched off.
		myWorld.lockVertical = true;
		myWorld.lockVerticalValue = -32;
		
        myWorld.autoScroll = false;
        myWorld.worldOffsetFloatX = 0;
        myWorld.worldOffsetScrollSpeed = 64;
        animationWorldX = 0;
        
	}

    /**
     * Spawns obstacles and enemies for the current world as the view scrolls. Three cursors,
     * nextBig, nextMedium and nextSmallObstacle, mark where the next spawn is due. Every while
     * loop below adds a fixed step to its cursor on each pass, so it ends even when nothing
     * spawns, and a successful spawn adds a random extra gap. World 0 spawns nothing, and the
     * default branch spawns only on levels below 3.
     */
    public final void MonsterSpawn() {

        // tile column at the right edge of the screen
        int rightX = myWorld.worldOffsetX + myWorld.displayW >> 4;

        // The >> 4 expressions below shift the sum, because + binds tighter than >>. For example,
        // an offset of 320 plus a displayW of 160 gives 480 >> 4 = column 30.
        switch (myWorld.world) {
            case 0:
                break;

            case 2:
                if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                    while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        tx2 = getRandom(100);
                        tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                        ty = 6;
                        monsterAdd(32, tx, ty, 3, 0);
                        // The cursor is in pixels here, because it is compared with worldOffsetX.
                        // The gap of 38..50 tiles becomes 608..800 pixels.
                        myWorld.nextBigObstacle += ((38 + getRandom(13)) << 4);
                    }
                }
                if (myWorld.nextSmallObstacle < rightX) {

                    while (myWorld.nextSmallObstacle < rightX) {


                        tx = myWorld.nextSmallObstacle;
                        ty = 6;

                        // Climbs from row 6 toward row 0 to the first non-solid cell. If row 0 is
                        // solid as well, the isSolid check below skips the spawn.
                        while (myWorld.isSolid(tx, ty) && ty > 0) {
                            ty--;
                        }

                        if (!myWorld.isSolid(tx, ty)) {

                            if (getRandom(48) > 24) {
                                monsterAdd(1, tx, ty, 5, getRandom(3));
                            } else {
                                monsterAdd(1, tx, ty, 5, 8 + getRandom(2));
                            }

                            myWorld.nextSmallObstacle += getRandom(4);
                        }

                        myWorld.nextSmallObstacle += 2;
                    }
                }
                break;

            case 3:
                if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                    while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        // Nothing big spawns in this world. The cursor is only stepped forward to
                        // keep up with the scroll.
                        myWorld.nextBigObstacle += 8;
                    }
                }
                if (myWorld.nextMediumObstacle < rightX) {
                    while (myWorld.nextMediumObstacle < rightX) {

                        tx2 = getRandom(100);

                        if (tx2 > 50) {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }


                            if (!myWorld.isSolid(tx, ty)) {
                                monsterAdd(27, tx, ty, 7, 0);
                                // The random gap is added only when the spawn succeeds. Otherwise
                                // the loop moves on by the fixed 8 alone.
                                myWorld.nextMediumObstacle += (16 + getRandom(8));

                            }
                        } else {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }


                            // Needs an empty strip 8 cells wide, starting 4 columns left of tx, on
                            // the chosen row.
                            if (myWorld.isEmpty(tx - 4, ty, 8, 1)) {
                                monsterAdd(16, tx, ty, 10, 0);
                            }
                            myWorld.nextMediumObstacle += (16 + getRandom(16));

                        }


                        myWorld.nextMediumObstacle += 8;
                    }
                }

                if (myWorld.nextSmallObstacle < rightX) {
                    while (myWorld.nextSmallObstacle < rightX) {
                        tx = myWorld.nextSmallObstacle;
                        ty = 6;

                        while (myWorld.isSolid(tx, ty) && ty > 0) {
                            ty--;
                        }

                        tx2 = getRandom(100);

                        if (!myWorld.isSolid(tx, ty)) {


                            if (tx2 > 74) {
                                ty = (11 - (5 + getRandom(6)));
                                monsterAdd(25, tx, 0, 10, 0);
                                myWorld.nextSmallObstacle += (16 + getRandom(4));
                            } else if (tx2 > 50) {

                                if (getRandom(48) > 24) {
                                    monsterAdd(1, tx, ty, 5, getRandom(3));
                                } else {
                                    monsterAdd(1, tx, ty, 5, 8 + getRandom(2));
                                }

                                myWorld.nextSmallObstacle += getRandom(4);
                            } else {
                                // This call takes pixel coordinates: the tile column times 16, and
                                // 16 pixels above the top of the view.
                                monsterAdd(28, (tx << 4), myWorld.worldOffsetY - 16, 7, 0);
                                myWorld.nextSmallObstacle += 1;
                            }
                        }
                        myWorld.nextSmallObstacle += 4;
                    }
                }
                break;

            case 4:
                if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                    while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                        ty = 6;

                        // Keeps big obstacles out of the last 16 columns of the level.
                        if (tx < myWorld.LEVELWIDTH - 16) {
                            if (myWorld.isEmpty(tx - 3, 0, 6, 6)) {
                                monsterAdd(21, tx, ty, 3, 0);
                                myWorld.cleanHeightMap(tx, 5);
                                myWorld.nextBigObstacle += ((32 + getRandom(16)) << 4);
                            }
                        }
                        // The step is always added, so the loop ends even when the 6x6 area is
                        // blocked.
                        myWorld.nextBigObstacle += 96;
                    }
                }


                if (myWorld.nextMediumObstacle < rightX) {
                    while (myWorld.nextMediumObstacle < rightX) {

                        tx2 = getRandom(100);

                        if (tx2 > 60) {
                            tx = rightX;
                            ty = 6;

                            if (!myWorld.isSolid(tx, ty)) {
                                // A cell holding tile value 2 also blocks this spawn.
                                if (myWorld.get(tx, ty) != 2) {
                                    monsterAdd(17, tx, ty, 7, 0);
                                }
                            }
                        } else if (tx2 > 30) {
                            tx = rightX;
                            ty = 6;

                            if (myWorld.isEmpty(tx, ty, 1, 1)) {
                                // Spawns only when the cell below is solid, so the monster stands
                                // on ground.
                                if (myWorld.isSolid(tx, ty + 1)) {
                                    monsterAdd(18, tx, ty, 7, 3);
                                }
                            }
                        } else {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }



                            if (myWorld.isEmpty(tx - 4, ty, 8, 1)) {
                                monsterAdd(16, tx, ty, 10, 0);
                            }
                            myWorld.nextMediumObstacle += (16 + getRandom(16));

                        }


                        myWorld.nextMediumObstacle += 8;
                    }
                }

                if (myWorld.nextSmallObstacle < rightX) {
                    while (myWorld.nextSmallObstacle < rightX) {
                        tx = myWorld.nextSmallObstacle;
                        ty = 6;

                        while (myWorld.isSolid(tx, ty) && ty > 0) {
                            ty--;
                        }

                        tx2 = getRandom(100);

                        if (!myWorld.isSolid(tx, ty)) {

                            if (tx2 > 50) {
                                ty = (11 - (5 + getRandom(6)));
                                monsterAdd(25, tx, 0, 10, 0);
                                myWorld.nextSmallObstacle += (8 + getRandom(4));
                            } else {

                                if (getRandom(48) > 24) {
                                    monsterAdd(1, tx, ty, 5, getRandom(4));
                                } else {
                                    monsterAdd(1, tx, ty, 5, 8 + getRandom(2));
                                }

                                myWorld.nextSmallObstacle += (4 + getRandom(4));
                            }
                        }


                        myWorld.nextSmallObstacle += 6;
                    }
                }
                break;

            case 5:
                if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                    while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        myWorld.nextBigObstacle += 8;
                    }
                }

                if (myWorld.nextMediumObstacle < rightX) {
                    while (myWorld.nextMediumObstacle < rightX) {

                        tx2 = getRandom(100);

                        if (tx2 > 50) {
                            // Pixel coordinates: the right edge of the view, and its top.
                            tx = myWorld.worldOffsetX + myWorld.displayW;
                            ty = myWorld.worldOffsetY;

                            monsterAdd(31, tx, ty, 7, 0);
                            myWorld.nextMediumObstacle += (24 + getRandom(4));
                        } else {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }


                            if (myWorld.isEmpty(tx - 4, ty, 8, 1)) {
                                monsterAdd(16, tx, ty, 10, 0);
                            }
                            myWorld.nextMediumObstacle += (16 + getRandom(16));
                        }

                        myWorld.nextMediumObstacle += 8;
                    }
                }

                if (myWorld.nextSmallObstacle < rightX) {
                    while (myWorld.nextSmallObstacle < rightX) {
                        tx = myWorld.nextSmallObstacle;
                        ty = 6;

                        while (myWorld.isSolid(tx, ty) && ty > 0) {
                            ty--;
                        }

                        tx2 = getRandom(100);

                        if (!myWorld.isSolid(tx, ty)) {

                            if (tx2 > 80) {
                                ty = (11 - (5 + getRandom(6)));
                                monsterAdd(25, tx, 0, 10, 0);
                                myWorld.nextSmallObstacle += getRandom(4);
                            } else {
                                if (getRandom(48) > 24) {
                                    monsterAdd(1, tx, ty, 5, getRandom(3));
                                } else {
                                    monsterAdd(1, tx, ty, 5, 8 + getRandom(2));
                                }


                                myWorld.nextSmallObstacle += getRandom(4);
                            }
                        }


                        myWorld.nextSmallObstacle += 2;
                    }
                }
                break;

            case 6:
                if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                    while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                        ty = 6;

                        if (tx < myWorld.LEVELWIDTH - 16) {
                            // Checks a 6x6 area starting 4 columns past the right edge of the
                            // view.
                            tx += 4;
                            if (myWorld.isEmpty(tx, 0, 6, 6)) {
                                monsterAdd(20, tx, ty, 3, 0);
                                myWorld.cleanHeightMap(tx, 5);
                                myWorld.nextBigObstacle += ((32 + getRandom(16)) << 4);
                            }
                        }
                        myWorld.nextBigObstacle += 128;
                    }
                }

                if (myWorld.nextMediumObstacle < rightX) {
                    while (myWorld.nextMediumObstacle < rightX) {

                        tx2 = getRandom(100);

                        if (tx2 > 50) {
                            tx = myWorld.worldOffsetX + myWorld.displayW;
                            ty = 5;


                            // tx and ty are in pixels here, so they are shifted down to tiles for
                            // the check. A ty of 5 gives row 0.
                            if (myWorld.isEmpty(tx >> 4, ty >> 4, 3, 2)) {
                                monsterAdd(0, tx, ty + 1, 7, 3);
                                monsterAdd(0, tx + 1, ty, 7, 2);
                            }

                            myWorld.nextMediumObstacle += (24 + getRandom(4));
                        } else {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }



                            if (myWorld.isEmpty(tx - 4, ty, 8, 1)) {
                                monsterAdd(16, tx, ty, 10, 0);
                            }
                            myWorld.nextMediumObstacle += (16 + getRandom(16));
                        }

                        myWorld.nextMediumObstacle += 8;
                    }
                }

                if (myWorld.nextSmallObstacle < rightX) {
                    while (myWorld.nextSmallObstacle < rightX) {
                        tx = myWorld.nextSmallObstacle;
                        ty = 6;

                        while (myWorld.isSolid(tx, ty) && ty > 0) {
                            ty--;
                        }

                        tx2 = getRandom(100);

                        if (!myWorld.isSolid(tx, ty)) {

                            if (tx2 > 80) {
                                monsterAdd(35, tx, ty, 10, 0);
                                myWorld.nextSmallObstacle += getRandom(4);
                            } else if (tx2 > 70) {
                                monsterAdd(34, tx, ty, 10, 0);
                            } else if (tx2 > 30) {
                                if (myWorld.isEmpty(tx, ty - 4, 1, 4)) {
                                    monsterAdd(37, tx, ty, 10, 0);
                                }
                            }
                        }


                        myWorld.nextSmallObstacle += 2;
                    }
                }
                break;

            default:
                // Levels 3 and up of these worlds spawn nothing while scrolling.
                if (myWorld.level < 3) {
                    if (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                        while (myWorld.nextBigObstacle < myWorld.worldOffsetX) {
                            tx = myWorld.worldOffsetX + myWorld.displayW >> 4;
                            ty = 6;

                            if (tx < myWorld.LEVELWIDTH - 16) {
                                // Tries a 12-wide clearing for monster 21 first. If that fails, it
                                // tries a 6-wide area 4 columns further right for monster 20.
                                if (myWorld.isEmpty(tx - 6, 0, 12, 6)) {
                                    monsterAdd(21, tx, ty, 3, 0);
                                    myWorld.cleanHeightMap(tx, 5);
                                    myWorld.nextBigObstacle += ((32 + getRandom(16)) << 4);
                                } else {
                                    tx += 4;
                                    if (myWorld.isEmpty(tx, 0, 6, 6)) {
                                        monsterAdd(20, tx, ty, 3, 0);
                                        myWorld.cleanHeightMap(tx, 5);
                                        myWorld.nextBigObstacle += ((32 + getRandom(16)) << 4);
                                    }

                                }
                            }

                            myWorld.nextBigObstacle += 128;
                        }
                    }

                    if (myWorld.nextSmallObstacle < rightX) {
                        while (myWorld.nextSmallObstacle < rightX) {
                            tx = myWorld.nextSmallObstacle;
                            ty = 6;

                            while (myWorld.isSolid(tx, ty) && ty > 0) {
                                ty--;
                            }


                            if (!myWorld.isSolid(tx, ty)) {

                                if (getRandom(64) > 32) {
                                    monsterAdd(1, tx, ty, 5, 6 + getRandom(2));
                                } else {
                                    monsterAdd(1, tx, ty, 5, getRandom(3));
                                }


                                myWorld.nextSmallObstacle += getRandom(4);
                            }

                            myWorld.nextSmallObstacle += 8;
                        }
                    }
                }
                break;
        }

    }

    public final void addPowerup(int ax, int ay) {
        // Starts at a random index from 2. The loop below walks upward and wraps from 9 back to 1
        // until it finds an unlocked weapon. At least one of indices 1..9 must be unlocked, or it
        // never ends. Index 0 is never picked.
        int pu = getRandom(5) + 2;

        while (activePlayer.unlockedWeapons[pu] == false) {
            pu++;
            if (pu > 9) {
                pu = 1;
            }
        }


        // first visit of these levels hands out a weapon that is still locked
        if (!spawnedPu && !activePlayer.unlockedWeapons[2] && myWorld.world == 1 && myWorld.level == 2) {
            pu = 2;
            spawnedPu = true;
        } else
            if (!spawnedPu && !activePlayer.unlockedWeapons[4] && myWorld.world == 2 && myWorld.level == 1) {
                pu = 4;
                spawnedPu = true;
            } else
                if (!spawnedPu && !activePlayer.unlockedWeapons[3] && myWorld.world == 3 && myWorld.level == 1) {
                    pu = 3;
                    spawnedPu = true;
                } else
                    if (!spawnedPu && !activePlayer.unlockedWeapons[5] && myWorld.world == 4 && myWorld.level == 1) {
                        pu = 5;
                        spawnedPu = true;
                    } else
                        if (!spawnedPu && !activePlayer.unlockedWeapons[7] && myWorld.world == 5 && myWorld.level == 1) {
                            pu = 7;
                            spawnedPu = true;
                        } else
                            if (!spawnedPu && !activePlayer.unlockedWeapons[8] && myWorld.world == 6 && myWorld.level == 1) {
                                pu = 8;
                                spawnedPu = true;
                            }


        monsterAdd(26, ax, ay, 7, pu);

    }

    public final void addShop(int mx, int my) {
        // Shop variant 100..103 is passed through the last argument.
        monsterAdd(33, mx, my, 10, 100 + getRandom(4));
        // Uses the static tx, not mx. It clears the shop's ground only when the caller passes tx
        // as mx, as WildWildWest does.
        myWorld.cleanHeightMap(tx - 1, 5);
    }


    public final void WildWildWest() {

        if (myWorld.level == 3) {
            // Level 3 is shortened to 82 columns. Every loop below is bounded by this width, so it
            // must be set first.
            myWorld.LEVELWIDTH = 82;
        }


        myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);


        myWorld.nextSmallObstacle = 11 + getRandom(16);
        // The medium and big cursors start in pixels, for example (24..31) << 4 = 384..496 for the
        // big one. The small and powerup cursors are tile columns.
        myWorld.nextMediumObstacle = (16 + getRandom(16)) << 4;
        myWorld.nextBigObstacle = (24 + getRandom(8)) << 4;

        myWorld.nextPowerup = 16 + getRandom(64);

        // GENERATE MONTICELLOS
        tx = getRandom(8);
        while (tx < myWorld.LEVELWIDTH) {
            if (getRandom(32) >= 16) {
                myWorld.bumpDown(tx);

            } else {
                myWorld.bumpUp(tx);
            }
            tx += 4 + getRandom(8);
        }


        if (myWorld.level == 3) {
            // With a width of 82 this gives (58 << 4) - 152 = 776 pixels, and ty ends at 112 - 116
            // = -4, slightly above the top row.
            tx = (((myWorld.LEVELWIDTH - 24) << 4) - 152);
            ty = 112;

            ty -= 116;

            monsterAdd(48, tx, ty, 12, 0);

            // Moves both cursors to the level end in pixels, 82 << 4 = 1312. The big and medium
            // checks in MonsterSpawn then stay false while the view is inside the level.
            myWorld.nextMediumObstacle = (myWorld.LEVELWIDTH << 4);
            myWorld.nextBigObstacle = (myWorld.LEVELWIDTH << 4);


            tx = 11 + getRandom(16);
            ty = 6;
            while (tx < myWorld.LEVELWIDTH - 28) {
                if (!myWorld.isSolid(tx, ty)) {
                    monsterAdd(0, tx, ty, 7, 0);
                }
                tx += 4 + getRandom(8);
            }

            tx = 8 + getRandom(64);
            ty = 16;
            while (tx < myWorld.LEVELWIDTH) {
                monsterAdd(5, tx, ty, 18, 12);
                tx += 32 + getRandom(64);
            }

            // Pixel position: 1312 - 85 = 1227 across and 52 down.
            tx = ((myWorld.LEVELWIDTH << 4) - 5 * 17);
            ty = 4 * 13;
            monsterAdd(5, tx, ty, 3, 5);


            // Tile column 72 on an 82-wide level.
            tx = ((myWorld.LEVELWIDTH - 10));
            ty = 6;
            monsterAdd(23, tx, ty, 0, 0);

        } else {
            tx = 32 + getRandom(8);
            // One monster 3 every 80 columns, starting at column 32..39 and stopping 32 columns
            // before the end. Each one clears the ground around it.
            while (tx < myWorld.LEVELWIDTH - 32) {
                monsterAdd(3, tx, 2, 10, 0);
                myWorld.cleanHeightMap(tx - 1, 5);


                tx += 80;
            }


            // SHOPS
            if (myWorld.level > 1 || myPlayer.coins >= 25) {

                tx = 10 + getRandom(48);
                ty = 7;
                while (tx < myWorld.LEVELWIDTH - 24) {
                    // Slides right until a strip 7 wide, one row above the floor row, is empty.
                    while (!myWorld.isEmpty(tx - 1, ty - 1, 7, 1)) {
                        tx++;
                    }
                    addShop(tx, ty);
                    tx += 48 + getRandom(32);
                }
            }


            tx = getRandom(16);
            while (tx < myWorld.LEVELWIDTH - 16) {
                tx2 = getRandom(80);
                // tx2 falls into four bands of 20, picking variant 1..4 and a row of 4 or 6.
                if (tx2 > 60) {
                    monsterAdd(5, tx, 4, 17, 1);
                } else if (tx2 > 40) {
                    monsterAdd(5, tx, 6, 17, 3);
                } else if (tx2 > 20) {
                    monsterAdd(5, tx, 4, 17, 2);
                } else {
                    monsterAdd(5, tx, 6, 17, 4);
                }
                tx += 1 + getRandom(20);
            }

            tx = 16 + getRandom(8);
            ty = 6;

            while (tx < myWorld.LEVELWIDTH - 16) {

                // SEARCH FORWARD FOR FLOOR SPACE
                while (myWorld.get(tx, ty) != 0 && tx < myWorld.LEVELWIDTH - 16) {
                    tx++;
                }

                // Steps back one column so the structure starts just before that cell.
                tx -= 1;

                if (myWorld.isEmpty(tx - 1, ty, 5, 1) && tx < myWorld.LEVELWIDTH - 16) {
                    myWorld.cleanHeightMap(tx - 1, 6);

                    if (!myWorld.isSolid(tx - 1, ty)) {
                        monsterAdd(0, tx - 1, ty, 7, 0);
                    }

                    if (!myWorld.isSolid(tx, ty)) {
                        monsterAdd(0, tx, ty, 7, 1);
                    }

                    monsterAdd(0, tx, ty - 1, 7, 0);

                    monsterAdd(2, tx + 2, ty - 2, 17, 0);
                    monsterAdd(1, tx + 4, ty - 3, 5, 2);


                    // POWERUP
                    if (myWorld.nextPowerup <= tx + 4) {
                        addPowerup((tx + 5 + getRandom(2)), ty - 4);
                        myWorld.nextPowerup = tx + 5 + 10 + getRandom(24);
                    }

                    if (getRandom(80) > 40) {
                        // Unlike its neighbours, this call takes pixel coordinates.
                        monsterAdd(7, ((tx + 4) << 4), ((ty - 3) << 4), 7, 2);
                    }

                    if (getRandom(80) > 32) {
                        tx += 2;
                        // Runs as many times as the first getRandom(4) result, and not at all when
                        // that result is 0.
                        for (int i = getRandom(4); --i >= 0; ) {
                            // Each extra section is added only if it stays out of the last 16
                            // columns and the floor ahead is still empty.
                            if (tx < myWorld.LEVELWIDTH - 16 && myWorld.isEmpty(tx - 1, ty, 5, 1)) {
                                tx += 3;
                                monsterAdd(2, tx, ty - 2, 17, 0);
                                monsterAdd(1, tx, ty - 3, 5, getRandom(3));


                                // POWERUP
                                if (myWorld.nextPowerup <= tx) {
                                    addPowerup((tx + getRandom(2)), ty - 3);
                                    myWorld.nextPowerup = tx + 5 + 10 + getRandom(24);
                                }

                            }
                        }
                    }

                    if (getRandom(64) > 48) {
                        if (myWorld.isEmpty(tx + 5, ty, 2, 1)) {
                            monsterAdd(2, tx + 5, ty - 3, 17, 0);
                            myWorld.cleanHeightMap(tx + 5, 3);
                        }
                    }

                    // Skips past the structure just built before the gap below is added.
                    tx += 7;
                }

                // Always moves at least 7 columns past the search result, counting the step back.
                // The outer loop advances even when the area was not empty.
                tx += 8 + getRandom(16);
            }


            tx = 11 + getRandom(16);
            ty = 6;
            while (tx < myWorld.LEVELWIDTH - 12) {
                if (!myWorld.isSolid(tx, ty)) {
                    if (getRandom(64) > 54) {
                        monsterAdd(0, tx, ty, 7, getRandom(2));
                    } else {
                        monsterAdd(0, tx, ty, 7, 0);
                    }
                }
                tx += 4 + getRandom(8);
            }

            tx = 8 + getRandom(64);
            ty = 16;
            while (tx < myWorld.LEVELWIDTH) {
                monsterAdd(5, tx, ty, 18, 12);
                tx += 32 + getRandom(64);
            }

            // The end piece sits 8 columns before the level end. The cleared span starts 2 columns
            // to its left.
            tx = myWorld.LEVELWIDTH - 8;
            monsterAdd(14, tx, 5, 7, 1);
            myWorld.cleanHeightMap(tx - 2, 14);
        }
    }

	/**
	 * Builds the waste lands. Level 3 gets a shorter fixed layout with a cannon; every other level
	 * gets bridges, a shop and patrols.
	 */
	public final void TheWasteLands() {
		// The width must be set before put() and every loop below, since they all read LEVELWIDTH.
		if (myWorld.level == 3) {
			myWorld.LEVELWIDTH = 82;
		}
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);
		if (myWorld.level == 1){
			myWorld.worldShake = 64;
		}
		
		myWorld.nextSmallObstacle = getRandom(16) + 18;
		// These thresholds are shifted left by 4 (times 16), unlike nextSmallObstacle and
		// nextPowerup, which stay in columns.
		myWorld.nextMediumObstacle = (getRandom(16) + 16) << 4;
		myWorld.nextBigObstacle = (getRandom(8) + 40) << 4;
		myWorld.nextPowerup = getRandom(64) + 16;

		tx = getRandom(8);
		while (tx < myWorld.LEVELWIDTH) {
			if (getRandom(32) >= 16) {
				myWorld.bumpDown(tx);
			} else {
				myWorld.bumpUp(tx);
			}
			tx += getRandom(8) + 4;
		}

		tx = getRandom(8) + 16;
		while (tx < myWorld.LEVELWIDTH - 32) {
			// power generator
			monsterAdd(24, tx, 7, 17, 0);
			tx += getRandom(12) + 6;
		}

		tx = getRandom(16);
		ty = 6;
		while (tx < myWorld.LEVELWIDTH - 16) {
			tx2 = getRandom(80);
			if (myWorld.isEmpty(tx, ty, 1, 1)) {
				if (tx2 > 40) {
					monsterAdd(5, tx, ty, 17, 7);
				} else {
					monsterAdd(5, tx, ty, 17, 8);
				}
			}
			tx += getRandom(20) + 1;
		}

		if (myWorld.level == 3) {
			//main cannon
			tx = ((myWorld.LEVELWIDTH - 16) << 4) - 152;
			ty = 112;
			// Leaves ty at 1.
			ty -= 111;
			monsterAdd(49, tx, ty, 12, 0);

			// Moves these three thresholds to the level end on the 16x scale, replacing the values
			// rolled above.
			myWorld.nextMediumObstacle = myWorld.LEVELWIDTH << 4;
			myWorld.nextBigObstacle = myWorld.LEVELWIDTH << 4;
			myWorld.nextDropShip = myWorld.LEVELWIDTH << 4;

			// Converts the cannon x back to a column, offset by the display width. For example,
			// lowDisplayW 320 gives (904 - 161) >> 4 = 46.
			tx -= (lowDisplayW - 159);
			tx >>= 4;
			ty = 5;
			//drop ships
			monsterAdd(2, tx, ty, 17, 0);
			monsterAdd(2, tx + 2, ty, 17, 0);

			monsterAdd(2, tx - 2, ty - 2, 17, 0);
			monsterAdd(2, tx + 4, ty - 2, 17, 0);

			tx = getRandom(16) + 11;
			ty = 6;
			while (tx < (myWorld.LEVELWIDTH - 28)) {
				if (!myWorld.isSolid(tx, ty)) {
					if (getRandom(64) > 54) {
						monsterAdd(0, tx, ty, 7, getRandom(2));
					} else {
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
				tx += getRandom(8) + 4;
			}

			// With width 82: 1312 - 97 = 1215, so cleanHeightMap gets column 1215 >> 4 = 75.
			tx = ((myWorld.LEVELWIDTH) << 4) - 97;
			ty = 17;
			monsterAdd(5, tx, ty, 18, 10);
			myWorld.cleanHeightMap(tx >> 4, 6);

			tx = myWorld.LEVELWIDTH - 8;
			monsterAdd(14, tx, 5, 7, 1);
			myWorld.cleanHeightMap(tx - 2, 9);
		} else {
			tx = myWorld.LEVELWIDTH - 8;
			monsterAdd(14, tx, 5, 7, 1);
			myWorld.cleanHeightMap(tx - 2, 5);

			tx = getRandom(8) + 32;
			while (tx < myWorld.LEVELWIDTH - 32) {
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx - 1, 5);
				tx += 80;
			}
			tx = getRandom(48) + 10;
			ty = 7;
			// This scan has no width limit. It stops at the first column where the 7-wide strip
			// one row up is empty.
			while (!myWorld.isEmpty(tx - 1, ty - 1, 7, 1)) {
				tx += 1;
			}
			addShop(tx, ty);

			tx = getRandom(64) + 64;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH - 16) {//bridge sections
				while (myWorld.get(tx, ty) != 0 && tx < myWorld.LEVELWIDTH - 16) {
					tx++;
				}
				// Steps back onto the last column the scan passed, because the scan stops one past
				// it.
				tx--;
				if (myWorld.isEmpty(tx - 1, ty, 5, 1) && tx < myWorld.LEVELWIDTH - 16) {
					myWorld.cleanHeightMap(tx - 1, 6);
					if (!myWorld.isSolid(tx - 1, ty)) {
						monsterAdd(0, tx - 1, ty, 7, 0);
					}
					if (!myWorld.isSolid(tx, ty)) {
						monsterAdd(0, tx, ty, 7, 1);
					}
					monsterAdd(0, tx, ty - 1, 7, 0);
					monsterAdd(2, tx + 2, ty - 2, 17, 0);//drop ships
					monsterAdd(1, tx + 4, ty - 3, 5, 2);//rocket launcher

					// Allows at most one powerup per check. The next one is pushed at least 10
					// columns further right.
					if (myWorld.nextPowerup <= tx + 4) {
						addPowerup(tx + 5 + getRandom(2), ty - 4);
						myWorld.nextPowerup = tx + 5 + 10 + (getRandom(24));
					}
					if (getRandom(80) > 40) {
						monsterAdd(7, (tx + 4) << 4, (ty - 3) << 4, 7, 2);
					}
					if (getRandom(80) > 32) {
						tx += 2;
						int i = getRandom(4);
						// Runs getRandom(4) times. Each run adds a drop ship and launcher pair 3
						// columns on, and only while the strip is still empty.
						while (--i >= 0) {
							if (tx < myWorld.LEVELWIDTH - 16 && myWorld.isEmpty(tx - 1, ty, 5, 1)) {
								tx += 3;
								monsterAdd(2, tx, ty - 2, 17, 0);//drop ships
								monsterAdd(1, tx, ty - 3, 5, getRandom(3));//rocket launcher
								if (myWorld.nextPowerup <= tx) {
									addPowerup(tx + (getRandom(2)), ty - 4);
									myWorld.nextPowerup = tx + 10 + (getRandom(24));
								}
							}
						}
					}

					if (getRandom(64) > 48) {
						if (myWorld.isEmpty(tx + 5, ty, 2, 1)) {
							monsterAdd(2, tx + 5, ty - 3, 17, 0);//drop ships
							myWorld.cleanHeightMap(tx + 5, 3);
						}
					}

					// Skips past the section so the outer search resumes beyond it.
					tx += 7;
				}

				tx += getRandom(48) + 24;
			}

			tx = getRandom(32) + 16;
			ty = 6;
			while (tx < (myWorld.LEVELWIDTH - 32)) {
				if (myWorld.isEmpty(tx, ty, 8, 2)) {
					myWorld.cleanHeightMap(tx - 1, 8);
					monsterAdd(0, tx, ty, 7, 1);

					// The cluster spans 2 + 2 + 3 + 1 = 8 columns, which matches the 8x2 area
					// checked, and is followed by a 48-column gap.
					tx += 2;
					monsterAdd(0, tx, ty - 1, 7, 2);
					if (getRandom(48) > 24) {
						monsterAdd(0, tx + 1, ty - 2, 7, 1);
					}

					tx += 2;
					monsterAdd(0, tx, ty - 1, 7, 2);

					tx += 3;
					monsterAdd(0, tx, ty, 7, 1);

					tx += 1;
					if (getRandom(48) > 24) {
						monsterAdd(0, tx, ty, 7, 1);
					}


					tx += 48;

				}
				tx += getRandom(48);
			}

			tx = getRandom(16) + 11;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH) {
				if (!myWorld.isSolid(tx, ty)) {
					if (getRandom(64) > 54) {
						monsterAdd(0, tx, ty, 7, getRandom(2));
					} else {
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
				// getRandom(16) may add nothing, so the same column can be tested again.
				tx += getRandom(16);
			}

			tx = getRandom(8) + 10;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH) {
				if (myWorld.isEmpty(tx, ty, 1, 1)) {
					if (getRandom(64) > 48) {
						monsterAdd(8, tx, ty, 7, 0);
					} else {
						monsterAdd(13, tx, ty, 7, 0);
					}
				}
				tx += getRandom(24) + 4;
			}

			tx = getRandom(16) + 24;
			ty = 6;
			while (tx < (myWorld.LEVELWIDTH - 16)) {
				if (myWorld.isEmpty(tx, ty, 8, 1)) {
					monsterAdd(18, tx, ty, 1, 0);
					// Three monsters 3 columns apart. The cursor then ends 25 columns past the
					// first one.
					tx += 3;
					monsterAdd(18, tx, ty, 2, 0);
					tx += 3;
					monsterAdd(18, tx, ty, 3, 0);
					tx += 3;
					tx += 16;
				}
				tx += getRandom(24);
			}

			if (myWorld.level == 1) {
				monsterAdd(5, 0, 39, 18, 6);
			}

			tx = getRandom(myWorld.LEVELWIDTH << 2) + 20;
			ty = 38;
			monsterAdd(5, tx, ty, 18, 14);

			// The second spawn starts at LEVELWIDTH << 2, the first spawn's base range.
			tx = (myWorld.LEVELWIDTH << 2) + getRandom((myWorld.LEVELWIDTH - 16) << 2);
			monsterAdd(5, tx, ty, 18, 14);
		}


	}

	/**
	 * Builds the docks. Level 3 gets a short cannon layout; other levels get several shops, two
	 * bridge passes, planes and ambushes.
	 */
	public final void TheDocks() {
		if (myWorld.level == 3) {
			myWorld.LEVELWIDTH = 82;
		}
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);
		myWorld.nextSmallObstacle = getRandom(16) + 11;
		myWorld.nextMediumObstacle = 8;
		myWorld.nextBigObstacle = (getRandom(8) + 24) << 4;
		myWorld.nextPowerup = getRandom(64) + 16;


		tx = getRandom(8);
		while (tx < myWorld.LEVELWIDTH) {
			if (getRandom(32) >= 16) {
				myWorld.bumpDown(tx);
			} else {
				myWorld.bumpUp(tx);
			}
			tx += getRandom(8) + 4;
		}
		if (myWorld.level == 3) {
			//main cannon
			tx = ((myWorld.LEVELWIDTH - 16) << 4) - 152;
			// Clears 30 columns starting 10 left of the cannon column, then raises two bumps
			// beside it.
			myWorld.cleanHeightMap((tx >> 4) - 10, 30);
			myWorld.bumpUp((tx >> 4) + 3);
			myWorld.bumpUp((tx >> 4) + 6);

			ty = 112;
			ty -= 70;
			monsterAdd(51, tx, ty, 12, 0);

			myWorld.nextMediumObstacle = myWorld.LEVELWIDTH << 4;
			myWorld.nextBigObstacle = myWorld.LEVELWIDTH << 4;
			myWorld.nextDropShip = myWorld.LEVELWIDTH << 4;

			tx = getRandom(16) + 11;
			ty = 6;
			while (tx < (myWorld.LEVELWIDTH - 28)) {
				if (!myWorld.isSolid(tx, ty)) {
					if (getRandom(64) > 54) {
						monsterAdd(0, tx, ty, 7, getRandom(2));
					} else {
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
				tx += getRandom(8) + 4;
			}

			tx = myWorld.LEVELWIDTH - 8;
			monsterAdd(14, tx, 5, 7, 1);
			myWorld.cleanHeightMap(tx - 2, 9);

		} else {


			tx = getRandom(8) + 32;
			while (tx < myWorld.LEVELWIDTH - 32) {
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx - 1, 5);
				tx += 80;
			}
			tx = getRandom(48) + 10;
			ty = 7;
			while (!myWorld.isEmpty(tx - 1, ty - 1, 7, 1)) {
				tx += 1;
			}

			// Places one shop every 72 or more columns. Each shop is first shifted right until its
			// 7-wide strip is clear.
			while (tx < myWorld.LEVELWIDTH - 24) {
				while (!myWorld.isEmpty(tx - 1, ty - 1, 7, 1)) {
					tx += 1;
				}
				addShop(tx, ty);
				tx += getRandom(32) + 72;


			}

			tx = getRandom(8) + 16;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH - 16) {//bridge sections
				while (myWorld.get(tx, ty) != 0 && tx < myWorld.LEVELWIDTH - 16) {
					tx++;
				}
				tx--;
				if (myWorld.isEmpty(tx - 1, ty, 5, 1) && tx < myWorld.LEVELWIDTH - 16) {
					myWorld.cleanHeightMap(tx - 1, 6);
					if (!myWorld.isSolid(tx - 1, ty)) {
						monsterAdd(0, tx - 1, ty, 7, 0);
					}
					if (!myWorld.isSolid(tx, ty)) {
						monsterAdd(0, tx, ty, 7, 1);
					}
					monsterAdd(0, tx, ty - 1, 7, 0);
					monsterAdd(2, tx + 2, ty - 2, 17, 0);//drop ships
					monsterAdd(1, tx + 4, ty - 3, 5, 2);//rocket launcher

					if (myWorld.nextPowerup <= tx + 2) {
						addPowerup(tx + 2 + getRandom(2), ty - 4);
						myWorld.nextPowerup = tx + 2 + 10 + (getRandom(24));
					}
					if (getRandom(80) > 40) {
						monsterAdd(7, (tx + 4) << 4, (ty - 3) << 4, 7, 2);
					}
					if (getRandom(80) > 32) {
						tx += 2;
						int i = getRandom(4);
						while (--i >= 0) {
							if (tx < myWorld.LEVELWIDTH - 16 && myWorld.isEmpty(tx - 1, ty, 5, 1)) {
								tx += 3;
								monsterAdd(2, tx, ty - 2, 17, 0);//drop ships
								monsterAdd(1, tx, ty - 3, 5, getRandom(4));//rocket launcher
								if (myWorld.nextPowerup <= tx) {
									addPowerup(tx + (getRandom(2)), ty - 4);
									myWorld.nextPowerup = tx + 10 + (getRandom(24));
								}
							}
						}
					}

					if (getRandom(64) > 48) {
						if (myWorld.isEmpty(tx + 5, ty, 2, 1)) {
							monsterAdd(2, tx + 5, ty - 3, 17, 0);//drop ships
							myWorld.cleanHeightMap(tx + 5, 3);
						}
					}

					tx2 = getRandom(8);
					tx += 3;
					ty2 = ty;
					// Adds tx2 extra drop ships 3 columns apart, with a launcher only on even
					// columns. ty2 rises by 2 once tx2 reaches 4, so later ships sit higher.
					while (tx2 > 0) {
						monsterAdd(2, tx, ty2 - 3, 17, 0);//drop ships
						if (tx % 2 == 0) {
							monsterAdd(1, tx + 1, ty2 - 4, 5, getRandom(4));//rocket launcher
						}

						tx += 3;
						if (tx2 % 4 == 0) {
							ty2 = ty2 - 2;
						}

						tx2--;
					}



					tx += 7;
				}

				tx += getRandom(16) + 8;
			}

			tx = getRandom(16) + 11;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH) {
				if (!myWorld.isSolid(tx, ty)) {
					if (getRandom(64) > 54) {
						monsterAdd(0, tx, ty, 7, getRandom(2));
					} else {
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
				tx += getRandom(16);
			}

			tx = getRandom(16) + 16;
			while (tx < myWorld.LEVELWIDTH) {
				//plane ambush
				monsterAdd(4, tx, 0, 17, getRandom(2));
				tx += getRandom(32) + 5;
			}

			tx = getRandom(8) + 8;
			ty = 6;
			while (tx < myWorld.LEVELWIDTH - 16) {//bridge sections
				while (myWorld.get(tx, ty) != 0 && tx < myWorld.LEVELWIDTH - 16) {
					tx++;
				}
				tx--;
				// This second bridge pass only needs the single tile left of tx to be empty, not a
				// 5-wide strip.
				if (myWorld.get(tx - 1, ty) == 0 && tx < myWorld.LEVELWIDTH - 16) {
					myWorld.cleanHeightMap(tx - 1, 6);
					if (!myWorld.isSolid(tx - 1, ty)) {
						monsterAdd(0, tx - 1, ty, 7, 0);
					}
					if (!myWorld.isSolid(tx, ty)) {
						monsterAdd(0, tx, ty, 7, 1);
					}
					monsterAdd(0, tx, ty - 1, 7, 0);
					monsterAdd(2, tx + 2, ty - 2, 17, 0);//drop ships
					monsterAdd(1, tx + 4, ty - 3, 5, 2);//rocket launcher


					if (myWorld.nextPowerup <= tx + 2) {
						addPowerup(tx + 2 + getRandom(2), ty - 4);
						myWorld.nextPowerup = tx + 2 + 10 + (getRandom(24));
					}

					if (getRandom(80) > 32) {
						tx += 2;
						int i = getRandom(4);
						while (--i >= 0) {
							// Only the width limit is checked here, with no emptiness test.
							if (tx < myWorld.LEVELWIDTH - 16) {

								tx += 3;
								monsterAdd(2, tx, ty - 2, 17, 0);//drop ships
								monsterAdd(1, tx, ty - 3, 5, getRandom(3));//rocket launcher
								if (myWorld.nextPowerup <= tx) {
									addPowerup(tx + (getRandom(2)), ty - 4);
									myWorld.nextPowerup = tx + 10 + (getRandom(24));
								}
							}
						}
					}

					if (getRandom(64) > 48) {
						monsterAdd(2, tx + 5, ty - 3, 17, 0);//drop ships
						myWorld.cleanHeightMap(tx + 5, 3);
					}

					tx += 7;
				}

				tx += getRandom(16) + 16;
			}


			// Ambushes always start at column 48.
			tx = 48;
			ty = 6;

			//set ambushes and bonuses
			while (tx < myWorld.LEVELWIDTH - 16) {
				tx2 = getRandom(64);
				if (tx2 > 48) {
					// Tests row 0, not ty. cleanHeightMap still runs even when the test fails.
					if (myWorld.isEmpty(tx - 2, 0, 6, 1)) {
						monsterAdd(9, tx, ty, 10, 0);
						monsterAdd(0, tx - 1, ty, 7, 1);
					}
					myWorld.cleanHeightMap(tx, 3);
					tx += getRandom(24) + 24;
				} else if (tx2 > 24) {

					if (myWorld.isEmpty(tx - 4, ty, 8, 1)) {
						monsterAdd(16, tx, ty, 10, 0);// missile launcher
					}
					tx += getRandom(16) + 16;
				} else {
					tx += getRandom(16) + 16;
				}
			}

			tx = myWorld.LEVELWIDTH - 16;
			monsterAdd(14, tx, 5, 7, 1);
			myWorld.cleanHeightMap(tx - 2, 9);
		}

	}

	/**
	 * This fills myWorld for the current level. level and LEVELWIDTH must be set before calling.
	 * Level 3 gets a fixed width and a boss layout; other levels get randomly spaced content.
	 */
	public final void TheJungle(){


		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=82;
		
		// This must run after LEVELWIDTH is final, since the fixed boss width is set just above.
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		if (myWorld.level==1){
			//stuff only need on this level
			myWorld.nextSmallObstacle=21+getRandom(16); //small obstacle
			// Level 1 starts the small and medium obstacles 10 columns later than other levels.
			myWorld.nextMediumObstacle=18; //medium sized obstacles
			myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
			myWorld.nextPowerup=getRandom(64)+16;
		}else{
			myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
			myWorld.nextMediumObstacle=8; //medium sized obstacles
			myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
			myWorld.nextPowerup=getRandom(64)+16;
			
		}

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}
		
		//if this is the last level, boss time
		if(myWorld.level==3){
			// The boss x is scaled by 16 (<<4), unlike the column values used elsewhere. With
			// width 82 this gives (82-32)<<4 = 800.
			tx=(myWorld.LEVELWIDTH-32)<<4;
			ty=112;
			// 112-98 leaves ty at 14.
			ty-=98;
			monsterAdd(5, tx, ty, 12, 27);
			monsterAdd(50, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextSmallObstacle=myWorld.LEVELWIDTH<<4; //small obstacle
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			myWorld.nextDropShip=myWorld.LEVELWIDTH<<4; //drop ships

			// put warning lights at the right places
			monsterAdd(0,(tx>>4)+2,6,7,1);

			// monsters on the ground
			for(tx=11+getRandom(16);tx<myWorld.LEVELWIDTH-32;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				// The +1 keeps the loop advancing when the random step is 0.
				monsterAdd(5, tx, 4, 17, 9);
			}
			
			//add some crates
			tx=(myWorld.LEVELWIDTH-8);
			// The end crate sits 8 columns before the level end, and the height map is cleared
			// from 2 columns left of it.
			monsterAdd(14, tx, 5, 7, 1); //exploding crates
			
			myWorld.cleanHeightMap(tx-2, 9);
		}else{


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				monsterAdd(5, tx, 4, 17, 9);
			}

			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				// Blimps are 80 columns apart, starting at column 32 to 39.
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);

			}

			// shops
			tx=10+getRandom(48);
			ty=7;
			while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

			// tx only advances inside the body, by 72 to 103 columns per shop.
			for(;tx<myWorld.LEVELWIDTH-24;){
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
				addShop(tx,ty);
				tx+=72+getRandom(32);
			}

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				// This steps back one column from the first cell at row 6 where get() is 0.
				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(1, tx+4, ty-3, 5, 2);

					// chest
					if(myWorld.nextPowerup<=tx+2){
						// After a chest, the next one can't appear for at least 12 columns, e.g.
						// tx=40 gives nextPowerup 52..75.
						addPowerup(tx+2+getRandom(2), ty-4);
						myWorld.nextPowerup=tx+2+10+getRandom(24);
					}





					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						// tx moves here and with every stair placed, so the cage, walls and the
						// next ramp all shift right with it.
						tx+=2;
						// The body runs i times and is skipped when i is 0.
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(1, tx, ty-3, 5, getRandom(3));
								
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-4);
									myWorld.nextPowerup=tx+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					//random walls going up
					tx2=getRandom(8);
					tx+=3;
					ty2=ty;
					// Each wall is 3 columns apart. The outer ramp loop continues from the tx
					// reached here, so the next ramp begins after the last wall.
					while(tx2>0){

						monsterAdd(2, tx, ty2-3, 17, 0);

						// oil on even x positions
						if(tx%2==0) monsterAdd(1, tx+1, ty2-4, 5, getRandom(3));

						tx+=3;

						// The row rises only when the countdown hits 4. With tx2=7 this gives four
						// walls at row 3 and then three at row 1. With tx2 below 4 the walls never
						// rise.
						if(tx2%4==0) ty2-=2;

						tx2--;
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			//stuff floating around
			for(tx=48,ty=6;tx<(myWorld.LEVELWIDTH-16);){
				tx2=getRandom(64);
				if(tx2>48){
					// bunch of grenades
					if(myWorld.isEmpty(tx-2, 0, 6,1)){
						monsterAdd(9, tx, ty, 10, 0);
						monsterAdd(0, tx-1, ty, 7, 1);
						
					}
					// The height map is cleared here even when the grenades were not placed.
					myWorld.cleanHeightMap(tx, 3);
					tx+=24+getRandom(24);
				}else if(tx2>24){
					//ammo
					if(myWorld.isEmpty(tx-4, ty, 8,1)) monsterAdd(16, tx, ty, 10, 0);
					tx+=16+getRandom(16);
				}else{
					// nothing here, just move on
					tx+=16+getRandom(16);
				}
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}
			
			
			//add secrets
			tx=8;
			ty=16;
			// All three calls share one position, so the entrance, key and blocks start at the
			// same spot.
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks
			
			// This start is not a column: the width is scaled by 8 here.
			tx=190+getRandom(myWorld.LEVELWIDTH<<3);
			ty=16;
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks
			
			tx=(myWorld.LEVELWIDTH<<2)+(getRandom((myWorld.LEVELWIDTH-16)<<3));
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks

			//add some crates
			tx=(myWorld.LEVELWIDTH-8);
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			myWorld.cleanHeightMap(tx-2, 5);

		}


	}



	/**
	 * This uses the same scheme as TheJungle. Level 3 is 130 columns wide and places its boss at
	 * x=768.
	 */
	public final void TheArctic(){
		

		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=130;
		
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
		myWorld.nextMediumObstacle=8; //medium sized obstacles
		myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
		myWorld.nextPowerup=getRandom(64)+16;

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}

		//if this is the last level, boss time
		if(myWorld.level==3){
			// 768>>4 is column 48, so the bumps go at columns 51 and 54.
			tx=768;
			myWorld.bumpUp((tx>>4)+3);
			myWorld.bumpUp((tx>>4)+6);
			ty=-48;
			monsterAdd(52, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			myWorld.nextDropShip=myWorld.LEVELWIDTH<<4; //drop ships


		}else{


			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);
			}

			// shops
			tx=10+getRandom(48);
			ty=7;
			while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

			for(;tx<myWorld.LEVELWIDTH-24;){
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
				addShop(tx,ty);
				tx+=72+getRandom(32);
			}


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				monsterAdd(5, tx, 4, 17, 9);
			}

			//add some crates
			tx=myWorld.worldOffsetX+myWorld.displayW;
			ty=myWorld.worldOffsetY;
			monsterAdd(31, tx, ty, 7, 0); //red arctic crates

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(1, tx+4, ty-3, 5, 2);

					// chest
					if(myWorld.nextPowerup<=tx+2){
						addPowerup(tx+2+getRandom(2), ty-4);
						myWorld.nextPowerup=tx+2+10+getRandom(24);
					}

					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						tx+=2;
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(1, tx, ty-3, 5, getRandom(3));
								
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-4);
									myWorld.nextPowerup=tx+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					//random walls going up
					tx2=getRandom(8);
					tx+=3;
					ty2=ty;
					while(tx2>0){

						monsterAdd(2, tx, ty2-3, 17, 0);

						// oil on even x positions
						if(tx%2==0) monsterAdd(1, tx+1, ty2-4, 5, getRandom(3));

						tx+=3;

						if(tx2%4==0) ty2-=2;

						tx2--;
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			//stuff floating around
			for(tx=48,ty=6;tx<(myWorld.LEVELWIDTH-16);){
				tx2=getRandom(64);
				
				if(tx2>32){
					// mines
					monsterAdd(29, tx, ty, 7, 1);
					// get a good x position, search left for an empty spot
					tx2=tx-(2+getRandom(8));
					while((!myWorld.isEmpty(tx2, ty, 1,1))&&(tx2>0)) tx2--;
					
					monsterAdd(0, tx2, ty, 7, 1);
					tx+=6+getRandom(8);
				}else if(tx2>28){
					// bunch of grenades
					if(myWorld.isEmpty(tx-2, 0, 6,1)){
						monsterAdd(9, tx, ty, 10, 0);
						monsterAdd(0, tx-1, ty, 7, 1);
						
					}
					myWorld.cleanHeightMap(tx, 3);
					tx+=24+getRandom(24);
				}else if(tx2>16){
					//ammo
					if(myWorld.isEmpty(tx-4, ty, 8,1)) monsterAdd(16, tx, ty, 10, 0);
					tx+=16+getRandom(16);
				}else{
					// nothing here, just move on
					tx+=16+getRandom(16);
				}
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}

			// pick pocket
			tx=10+getRandom(8);
			ty=6;
			while(tx<myWorld.LEVELWIDTH){
				if(myWorld.isEmpty(tx, ty, 1, 1)){
					if(getRandom(64)>32){
						monsterAdd(8, tx, ty, 7, 0);
					}else{
						monsterAdd(13, tx, ty, 7, 0); //rocket attack
					}
				}
				tx+=8+getRandom(16);
			}
			
			
			//add secrets
			tx=20+getRandom(myWorld.LEVELWIDTH << 2);
			// The secret entrances start above row 0.
			ty=-5;
			monsterAdd(5, tx, ty, 18, 17); //secret entrance 
			tx=(myWorld.LEVELWIDTH << 2)+(getRandom((myWorld.LEVELWIDTH-16)<<2));
			monsterAdd(5, tx, ty, 18, 17); //secret entrance 

			//end crate!
			tx=myWorld.LEVELWIDTH-8;
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			myWorld.cleanHeightMap(tx-2, 5);
		}
	}
	
	
	/**
	 * This uses the same scheme as TheJungle. Drop ships are pushed past the end on every level,
	 * not only the boss level.
	 */
	public final void ThePlanet(){

		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=82;
		
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
		myWorld.nextMediumObstacle=16+getRandom(16); //medium sized obstacles
		myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
		myWorld.nextPowerup=getRandom(64)+16;
		myWorld.nextDropShip= myWorld.LEVELWIDTH<<4;

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}

		//if this is the last level, boss time
		if(myWorld.level==3){
			// With width 82 this is (58<<4)-152 = 928-152 = 776. ty then ends at 112-106 = 6.
			tx=((myWorld.LEVELWIDTH-24)<<4)-152;
			ty=112;
			ty-=106;
			// mean looking coycotte
			monsterAdd(53, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			// monsters on the ground
			for(tx=11+getRandom(16);tx<myWorld.LEVELWIDTH-28;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					monsterAdd(0, tx, ty, 7, 0);
				}
			}

			// add re-inforcements
			tx=(myWorld.LEVELWIDTH<<4)-72;
			ty=110;
			monsterAdd(5, tx, ty, 3, 40);

		}else{


			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);

			}

			// shops
			if(myPlayer.coins>=25){
				tx=10+getRandom(48);
				ty=7;
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

				for(;tx<myWorld.LEVELWIDTH-24;){
					while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
					addShop(tx,ty);
					tx+=72+getRandom(16);
				}
			}

			// monsters in the air
			for(tx=getRandom(16);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(20)+1){
				tx2=getRandom(80);
				
				if(tx2>40){
					// finger
					monsterAdd(5, tx, 6, 17, 34); //chalant

				}else{
					// ? for now, same monster
					monsterAdd(5, tx, 6, 17, 34); //chalant
				}
				
				
			}

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(35, tx+4, ty-3, 10, 0);

					// chest
					if(myWorld.nextPowerup<=tx+4){
						addPowerup((tx+5)+getRandom(2), ty-4);
						myWorld.nextPowerup=((tx+5))+10+getRandom(24);
					}





					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						tx+=2;
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(35, tx, ty-3, 10, 0);
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-4);
									// The next chest is spaced from tx+5 even though the chest was
									// placed at tx or tx+1.
									myWorld.nextPowerup=(tx+5)+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}

			// random shooting star. This needs to be different than cannone debri
			tx=8+getRandom(64);
			// ty is picked once, so all debris in this level share one row.
			ty=7+getRandom(16);
			
			while(tx<myWorld.LEVELWIDTH){
				monsterAdd(5, tx, ty, 18, 36); //laser debri
				tx+=32+getRandom(64);
			}
			
			//add a level completion thing
			tx=(myWorld.LEVELWIDTH-8);
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			// This clears 14 columns, wider than the 5 used for the end crate in the other biomes.
			myWorld.cleanHeightMap(tx-2, 14);

		}
	}

	public final void generateBuilding() {
		boolean done = false;
		int digX;
		int digY;
		int cubeW;
		int cubeH;
		int lastCubeH;
		int diggingDirection;
		int lastDiggingDirection;
		int timeout = 0;
		int MAXROOMS = 8;
	    // Computed from the starting 8 before MAXROOMS is raised per world, so hostages become
	    // possible from room 4 in every world.
	    int hostageTrigger = MAXROOMS - 4;
	    int lastRescuedID = -99;
		int switchX = -1;
		int switchY = -1;
		
		myWorld.LEVELWIDTH = 260;
		destroyMap();
		myWorld.reinit();
		myWorld.worldOffsetX =  (lowDisplayW>>1)-120;
		myWorld.worldOffsetY = 0;

		myWorld.displayH = lowDisplayH;
		myWorld.displayW = lowDisplayW;

		myWorld.resetHeightMap();
		myWorld.inBuilding = true;
		myWorld.worldAge = 0;
		
		softenMusic();
		
		// fill the whole building with solid tiles, rooms are dug out of it
		for ( int x2=0; x2<myWorld.LEVELWIDTH; ++x2) {
			for ( int y=0; y<128; ++y) {
				// Row stride is 320 even though LEVELWIDTH is 260, so columns 260 to 319 are not
				// filled here.
				myWorld.map[x2+(y*320)] = 5;
				myWorld.renderMap[x2+(y*320)] = 11;
			}
		}
		
		//random starting room
		digX = getRandom(16)+4+2;
		digY = getRandom(4)+112;
		cubeW = getRandom(4)+6;
		cubeH = getRandom(4)+4;
		
		int startX = digX+1;
		// Players spawn on the room's bottom interior row, one tile in from its left wall.
		int startY = digY+cubeH-1;
		myPlayer.gameInit(startX, startY);
		if (myWorld.isCOOP) {
			myPlayer2.gameInit(startX+1, startY);
		}

		diggingDirection = 1;
		lastDiggingDirection = 1;
		lastCubeH = cubeH;

		if (myWorld.world == 3) {
			MAXROOMS = 10;
		} else
			if (myWorld.world == 5) {
				MAXROOMS = 12;
			} else
				if (myWorld.world>=6) {
					MAXROOMS = 14;
				}
		
		// timeout counts rooms dug, so MAXROOMS caps the building size even if no edge stops it.
		while ((!done) && (timeout<MAXROOMS)) {
			
			myWorld.put(digX, digY, cubeW, cubeH, 0);
			
			if (getRandom(64) > 32) {
				// cubeW is at least 4 in every room, so getRandom always gets an argument of 2 or
				// more.
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH;
				// Monster positions here are pixels (16 per tile). Steps of 63 place roughly one
				// every 4 tiles until the room's right edge.
				tx <<= 4;
				tx2 = getRandom(100);
				
				if (tx2>80 && myWorld.world > 2) {
					monsterAdd(5, tx, ty, 7, getRandom(2)+22);
				} else
					if (tx2>50 && myWorld.world != 1 && myWorld.world > 3) {
						monsterAdd(5, tx, ty, 7, getRandom(2)+37);
					} else
						if (myWorld.world >= 6) {
							monsterAdd(5, tx, ty, 7, 39);
						} else {
							monsterAdd(5, tx, ty, 7, 19);
						}
				tx += 63;
				
				while ((tx+63>>4) < digX+cubeW) {
					tx2 = getRandom(100);
					
					if (tx2>80 && myWorld.world > 2) {
						monsterAdd(5, tx, ty, 7, getRandom(2)+22);
					} else
						if (tx2>50 && myWorld.world != 1 && myWorld.world > 3) {
							monsterAdd(5, tx, ty, 7, getRandom(2)+37);
						} else
							if (myWorld.world >= 6) {
								monsterAdd(5, tx, ty, 7, 39);
							} else {
								monsterAdd(5, tx, ty, 7, 19);
							}
					tx += 63;
				}
			}
			
			//hostage
			if (timeout>=hostageTrigger && timeout<MAXROOMS) {
				if ((getRandom(64)>16) || (timeout == MAXROOMS-1 && lastRescuedID == -99)) {
					tx = digX+1+getRandom(cubeW-2);
					ty = digY+cubeH-1;
					
					if (myWorld.isSolid(tx, ty+1)) {
						
						// pick a character that isn't playing, is unlocked and wasn't the previous hostage
						tx2 = getRandom(7);
						ty2 = 0;
						boolean doneInner = false;
						// At most 9 passes; if ty2 reaches 9 no free character was found and no
						// hostage is placed for this room.
						while ((!doneInner) && ty2 < 9) {
							doneInner = true;
							if ((tx2==myPlayer.characterID) && (myPlayer.Died==false)) {
								doneInner = false;
								tx2++;
							}
							if (myWorld.isCOOP && (myPlayer2.Died == false) && (tx2==myPlayer2.characterID)) {
								doneInner = false;
								tx2++;
							}
							if (activePlayer.unlockedAvatars[tx2]==false) {
								doneInner = false;
								tx2++;
							}
							if (tx2==lastRescuedID) {
								tx2++;
								doneInner = false;
							}
							if (tx2>6) {
								tx2=0;
							}
							ty2++;
						}
						tx2++;
						
						tx2 = -tx2;
						
						if (activePlayer.unlockedAvatars[0] == false && myWorld.world == 2 && myWorld.level == 2) {
							tx2 = -1;
						} else if (activePlayer.unlockedAvatars[3] == false && myWorld.world == 3 && myWorld.level == 2) {
							tx2 = -4;
						} else if (activePlayer.unlockedAvatars[5] == false && myWorld.world == 4 && myWorld.level == 2) {
							tx2 = -6;
						} else if (activePlayer.unlockedAvatars[2] == false && myWorld.world == 5 && myWorld.level == 2) {
							tx2 = -3;
						} else if (activePlayer.unlockedAvatars[6] == false && myWorld.world == 6 && myWorld.level == 2) {
							tx2 = -7;
						}
						
						if (ty2 < 9) {
							monsterAdd(0,tx,ty,9,tx2);
							lastRescuedID = Math.abs(tx2)-1;
							// Keeps the next hostage at least 6 rooms after this one.
							hostageTrigger = timeout+6;
						}
					}
				}
			}
			
			if (myWorld.buildingID > 0) {
				if (myWorld.world == 2 || myWorld.world == 4) {
					if (lastDiggingDirection == 0) {
						if (cubeW>5) {
							tx = digX+1+getRandom(cubeW-2);
							ty = digY+cubeH-1;
							
							if (myWorld.isSolid(tx, ty+1) && myWorld.isSolid(tx+1, ty+1) && myWorld.isSolid(tx-1, ty+1)) {
								if (tx >= digX+(cubeW>>1)) monsterAdd(18,tx,ty,10,-1);
									else monsterAdd(18,tx,ty,10,1);
							}
						}
					}
					
				}
			}
			
			// Each room's end marker (8) is overwritten by the next room, so the last room dug
			// holds the exit position.
			switch (diggingDirection) {
				case 2: myWorld.endX = digX; myWorld.endY = digY+cubeH-1; break;
				case 1: myWorld.endX = digX+cubeW-1; myWorld.endY = digY+cubeH-1; break;
				default: myWorld.endX = digX+(cubeW>>1); myWorld.endY = digY+cubeH-1; break;
			}

			myWorld.put(myWorld.endX, myWorld.endY, 1, 1, 8);

			//floor
			ty = digY+cubeH;
			for (int x = digX; x < digX+cubeW; ++x) {
				if (myWorld.get(x, ty) == 0) myWorld.put(x, ty, 1, 1, 5);
			}
			
			if (cubeH>2) {
				tx = digX+1+getRandom(8);
				ty = digY;
				
				while (tx < digX+cubeW-1) {
					if (myWorld.isSolid(tx, ty-1)) {
						if (!myWorld.isSolid(tx, ty)) {
							monsterAdd(5, tx, ty, 7, 0);
						}
					}
					tx += getRandom(cubeW)+3;
				}
			}

			// door with its switch placed in an earlier room
			if (switchX>0 && cubeH < 4 && (diggingDirection == 1 || (lastDiggingDirection == 1 && myWorld.world >= 6)) ) {
				tx = digX+(cubeW>>1);
				ty = digY;
				// The door needs to be more than 3 tiles from its switch. Once used, the switch is
				// cleared so it pairs with only one door.
				if (Math.abs(switchX-tx)>3) {
					if (myWorld.isEmpty(tx, ty, 1, cubeH-1)) {
						monsterAdd(10, tx,ty,17,0);
						monsterAdd(11,switchX, switchY, ty<<4, (tx-switchX)<<4);
						switchX = -1;
					}
				}
			}
			
			//soldiers
			tx = digX+1+getRandom(cubeW-2);
			ty = digY+cubeH-1;
			
			while (tx < digX+cubeW-2) {
				if (!myWorld.isSolid(tx, ty)) {
					if (myWorld.get(tx, ty+1) == 5) {
						if (myWorld.world == 2 && getRandom(16)>8) {
							monsterAdd(1, tx, ty, 5, getRandom(2)+8);
						} else {
							if (myWorld.world > 2) {
								monsterAdd(1, tx, ty, 5, getRandom(4));
							} else {
								monsterAdd(1, tx, ty, 5, getRandom(3));
							}
						}
					}
				}
				if (myWorld.world == 4) {
					tx = tx + getRandom(3);
				} else {
					tx = tx + getRandom(8);
				}
			}
			
			if (myWorld.world > 1) {
				if (getRandom(16)>8 && timeout > 0) {
					if (myWorld.world == 4 || myWorld.world == 5) {
						tx = digX+1+getRandom(cubeW-2);
						ty = digY+cubeH-1;
						if (!myWorld.isEmpty(tx-3, ty, 6, 1) && myWorld.isSolid(tx, ty)) {
							monsterAdd(29, tx, ty, 7, 1);
						}
					} else {
						tx = digX+(cubeW>>1)-1;
						ty = digY+cubeH-1;
						if (myWorld.isEmpty(tx-4, ty, 8, 1)) monsterAdd(16, tx, ty, 10, 0);
					}
				}
			}
			
			if (timeout != 0 && myWorld.world != 4 && myWorld.world < 6 && cubeW>4 && cubeW<8 && timeout % 3 == 0) {
				tx = digX+(cubeW>>1)+getRandom(4)-2;
				ty = digY+cubeH-1;
				
				if (!myWorld.isSolid(tx, ty)) {
					if (!myWorld.isSolid(tx-1, ty) && !myWorld.isSolid(tx+1, ty)) {
						if (myWorld.get(tx, ty+1) >= 5 && myWorld.get(tx-1, ty+1) >= 5 && myWorld.get(tx+1, ty+1) >= 5) {
							monsterAdd(6, tx, ty, 7, 0);
						}
					}
				}
			}
			
			tx = digX+1+getRandom(cubeW-2);
			ty = digY+cubeH-1;
			
			while (tx < digX+cubeW-2) {
				if (!myWorld.isSolid(tx, ty)) {
					if (myWorld.get(tx, ty+1) == 5) {
						if (myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
							monsterAdd(0, tx, ty, 7, 0);
						}
					}
				}
				tx = tx + getRandom(8);
			}

			if (myWorld.world >= 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5
						&& myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
					monsterAdd(37, tx, ty, 10, 0);
				}
				
				if (myWorld.world < 7 || getRandom(64) > 48) {
					tx = digX+1+getRandom(cubeW-2);
					ty = digY;
					while (tx < digX+cubeW-2) {
						monsterAdd(38, tx, ty, 7, digY+cubeH);
						tx = tx + getRandom(4)+1;
					}
				}
			}
			
			if (myWorld.world == 3) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5) {
						monsterAdd(28, tx<<4, (ty<<4)-16, 7, 0);
					}
					tx = tx + getRandom(2);
				}
			} else if (myWorld.world >= 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5) {
						if (getRandom(64) > 24) {
							monsterAdd(34, tx, ty, 10, 0);
						} else {
							monsterAdd(5, tx, ty, 17, 34);
						}
					}
					tx = tx + getRandom(4)+2;
				}
			}

			// True only on odd room counts.
			if ((timeout+3)%2 == 0 && myWorld.world > 1 && myWorld.world != 3 && myWorld.world != 4 && myWorld.world != 7) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1) == 5) {
							if (myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
								monsterAdd(17, tx, ty, 7, 0);
								// only one per room
								tx = digX+cubeW;
							}
						}
					}
					tx = tx + getRandom(8)+2;
				}
			}
			
			// Skips the first room and then applies to every third one.
			if (timeout > 0 && timeout%3 == 0 && myWorld.world < 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1) == 5) {
							myWorld.put(tx, ty, 1, 1, 3);
						}
					}
					tx = tx + getRandom(8)+2;
				}
			}
			
			if (cubeW > 5 && cubeH > 4) {
				if (myWorld.world < 3 || myWorld.world == 4 || myWorld.world == 6) {
					tx = digX+(cubeW>>1);
					ty = digY;
					if (myWorld.isEmpty(tx-1, ty, 5, cubeH)) {
						if (switchX < 0) {
							monsterAdd(12, tx, ty, 17, 0);
						}
					}
				}
			}

			// pick a switch spot for a door in a following room
			switchX = -1;
			switchY = -1;
			if (timeout % 4 == 0 && timeout > 0 && (cubeW>4 || myWorld.world == 6)) {
				if (myWorld.world == 6) {
					switchX = digX+getRandom(cubeW);
				} else {
					switchX = digX+getRandom(cubeW-4);
				}
				switchY = digY+cubeH-2;
			}
			
			if (myWorld.world == 2) {
				//ceiling
				if (cubeW>4 && cubeW< 7 && cubeH < 8) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						ty = digY;
						if (myWorld.isEmpty(tx, ty, 1, 1) && myWorld.isSolid(tx, ty-1)) {
							monsterAdd(18, tx, ty, 7, 2);
						}
					}
				}
				
				//floor
				if (cubeW > 2 && cubeW< 7 && cubeH > 3) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						ty = digY+cubeH-1;
						if (myWorld.isEmpty(tx, ty, 1, 1) && myWorld.isSolid(tx, ty+1)) {
							monsterAdd(18, tx, ty, 7, 3);
						}
					}
				}
			}

			if (myWorld.world == 7) {
				ty = digY+cubeH-1;
				if (myWorld.isSolid(digX-1, ty) && diggingDirection != 2 && lastDiggingDirection != 1) {
					monsterAdd(39, digX-1, ty, 7, 1);	
				}
				if (myWorld.isSolid(digX+cubeW, ty) && diggingDirection != 1 && lastDiggingDirection != 2) {
					monsterAdd(39, digX+cubeW, ty, 7, -1);	
				}
			}

			if ((myWorld.world == 3 || myWorld.world == 4)) {
				if (cubeW>4 && cubeW< 7 && cubeH < 8) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						if (diggingDirection == 2) {
							tx = digX;
						}
						ty = digY;
						if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
							monsterAdd(19, tx, ty, 7, 0);
							myWorld.put(tx, ty, 1, cubeH, 8);
						}
					}
				}
			}

			if (myWorld.world == 5) {
				if (getRandom(64) > 32 && timeout > 0 && diggingDirection != 0) {
					tx = digX+(cubeW>>1);
					if (diggingDirection == 2) {
						tx = digX;
					}
					ty = digY;
					if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
						monsterAdd(31, (tx<<4)-3, (ty<<4)+10, 7, diggingDirection);
						if (diggingDirection == 1) {
							monsterAdd(5, tx<<4, ty<<4, 7, 20);
						}
					}
				}
			}
			
			if (myWorld.world == 1) {
				if (myWorld.isEmpty(digX+1, digY, cubeW-2,cubeH-1) && (myWorld.buildingID > 0)) {
					tx = getRandom(cubeW-1)+digX;
					ty = getRandom(2)+digY;
					if (getRandom(64)>32) {
						monsterAdd(22, tx, ty, 3, -1);
					} else {
						monsterAdd(22, tx, ty, 3, 1);
					}
				}
			}
			
			if (timeout > 0 && myWorld.world == 1 && cubeW > 4 && cubeH>3) {
				if (getRandom(64)>32) {
					tx = digX+(cubeW>>1);
					ty = digY;
					if (myWorld.isEmpty(tx-2, ty, 4, 3)) {
						monsterAdd(4,tx-2,ty,17,getRandom(2));
					}
				}
			}
			
			if (myWorld.world != 2 && cubeH > 3 && timeout > 0) {
				tx = digX+1+getRandom(3);
				ty = digY;
				
				while (tx < digX+cubeW-1) {
					if (myWorld.isEmpty(tx, ty, 1, cubeH)) {
						myWorld.put(tx, digY, 1, cubeH, 1);
					}
					tx = tx + getRandom(cubeW)+5;
				}
			}
			
			if (cubeW<=6 && cubeW >= 3) {
				if (cubeH > 3){
					tx = digX+1+getRandom(cubeW-2);
					ty = digY+cubeH-1;
					if (myWorld.isEmpty(tx, ty, 1, 1)) {
						monsterAdd(7, tx<<4, ty<<4, 7, 2);
					}
				}
			}
			
			// move on to the next room
			switch (diggingDirection) {
				case 0: if (timeout<MAXROOMS-1) {
					// ladder up into the next room
					int ladderX;
					if (lastDiggingDirection == 2) {
						ladderX = digX;
					} else {
						ladderX = digX+cubeW-1;
					}
					int ladderY = digY-3;
					myWorld.put(ladderX, ladderY, 1, 3, 0);
					// The ladder (4) runs from 3 tiles above this room down to its floor row,
					// joining it to the room dug above.
					myWorld.put(ladderX, ladderY, 1, cubeH+3, 4);
					// A switch in the ladder column is dropped so a door never pairs with it.
					if (ladderX == switchX) {
						switchX = -1;
					}
					
					cubeW = getRandom(5)+6;
					cubeH = getRandom(2)+3;
					digY = digY - (cubeH+3);
					digX = ladderX - getRandom(cubeW>>1);
					if (digX<2) {
						digX = ladderX;
					}
					
					myWorld.endY = ladderY;
					if (lastDiggingDirection == 2) {
						// Coming from a left dig, endX keeps its value from this room.
						break;
					}
					myWorld.endX = ladderX-2;
				}
				
				break;
				case 1: digX = digX + cubeW;
				digY = digY + cubeH + 1;
	
				cubeW = getRandom(4)+6;
				
				// A tall room reached going right is followed by a low one of height 3.
				if (lastDiggingDirection == 1 && lastCubeH>4) {
					cubeH = 3;
				} else {
					cubeH = getRandom(4)+3;
				}
				
				// The new floor row ends up at the old floor row plus 1 minus getRandom(3). With
				// an old floor at row 116 it lands on row 117, 116 or 115.
				digY = digY - (getRandom(3) + cubeH);
				// The map has 128 rows, so a room reaching past row 126 ends generation.
				if (digY+cubeH>126) {
					done = true;
				}
				
				break;
				case 2: cubeW = getRandom(4)+4;
				digX = digX - cubeW;
				digY = digY + cubeH;
				cubeH = getRandom(4)+3;
				
				// The new floor row is the old floor row or one row above it.
				digY = digY - (getRandom(2) + cubeH);
				if (digY + cubeH > 126) {
					done = true;
				}

				break;
				default:
				break;
			}
			
			lastDiggingDirection = diggingDirection;
			lastCubeH = cubeH;
			
			// Direction codes are 0 up by ladder, 1 right and 2 left. After up comes left or
			// right, after right comes up or right, and after left always up.
			if (diggingDirection == 0) {
				diggingDirection = getRandom(2)+1;
			} else
				if (diggingDirection == 1) {
					diggingDirection = getRandom(2);
				} else {
					diggingDirection = 0;
				}
			
			if (diggingDirection == 2) {
				// Left needs room at the map edge. Below column 8 it is redrawn as up or right.
				if (digX < 8) {
					diggingDirection = getRandom(2);
				}
			}
			
			// Stops before the next room would pass the level's right edge or come within 6 rows
			// of the top.
			if (digX + cubeW > myWorld.LEVELWIDTH-2) done = true;
			if (digY < 6) done = true;
			
			timeout++;
		}
	
		// don't put the exit on top of a ladder, find an opening next to it
		if (myWorld.get(myWorld.endX,myWorld.endY+1) == 4) {
			if (myWorld.get(myWorld.endX+1,myWorld.endY) == 0) {
				myWorld.endX = myWorld.endX + 1;
			} else {
				myWorld.endX = myWorld.endX - 1;
			}
		}
			
		//exit
		tx = myWorld.endX<<4;
		tx += 3;
		ty = myWorld.endY<<4;
		monsterAdd(7, tx, ty, 7, 4);
		fxAdd(tx+3, ty, FX.fENTRYSIGN, 3);
		
		myWorld.clean(2);
		myWorld.clean(8);
		
		// clean(1) runs after the render map is built, so tile 1 is still in the map while
		// rendering data is generated.
		myWorld.generateRenderMap();
		myWorld.clean(1);
		
		// Camera starts 112 px left of and 80 px above the player.
		myWorld.worldOffsetX = myPlayer.x-112;
		myWorld.worldOffsetY = myPlayer.y-80;
		myWorld.lockScreen = myWorld.worldOffsetX;
	}

	public final void renderUnlockedAchievement() {
		if (popAchievementY<popAchievementYTarget) {
			// Each frame moves half the remaining gap, e.g. -32 toward 8 gives -12, -2, 3, 5, 6,
			// 7. Once the gap is 1 the step is 0, so arrival is tested within 2 pixels.
			popAchievementY+=(popAchievementYTarget-popAchievementY)>>1;
			// Near the target, the delay counts down before the box is sent back to -32.
			if (popAchievementY>(popAchievementYTarget-2)) {
				if (popAchievementDelay>0) { popAchievementDelay-=1; }
				else {popAchievementYTarget=-32;}
			}
		} else if (popAchievementY>popAchievementYTarget) {
			popAchievementY-=(popAchievementY-popAchievementYTarget)>>1;
			// Snap to the target on the way out, because halving alone would stall short of it.
			if (popAchievementY<(popAchievementYTarget+2)) {
				popAchievementY=popAchievementYTarget;
			}
		}
		
		// The box stays drawn while holding, since the easing stops just short of its target. It
		// disappears only after snapping back to -32.
		if (popAchievementY!=popAchievementYTarget) {
			tx=lowDisplayW-130;
			ty=popAchievementY;
			// myPaint is shared, so the half-transparent alpha is reset to 255 before anything
			// else is drawn.
			myPaint.setAlpha(128);
			dest.set(tx,ty, tx+128,ty+16);
			src.set(0,145,128,161);
			bufferCanvas.drawBitmap(sprites[30], src, dest, myPaint);
				
			myPaint.setAlpha(255);
			tx+=4;
			ty+=3;
			switch (popAchievementID) {
			case 0:
				break;
			}
		}
	}
	
	
	public final void uploadHighscore() {
		if (mHelper.isSignedIn()) {
			Games.Leaderboards.submitScore(mHelper.getApiClient(),"LEADERBOARD_ID_PLACEHOLDER",myPlayer.score);
		}	
	}
	
	public final void unlockAchievement(int selection) {
		if (mHelper.isSignedIn()) {
			// unlock one achievement
			Games.Achievements.unlock(mHelper.getApiClient(),PlayerProfile.googleplusAchievements[selection]);			
			playSound(FX_ACHIEVEMENT);
		}	
	}
	
	// shows a general message, only when none is showing yet
	public final void initGeneral(int generalMessage) {
		// A negative generalID means no message is showing, so a new one never replaces a running
		// one.
		if (generalID<0) {
			unlockX=-128;
			unlockDelay=96;
			generalID=generalMessage;
			playSound(FX_ACHIEVEMENT);
		}
	}
	
	
	public final void initNewGame() {
		stopBackground();

		// Reset the players before setting characterID, because loadCharacter picks the bitmap
		// from characterID.
		myPlayer.gameReset(myWorld);
		myPlayer2.gameReset(myWorld);
		myPlayer.SpriteSet=1;
		myPlayer.characterID=1;
		myPlayer2.SpriteSet=2;
		myPlayer2.characterID=4;
		
		loadCharacter(1);
		loadCharacter(2);
		
		myPlayer.setBaseWeapon();
		myPlayer2.setBaseWeapon();
		myWorld.world=1;
		myWorld.level=1;
		
		
		// Loading may overwrite the world and player that were just reset. The hard mode flag is
		// copied after it.
		activePlayer.loadGame(getContext(),PROFILEID,myWorld,myPlayer);
		
		myWorld.hardModeUnlocked=activePlayer.hardModeUnlocked;
	
		mainMusicVolume=0.4f;
		playBackground();

		fadeoutAlpha=255;
		fadeoutTarget=0;

		generalID=-1;
		GameState=INITMAP;

	}
	
	public final void loadCharacter(int id) {
		switch (id) {
		case 1:
			// Skipped while armorCounter is above 0. An ID outside 0 to 6 keeps the current
			// bitmap.
			if (myPlayer.armorCounter<=0) {
				switch (myPlayer.characterID) {
				case 0:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playerba);	            	
					break;			
				case 1:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playerb);	            	
		        	break;
				case 2:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playerps);	            	
	            	break;
				case 3:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playersr);	            	
	            	break;
				case 4:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playergc);	            	
	            	break;
				case 5:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.playerwm);	            	
	            	break;
				case 6:
					sprites[1]=BitmapFactory.decodeResource(res,R.drawable.players);	            	
	            	break;
				}
			}
			break;
		case 2:
			if (myPlayer2.armorCounter<=0) {
				switch (myPlayer2.characterID) {
				case 0:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playerba);	            	
					break;			
				case 1:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playerb);	            	
		        	break;
				case 2:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playerps);	            	
	            	break;
				case 3:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playersr);	            	
	            	break;
				case 4:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playergc);	            	
	            	break;
				case 5:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.playerwm);	            	
	            	break;
				case 6:
					sprites[2]=BitmapFactory.decodeResource(res,R.drawable.players);	            	
	            	break;
				}
			}
			break;
		}
		
	}

	
		public final void doUnlock() {
			unlockX=-128;
			unlockDelay=8;
			playSound(FX_ACHIEVEMENT);
			GameState=INUNLOCK;
		}
		
		
		public final void initDailyChallenge() {
			GameState=INGAME;
			myWorld.inControlCenter=false;
			stopBackground();
			
			getMusic(false);

			// Refilled before the getRandom calls below.
			fillRandomTable();
			
			
			fadeoutAlpha=255;
			fadeoutTarget=0;
			myWorld.cutsceneBarTarget=0;
			myWorld.statusBarYTarget=0;
			myWorld.respawn=false;
			
			myWorld.world=getRandom(6)+1;
			myWorld.level=2;

			sprites[15]=BitmapFactory.decodeResource(res,R.drawable.p01);
			sprites[16]=BitmapFactory.decodeResource(res,R.drawable.p01b);
			sprites[17]=BitmapFactory.decodeResource(res,R.drawable.t01);
			
			
			mainMusicVolume=0.4f;
			playBackground();
			
			generateBuildingDaily();
			
			// random starting weapon
			tx=getRandom(9);
			myPlayer.setWeapon(tx,false);
		}

	public final void generateBuildingDaily() {
		myWorld.LEVELWIDTH=260;
		this.destroyMap();
		myWorld.reinit();
		// Centres a 240 wide view. A lowDisplayW of 320 gives 40.
		myWorld.worldOffsetX=((lowDisplayW>>1)-120);
		myWorld.worldOffsetY=0;
		myWorld.displayH=lowDisplayH;
		myWorld.displayW=lowDisplayW;
		myWorld.resetHeightMap();
		int sX, sY;
		boolean done=false;

		myWorld.inBuilding=true;
		myWorld.worldAge=0;

		softenMusic();

		// fill the whole map with the default tile
		sX=0;
		// Fills LEVELWIDTH (260) columns of a map with a row stride of 320 and 128 rows. Columns
		// 260 to 319 are left as they were.
		while (sX<myWorld.LEVELWIDTH) {
			sY=0;
			while (sY<128) {
				myWorld.map[sY*320+sX]=5;
				myWorld.renderMap[sY*320+sX]=11;
				sY++;
			}
			sX++;
		}

		// start with a random first room
		int digX=getRandom(16)+4+2;
		int digY=112+getRandom(4);
		int cubeW= getRandom(4)+6;
		int cubeH=getRandom(4)+4;
		int lastCubeH=cubeH;

		// Players start one tile in from the first room's left wall, on its bottom row. Player 2
		// starts one tile further right.
		myPlayer.gameInit(digX+1, digY+cubeH-1);
		if (myWorld.isCOOP) {
			myPlayer2.gameInit(digX+1+1, digY+cubeH-1);
		}

		int direction=1;
		int lastDirection=1;
		int failSafe;
		int maxFail;

		int switchX=-1;
		int switchY=-1;

		maxFail=2+4;

		maxFail=32;
		failSafe=0;


		// failSafe counts rooms and caps them at maxFail. Many placements below key off it, so
		// room 0 never gets turrets, landmines, barrels or switch spots.
		while (!done && failSafe<maxFail) {
			myWorld.put(digX, digY, cubeW, cubeH, 0); /* main room */

			myWorld.world=getRandom(7)+1;


			// 50/50 chance of spikes
			if (getRandom(64)>32) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH;
				// From here tx is in tile units times 16 (tile 10 becomes 160), while ty stays in
				// tiles.
				tx<<=4;

				tx2=getRandom(100);
				if (tx2>80 && myWorld.world>2) {
					monsterAdd(5, tx, ty, 7, 22+getRandom(2));
				} else {
					if (tx2>50 && myWorld.world!=1 && myWorld.world>3) {
						monsterAdd(5, tx, ty, 7, 37+getRandom(2));
					} else {
						if (myWorld.world>=6) {
							monsterAdd(5, tx, ty, 7, 39);
						} else {
							// normal spike
							monsterAdd(5, tx, ty, 7, 19);
						}
					}
				}
				tx+=63;

				// Spikes repeat every 63 units while the spike 63 further on still falls inside
				// the room. With digX 10 and cubeW 8 the loop runs until (tx+63)>>4 reaches 18.
				while (((tx+63)>>4)<(digX+cubeW)) {
					tx2=getRandom(100);
					if (tx2>80 && myWorld.world>2) {
						monsterAdd(5, tx, ty, 7, 22+getRandom(2));
					} else {
						if (tx2>50 && myWorld.world!=1 && myWorld.world>3) {
							monsterAdd(5, tx, ty, 7, 37+getRandom(2));
						} else {
							if (myWorld.world>=6) {
								monsterAdd(5, tx, ty, 7, 39);
							} else {
								monsterAdd(5, tx, ty, 7, 19);
							}
						}
					}
					tx+=63;
				}
			}



			// add a hole
			if (myWorld.buildingID>0) {
				if (myWorld.world==2 || myWorld.world==4) {
					if (lastDirection==0 && cubeW>5) {
						tx=digX+1+getRandom(cubeW-2);
						ty=digY+cubeH-1;
						if (myWorld.isSolid(tx, ty+1) && myWorld.isSolid(tx+1, ty+1) && myWorld.isSolid(tx-1, ty+1)) {
							if (tx>=(digX+(cubeW>>1))) {
								monsterAdd(18, tx, ty, 10, -1);
							} else {
								monsterAdd(18, tx, ty, 10, 1);
							}
						}
					}
				}
			}

			// set the exit of this room
			if (direction==2) {
				myWorld.endX=digX;
				myWorld.endY=digY+cubeH-1;
			} else {
				if (direction==1) {
					myWorld.endX=digX+cubeW-1;
					myWorld.endY=digY+cubeH-1;
				} else {
					myWorld.endX=digX+(cubeW>>1);
					myWorld.endY=digY+cubeH-1;
				}
			}

			// put exit here
			myWorld.put(myWorld.endX, myWorld.endY, 1, 1, 8);

			ty=digY+cubeH;

			// add floor!
			sX=digX;
			while (sX<(digX+cubeW)) {
				// Only empty tiles become floor, so tiles already there, such as an exit or pipe,
				// are kept.
				if (myWorld.get(sX, ty)==0) {
					myWorld.put(sX, ty, 1, 1, 5);
				}
				sX++;
			}

			// add ceiling!
			if (cubeH>2) {
				tx=digX+1+getRandom(8);
				ty=digY;

				while (tx<(digX+cubeW-1)) {
					if (myWorld.isSolid(tx, ty-1) && !myWorld.isSolid(tx, ty)) {
						monsterAdd(5, tx, ty, 7, 0);
					}
					tx+=3+getRandom(cubeW);
				}
			}

			// door with its switch placed in an earlier room
			if (switchX>0 && cubeH<4 && (direction==1 || (lastDirection==1 && myWorld.world>=6))) {
				tx=digX+(cubeW>>1);
				ty=digY;
				if (Math.abs(switchX-tx)>3 && myWorld.isEmpty(tx, ty, 1, cubeH-1)) {
					monsterAdd(10, tx, ty, 17, 0); /* door */
					// This monster takes mixed units: tile position of the switch spot, then the
					// door row and the x distance each multiplied by 16. Switch at 10, door at 15
					// and row 100 gives 1600 and 80.
					monsterAdd(11, switchX, switchY, ty<<4, (tx-switchX)<<4); /* switch */
					switchX=-1;
				}
			}

			// random visible enemies?
			tx=digX+1+getRandom(cubeW-2);
			ty=digY+cubeH-1;
			while (tx<(digX+cubeW-2)) {
				if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1)==5) {
					// type
					if (myWorld.world==2 && getRandom(16)>8) {
						monsterAdd(1, tx, ty, 5, 8+getRandom(2));
					} else {
						if (myWorld.world>2) {
							monsterAdd(1, tx, ty, 5, getRandom(4));
						} else {
							monsterAdd(1, tx, ty, 5, getRandom(3));
						}
					}

				}

				if (myWorld.world==4) {
					tx+=getRandom(3);
				} else {
					tx+=getRandom(8);
				}
			}

			// randomly place turrets, never in the first room
			if (myWorld.world>1 && getRandom(16)>8 && failSafe>0) {
				if (myWorld.world!=4 && myWorld.world!=5) {
					tx=digX+(cubeW>>1)-1;
					ty=digY+cubeH-1;
					if (myWorld.isEmpty(tx-4, ty, 8, 1)) {
						monsterAdd(16, tx, ty, 10, 0); /* turret */
					}
				} else {
					tx=digX+1+getRandom(cubeW-2);
					ty=digY+cubeH-1;
					if (!myWorld.isEmpty(tx-3, ty, 6, 1) && myWorld.isSolid(tx, ty)) {
						monsterAdd(29, tx, ty, 7, 1); /* turret */
					}
				}
			}

			// random landmines
			if (failSafe!=0 && myWorld.world!=4 && myWorld.world<6 && cubeW>4 && cubeW<8 && (failSafe%3)==0) {
				tx=digX+(cubeW>>1)+getRandom(4)-2;
				ty=digY+cubeH-1;
				if (!myWorld.isSolid(tx, ty) && !myWorld.isSolid(tx-1, ty) && !myWorld.isSolid(tx+1, ty)) {
					if (myWorld.get(tx, ty+1)>=5 && myWorld.get(tx-1, ty+1)>=5 && myWorld.get(tx+1, ty+1)>=5) {
						monsterAdd(6, tx, ty, 7, 0); /* landmine */
					}
				}
			}

			// place electric
			tx=digX+1+getRandom(cubeW-2);
			ty=digY+cubeH-1;
			while (tx<(digX+cubeW-2)) {
				if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1)==5 && myWorld.get(tx-1, ty+1)==5 && myWorld.get(tx+1, ty+1)==5) {
					monsterAdd(0, tx, ty, 7, 0);
				}
				tx+=getRandom(8);
			}


			// place saw pits
			if (myWorld.world>=6) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH-1;
				if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1)==5 && myWorld.get(tx-1, ty+1)==5 && myWorld.get(tx+1, ty+1)==5) {
					monsterAdd(37, tx, ty, 10, 0); /* saw disk */
				}

				if (myWorld.world<7 || (getRandom(64)>48)) {
					// add hanging spikes
					tx=digX+1+getRandom(cubeW-2);
					ty=digY;
					while (tx<(digX+cubeW-2)) {
						monsterAdd(38, tx, ty, 7, digY+cubeH); /* hanging spikes */
						tx+=1+getRandom(4);
					}
				}
			}

			if (myWorld.world==3) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH-1;
				while (tx<(digX+cubeW-2)) {
					if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1)==5) {
						// Plants take tile coordinates times 16, raised by 16 (one tile), unlike
						// most monsters here.
						monsterAdd(28, tx<<4, (ty<<4)-16, 7, 0); /* plant */
					}
					tx+=getRandom(2);
				}
			} else {
				if (myWorld.world>=6) {
					tx=digX+1+getRandom(cubeW-2);
					ty=digY+cubeH-1;
					while (tx<(digX+cubeW-2)) {
						if (!myWorld.isSolid(tx, ty)) {
							if (myWorld.get(tx, ty+1)==5) {
								// swinging trap or a challenge spawner
								if (getRandom(64)>24) {
									monsterAdd(34, tx, ty, 10, 0); // swinging trap
								} else {
									monsterAdd(5, tx, ty, 17, 34); // challenge spawner with a ball
								}
							}
						}
						tx+=2+getRandom(4);
					}
				}
			}


			// falling weeds
			if (((failSafe+3)%2)==0 && myWorld.world>1 && myWorld.world!=3 && myWorld.world!=4 && myWorld.world!=7) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH-1;
				while (tx<(digX+cubeW-2)) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1)==5 && myWorld.get(tx-1, ty+1)==5 && myWorld.get(tx+1, ty+1)==5) {
							monsterAdd(17, tx, ty, 7, 0); /* drop weeds */
							// one is enough
							tx=digX+cubeW;
						}
					}
					tx+=2+getRandom(8);
				}
			}

			// randomly place exploding barrels
			if (failSafe>0 && (failSafe%3)==0 && myWorld.world<6) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH-1;
				while ((tx<(digX+cubeW-2))) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1)==5) {
							myWorld.put(tx, ty, 1, 1, 3); /* put exploding barrel */
						}
					}
					tx+=2+getRandom(8);
				}
			}



			// add upper ledge in large rooms
			if (cubeW>5 && cubeH>4 && (myWorld.world<3 || myWorld.world==4 || myWorld.world==6)) {
				tx=digX+(cubeW>>1);
				ty=digY;
				// No ledge while a switch spot from the previous room is still pending.
				if (myWorld.isEmpty(tx-1, ty, 5, cubeH) && switchX<0) {
					monsterAdd(12, tx, ty, 17, 0); /* ledge */
				}
			}

			// switchX and switchY only ever carry over one room: they are cleared here, before a
			// new spot may be picked, so a switch spot not used by the next room is dropped.
			switchX=-1; /* column of the switch for a door in the next room */
			switchY=-1; /* row of the switch for a door in the next room */

			// pick a switch spot for a door in the next room
			if ((failSafe%4)==0 && failSafe>0 && (cubeW>4 || myWorld.world==6)) {
				if (myWorld.world==6) {
					/* place anywhere */
					switchX=digX+getRandom(cubeW);
				} else {
					switchX=digX+getRandom(cubeW-4);
				}
				switchY=digY+cubeH-2;
			}


			// add big pipe that's bad
			if (myWorld.world==2) {
				if (cubeW>4 && cubeW<7 && cubeH<8) {
					if (getRandom(64)>32) {
						tx=digX+(cubeW>>1);
						ty=digY;
						if (myWorld.isEmpty(tx, ty, 1, 1)) {
							if (myWorld.isSolid(tx, ty-1)) {
								monsterAdd(18, tx, ty, 7, 2); /* earth to floor */
							}
						}
					}
				}

				// add big pipe that's bad ///
				if (cubeW>2 && cubeW<7 && cubeH>3) {
					if (getRandom(64)>32) {
						tx=(digX+(cubeW>>1));
						ty=cubeH-1+digY;
						if (myWorld.isEmpty(tx, ty, 1, 1)) {
							if (myWorld.isSolid(tx, ty+1)) {
								monsterAdd(18, tx, ty, 7, 3); /* earth to ceiling */
							}
						}
					}
				}
			}

			// place car monster
			if (myWorld.world==7) {
				ty=digY+cubeH-1;
				// A car is set into a side wall, facing inward, only when that wall is solid and
				// the room is not left or entered through that side.
				if (myWorld.isSolid(digX-1, ty) && direction!=2 && lastDirection!=1 ) {
					monsterAdd(39, digX-1, ty, 7, 1); /* car */
				}

				if (myWorld.isSolid(digX+cubeW, ty) && direction!=1 && lastDirection!=2 ) {
					monsterAdd(39, digX+cubeW, ty, 7, -1); /* car */
				}
			}

			// add "burning" pipe that's bad ///
			if  (myWorld.world==3 || myWorld.world==4) {
				if (cubeW>4 && cubeW<7 && cubeH<8) {
					if (getRandom(64)>32) {
						tx=(digX+(cubeW>>1));
						if (direction==2) {
							tx=digX;
						}
						ty=digY;
						if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
							monsterAdd(19, tx, ty, 7, 0); /* burning pipe */
							myWorld.put(tx, ty, 1, cubeH, 8);
						}
					}
				}
			}


			// add gate that shoots destructable bullets at the player
			if (myWorld.world==5 && getRandom(64)>32) {
				if (failSafe>0 && direction!=0) {
					tx=(digX+(cubeW>>1));
					if (direction==2) {
						tx=digX;
					}
					ty=digY;
					if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
						// The gate takes tile coordinates times 16, shifted by -3 and +10, and the
						// current direction.
						monsterAdd(31, (tx<<4)-3, (ty<<4)+10, 7, direction); /* gate */
						if (direction==1) {
							// add a trap that spawns over time in a wall next to it
							monsterAdd(5, tx<<4, ty<<4, 7, 20); /* challenge spawner with shooter */
						}
					}
				}
			}

			// add monster spawner
			if (myWorld.world==1) {
				if (myWorld.isEmpty(digX+1, digY, cubeW-2, cubeH-1) && myWorld.buildingID>0) {
					tx=(getRandom(cubeW-1)+digX);
					ty=getRandom(2)+digY;
					if (getRandom(64)>32) {
						monsterAdd(22, tx, ty, 3, -1);
					} else {
						monsterAdd(22, tx, ty, 3, 1);
					}
				}
			}

			// add steaming holes
			if (failSafe>0 && myWorld.world==1) {
				if (cubeW>4 && cubeH>3) {
					if (getRandom(64)>32) {
						tx=digX+(cubeW>>1);
						ty=digY;
						if (myWorld.isEmpty(tx-2, ty, 4, 3)) {
							monsterAdd(4, tx-2, ty, 17, getRandom(2)); /* steam hole */
						}
					}
				}
			}

			// mark empty columns of the room with tile 1
			if (myWorld.world!=2 && cubeH>3 && failSafe>0) {
				tx=digX+1+getRandom(3);
				ty=digY;
				while (tx<(digX+cubeW-1)) {
					if (myWorld.isEmpty(tx, ty, 1, cubeH)) {
						myWorld.put(tx, digY, 1, cubeH, 1);
					}
					tx+=5+getRandom(cubeW);
				}
			}

			// add beartraps on the floor (bad!)
			if (cubeW>=3 && cubeW<=6 && cubeH>3) {
				tx=digX+1+getRandom(cubeW-2);
				ty=digY+cubeH-1;


				if (myWorld.isEmpty(tx, ty, 1, 1)) {
					monsterAdd(7, tx<<4, ty<<4, 7, 2);
				}
			}

			// find a wall that connects us to the next room
			switch (direction) {
				case 0: /* above, going up */
					// No pipe is dug on the last pass, failSafe 31 of maxFail 32, since no room
					// would be dug above it.
					if (failSafe<31) {
						if (lastDirection==2) {
							sX=digX;
						} else {
							sX=digX+cubeW-1;
						}

						// pipe start
						sY=digY-3;
						myWorld.put(sX, sY, 1, 3, 0);
						// The pipe starts 3 rows above this room and runs cubeH+3 rows down to its
						// bottom row. The next room is set so that its floor row lands on sY.
						myWorld.put(sX, sY, 1, cubeH+3, 4); /* pipe */

						// The column now taken by the pipe cannot also be the switch spot.
						if (sX==switchX) {
							switchX=-1;
						}

						// next room above
						cubeW= getRandom(5)+6;
						cubeH=getRandom(2)+3;
						digY=digY-(cubeH+3);
						digX=sX-getRandom(cubeW>>1);

						// Keeps the room above from starting within 2 tiles of the map's left
						// border.
						if (digX<2) {
							digX=sX;
						}

						myWorld.endY=sY;
						if (lastDirection!=2) {
							myWorld.endX=(sX-2);
						}
					}
					break;
				case 1: // right
					digX+=cubeW;
					// digY+cubeH+1 minus the new height and a random drop puts the new floor at or
					// below the old one. digY 112 with cubeH 4, new cubeH 5 and drop 1 gives digY
					// 111, floor row 116 as before.
					digY+=cubeH+1;
					cubeW=getRandom(4)+6;

					// low room after a tall room to the right, otherwise random height
					if (lastDirection!=1 || lastCubeH<=4) {
						cubeH=getRandom(4)+3;
					} else {
						cubeH=3;
					}
					digY=digY-(getRandom(3)+cubeH); /* let it drop down */
					// Stops once the new room would reach past row 126 of the 128 rows.
					if ((digY+cubeH)>126) {
						done=true;
					}
					break;
				case 2: // left
					cubeW=getRandom(4)+4;
					digX=digX-cubeW;
					digY+=cubeH;
					cubeH=getRandom(4)+3;
					digY=digY-(getRandom(2)+cubeH); /* let it drop down */
					if ((digY+cubeH)>126) {
						done=true;
					}
					break;
			}
			lastDirection=direction;
			lastCubeH=cubeH;

			// select next room from current
			if (direction==0) {
				direction=1+getRandom(2);
			} else {
				if (direction==1) {
					direction=getRandom(2);
				} else {
					direction=0;
				}
			}

			// Going left is re-picked when the room is within 8 tiles of the left edge.
			if (direction==2 && digX<8) {
				direction=getRandom(2);
			}

			// check if we can still do one more room!
			if ((digX+cubeW)>(myWorld.LEVELWIDTH-2)) {
				done=true;
			}
			if ((digY)<6) {
				done=true;
			}

			failSafe++;
		}


		// make sure exit isn't on top of a pipe
		if (myWorld.get(myWorld.endX, myWorld.endY+1)==4) {
			// move one left or right, depending on whats free
			if (myWorld.get(myWorld.endX+1, myWorld.endY)==0) {
				myWorld.endX++;
			} else {
				myWorld.endX--;
			}
		}

		tx=(myWorld.endX<<4)+3;
		ty=(myWorld.endY<<4);

		monsterAdd(7, tx, ty, 7, 4);
		fxAdd(tx+3, ty, FX.fENTRYSIGN, 3);

		myWorld.clean(2);
		myWorld.clean(8); /* clean exit tiles */

		myWorld.generateRenderMap();
		// clean(1) runs only after generateRenderMap, so the render map is built while the tile 1
		// columns are still in the map.
		myWorld.clean(1);

		// set initial worldoffset to player
		myWorld.worldOffsetX=myPlayer.x-112;
		myWorld.worldOffsetY=myPlayer.y-80;
		myWorld.lockScreen=myWorld.worldOffsetX;

	}

	// Fills the table with a xorshift sequence seeded from the player's last played date,
	// so every player gets the same values for a given daily challenge.
	public void fillRandomTable() {
		randx=activePlayer.lastYear;
		randy=activePlayer.lastMonth;
		randz=activePlayer.lastDay;
		randw=1;
		int randomtemp = 0;
      for(int i=0; i<60000; i++)
      {
          randomtemp = randx;
          randomtemp ^= randomtemp << 11;
          randomtemp ^= randomtemp >> 8;
          randomtemp ^= randw;
          randomtemp ^= (randw >> 19);
          randomTable[i]=randomtemp;
          // Rotate the four-word state so the next value mixes the oldest word with the newest.
          randx = randy;
          randy = randz;
          randz = randw;
          randw = randomtemp;
      }
      // Resetting the read position means draws after each refill repeat in the same order for the
      // same date.
      randomNextInt=0;
	}	
	
	
	/**
	 * range must be positive. Zero throws in either path: division by zero here, or
	 * IllegalArgumentException from nextInt.
	 */
	public static final int getRandom(int range) {
		if (myWorld.isDailyChallenge) {
			int f=randomTable[randomNextInt] % range;
			randomNextInt++;
			// After 60000 draws the sequence wraps to the start instead of reading past the table.
			if (randomNextInt==60000) {
				randomNextInt=0;
			}
			return (f);
		}
		return(randomGenerator.nextInt(range));
	}
	
	/**
	 * True only for SUCCESS; every other availability status counts as unavailable.
	 */
	private boolean servicesOk() {  
	    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getContext());  
	    boolean hasGameServices = false; 
	    if (result == ConnectionResult.SUCCESS) {  
	       hasGameServices=true;  
	    }  
	
	    return hasGameServices;
	}

	// The start of a building of one hall: the whole building solid, the hall (cubeW x cubeH tiles
	// from digX, digY) dug out of it and drawn. Nothing the builders add after it changes the map.
	private void digHall(int digX, int digY, int cubeW, int cubeH) {
		myWorld.LEVELWIDTH = 260;
		destroyMap();
		myWorld.reinit();
		myWorld.worldOffsetX = (lowDisplayW>>1)-120;
		myWorld.worldOffsetY = 0;

		myWorld.displayH = lowDisplayH;
		myWorld.displayW = lowDisplayW;

		myWorld.resetHeightMap();
		myWorld.inBuilding = true;
		myWorld.worldAge = 0;

		myWorld.put(0, 0, myWorld.LEVELWIDTH, 128, 5);
		myWorld.put(digX, digY, cubeW, cubeH, 0);
		myWorld.generateRenderMap();
	}

	// The control center: one hall with the free characters on the left, the players beside them,
	// a free stretch (the opening walks both players right for 300 frames here) and then the doors.
	public final void generateMissionBuilding() {
		int digX = 4;
		int digY = 111;
		int cubeW = 44;
		int cubeH = 5;
		int startX;
		int startY;

		digHall(digX, digY, cubeW, cubeH);
		// Set after reinit: the doors only work through the nextLevel switch of the control center.
		myWorld.inControlCenter = true;
		myWorld.buildingID = 0;
		// Fire cycles the characters only while nextLevel is 0.
		myWorld.nextLevel = 0;
		// A finished or quit daily challenge ends here, so its timer stops.
		myWorld.isDailyChallenge = false;

		// the control center looks the same whatever world was played last
		sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p03c);
		sprites[17] = BitmapFactory.decodeResource(res, R.drawable.t03);

		// playBackground() has no null check: initNewGame plays this tune before any initWorld
		if (myGameMusic != null) {
			freeMusic();
		}
		getMusic(false);
		mainMusicVolume = 0.4f;
		playBackground();

		// Players stand on the hall's bottom row. Player 2 waits left of player 1, where its figure
		// stands: joining only switches co-op on and removes that figure.
		startX = digX+8;
		startY = digY+cubeH-1;

		// A hard mode game over comes here with both players dead, the daily outro with player 1
		// hidden.
		myPlayer.gameReset(myWorld);
		myPlayer2.gameReset(myWorld);
		myPlayer.gameInit(startX, startY);
		myPlayer2.gameInit(startX-1, startY);

		// one figure per unlocked character that nobody plays (subType is character id + 200)
		tx = startX-2;
		for (int c=0; c<7; c++) {
			if (activePlayer.unlockedAvatars[c] && c != myPlayer.characterID) {
				if (c == myPlayer2.characterID) {
					if (!myWorld.isCOOP) {
						monsterAdd(23, startX-1, startY, 20, c+200);
					}
				} else {
					monsterAdd(23, tx, startY, 20, c+200);
					tx--;
				}
			}
		}

		// doors, 4 tiles apart, after 12 free tiles
		tx = startX+12;
		// story
		monsterAdd(5, tx, startY, 7, 24);
		tx += 4;
		if (myWorld.hardModeUnlocked) {
			monsterAdd(5, tx, startY, 7, 103);
			tx += 4;
		}
		if (activePlayer.hasDailyChallenge) {
			monsterAdd(5, tx, startY, 7, 107);
			tx += 4;
		}
		// setup building
		monsterAdd(5, tx, startY, 7, 100);
		tx += 4;
		// The touch-stick editor (INCONTROLS) can only be left by touch.
		if (!isController) {
			monsterAdd(5, tx, startY, 7, 102);
			tx += 4;
		}
		// sign-in, shown as on the title screen
		if (isAndroidTV==false && mHelper.isSignedIn()==false) {
			monsterAdd(5, tx, startY, 7, 106);
		}

		myWorld.worldOffsetX = myPlayer.x-112;
		myWorld.worldOffsetY = myPlayer.y-80;
		myWorld.lockScreen = myWorld.worldOffsetX;

		// The callers come at a full fade (255/255): fade in, or the fade switch builds this again.
		fadeoutAlpha = 255;
		fadeoutTarget = 0;
	}

	// The setup building: the way back to the control center, the music/sound switch,
	// achievements and leaderboards. It keeps nextLevel at 2, so fire cycles no characters here.
	public final void generateSetupBuilding() {
		int digX = 4;
		int digY = 111;
		int cubeW = 20;
		int cubeH = 5;
		int startX;
		int startY;

		digHall(digX, digY, cubeW, cubeH);
		myWorld.inControlCenter = true;

		startX = digX+4;
		startY = digY+cubeH-1;
		myPlayer.gameInit(startX, startY);
		if (myWorld.isCOOP) {
			myPlayer2.gameInit(startX+1, startY);
		}

		// back to the control center
		monsterAdd(5, digX+1, startY, 7, 101);
		// music/sound
		monsterAdd(5, startX+4, startY, 7, 26);
		// achievements and leaderboards (they open only when signed in)
		monsterAdd(5, startX+8, startY, 7, 104);
		monsterAdd(5, startX+12, startY, 7, 105);

		myWorld.worldOffsetX = myPlayer.x-112;
		myWorld.worldOffsetY = myPlayer.y-80;
		myWorld.lockScreen = myWorld.worldOffsetX;

		fadeoutAlpha = 255;
		fadeoutTarget = 0;
	}

	// A shop: one room, three goods (type 26, subType 100 + weapon id, price in energy) and the
	// exit that takes the players back outside.
	public final void generateShop() {
		int digX = 8;
		int digY = 112;
		int cubeW = 16;
		int cubeH = 4;
		// price of each weapon id
		int[] price = {0, 0, 15, 25, 50, 50, 100, 150, 200, 250};
		// addShop's door variant 100..103 comes in as buildingID -100..-103 and picks the goods.
		int variant = (-myWorld.buildingID) % 4;
		int i;

		digHall(digX, digY, cubeW, cubeH);

		softenMusic();

		ty = digY+cubeH-1;
		myPlayer.gameInit(digX+1, ty);
		if (myWorld.isCOOP) {
			myPlayer2.gameInit(digX+2, ty);
		}

		// weapons 2..9, three in a row: variant 0 sells 2, 3, 4 and variant 3 sells 8, 9, 2
		for (int g=0; g<3; g++) {
			tx2 = ((variant<<1)+g) % 8 + 2;
			i = monsterAdd(26, digX+5+g*3, ty, 7, 100+tx2);
			if (i >= 0) {
				monsterList[i].energy = price[tx2];
			}
		}

		//exit
		myWorld.endX = digX+cubeW-1;
		myWorld.endY = ty;
		tx = (myWorld.endX<<4)+3;
		ty = myWorld.endY<<4;
		monsterAdd(7, tx, ty, 7, 4);
		fxAdd(tx+3, ty, FX.fENTRYSIGN, 3);

		myWorld.worldOffsetX = myPlayer.x-112;
		myWorld.worldOffsetY = myPlayer.y-80;
		myWorld.lockScreen = myWorld.worldOffsetX;
	}

	public final void TheLair(){

		// The last level has a fixed width. It keeps the ending's strip (x 848 to 944) and the
		// laser at x 903 inside the level.
		if(myWorld.level==3) myWorld.LEVELWIDTH=82;

		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
		myWorld.nextMediumObstacle=16+getRandom(16); //medium sized obstacles
		myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
		myWorld.nextPowerup=getRandom(64)+16;

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}

		//if this is the last level, boss time
		if(myWorld.level==3){
			// With width 82 this is (58<<4)-152 = 776.
			tx=((myWorld.LEVELWIDTH-24)<<4)-152;
			ty=6;
			// the mother ship. The level ends through its escape (INENDING), not through a trigger.
			monsterAdd(54, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4;
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4;
			myWorld.nextDropShip=myWorld.LEVELWIDTH<<4;
			// crates on the ground
			for(tx=11+getRandom(16);tx<myWorld.LEVELWIDTH-28;tx+=getRandom(8)+4){
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					monsterAdd(0, tx, ty, 7, 0);
				}
			}

		}else{

			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);
			}

			// shops
			if(myPlayer.coins>=25){
				tx=10+getRandom(48);
				ty=7;
				for(;tx<myWorld.LEVELWIDTH-24;){
					while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
					addShop(tx,ty);
					tx+=72+getRandom(16);
				}
			}

			// ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// alien on top
					monsterAdd(35, tx+4, ty-3, 10, 0);

					// chest
					if(myWorld.nextPowerup<=tx+4){
						addPowerup((tx+5)+getRandom(2), ty-4);
						myWorld.nextPowerup=((tx+5))+10+getRandom(24);
					}

					tx+=7;
				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			// ball spawners in the air
			for(tx=16+getRandom(16);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(32)+8){
				monsterAdd(5, tx, 6, 17, 34);
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}

			//add a level completion thing
			tx=(myWorld.LEVELWIDTH-8);
			monsterAdd(14, tx, 5, 7, 1);
			myWorld.cleanHeightMap(tx-2, 5);
		}
	}
}
