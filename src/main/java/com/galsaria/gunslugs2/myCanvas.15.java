package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import com.google.android.gms.games.Games;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	static Canvas bufferCanvas;
	public static int fadeoutAlpha;
	public static int fadeoutTarget;
	static int generalID;
	static int lowDisplayW;
	static Bitmap[] sprites;
	static int tx;
	static int ty;
	static int unlockDelay;
	static int unlockX;

	static Player myPlayer = new Player(1);
	static Player myPlayer2= new Player(2);// 2P
	static TileMap myWorld=new TileMap();

	static Rect dest = new Rect();
	static Rect src = new Rect();

	public static int FX_ACHIEVEMENT=26;

	PlayerProfile activePlayer;

	public GameHelper mHelper;

	int popAchievementID;
	int popAchievementY;
	int popAchievementYTarget;
	int popAchievementDelay=0;

	public float mainMusicVolume=0.7f;
	
	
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
		activePlayer.loadGame(getContext(),"gunslugs2",myWorld,myPlayer);
		
		myWorld.hardModeUnlocked=activePlayer.hardModeUnlocked;
	
		mainMusicVolume=0.4f;
		playBackground();

		fadeoutAlpha=255;
		fadeoutTarget=0;

		generalID=-1;
		GameState=52;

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
			GameState=65;
		}
		
		
		public final void initDailyChallenge() {
			GameState=43;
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
	
		
}
