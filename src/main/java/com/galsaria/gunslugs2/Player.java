package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One of the two players (playerid 1 or 2). myCanvas sets the input flags, calls update once per
 * tick and draws it with Paint. Sounds and sheet reloads are requested through the do* flags,
 * which playPlayerSounds consumes. Positions are world pixels, speeds 1/16 pixels per tick.
 */
public class Player {
	public int playerid;
	public int SpriteSet;
	public int characterID;
	public int prevCharacterID;
	public int idleFrame;
	public int Frame;
	public int MirrorFrame;
	public boolean visible;
	public int myDirection;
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
	public int diedCounter;
	public int invincableCounter;
	public boolean inCover;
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

	public Player(int id) {
		playerid = id;
	}

	/**
	 * One simulation tick.
	 */
	public void update(TileMap map) {
	}

	public void Paint(Bitmap sheet, Bitmap weaponSheet, TileMap map, Canvas canvas, Paint paint, Matrix matrix) {
	}

	/**
	 * Places the player at a tile (tileX, tileY) and resets the transient state.
	 */
	public void gameInit(int tileX, int tileY) {
	}

	/**
	 * Moves the player to pixel position (px, py).
	 */
	public void setPlayer(int px, int py) {
	}

	public void gameReset(TileMap map) {
	}

	public void initFakeDie(int kind) {
	}

	public void regenerate() {
	}

	public void setBaseWeapon() {
	}

	public void setSpeed() {
	}

	public void setWeapon(int id, boolean flag) {
	}
}
