package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas 
extends ArcadeCanvas
implements SurfaceHolder.Callback
{

	static int lowDisplayW;
	static int lowDisplayH;
	static int tx;
	static int ty;
	static int tx2;
	static int ty2;
	
	/********************************
	 * Players
	 ********************************/
	PlayerProfile activePlayer;
	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);

	static TileMap myWorld = new TileMap();
	
	public final void generateBuilding() {
		boolean done = false;
		int digX;
		int digY;
		int cubeW;
		int cubeH;
		int lastCubeH;
		int diggingDirection;
		int lastDiggingDirection;
		int timeout = 0;
		int MAXROOMS = 8;
	    // Computed from the starting 8 before MAXROOMS is raised per world, so hostages become
	    // possible from room 4 in every world.
	    int hostageTrigger = MAXROOMS - 4;
	    int lastRescuedID = -99;
		int switchX = -1;
		int switchY = -1;
		
		myWorld.LEVELWIDTH = 260;
		destroyMap();
		myWorld.reinit();
		myWorld.worldOffsetX =  (lowDisplayW>>1)-120;
		myWorld.worldOffsetY = 0;

		myWorld.displayH = lowDisplayH;
		myWorld.displayW = lowDisplayW;

		myWorld.resetHeightMap();
		myWorld.inBuilding = true;
		myWorld.worldAge = 0;
		
		softenMusic();
		
		// fill the whole building with solid tiles, rooms are dug out of it
		for ( int x2=0; x2<myWorld.LEVELWIDTH; ++x2) {
			for ( int y=0; y<128; ++y) {
				// Row stride is 320 even though LEVELWIDTH is 260, so columns 260 to 319 are not
				// filled here.
				myWorld.map[x2+(y*320)] = 5;
				myWorld.renderMap[x2+(y*320)] = 11;
			}
		}
		
		//random starting room
		digX = getRandom(16)+4+2;
		digY = getRandom(4)+112;
		cubeW = getRandom(4)+6;
		cubeH = getRandom(4)+4;
		
		int startX = digX+1;
		// Players spawn on the room's bottom interior row, one tile in from its left wall.
		int startY = digY+cubeH-1;
		myPlayer.gameInit(startX, startY);
		if (myWorld.isCOOP) {
			myPlayer2.gameInit(startX+1, startY);
		}

		diggingDirection = 1;
		lastDiggingDirection = 1;
		lastCubeH = cubeH;

		if (myWorld.world == 3) {
			MAXROOMS = 10;
		} else
			if (myWorld.world == 5) {
				MAXROOMS = 12;
			} else
				if (myWorld.world>=6) {
					MAXROOMS = 14;
				}
		
		// timeout counts rooms dug, so MAXROOMS caps the building size even if no edge stops it.
		while ((!done) && (timeout<MAXROOMS)) {
			
			myWorld.put(digX, digY, cubeW, cubeH, 0);
			
			if (getRandom(64) > 32) {
				// cubeW is at least 4 in every room, so getRandom always gets an argument of 2 or
				// more.
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH;
				// Monster positions here are pixels (16 per tile). Steps of 63 place roughly one
				// every 4 tiles until the room's right edge.
				tx <<= 4;
				tx2 = getRandom(100);
				
				if (tx2>80 && myWorld.world > 2) {
					monsterAdd(5, tx, ty, 7, getRandom(2)+22);
				} else
					if (tx2>50 && myWorld.world != 1 && myWorld.world > 3) {
						monsterAdd(5, tx, ty, 7, getRandom(2)+37);
					} else
						if (myWorld.world == 6) {
							monsterAdd(5, tx, ty, 7, 39);
						} else {
							monsterAdd(5, tx, ty, 7, 19);
						}
				tx += 63;
				
				while ((tx+63>>4) < digX+cubeW) {
					tx2 = getRandom(100);
					
					if (tx2>80 && myWorld.world > 2) {
						monsterAdd(5, tx, ty, 7, getRandom(2)+22);
					} else
						if (tx2>50 && myWorld.world != 1 && myWorld.world > 3) {
							monsterAdd(5, tx, ty, 7, getRandom(2)+37);
						} else
							if (myWorld.world >= 6) {
								monsterAdd(5, tx, ty, 7, 39);
							} else {
								monsterAdd(5, tx, ty, 7, 19);
							}
					tx += 63;
				}
			}
			
			//hostage
			if (timeout>=hostageTrigger && timeout<MAXROOMS-1) {
				if ((getRandom(64)>16) || (timeout == MAXROOMS-1 && lastRescuedID == -99)) {
					tx = digX+1+getRandom(cubeW-2);
					ty = digY+cubeH-1;
					
					if (myWorld.isSolid(tx, ty+1)) {
						
						// pick a character that isn't playing, is unlocked and wasn't the previous hostage
						tx2 = getRandom(7);
						ty2 = 0;
						boolean doneInner = false;
						// At most 9 passes; if ty2 reaches 9 no free character was found and no
						// hostage is placed for this room.
						while ((!doneInner) && ty2 < 9) {
							doneInner = true;
							if ((tx2==myPlayer.characterID) && (myPlayer.Died==false)) {
								doneInner = false;
								tx2++;
							}
							if (myWorld.isCOOP && (myPlayer2.Died == false) && (tx2==myPlayer2.characterID)) {
								doneInner = false;
								tx2++;
							}
							if (activePlayer.unlockedAvatars[tx2]==false) {
								doneInner = false;
								tx2++;
							}
							if (tx2==lastRescuedID) {
								tx2++;
								doneInner = false;
							}
							if (tx2>6) {
								tx2=0;
							}
							ty2++;
						}
						tx2++;
						
						tx2 = -tx2;
						
						if (activePlayer.unlockedAvatars[0] == false && myWorld.world == 2 && myWorld.level == 2) {
							tx2 = -1;
						} else if (activePlayer.unlockedAvatars[3] == false && myWorld.world == 3 && myWorld.level == 2) {
							tx2 = -4;
						} else if (activePlayer.unlockedAvatars[5] == false && myWorld.world == 4 && myWorld.level == 2) {
							tx2 = -6;
						} else if (activePlayer.unlockedAvatars[2] == false && myWorld.world == 5 && myWorld.level == 2) {
							tx2 = -3;
						} else if (activePlayer.unlockedAvatars[6] == false && myWorld.world == 6 && myWorld.level == 2) {
							tx2 = -7;
						}
						
						if (ty2 < 9) {
							monsterAdd(0,tx,ty,9,tx2);
							lastRescuedID = Math.abs(tx2)-1;
							// Keeps the next hostage at least 6 rooms after this one.
							hostageTrigger = timeout+6;
						}
					}
				}
			}
			
			if (myWorld.buildingID > 0) {
				if (myWorld.world == 2 || myWorld.world == 4) {
					if (lastDiggingDirection == 0) {
						if (cubeW>5) {
							tx = digX+1+getRandom(cubeW-2);
							ty = digY+cubeH-1;
							
							if (myWorld.isSolid(tx, ty+1) && myWorld.isSolid(tx+1, ty+1) && myWorld.isSolid(tx-1, ty+1)) {
								if (tx >= digX+(cubeW>>1)) monsterAdd(18,tx,ty,10,-1);
									else monsterAdd(18,tx,ty,10,1);
							}
						}
					}
					
				}
			}
			
			// Each room's end marker (8) is overwritten by the next room, so the last room dug
			// holds the exit position.
			switch (diggingDirection) {
				case 2: myWorld.endX = digX; myWorld.endY = digY+cubeH-1; break;
				case 1: myWorld.endX = digX+cubeW-1; myWorld.endY = digY+cubeH-1; break;
				default: myWorld.endX = digX+(cubeW>>1); myWorld.endY = digY+cubeH-1; break;
			}

			myWorld.put(myWorld.endX, myWorld.endY, 1, 1, 8);

			//floor
			ty = digY+cubeH;
			for (int xMax = digX; xMax < digX+cubeW; ++xMax) {
				if (myWorld.get(xMax, ty) == 0) myWorld.put(xMax, ty, 1, 1, 5);
			}
			
			if (cubeH>2) {
				tx = digX+1+getRandom(8);
				ty = digY;
				
				while (tx < digX+cubeW-1) {
					if (myWorld.isSolid(tx, ty-1)) {
						if (!myWorld.isSolid(tx, ty)) {
							monsterAdd(5, tx, ty, 7, 0);
						}
					}
					tx += getRandom(cubeW)+3;
				}
			}

			// door with its switch placed in an earlier room
			if (switchX>0 && cubeH < 4 && (diggingDirection == 1 || (lastDiggingDirection == 1 && myWorld.world >= 6)) ) {
				tx = digX+(cubeW>>1);
				ty = digY;
				// The door needs to be more than 3 tiles from its switch. Once used, the switch is
				// cleared so it pairs with only one door.
				if (Math.abs(switchX-tx)>3) {
					if (!myWorld.isEmpty(tx, ty, 1, cubeH-1)) {
						monsterAdd(10, tx,ty,17,0);
						monsterAdd(11,switchX, switchY, ty<<4, (tx-switchX)<<4);
						switchX = -1;
					}
				}
			}
			
			//soldiers
			tx = digX+1+getRandom(cubeW-2);
			ty = digY+cubeH-1;
			
			while (tx < digX+cubeW-2) {
				if (!myWorld.isSolid(tx, ty)) {
					if (myWorld.get(tx, ty+1) == 5) {
						if (myWorld.world == 2 && getRandom(16)>8) {
							monsterAdd(1, tx, ty, 5, getRandom(2)+8);
						} else {
							if (myWorld.world > 2) {
								monsterAdd(1, tx, ty, 5, getRandom(4));
							} else {
								monsterAdd(1, tx, ty, 5, getRandom(3));
							}
						}
					}
				}
				if (myWorld.world == 4) {
					tx = tx + getRandom(3);
				} else {
					tx = tx + getRandom(8);
				}
			}
			
			if (myWorld.world > 1) {
				if (getRandom(16)>8 && timeout > 0) {
					if (myWorld.world == 4 || myWorld.world == 5) {
						tx = digX+1+getRandom(cubeW-2);
						ty = digY+cubeH-1;
						if (!myWorld.isEmpty(tx-3, ty, 6, 1) && myWorld.isSolid(tx, ty)) {
							monsterAdd(29, tx, ty, 7, 1);
						}
					} else {
						tx = digX+(cubeW>>1)-1;
						ty = digY+cubeH-1;
						if (myWorld.isEmpty(tx-4, ty, 8, 1)) monsterAdd(16, tx, ty, 10, 0);
					}
				}
			}
			
			if (timeout != 0 && myWorld.world != 4 && myWorld.world < 6 && cubeW>4 && cubeW<8 && timeout % 3 == 0) {
				tx = digX+(cubeW>>1)+getRandom(4)-2;
				ty = digY+cubeH-1;
				
				if (!myWorld.isSolid(tx, ty)) {
					if (!myWorld.isSolid(tx-1, ty) && !myWorld.isSolid(tx+1, ty)) {
						if (myWorld.get(tx, ty+1) >= 5 && myWorld.get(tx-1, ty+1) >= 5 && myWorld.get(tx+1, ty+1) >= 5) {
							monsterAdd(6, tx, ty, 7, 0);
						}
					}
				}
			}
			
			tx = digX+1+getRandom(cubeW-2);
			ty = digY+cubeH-1;
			
			while (tx < digX+cubeW-2) {
				if (!myWorld.isSolid(tx, ty)) {
					if (myWorld.get(tx, ty+1) == 5) {
						if (myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
							monsterAdd(0, tx, ty, 7, 0);
						}
					}
				}
				tx = tx + getRandom(8);
			}

			if (myWorld.world >= 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5
						&& myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
					monsterAdd(37, tx, ty, 10, 0);
				}
				
				if (myWorld.world < 7 || getRandom(64) > 48) {
					tx = digX+1+getRandom(cubeW-2);
					ty = digY;
					while (tx < digX+cubeW-2) {
						monsterAdd(38, tx, ty, 7, digY+cubeH);
						tx = tx + getRandom(4)+1;
					}
				}
			}
			
			if (myWorld.world == 3) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5) {
						monsterAdd(28, tx<<4, (ty<<4)-16, 7, 0);
					}
					tx = tx + getRandom(2);
				}
			} else if (myWorld.world >= 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty) && myWorld.get(tx, ty+1) == 5) {
						if (getRandom(64) > 24) {
							monsterAdd(34, tx, ty, 10, 0);
						} else {
							monsterAdd(5, tx, 6, 17, 34);
						}
					}
					tx = tx + getRandom(4)+2;
				}
			}

			// True only on odd room counts.
			if ((timeout+3)%2 == 0 && myWorld.world > 1 && myWorld.world != 3 && myWorld.world != 4 && myWorld.world != 7) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1) == 5) {
							if (myWorld.get(tx-1, ty+1) == 5 && myWorld.get(tx+1, ty+1) == 5) {
								monsterAdd(17, tx, ty, 7, 0);
								// only one per room
								tx = digX+cubeW;
							}
						}
					}
					tx = tx + getRandom(8)+2;
				}
			}
			
			// Skips the first room and then applies to every third one.
			if (timeout > 0 && timeout%3 == 0 && myWorld.world < 6) {
				tx = digX+1+getRandom(cubeW-2);
				ty = digY+cubeH-1;
				
				while (tx < digX+cubeW-2) {
					if (!myWorld.isSolid(tx, ty)) {
						if (myWorld.get(tx, ty+1) == 5) {
							myWorld.put(tx, ty, 1, 1, 3);
						}
					}
					tx = tx + getRandom(8)+2;
				}
			}
			
			if (cubeW > 5 && cubeH > 4) {
				if (myWorld.world < 3 || myWorld.world == 4 || myWorld.world == 6) {
					tx = digX+(cubeW>>1);
					ty = digY;
					if (myWorld.isEmpty(tx-1, ty, 5, cubeH)) {
						if (switchX < 0) {
							monsterAdd(12, tx, ty, 17, 0);
						}
					}
				}
			}

			// pick a switch spot for a door in a following room
			switchX = -1;
			switchY = -1;
			if (timeout % 4 == 0 && timeout > 0 && (cubeW>4 || myWorld.world == 6)) {
				if (myWorld.world == 6) {
					switchX = digX+getRandom(cubeW);
				} else {
					switchX = digX+getRandom(cubeW-4);
				}
				switchY = digY+cubeH-2;
			}
			
			if (myWorld.world == 2) {
				//ceiling
				if (cubeW>4 && cubeW< 7 && cubeH < 8) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						ty = digY;
						if (myWorld.isEmpty(tx, ty, 1, 1) && myWorld.isSolid(tx, ty-1)) {
							monsterAdd(18, tx, ty, 7, 2);
						}
					}
				}
				
				//floor
				if (cubeW > 2 && cubeW< 7 && cubeH > 3) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						ty = digY+cubeH-1;
						if (myWorld.isEmpty(tx, ty, 1, 1) && myWorld.isSolid(tx, ty+1)) {
							monsterAdd(18, tx, ty, 7, 3);
						}
					}
				}
			}

			if (myWorld.world == 7) {
				ty = digY+cubeH-1;
				if (myWorld.isSolid(digX-1, ty) && diggingDirection != 2 && lastDiggingDirection != 1) {
					monsterAdd(39, digX-1, ty, 7, 1);	
				}
				if (myWorld.isSolid(digX+cubeW, ty) && diggingDirection != 1 && lastDiggingDirection != 2) {
					monsterAdd(39, digX+cubeW, ty, 7, -1);	
				}
			}

			if ((myWorld.world == 3 || myWorld.world == 4)) {
				if (cubeW>4 && cubeW< 7 && cubeH < 8) {
					if (getRandom(64)>32) {
						tx = digX+(cubeW>>1);
						if (diggingDirection == 2) {
							tx = digX;
						}
						ty = digY;
						if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
							monsterAdd(19, tx, ty, 7, 0);
							myWorld.put(tx, ty, 1, cubeH, 8);
						}
					}
				}
			}

			if (myWorld.world == 5) {
				if (getRandom(64) > 32 && timeout > 0 && diggingDirection != 0) {
					tx = digX+(cubeW>>1);
					if (diggingDirection == 2) {
						tx = digX;
					}
					ty = digY;
					if (myWorld.isEmpty(tx-1, ty, 3, 3)) {
						monsterAdd(31, (tx<<4)-3, (ty<<4)+10, 7, diggingDirection);
						if (diggingDirection == 1) {
							monsterAdd(5, tx<<4, ty<<4, 7, 20);
						}
					}
				}
			}
			
			if (myWorld.world == 1) {
				if (myWorld.isEmpty(digX+1, digY, cubeW-2,cubeH-1) && (myWorld.buildingID > 0)) {
					tx = getRandom(cubeW-1)+digX;
					ty = getRandom(2)+digY;
					if (getRandom(64)>32) {
						monsterAdd(22, tx, ty, 3, -1);
					} else {
						monsterAdd(22, tx, ty, 3, 1);
					}
				}
			}
			
			if (timeout > 0 && myWorld.world == 1 && cubeW > 4 && cubeH>3) {
				if (getRandom(64)>32) {
					tx = digX+(cubeW>>1);
					ty = digY;
					if (myWorld.isEmpty(tx-2, ty, 4, 3)) {
						monsterAdd(4,tx-2,ty,17,getRandom(2));
					}
				}
			}
			
			if (myWorld.world != 2 && cubeH > 3 && timeout > 0) {
				tx = digX+1+getRandom(3);
				ty = digY;
				
				while (tx < digX+cubeW-1) {
					if (myWorld.isEmpty(tx, ty, 1, cubeH)) {
						myWorld.put(tx, digY, 1, cubeH, 1);
					}
					tx = tx + getRandom(cubeW)+5;
				}
			}
			
			if (cubeW<=6 && cubeW >= 3) {
				if (cubeH > 3){
					tx = digX+1+getRandom(cubeW-2);
					ty = digY+cubeH-1;
					if (myWorld.isEmpty(tx, ty, 1, 1)) {
						monsterAdd(7, tx<<4, ty<<4, 7, 2);
					}
				}
			}
			
			// move on to the next room
			switch (diggingDirection) {
				case 0: if (timeout<MAXROOMS-1) {
					// ladder up into the next room
					int mmX;
					if (lastDiggingDirection == 2) {
						mmX = digX;
					} else {
						mmX = digX+cubeW-1;
					}
					int mmY = digY-3;
					myWorld.put(mmX, mmY, 1, 3, 0);
					// The ladder (4) runs from 3 tiles above this room down to its floor row,
					// joining it to the room dug above.
					myWorld.put(mmX, mmY, 1, cubeH+3, 4);
					// A switch in the ladder column is dropped so a door never pairs with it.
					if (mmX == switchX) {
						switchX = -1;
					}
					
					cubeW = getRandom(5)+6;
					cubeH = getRandom(2)+3;
					digY = digY - (cubeH+3);
					digX = mmX - getRandom(cubeW>>1);
					if (digX<2) {
						digX = mmX;
					}
					
					myWorld.endY = mmY;
					if (lastDiggingDirection == 2) {
						// Coming from a left dig, endX keeps its value from this room.
						break;
					}
					myWorld.endX = mmX-2;
				}
				
				break;
				case 1: digX = digX + cubeW;
				digY = digY + cubeH + 1;
	
				cubeW = getRandom(4)+6;
				
				// A tall room reached going right is followed by a low one of height 3.
				if (lastDiggingDirection == 1 && lastCubeH>4) {
					cubeH = 3;
				} else {
					cubeH = getRandom(4)+3;
				}
				
				// The new floor row ends up at the old floor row plus 1 minus getRandom(3). With
				// an old floor at row 116 it lands on row 117, 116 or 115.
				digY = digY - (getRandom(3) + cubeH);
				// The map has 128 rows, so a room reaching past row 126 ends generation.
				if (digY+cubeH>126) {
					done = true;
				}
				
				break;
				case 2: cubeW = getRandom(4)+4;
				digX = digX - cubeW;
				digY = digY + cubeH;
				cubeH = getRandom(4)+3;
				
				// The new floor row is the old floor row or one row above it.
				digY = digY - (getRandom(2) + cubeH);
				if (digY + cubeH > 126) {
					done = true;
				}

				break;
				default:
				break;
			}
			
			lastDiggingDirection = diggingDirection;
			lastCubeH = cubeH;
			
			// Direction codes are 0 up by ladder, 1 right and 2 left. After up comes left or
			// right, after right comes up or right, and after left always up.
			if (diggingDirection == 0) {
				diggingDirection = getRandom(2)+1;
			} else
				if (diggingDirection == 1) {
					diggingDirection = getRandom(2);
				} else {
					diggingDirection = 0;
				}
			
			if (diggingDirection == 2) {
				// Left needs room at the map edge. Below column 8 it is redrawn as up or right.
				if (digX < 8) {
					diggingDirection = getRandom(2);
				}
			}
			
			// Stops before the next room would pass the level's right edge or come within 6 rows
			// of the top.
			if (digX + cubeW > myWorld.LEVELWIDTH-2) done = true;
			if (digY < 6) done = true;
			
			timeout++;
		}
	
		// don't put the exit on top of a ladder, find an opening next to it
		if (myWorld.get(myWorld.endX,myWorld.endY+1) == 4) {
			if (myWorld.get(myWorld.endX+1,myWorld.endY) == 0) {
				myWorld.endX = myWorld.endX + 1;
			} else {
				myWorld.endX = myWorld.endX - 1;
			}
		}
			
		//exit
		tx = myWorld.endX<<4;
		tx += 3;
		ty = myWorld.endY<<4;
		monsterAdd(7, tx, ty, 7, 4);
		fxAdd(tx+3, ty, 8, 3);
		
		myWorld.clean(2);
		myWorld.clean(8);
		
		// clean(1) runs after the render map is built, so tile 1 is still in the map while
		// rendering data is generated.
		myWorld.generateRenderMap();
		myWorld.clean(1);
		
		// Camera starts 112 px left of and 80 px above the player.
		myWorld.worldOffsetX = myPlayer.x-112;
		myWorld.worldOffsetY = myPlayer.y-80;
		myWorld.lockScreen = myWorld.worldOffsetX;
	}

}
