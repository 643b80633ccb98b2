package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static Player myPlayer=new Player(1);
	static Player myPlayer2=new Player(2);
	static TileMap myWorld=new TileMap();
	static int lowDisplayW;
	static int lowDisplayH;

	static int tx, ty, tx2;

	public final void generateBuildingDaily() {
		myWorld.LEVELWIDTH=260;
		this.destroyMap();
		myWorld.reinit();
		// Centres a 240 wide view. A lowDisplayW of 320 gives 40.
		myWorld.worldOffsetX=((myCanvas.lowDisplayW>>1)-120);
		myWorld.worldOffsetY=0;
		myWorld.displayH=myCanvas.lowDisplayH;
		myWorld.displayW=myCanvas.lowDisplayW;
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
				this.myWorld.map[sY*320+sX]=5;
				this.myWorld.renderMap[sY*320+sX]=11;
				sY++;
			}
			sX++;
		}

		// start with a random first room
		int digX=this.getRandom(16)+4+2;
		int digY=112+this.getRandom(4);
		int cubeW= this.getRandom(4)+6;
		int cubeH=this.getRandom(4)+4;
		int lastCubeH=cubeH;

		// Players start one tile in from the first room's left wall, on its bottom row. Player 2
		// starts one tile further right.
		myCanvas.myPlayer.gameInit(digX+1, digY+cubeH-1);
		if (myWorld.isCOOP) {
			myCanvas.myPlayer2.gameInit(digX+1+1, digY+cubeH-1);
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

			myWorld.world=this.getRandom(7)+1;


			// 50/50 chance of spikes
			if (this.getRandom(64)>32) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH;
				// From here tx is in tile units times 16 (tile 10 becomes 160), while ty stays in
				// tiles.
				myCanvas.tx<<=4;

				myCanvas.tx2=this.getRandom(100);
				if (myCanvas.tx2>80 && myWorld.world>2) {
					this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 22+this.getRandom(2));
				} else {
					if (myCanvas.tx2>50 && myWorld.world!=1 && myWorld.world>3) {
						this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 37+this.getRandom(2));
					} else {
						if (myWorld.world==6) {
							this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 39);
						} else {
							// normal spike
							this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 19);
						}
					}
				}
				myCanvas.tx+=63;

				// Spikes repeat every 63 units while the spike 63 further on still falls inside
				// the room. With digX 10 and cubeW 8 the loop runs until (tx+63)>>4 reaches 18.
				while (((myCanvas.tx+63)>>4)<(digX+cubeW)) {
					myCanvas.tx2=this.getRandom(100);
					if (myCanvas.tx2>80 && myWorld.world>2) {
						this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 22+this.getRandom(2));
					} else {
						if (myCanvas.tx2>50 && myWorld.world!=1 && myWorld.world>3) {
							this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 37+this.getRandom(2));
						} else {
							if (myWorld.world>=6) {
								this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 39);
							} else {
								this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 19);
							}
						}
					}
					myCanvas.tx+=63;
				}
			}



			// add a hole
			if (myWorld.buildingID>0) {
				if (myWorld.world==2 || myWorld.world==4) {
					if (lastDirection==0 && cubeW>5) {
						myCanvas.tx=digX+1+this.getRandom(cubeW-2);
						myCanvas.ty=digY+cubeH-1;
						if (myWorld.isSolid(myCanvas.tx, myCanvas.ty+1) && myWorld.isSolid(myCanvas.tx+1, myCanvas.ty+1) && myWorld.isSolid(myCanvas.tx-1, myCanvas.ty+1)) {
							if (myCanvas.tx>=(digX+(cubeW>>1))) {
								this.monsterAdd(18, myCanvas.tx, myCanvas.ty, 10, -1);
							} else {
								this.monsterAdd(18, myCanvas.tx, myCanvas.ty, 10, 1);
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

			myCanvas.ty=digY+cubeH;

			// add floor!
			sX=digX;
			while (sX<(digX+cubeW)) {
				// Only empty tiles become floor, so tiles already there, such as an exit or pipe,
				// are kept.
				if (myWorld.get(sX, myCanvas.ty)==0) {
					myWorld.put(sX, myCanvas.ty, 1, 1, 5);
				}
				sX++;
			}

			// add ceiling!
			if (cubeH>2) {
				myCanvas.tx=digX+1+this.getRandom(8);
				myCanvas.ty=digY;

				while (myCanvas.tx<(digX+cubeW-1)) {
					if (myWorld.isSolid(myCanvas.tx, myCanvas.ty-1) && !myWorld.isSolid(myCanvas.tx, myCanvas.ty)) {
						this.monsterAdd(5, myCanvas.tx, myCanvas.ty, 7, 0);
					}
					myCanvas.tx+=3+this.getRandom(cubeW);
				}
			}

			// add a switch with its moving platform
			if (switchX>0 && cubeH<4 && (direction==1 || (lastDirection==1 && myWorld.world>=6))) {
				myCanvas.tx=digX+(cubeW>>1);
				myCanvas.ty=digY;
				if (Math.abs(switchX-myCanvas.tx)>3 && !myWorld.isEmpty(myCanvas.tx, myCanvas.ty, 1, cubeH-1)) {
					this.monsterAdd(10, myCanvas.tx, myCanvas.ty, 17, 0); /* switch */
					// This monster takes mixed units: tile position of the platform spot, then the
					// switch row and the x distance each multiplied by 16. Spot 10, switch at 15
					// and row 100 gives 1600 and 80.
					this.monsterAdd(11, switchX, switchY, myCanvas.ty<<4, (myCanvas.tx-switchX)<<4); /* platform */
					switchX=-1;
				}
			}

			// random visible enemies?
			myCanvas.tx=digX+1+this.getRandom(cubeW-2);
			myCanvas.ty=digY+cubeH-1;
			while (myCanvas.tx<(digX+cubeW-2)) {
				if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty) && myWorld.get(myCanvas.tx, myCanvas.ty+1)==5) {
					// type
					if (myWorld.world==2 && this.getRandom(16)>8) {
						this.monsterAdd(1, myCanvas.tx, myCanvas.ty, 5, 8+this.getRandom(2));
					} else {
						if (myWorld.world>2) {
							this.monsterAdd(1, myCanvas.tx, myCanvas.ty, 5, this.getRandom(4));
						} else {
							this.monsterAdd(1, myCanvas.tx, myCanvas.ty, 5, this.getRandom(3));
						}
					}

				}

				if (myWorld.world==4) {
					myCanvas.tx+=this.getRandom(3);
				} else {
					myCanvas.tx+=this.getRandom(8);
				}
			}

			// randomly place turrets, never in the first room
			if (myWorld.world>1 && this.getRandom(16)>8 && failSafe>0) {
				if (myWorld.world!=4 && myWorld.world!=5) {
					myCanvas.tx=digX+(cubeW>>1)-1;
					myCanvas.ty=digY+cubeH-1;
					if (myWorld.isEmpty(myCanvas.tx-4, myCanvas.ty, 8, 1)) {
						this.monsterAdd(16, myCanvas.tx, myCanvas.ty, 10, 0); /* turret */
					}
				} else {
					myCanvas.tx=digX+1+this.getRandom(cubeW-2);
					myCanvas.ty=digY+cubeH-1;
					if (!myWorld.isEmpty(myCanvas.tx-3, myCanvas.ty, 6, 1) && myWorld.isSolid(myCanvas.tx, myCanvas.ty)) {
						this.monsterAdd(29, myCanvas.tx, myCanvas.ty, 7, 1); /* turret */
					}
				}
			}

			// random landmines
			if (failSafe!=0 && myWorld.world!=4 && myWorld.world<6 && cubeW>4 && cubeW<8 && (failSafe%3)==0) {
				myCanvas.tx=digX+(cubeW>>1)+this.getRandom(4)-2;
				myCanvas.ty=digY+cubeH-1;
				if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty) && !myWorld.isSolid(myCanvas.tx-1, myCanvas.ty) && !myWorld.isSolid(myCanvas.tx+1, myCanvas.ty)) {
					if (myWorld.get(myCanvas.tx, myCanvas.ty+1)>=5 && myWorld.get(myCanvas.tx-1, myCanvas.ty+1)>=5 && myWorld.get(myCanvas.tx+1, myCanvas.ty+1)>=5) {
						this.monsterAdd(6, myCanvas.tx, myCanvas.ty, 7, 0); /* landmine */
					}
				}
			}

			// place electric
			myCanvas.tx=digX+1+this.getRandom(cubeW-2);
			myCanvas.ty=digY+cubeH-1;
			while (myCanvas.tx<(digX+cubeW-2)) {
				if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty) && myWorld.get(myCanvas.tx, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx-1, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx+1, myCanvas.ty+1)==5) {
					this.monsterAdd(0, myCanvas.tx, myCanvas.ty, 7, 0);
				}
				myCanvas.tx+=this.getRandom(8);
			}


			// place saw pits
			if (myWorld.world>=6) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH-1;
				if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty) && myWorld.get(myCanvas.tx, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx-1, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx+1, myCanvas.ty+1)==5) {
					this.monsterAdd(37, myCanvas.tx, myCanvas.ty, 10, 0); /* saw disk */
				}

				if (myWorld.world<7 || (this.getRandom(64)>48)) {
					// add hanging spikes
					myCanvas.tx=digX+1+this.getRandom(cubeW-2);
					myCanvas.ty=digY;
					while (myCanvas.tx<(digX+cubeW-2)) {
						this.monsterAdd(38, myCanvas.tx, myCanvas.ty, 7, digY+cubeH); /* hanging spikes */
						myCanvas.tx+=1+this.getRandom(4);
					}
				}
			}

			if (myWorld.world==3) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH-1;
				while (myCanvas.tx<(digX+cubeW-2)) {
					if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty) && myWorld.get(myCanvas.tx, myCanvas.ty+1)==5) {
						// Plants take tile coordinates times 16, raised by 16 (one tile), unlike
						// most monsters here.
						this.monsterAdd(28, myCanvas.tx<<4, (myCanvas.ty<<4)-16, 7, 0); /* plant */
					}
					myCanvas.tx+=this.getRandom(2);
				}
			} else {
				if (myWorld.world>=6) {
					myCanvas.tx=digX+1+this.getRandom(cubeW-2);
					myCanvas.ty=digY+cubeH-1;
					while (myCanvas.tx<(digX+cubeW-2)) {
						if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty)) {
							if (myWorld.get(myCanvas.tx, myCanvas.ty+1)==5) {
								// swinging trap or a challenge spawner
								if (this.getRandom(64)>24) {
									this.monsterAdd(34, myCanvas.tx, myCanvas.ty, 10, 0); // swinging trap
								} else {
									this.monsterAdd(5, myCanvas.tx, 6, 17, 34); // challenge spawner with a ball
								}
							}
						}
						myCanvas.tx+=2+this.getRandom(4);
					}
				}
			}


			// falling weeds
			if (((failSafe+3)%2)==0 && myWorld.world>1 && myWorld.world!=3 && myWorld.world!=4 && myWorld.world!=7) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH-1;
				while (myCanvas.tx<(digX+cubeW-2)) {
					if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty)) {
						if (myWorld.get(myCanvas.tx, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx-1, myCanvas.ty+1)==5 && myWorld.get(myCanvas.tx+1, myCanvas.ty+1)==5) {
							this.monsterAdd(17, myCanvas.tx, myCanvas.ty, 7, 0); /* drop weeds */
							// one is enough
							myCanvas.tx=digX+cubeW;
						}
					}
					myCanvas.tx+=2+this.getRandom(8);
				}
			}

			// randomly place exploding barrels
			if (failSafe>0 && (failSafe%3)==0 && myWorld.world<6) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH-1;
				while ((myCanvas.tx<(digX+cubeW-2))) {
					if (!myWorld.isSolid(myCanvas.tx, myCanvas.ty)) {
						if (myWorld.get(myCanvas.tx, myCanvas.ty+1)==5) {
							myWorld.put(myCanvas.tx, myCanvas.ty, 1, 1, 3); /* put exploding barrel */
						}
					}
					myCanvas.tx+=2+this.getRandom(8);
				}
			}



			// add upper ledge in large rooms
			if (cubeW>5 && cubeH>4 && (myWorld.world<3 || myWorld.world==4 || myWorld.world==6)) {
				myCanvas.tx=digX+(cubeW>>1);
				myCanvas.ty=digY;
				// No ledge while a platform spot from the previous room is still pending.
				if (myWorld.isEmpty(myCanvas.tx-1, myCanvas.ty, 5, cubeH) && switchX<0) {
					this.monsterAdd(12, myCanvas.tx, myCanvas.ty, 17, 0); /* ledge */
				}
			}

			// switchX and switchY only ever carry over one room: they are cleared here, before a
			// new spot may be picked, so a platform spot not used by the next room is dropped.
			switchX=-1; /* pointer to the level the platform is going to in x */
			switchY=-1; /* pointer to the level the platform is going to in y */

			// pick a platform spot for a switch in the next room
			if ((failSafe%4)==0 && failSafe>0 && (cubeW>4 || myWorld.world==6)) {
				if (myWorld.world==6) {
					/* place anywhere */
					switchX=digX+this.getRandom(cubeW);
				} else {
					switchX=digX+this.getRandom(cubeW-4);
				}
				switchY=digY+cubeH-2;
			}


			// add big pipe that's bad
			if (myWorld.world==2) {
				if (cubeW>4 && cubeW<7 && cubeH<8) {
					if (this.getRandom(64)>32) {
						myCanvas.tx=digX+(cubeW>>1);
						myCanvas.ty=digY;
						if (myWorld.isEmpty(myCanvas.tx, myCanvas.ty, 1, 1)) {
							if (myWorld.isSolid(myCanvas.tx, myCanvas.ty-1)) {
								this.monsterAdd(18, myCanvas.tx, myCanvas.ty, 7, 2); /* earth to floor */
							}
						}
					}
				}

				// add big pipe that's bad ///
				if (cubeW>2 && cubeW<7 && cubeH>3) {
					if (this.getRandom(64)>32) {
						myCanvas.tx=(digX+(cubeW>>1));
						myCanvas.ty=cubeH-1+digY;
						if (myWorld.isEmpty(myCanvas.tx, myCanvas.ty, 1, 1)) {
							if (myWorld.isSolid(myCanvas.tx, myCanvas.ty+1)) {
								this.monsterAdd(18, myCanvas.tx, myCanvas.ty, 7, 3); /* earth to ceiling */
							}
						}
					}
				}
			}

			// place car monster
			if (myWorld.world==7) {
				myCanvas.ty=digY+cubeH-1;
				// A car is set into a side wall, facing inward, only when that wall is solid and
				// the room is not left or entered through that side.
				if (myWorld.isSolid(digX-1, myCanvas.ty) && direction!=2 && lastDirection!=1 ) {
					this.monsterAdd(39, digX-1, myCanvas.ty, 7, 1); /* car */
				}

				if (myWorld.isSolid(digX+cubeW, myCanvas.ty) && direction!=1 && lastDirection!=2 ) {
					this.monsterAdd(39, digX+cubeW, myCanvas.ty, 7, -1); /* car */
				}
			}

			// add "burning" pipe that's bad ///
			if  (myWorld.world==3 || myWorld.world==4) {
				if (cubeW>4 && cubeW<7 && cubeH<8) {
					if (this.getRandom(64)>32) {
						myCanvas.tx=(digX+(cubeW>>1));
						if (direction==2) {
							myCanvas.tx=digX;
						}
						myCanvas.ty=digY;
						if (myWorld.isEmpty(myCanvas.tx-1, myCanvas.ty, 3, 3)) {
							this.monsterAdd(19, myCanvas.tx, myCanvas.ty, 7, 0); /* burning pipe */
							myWorld.put(myCanvas.tx, myCanvas.ty, 1, cubeH, 8);
						}
					}
				}
			}


			// add gate that shoots destructable bullets at the player
			if (myWorld.world==5 && this.getRandom(64)>32) {
				if (failSafe>0 && direction!=0) {
					myCanvas.tx=(digX+(cubeW>>1));
					if (direction==2) {
						myCanvas.tx=digX;
					}
					myCanvas.ty=digY;
					if (myWorld.isEmpty(myCanvas.tx-1, myCanvas.ty, 3, 3)) {
						// The gate takes tile coordinates times 16, shifted by -3 and +10, and the
						// current direction.
						this.monsterAdd(31, (myCanvas.tx<<4)-3, (myCanvas.ty<<4)+10, 7, direction); /* gate */
						if (direction==1) {
							// add a trap that spawns over time in a wall next to it
							this.monsterAdd(5, myCanvas.tx<<4, myCanvas.ty<<4, 7, 20); /* challenge spawner with shooter */
						}
					}
				}
			}

			// add monster spawner
			if (myWorld.world==1) {
				if (myWorld.isEmpty(digX+1, digY, cubeW-2, cubeH-1) && myWorld.buildingID>0) {
					myCanvas.tx=(this.getRandom(cubeW-1)+digX);
					myCanvas.ty=this.getRandom(2)+digY;
					if (this.getRandom(64)>32) {
						this.monsterAdd(22, myCanvas.tx, myCanvas.ty, 3, -1);
					} else {
						this.monsterAdd(22, myCanvas.tx, myCanvas.ty, 3, 1);
					}
				}
			}

			// add steaming holes
			if (failSafe>0 && myWorld.world==1) {
				if (cubeW>4 && cubeH>3) {
					if (this.getRandom(64)>32) {
						myCanvas.tx=digX+(cubeW>>1);
						myCanvas.ty=digY;
						if (myWorld.isEmpty(myCanvas.tx-2, myCanvas.ty, 4, 3)) {
							this.monsterAdd(4, myCanvas.tx-2, myCanvas.ty, 17, this.getRandom(2)); /* steam hole */
						}
					}
				}
			}

			// mark empty columns of the room with tile 1
			if (myWorld.world!=2 && cubeH>3 && failSafe>0) {
				myCanvas.tx=digX+1+this.getRandom(3);
				myCanvas.ty=digY;
				while (myCanvas.tx<(digX+cubeW-1)) {
					if (myWorld.isEmpty(myCanvas.tx, myCanvas.ty, 1, cubeH)) {
						myWorld.put(myCanvas.tx, digY, 1, cubeH, 1);
					}
					myCanvas.tx+=5+this.getRandom(cubeW);
				}
			}

			// add beartraps on the floor (bad!)
			if (cubeW>=3 && cubeW<=6 && cubeH>3) {
				myCanvas.tx=digX+1+this.getRandom(cubeW-2);
				myCanvas.ty=digY+cubeH-1;


				if (myWorld.isEmpty(myCanvas.tx, myCanvas.ty, 1, 1)) {
					this.monsterAdd(7, myCanvas.tx<<4, myCanvas.ty<<4, 7, 2);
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

						// The column now taken by the pipe cannot also be the platform spot.
						if (sX==switchX) {
							switchX=-1;
						}

						// next room above
						cubeW= this.getRandom(5)+6;
						cubeH=this.getRandom(2)+3;
						digY=digY-(cubeH+3);
						digX=sX-this.getRandom(cubeW>>1);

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
					cubeW=this.getRandom(4)+6;

					// low room after a tall room to the right, otherwise random height
					if (lastDirection!=1 || lastCubeH<=4) {
						cubeH=this.getRandom(4)+3;
					} else {
						cubeH=3;
					}
					digY=digY-(this.getRandom(3)+cubeH); /* let it drop down */
					// Stops once the new room would reach past row 126 of the 128 rows.
					if ((digY+cubeH)>126) {
						done=true;
					}
					break;
				case 2: // left
					cubeW=this.getRandom(4)+4;
					digX=digX-cubeW;
					digY+=cubeH;
					cubeH=this.getRandom(4)+3;
					digY=digY-(this.getRandom(2)+cubeH); /* let it drop down */
					if ((digY+cubeH)>126) {
						done=true;
					}
					break;
			}
			lastDirection=direction;
			lastCubeH=cubeH;

			// select next room from current
			if (direction==0) {
				direction=1+this.getRandom(2);
			} else {
				if (direction==1) {
					direction=this.getRandom(2);
				} else {
					direction=0;
				}
			}

			// Going left is re-picked when the room is within 8 tiles of the left edge.
			if (direction==2 && digX<8) {
				direction=this.getRandom(2);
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

		myCanvas.tx=(myWorld.endX<<4)+3;
		myCanvas.ty=(myWorld.endY<<4);

		this.monsterAdd(7, myCanvas.tx, myCanvas.ty, 7, 4);
		this.fxAdd(myCanvas.tx+3, myCanvas.ty, 8, 3);

		myWorld.clean(2);
		myWorld.clean(8); /* clean exit tiles */

		myWorld.generateRenderMap();
		// clean(1) runs only after generateRenderMap, so the render map is built while the tile 1
		// columns are still in the map.
		myWorld.clean(1);

		// set initial worldoffset to player
		myWorld.worldOffsetX=myCanvas.myPlayer.x-112;
		myWorld.worldOffsetY=myCanvas.myPlayer.y-80;
		myWorld.lockScreen=myWorld.worldOffsetX;

	}

}
