package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

/**
 * Level builders for this canvas. They share the static cursors tx, ty, tx2 and ty2, so each pass
 * overwrites the previous pass's values, and builders must not run interleaved.
 */
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static TileMap myWorld = new TileMap();
	static int lowDisplayW, tx, ty, tx2, ty2;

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

}
