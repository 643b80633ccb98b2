package com.galsaria.gunslugs2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import com.google.android.gms.games.Games;
import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;
import com.galsaria.utils.AppRater;

import java.util.Calendar;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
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
		if (randz < activePlayer.lastDay && (randy <= activePlayer.lastMonth || randx < activePlayer.lastYear)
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

		GameState = 41;
	}


	Runnable askExitGame;
	public AlertDialog exitGame;


	//========================================================

	public AlertDialog liteDialog;
	Runnable litePopup;




	public static SoundPool mySoundEffects;
	public static Tune myGameMusic;
	public static int lastTune = -1;


	// =================================
	// Music&FX Sound Magik
	// =================================


	public static int playDrill = -1;
	public static float drillVolume = 0.0f;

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
	public static int FX_CRATE = 18;
	public static int FX_CRATE2 = 19;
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
	 * below 64.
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
	static Monster[] monsterList = new Monster[320];
	static Monster[] copyMonsterList = new Monster[320];
	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);
	static TileMap myWorld = new TileMap();
	TileMap copyWorld = new TileMap();


	static Bitmap[] sprites;
	static Bitmap imgCanvas;
	static Canvas bufferCanvas;

	static Rect dest = new Rect();
	static Rect src = new Rect();
	static Matrix myMatrix = new Matrix();

	static int animationWorldX, animationWorldY;
	static int animationCount, animationStage;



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
	float percent;

	boolean done;
	boolean spawnedPu;
	static int tx, tx2, ty, ty2, tile;
	static int touchSelected;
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

	int[] digitsboard = new int[6];

	int popAchievementID;
	int popAchievementY;
	int popAchievementYTarget;
	int popAchievementDelay = 0;

	public static int fadeoutAlpha;
	public static int fadeoutTarget;

	static boolean foundFirst;
	static int generalID;



	//for global animations
	static boolean loadNewParallax;
	static int unlockID, unlockX, unlockXSpeed, unlockDelay;
	static Handler dialogHandler = new Handler();




}
