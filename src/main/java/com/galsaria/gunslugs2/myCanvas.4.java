package com.galsaria.gunslugs2;

import android.os.Bundle;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

    static int lowDisplayH;

    static int lowDisplayW;

    static Player tmpPlayer;
    static int tx;
    static int ty;

    static FX[] fxList = new FX[320];
    static Bullets[] bulletList = new Bullets[128];
    static Monster[] monsterList = new Monster[320];
    static Player myPlayer = new Player(1);
    static Player myPlayer2 = new Player(2);
    static TileMap myWorld = new TileMap();

    PlayerProfile activePlayer;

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
        outState.putString("PROFILEID", "gunslugs2");
        outState.putBoolean("touchreleased", this.touchReleased);
        // Sounds stop and the profile is written before the bundle is handed back.
        stopAllSounds();
        if (activePlayer != null) {
            activePlayer.saveSettings(this.getContext(), "gunslugs2");
        }

        return outState;
    }

    @Override
    public synchronized void restoreState(Bundle inState) {
        // init() runs before GameState is read back, so the restored state is not overwritten by
        // the reset.
        init();
        paused = false;
        GameState = inState.getInt("GameState");
        resetTouch();

        if (activePlayer != null) {
            activePlayer.loadSettings(this.getContext(), "gunslugs2");
        }


        // State 43 reopens the pause menu, except inside the control center; every other state
        // goes back to the main menu.
        if (GameState == 43 && myWorld.inControlCenter == false) {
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
}
