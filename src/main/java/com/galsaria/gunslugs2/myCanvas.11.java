package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements
        SurfaceHolder.Callback {

    /**
     * Shared scratch coordinates reused by every spawn routine, and overwritten freely. addShop
     * reads tx, so it must hold the shop column when addShop runs.
     */
    static int tx;
    static int tx2;
    static int ty;

    static Player myPlayer = new Player(1);
    static TileMap myWorld = new TileMap();

    PlayerProfile activePlayer;

    /**
     * Once set, none of the forced-weapon branches in addPowerup fire until it is cleared.
     */
    boolean spawnedPu;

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
                            myWorld.nextMediumObstacle += (((16 + getRandom(16)) << 4));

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

                    if (myWorld.nextSmallObstacle < myWorld.worldOffsetX) {
                        while (myWorld.nextSmallObstacle < myWorld.worldOffsetX) {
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

}
