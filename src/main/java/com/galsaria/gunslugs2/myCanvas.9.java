package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	public static SoundPool mySoundEffects;

	static Bitmap[] sprites;

	static Canvas bufferCanvas;

	static int lowDisplayW;

	static int animationStage;

	public static int lastTune = -1;

	int[] digitsboard = new int[6];

	static int tx, ty;

	static Rect dest = new Rect();

	static Rect src = new Rect();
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

	public int[] soundEffects = new int[myCanvas.FX_SOUNDCOUNT];

	public int[] soundPlayDelay = new int[myCanvas.FX_SOUNDCOUNT];

	public int[] animationVoices = new int[20];

	PlayerProfile activePlayer;

	public float mainMusicVolume = 0.7F;

	public static Tune myGameMusic;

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
	 * This sizes soundEffects and soundPlayDelay, so every FX_ index must stay below 64. Index 0
	 * is never assigned an effect.
	 */
	public static int FX_SOUNDCOUNT = 64;

	static TileMap myWorld = new TileMap();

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

		if ((GameState == 43 || GameState == 64)) {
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
				fxAdd(tmpPlayer.x, tmpPlayer.y, 18, tmpPlayer.oldWeapon);
			} else {
				fxAdd(tmpPlayer.x, tmpPlayer.y, 18, -tmpPlayer.oldWeapon);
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
			if (soundPlayDelay[sound] <= 0) {

				// values above 100 refer to animation voices
				if (sound > 100) {
					mySoundEffects.play(animationVoices[sound - 100], 0.5f, 0.5f, 1, 0, 1);

				} else {
					mySoundEffects.play(soundEffects[sound], 0.5f, 0.5f, 0, 0, 1);
				}
				// The same effect is blocked until flushSound has run four times, which keeps
				// rapid repeats from stacking in the pool.
				soundPlayDelay[sound] = 4;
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
				// 0.008333334 is 1/120, and the quarter share uses integer division before
				// scaling. With lowDisplayW 240 and a source 60 left of centre, lVolume is 180/120
				// = 1.5 and is clamped to 1, while rVolume is 45/120 = 0.375.
				lVolume = (0.008333334F * ((lowDisplayW) - (tx - location)));
				rVolume = (0.008333334F * ((lowDisplayW - (tx - location)) / 4));
			} else if (location > tx) {
				rVolume = (0.008333334F * ((lowDisplayW) - (location - tx)));
				lVolume = (0.008333334F * ((lowDisplayW - (location - tx)) / 4));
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

		// Control center and state 42 always get tune 0, which overrides world 0's fixed choice of
		// 3. lastTune records this overridden value.
		if (myWorld.inControlCenter || GameState == 42) {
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
}
