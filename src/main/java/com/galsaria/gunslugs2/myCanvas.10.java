package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas  implements SurfaceHolder.Callback
{
	static Bitmap[] sprites;
	public static Tune myGameMusic = null;

	static int animationStage;
	static int animationWorldX;
	static boolean loadNewParallax;
	
	public static int fadeoutAlpha = 0;
	public static int fadeoutTarget = 0;
	


    static final int MAXMONSTERS = 320;

    /**
     * Every slot is dereferenced without a null check when the list is scanned, so all 320 entries
     * must hold an object. Free slots are marked by the deleted flag.
     */
    static Monster[] monsterList = new Monster[MAXMONSTERS];
    
	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);
	static TileMap myWorld = new TileMap();
    PlayerProfile activePlayer;

	public float mainMusicVolume = 0.7f;
	
	
   
    static int lowDisplayH;
    static int lowDisplayW;
    boolean spawnedPu = false;
	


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
     * Shared scratch coordinates. doControlls, initWorld, openingScene and the level builders all
     * overwrite them, so their values do not last past one call.
     */
    static int tx, ty, tx2;
	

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
                GameState = 42;
        	}
        	else InitPauseMenu();
        }
        
        if (leftPressed) {
            myPlayer.leftPressed = true;
            leftLocked = true;
        }
        if (rightPressed) {
            myPlayer.rightPressed = true;
            rightLocked = true;
        }
        
        if (upPressed) myPlayer.upPressed = true;
        else if (downPressed) myPlayer.downPressed = true;

        if (actionButton2) {
            actionButton2Locked = true;
            myPlayer.jumpPressed = true;
        }
        if (actionButton1)
            if (myWorld.inControlCenter==false || actionButton1Locked==false ) {
            	actionButton1Locked = true;
            	myPlayer.actionPressed = true;
            }
        
        
        if (pl2_leftPressed) {
            myPlayer2.leftPressed = true;
            pl2_leftLocked = true;
        }
        if (pl2_rightPressed) {
            myPlayer2.rightPressed = true;
            pl2_rightLocked = true;
        }
        
        if (pl2_upPressed) myPlayer2.upPressed = true;
        else if (pl2_downPressed) myPlayer2.downPressed = true;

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
        GameState = 42;
        activePlayer.saveSettings(getContext(), "gunslugs2");
    }
   
    
    public final void InitPauseMenu() {
    	
        paused = true;
        stopBackground();
        
    	activePlayer.saveSettings(getContext(), "gunslugs2");

        GameState = 53;
    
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
        	activePlayer.saveSettings(getContext(), "gunslugs2");
        	myWorld.hardModeUnlocked = true;
            unlockAchievement(10);
        }
        
        activePlayer.saveGame(getContext(), "gunslugs2", myWorld, myPlayer);

        initWorld();
    }
    
    
    
    
   
    public final void initWorld() {
		destroyMap();

		if (myWorld.world>=3) {
        	activePlayer.hardModeUnlocked = true;
        	activePlayer.saveSettings(getContext(), "gunslugs2");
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

		
        GameState = 43;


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
        // 43.
        if (myWorld.respawn==false) {
    		if (myWorld.world==0 && myWorld.level==1) GameState = 64;
    		else if (myWorld.world==2 && myWorld.level==1) GameState = 56;
    		else if (myWorld.world==3 && myWorld.level==1) GameState = 57;
    		else if (myWorld.world==5 && myWorld.level==2) GameState = 58;
    		else if (myWorld.world==6 && myWorld.level==1) {
    			myWorld.worldOffsetX = 0;
    			myWorld.worldOffsetY = 0;
    			// Slot 12 is overwritten with the world 5 boss image for the world 6 opening
    			// cutscene.
    			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.boss05);
    			GameState = 60;
    		}
        }

        // Any state other than 43 is a cutscene. The cutscene bars slide in and the status bar
        // moves off screen by 48 pixels.
        if (GameState!=43) {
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
	
	
}
