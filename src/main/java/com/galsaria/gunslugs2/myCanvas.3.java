package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas
        extends ArcadeCanvas
        implements SurfaceHolder.Callback {
    static Bitmap imgCanvas;
    static Bitmap[] sprites;
    public static int fadeoutAlpha = 0;
    static boolean foundFirst = false;
    static int lowDisplayH;
    static int lowDisplayW;
    public static int fadeoutTarget = 0;
    public static int FX_POUND = 2;
    public static int FX_LASER = 23;
    static Canvas bufferCanvas;
    static int tx;
    static int ty;
    static int tx2;
    static int animationStage;

    /**
     * Fixed pool of 320 monster slots. copyMonsterList mirrors it for the building snapshot.
     */
    static Monster[] monsterList = new Monster[320];
    static Monster[] copyMonsterList = new Monster[320];

    static Player myPlayer = new Player(1);
    static Player myPlayer2 = new Player(2);
    /**
     * Holds the six digits that setDigits fills for the HUD number drawing.
     */
    int[] digitsboard = new int[6];
    static TileMap myWorld = new TileMap();
    TileMap copyWorld = new TileMap();
    static Rect dest = new Rect();
    static Rect src = new Rect();
    static int animationWorldX;
    PlayerProfile activePlayer;
    boolean done;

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

                fxAdd(tx + getRandom(8), 35 - getRandom(8), 14, 0);
                if (myWorld.worldAge % 16 == 0) {
                    fxAdd(tx - 8 + getRandom(16), 35 + getRandom(8), 11, 0);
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
            // the cutscene state 55.
            if (myPlayer.x >= myWorld.LEVELWIDTH - 20 << 4) {
                myWorld.worldAge = 0;
                myWorld.cutsceneBarTarget = 12;
                myWorld.statusBarYTarget = -48;
                GameState = 55;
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
                fxAdd(0, 96 - 4 + getRandom(8), 12, -1);
            } else if (tx2 < 60) {
                fxAdd(47, 59 - 4 + getRandom(8), 12, -1);
            } else {
                fxAdd(106, 65 - 4 + getRandom(8), 12, -1);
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
                // hard mode, 4 mission with state 66, 5 daily challenge.
                switch (myWorld.nextLevel) {
                    case 2:
                        generateSetupBuilding();
                        break;
                    case 0:
                        activePlayer.saveSettings(getContext(), "gunslugs2");
                        myWorld.isRetry = true;
                        generateMissionBuilding();
                        break;
                    case 4:
                        generateMissionBuilding();
                        GameState = 66;
                        break;
                    case 3:
                        // A hard-mode run loads the save for its progress but starts with no
                        // coins, score or ammo extender.
                        myWorld.isHardMode = true;
                        myWorld.isDailyChallenge = false;
                        unlockAchievement(10);
                        activePlayer.loadGame(getContext(), "gunslugs2", myWorld, myPlayer);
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

                        activePlayer.saveSettings(getContext(), "gunslugs2");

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
                        activePlayer.saveGame(getContext(), "gunslugs2", myWorld, myPlayer);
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
                    // The loop bound is length - 1, so indices 0..318 are copied.
                    for (int i = 0; i < monsterList.length - 1; i++) {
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
                    for (int i = 0; i < copyMonsterList.length - 1; i++) {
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
                    activePlayer.saveGame(getContext(), "gunslugs2", myWorld, myPlayer);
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
}
