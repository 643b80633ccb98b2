package com.galsaria.gunslugs2;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static Canvas bufferCanvas;

	static Bitmap[] sprites;
	/**
	 * Scratch screen coordinates shared by all the drawing code. Each block below that moves tx or
	 * ty for an extra part puts them back before the default sprite or a later block reads them.
	 */
	static int tx, tx2, ty, ty2;

	/**
	 * Fixed pool of 320 slots. The renderer reads every slot, so each one must hold a Monster,
	 * with free slots marked deleted.
	 */
	static Monster[] monsterList = new Monster[320];
	static Player myPlayer = new Player(1);
	static TileMap myWorld = new TileMap();

	static Rect dest	= new Rect();
	static Rect src	= new Rect();
	static Matrix myMatrix	= new Matrix();

	/**
	 * Draws every live, visible, on-screen monster whose renderPass matches, so each pass draws
	 * its own layer. tx and ty start as the world position minus the world offset: x 500 with
	 * offset 420 gives screen x 80.
	 */
	public void monsterRender(int renderPass, Canvas theCanvas) {
		for (int i=0; i < monsterList.length; i++) {

			if (!monsterList[i].deleted) {
				if (monsterList[i].renderPass == renderPass) {
					if (monsterList[i].visible && !monsterList[i].offScreen) {
						tx = monsterList[i].x - myWorld.worldOffsetX;
						ty = monsterList[i].y - myWorld.worldOffsetY;
						myPaint.setAlpha(monsterList[i].alpha);

						if (monsterList[i].myType==9) {
							if (monsterList[i].aiState<200 && monsterList[i].xOffset!=112) {
								if (monsterList[i].myDirection<0) {
									tx+=27;ty+=5;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(164,29,178,42);
									// wasHit above zero swaps to the next sprite set, which holds
									// the hit-flash frames.
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
									}
								} else {
									tx+=4;ty+=5;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(178,29,192,42);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
									}
								}
							} else {
								// From aiState 200 the piece shows the held player's idle frame,
								// taken from sheet 1 or 2 by player id. Other ids draw nothing.
								if (monsterList[i].gotPlayerId>0 && monsterList[i].xOffset!=112) {
									if (monsterList[i].myDirection<0) {
										tx+=27;ty+=5;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									} else {
										tx+=4;ty+=5;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									}
								}
							}
							// The base is drawn at the spawn position. tx and ty then return to
							// the current position for the default sprite below.
							tx = monsterList[i].startX - myWorld.worldOffsetX;
							ty = monsterList[i].startY - myWorld.worldOffsetY;

							dest.set(tx, ty, tx+48, ty+15);
							src.set(68,29,116,44);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}

						if (monsterList[i].myType==16) {
							// This type draws from its spawn position, and tx and ty are restored
							// afterwards.
							tx = monsterList[i].startX - myWorld.worldOffsetX;
							ty = monsterList[i].startY - myWorld.worldOffsetY;

							if (monsterList[i].aiState<200) {
								if (monsterList[i].myDirection<0) {
									dest.set(tx, ty, tx+14, ty+13);
									src.set(14,39,28,52);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								} else {
									// Facing right shifts the piece one pixel.
									tx++;
									dest.set(tx, ty, tx+14, ty+13);
									src.set(14,26,28,39);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								}
							} else {
								if (monsterList[i].gotPlayerId>0) {
									if (monsterList[i].myDirection<0) {
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									} else {
										tx++;
										dest.set(tx, ty, tx+14, ty+13);
										src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
										if (monsterList[i].gotPlayerId==1) {
											theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
										} else if (monsterList[i].gotPlayerId==2) {
											theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
										}
									}
								}
							}
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;


						}
						
						if (monsterList[i].myType==21) {
							if (monsterList[i].aiState<200) {
								if (monsterList[i].myDirection<0) {
									dest.set(tx+23, ty+3, tx+37, ty+13);
									src.set(14,195,28,205);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								} else {
									dest.set(tx+29, ty+3, tx+43, ty+13);
									src.set(14,182,28,195);
									theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
								}
							} else {
								if (monsterList[i].myDirection<0) {
									dest.set(tx+23, ty+3, tx+37, ty+13);
									src.set(myPlayer.idleFrame,39,myPlayer.idleFrame+14,52);
									if (monsterList[i].gotPlayerId==1) {
										theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
									} else if (monsterList[i].gotPlayerId==2) {
										theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
									}
								} else {
									dest.set(tx+29, ty+3, tx+43, ty+13);
									src.set(myPlayer.idleFrame,26,myPlayer.idleFrame+14,39);
									if (monsterList[i].gotPlayerId==1) {
										theCanvas.drawBitmap(sprites[1], src, dest, myPaint);
									} else if (monsterList[i].gotPlayerId==2) {
										theCanvas.drawBitmap(sprites[2], src, dest, myPaint);
									}
								}
							}
						}
						
						// This strip goes onto bufferCanvas rather than theCanvas, and is skipped
						// inside buildings.
						if (monsterList[i].myType==22 && myWorld.inBuilding==false) {
							if (monsterList[i].aiState<2) {
								// vertical strip drawn from the bottom of the screen up to the top
								tx = monsterList[i].startX - myWorld.worldOffsetX + 13;
								// Steps ty through 144, 112, 80, 48, 16 and -16. The six 32-pixel
								// pieces cover screen rows -16 to 175 whatever the monster's own
								// height.
								for (ty = 144; ty > -32; ty-=32) {
									dest.set(tx, ty, tx+5, ty+32);
									src.set(132,96,137,128);
									bufferCanvas.drawBitmap(sprites[17], src, dest, myPaint);
								}
								tx = monsterList[i].x - myWorld.worldOffsetX;
								ty = monsterList[i].y - myWorld.worldOffsetY;
							}
						}

						if (monsterList[i].myType==49) {
							// The two side pieces stay at targetY. The centre piece follows y plus
							// yIncrease, and only while aiState is between 3 and 899.
							if (monsterList[i].aiState<901) {
								ty =  monsterList[i].targetY - myWorld.worldOffsetY;
									dest.set(tx+14, ty+67, tx+14+22, ty+67+49);
									src.set(148,0,170,49);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									}
									
									dest.set(tx+76, ty+65, tx+76+23, ty+65+49);
									src.set(170,0,193,49);
									if (monsterList[i].wasHit>0) {
										theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
									} else {
										theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									}
							}
							if (monsterList[i].aiState>2 && monsterList[i].aiState<900) {
								ty = monsterList[i].y +  monsterList[i].yIncrease - myWorld.worldOffsetY;
								dest.set(tx+38, ty, tx+38+37, ty+68);
								src.set(111,0,148,68);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
								}
							}
							// tx was never changed in this block, so only ty needs resetting.
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
						
						if (monsterList[i].myType==51 && monsterList[i].aiState<901) {
							// myParts holds the world positions of the two halves: [0],[1] for the
							// left and [2],[3] for the right.
							tx = monsterList[i].myParts[0] - myWorld.worldOffsetX;
							ty = monsterList[i].myParts[1] - myWorld.worldOffsetY;
							dest.set(tx, ty, tx+83, ty+125);
							src.set(0,0,83,125);
							// The hit flash only shows once aiState is past 9.
							if (monsterList[i].wasHit>0 && monsterList[i].aiState>9) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							
							tx = monsterList[i].myParts[2] - myWorld.worldOffsetX;
							ty = monsterList[i].myParts[3] - myWorld.worldOffsetY;
							dest.set(tx, ty, tx+84, ty+125);
							src.set(83,0,167,125);
							if (monsterList[i].wasHit>0 && monsterList[i].aiState>9) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
						
						// rotating the following items...
						if (monsterList[i].rotation!=0) {
							// Rotates about the centre of the w by h box: tx 100 and w 16 give
							// pivot x 108. Everything drawn before the matching restore below is
							// rotated with it.
							myMatrix.setRotate(monsterList[i].rotation, (tx) + (monsterList[i].w>>1), (ty) + (monsterList[i].h>>1) );
							theCanvas.save();
						    theCanvas.concat(myMatrix);
						}
						// by default draw the monster sprite
						dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
						src.set(monsterList[i].xOffset, monsterList[i].yOffset, monsterList[i].xOffset+monsterList[i].w, monsterList[i].yOffset+monsterList[i].h);
						if (monsterList[i].wasHit>0) {
							// Types from 48 up take sheet 14 as their hit sheet instead of
							// SpriteSet+1.
							if (monsterList[i].myType>=48) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet+1], src, dest, myPaint);
							}
						} else {
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						if (monsterList[i].myType==0 && monsterList[i].subType<0) {
							// overlay the icon given by the negated subType
							tx2 = -monsterList[i].subType;
							// 100 selects a separate icon. Any other value n picks the (n-1)th
							// 13-pixel cell of row 69, so subType -3 gives source x 26 to 39.
							if (tx2==100) {
								dest.set(tx+6, ty+4, tx+6+13, ty+4+13);
								src.set(128,45,128+13,45+13);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							}  else {
								tx2--;
								dest.set(tx+6, ty+4, tx+6+13, ty+4+13);
								src.set(tx2*13,69,tx2*13+13,69+13);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
							}
							// The frame is drawn after the icon so it sits on top of it.
							dest.set(tx, ty, tx+25, ty+17);
							src.set(63,181,63+25,181+17);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==2) {
							tx += 34;
							ty += 10;
							dest.set(tx, ty, tx+9, ty+6);
							src.set(25,10,34,16);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							// Segments start below the 6-pixel top piece, each 16 pixels further
							// down. targetY 3 gives segments at offsets 6, 22 and 38 from the top
							// piece.
							ty += 6;
							
							// targetY holds the number of segments below the top piece
							for (ty2 = monsterList[i].targetY; ty2 > 0; ty2--) {
								dest.set(tx, ty, tx+9, ty+16);
								src.set(16,10,25,26);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
								ty += 16;
							}
						}
						
						if (monsterList[i].myType==3) {
							tx += 29;
							ty -= 16;
							if (monsterList[i].aiState>0) {
								dest.set(tx, ty, tx+12, ty+16);
								src.set(32,0,32+12,16);
								theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
							} else {
								dest.set(tx, ty, tx+12, ty+16);
								src.set(32+12,0,32+24,16);
								theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
							}
						}
						
						if (!myWorld.inBuilding && monsterList[i].myType==4 && monsterList[i].aiState<2) {
							// Repeats 16-pixel pieces upward until ty reaches 0 or less, so
							// nothing is drawn when the monster already sits at or above the top
							// of the screen.
							while (ty>0) {
								ty-=16;
								dest.set(tx+28, ty, tx+28+6, ty+16);
								src.set(32,32,38,48);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							}
						}
						
						if (monsterList[i].myType==24) {
							// targetY picks the 7 pixel high frame
							tx++;
							ty+=5;
							dest.set(tx, ty, tx+18, ty+7);
							src.set(0, monsterList[i].targetY, 18, monsterList[i].targetY+7);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==26) {
							// subType 100 to 199 shows a value tag under the spawn point. Energies
							// other than the seven listed draw nothing. Moving back by 8 or 10
							// centres the 16- or 21-pixel tags.
							if (monsterList[i].subType>99 && monsterList[i].subType<200) {
								ty = monsterList[i].startY +30 - myWorld.worldOffsetY;
								tx = monsterList[i].startX +8 - myWorld.worldOffsetX;
								switch(monsterList[i].energy) {
									case 15:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(204,261,220,268);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 25:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(204,253,220,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 50:
										tx-=8;
										dest.set(tx, ty, tx+16, ty+7);
										src.set(182,253,198,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 100:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,261,203,268);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 150:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,269,203,276);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 200:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(182,277,203,284);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
									case 250:
										tx-=10;
										dest.set(tx, ty, tx+21, ty+7);
										src.set(205,253,226,260);
										theCanvas.drawBitmap(sprites[9], src, dest, myPaint);
										break;
								}
							} else {
								// Other subTypes put a label 2 pixels under the sprite, centred on
								// it. w 32 with a 27-pixel label gives tx+3. Values outside 2 to 8
								// draw no label.
								ty+=monsterList[i].h+2;
								// label below the monster, chosen by subType
								switch(monsterList[i].subType) {
									case 2:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+27, ty+5);
										src.set(82,53,109,58);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 3:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+27, ty+5);
										src.set(83,74,110,79);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 4:
										tx+=(monsterList[i].w>>1)-11;
										dest.set(tx, ty, tx+23, ty+5);
										src.set(127,74,150,79);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 5:
										tx+=(monsterList[i].w>>1)-15;
										dest.set(tx, ty, tx+31, ty+5);
										src.set(113,64,144,69);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 6:
										tx+=(monsterList[i].w>>1)-13;
										dest.set(tx, ty, tx+26, ty+5);
										src.set(16,194,42,199);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 7:
										tx+=(monsterList[i].w>>1)-11;
										dest.set(tx, ty, tx+23, ty+5);
										src.set(164,90,187,95);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
									case 8:
										tx+=(monsterList[i].w>>1)-20;
										dest.set(tx, ty, tx+39, ty+5);
										src.set(16,202,55,207);
										theCanvas.drawBitmap(sprites[7], src, dest, myPaint);
										break;
								}
							}
						}
						
						if (monsterList[i].myType==32) {
							ty+=30;
							// Three 28-pixel segments are stepped 20 pixels apart, so each one
							// overlaps the previous by 8.
							for (int p=0; p < 3; p++) {
								dest.set(tx, ty, tx+88, ty+28);
								src.set(258,48,258+88,48+28);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[4], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[3], src, dest, myPaint);
								}
								ty+=20;
							}

							dest.set(tx+2, ty, tx+86, ty+50);
							src.set(258,76,258+66,76+50);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[4], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[3], src, dest, myPaint);
							}
						}
						
						if (monsterList[i].myType==33 && monsterList[i].aiState ==3) {
							tx+=37;
							ty+=34;
							dest.set(tx, ty, tx+20, ty+22);
							src.set(81,170,81+20,170+22);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}
						
						if (monsterList[i].myType==38) {
							// The height map is indexed by 16-pixel column, so x 200 reads entry
							// 12.
							ty = monsterList[i].targetY - myWorld.worldOffsetY + myWorld.heightMap[monsterList[i].x >>4];
							dest.set(tx, ty, tx+monsterList[i].w, ty+monsterList[i].h);
							src.set(monsterList[i].xOffset, 29, monsterList[i].xOffset+monsterList[i].w, 32);
							theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
						}

						if (monsterList[i].myType==48) {
							dest.set(tx+117, ty+63, tx+117+14, ty+63+13);
							src.set(151,28,151+14,28+13);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}

							// half transparent part
							myPaint.setAlpha(128);
							dest.set(tx+105, ty+41, tx+105+37, ty+41+50);
							src.set(151,41,151+37,41+50);
							if (monsterList[i].wasHit>0) {
								theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
							} else {
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							// This resets alpha to 255, not to the monster's own alpha, so the
							// remaining parts of this monster draw opaque.
							myPaint.setAlpha(255);

							// The bottom part is hidden while aiState is 3 or 4.
							if (!(monsterList[i].aiState>=3 && monsterList[i].aiState<=4)) {
								dest.set(tx+12, ty+92, tx+12+54, ty+92+28);
								src.set(151,0,151+54,28);
								if (monsterList[i].wasHit>0) {
									theCanvas.drawBitmap(sprites[12+2], src, dest, myPaint);
								} else {
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
								}
							}
						}
						
						if (monsterList[i].myType==5 && monsterList[i].subType>99 && monsterList[i].aiState==1) {
							if (monsterList[i].subType==107) {
								tx+=13;
								ty+=11;
								dest.set(tx, ty, tx+22, ty+25);
								src.set(194,206,216,231);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							} else {
								tx+=13;
								ty+=11;
								dest.set(tx, ty, tx+22, ty+25);
								src.set(169,195,191,220);
								theCanvas.drawBitmap(sprites[monsterList[i].SpriteSet], src, dest, myPaint);
							}
						}
						// Must pair with the save above. The parts drawn after this point are
						// never rotated.
						if (monsterList[i].rotation!=0) {
							theCanvas.restore();
						}
						
						
						if (monsterList[i].myType==49 && monsterList[i].aiState==9 ) {
							// Fixed world x of ((LEVELWIDTH-16)<<4)-311, then moved into screen
							// space. LEVELWIDTH 100 gives 1033.
							tx = ((((myWorld.LEVELWIDTH)-16) << 4) - 311) - myWorld.worldOffsetX;
							ty = 96 - myWorld.worldOffsetY;

							ty += 67-monsterList[i].yIncrease;
							// xIncrease selects the left or right side
							switch(monsterList[i].xIncrease) {
								case 0:
									dest.set(tx, ty, tx+53, ty+45);
									src.set(0,79,53,124);
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									// Bullets are spawned from the render pass, once per drawn
									// frame while not paused. The screen x is turned back into
									// world x by adding worldOffsetX. The left side fires with
									// direction 1 and the right side with -1.
									if (!paused) {
										bulletAdd(3, 7, tx+myWorld.worldOffsetX+36+getRandom(16), ty+myWorld.worldOffsetY, 1);
									}
									break;
								case 1:
									tx+=78;tx+=45;
									dest.set(tx, ty, tx+53, ty+45);
									src.set(53,79,106,124);
									theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
									if (!paused) {
										bulletAdd(3, 7, tx+(myWorld.worldOffsetX-4)+getRandom(16), ty+myWorld.worldOffsetY, -1);
									}
									break;
							}
						}
						
						if (monsterList[i].myType==50) {
							// Drawn from targetX and targetY, with myParts[0] as the vertical
							// offset of the first piece. tx and ty return to the monster position
							// at the end.
							tx=monsterList[i].targetX-5-myWorld.worldOffsetX;
							ty=monsterList[i].targetY+monsterList[i].myParts[0]-myWorld.worldOffsetY;
							dest.set(tx, ty, tx+33, ty+78);
							src.set(130,26,130+33,26+78);
							theCanvas.drawBitmap(sprites[12], src, dest, myPaint);

							tx=monsterList[i].targetX-myWorld.worldOffsetX;
							ty=monsterList[i].targetY-myWorld.worldOffsetY;

							if (monsterList[i].aiState>3 && monsterList[i].aiState<900) {
								dest.set(tx+48, ty+22, tx+48+13, ty+22+9);
								src.set(146,0,159,9);
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);

								dest.set(tx+67, ty+21, tx+67+10, ty+21+8);
								src.set(146,10,156,18);
								theCanvas.drawBitmap(sprites[12], src, dest, myPaint);
							}
							
							tx = monsterList[i].x - myWorld.worldOffsetX;
							ty = monsterList[i].y - myWorld.worldOffsetY;
						}
					} // visible
				} // render pass
			} // !deleted
		}

		// Alpha was set per monster, so it is put back to 255 and later drawing does not inherit
		// the last monster's value.
		myPaint.setAlpha(255);
	}
	

}
