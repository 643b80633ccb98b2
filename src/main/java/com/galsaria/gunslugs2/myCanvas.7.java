package com.galsaria.gunslugs2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	/**
	 * Every slot is dereferenced without a null check, so all entries must be filled before any
	 * update or render. A free slot is marked by deleted.
	 */
	static Monster[] monsterList = new Monster[320];
	
	static TileMap myWorld = new TileMap();

	static int generalID; // which text panel are we displaying
	
	static Bitmap[] sprites;	
	static int lowDisplayW;
	static int lowDisplayH;	
	static int animationStage = 0;
	static Canvas bufferCanvas;
	public static int fadeoutAlpha = 0;
	public static int fadeoutTarget;
	static int animationWorldX;
	static int animationWorldY;
	
	static int tx, ty, tx2, ty2;
	static int tile;
	static int unlockX;
	static int unlockXSpeed;
	static int unlockDelay;

	public float mainMusicTarget = 0.7f;
	static boolean loadNewParallax = false;

	public static int FX_BOUNCETING = 39;

	static FX[] fxList = new FX[320];
	static Bullets[] bulletList = new Bullets[128];
	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);

	static Rect dest = new Rect();
	static Rect src = new Rect();
	static Matrix myMatrix = new Matrix();

	/**
	 * Takes the first deleted slot. When all 320 are in use, the effect is silently dropped.
	 */
	public static void fxAdd(int ax, int ay, int aType, int aSubType){
		int ix = 0;

		for (ix=0; ix<fxList.length; ix++){
			if (fxList[ix].deleted){
				break;
			}
		}

		if (ix < fxList.length){
			fxList[ix].init(ax,ay,aType,aSubType, myWorld);
		}
	}

	/**
	 * died turns into deleted even while paused, so dead effects are cleared without updating.
	 */
	public void fxUpdate(){
		for (int ix=0; ix<fxList.length; ix++){
			if (!fxList[ix].deleted){
				if (!paused){
					fxList[ix].update(myWorld,myPlayer,myPlayer2);
				}

				if (fxList[ix].doMovesound){
					fxList[ix].doMovesound = false;
				}

				if (fxList[ix].died){
					fxList[ix].deleted = true;
				}
			}
		}

	}


	public void fxRender(int renderPass, Canvas theCanvas){
		for (int ix=0; ix<fxList.length; ix++){
			if (!fxList[ix].deleted){
				if (fxList[ix].visible){
					// Pass 9 also draws every fType 11 SubType 0 effect whatever its own
					// renderPass, so such an effect is drawn twice per frame: in its own pass
					// shifted 2 left and 2 down, and in pass 9 using the 19 sprite rows above
					// aOffset.
					if (fxList[ix].renderPass == renderPass || (renderPass == 9 && fxList[ix].fType == 11 && fxList[ix].SubType == 0 )){
						// Pass 4 is drawn in screen coordinates, so the world offset is not
						// applied.
						if (renderPass == 4){
							// final layer
							tx = fxList[ix].x;
							ty = fxList[ix].y;
						}else{
							tx = fxList[ix].x - myWorld.worldOffsetX;
							ty = fxList[ix].y - myWorld.worldOffsetY;
						}

						myPaint.setAlpha(fxList[ix].alpha);

						if (fxList[ix].fType == 4){
							// Drawn centred on tx, ty and scaled by aiState. With w 8 and aiState
							// 2, the result spans 32 px.
							dest.set(tx-(fxList[ix].w*fxList[ix].aiState),ty-(fxList[ix].h*fxList[ix].aiState),tx+(fxList[ix].w*fxList[ix].aiState),ty+(fxList[ix].h*fxList[ix].aiState));
							src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
							theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
						}else{
							// save and concat must pair with the restore below. Both test the same
							// rotation value so the canvas stack stays balanced.
							if (fxList[ix].rotation != 0){
								myMatrix.setRotate(fxList[ix].rotation, tx+(fxList[ix].w>>1), ty+(fxList[ix].h>>1));
								theCanvas.save();
								theCanvas.concat(myMatrix);
							}

							// This panel ignores the effect's position. tx and ty are overwritten
							// here, so the generic draw below also lands on the panel, while any
							// rotation pivot still used the effect's own position.
							if (fxList[ix].fType == 15){
								tx = (lowDisplayW >>1)-64;
								ty = 52;
								dest.set(tx-4,ty-4,tx+124,ty+13);
								src.set(0,45,128,62);
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								// air at bottom
								if (fxList[ix].yIncrease >= 3){
									dest.set(tx-4,ty+13,tx+124,ty+27);
									src.set(0,55,128,69);
								} else {
									dest.set(tx-4,ty+13,tx+124,ty+20);
									src.set(0,62,128,69);
								}
								theCanvas.drawBitmap(sprites[30], src, dest, myPaint);
								}

							if (fxList[ix].fType == 11 && fxList[ix].SubType == 0){

								if (renderPass == 9){
									dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
									src.set(fxList[ix].animFrame,fxList[ix].aOffset-19,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset);
									theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
								} else {
									tx -= 2;
									ty += 2;
									dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
									src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
									theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
								}
							} else {
								dest.set(tx,ty,tx+fxList[ix].w,ty+fxList[ix].h);
								src.set(fxList[ix].animFrame,fxList[ix].aOffset,fxList[ix].animFrame+fxList[ix].w,fxList[ix].aOffset+fxList[ix].h);
								theCanvas.drawBitmap(sprites[fxList[ix].spriteSet], src, dest, myPaint);
							}

							if (fxList[ix].rotation != 0){
								theCanvas.restore();
							}
						}
					}
				}
			}
		}
		// myPaint is shared by all drawing, so the per-effect alpha must not leak into later
		// draws.
		myPaint.setAlpha(255);
	}
	
	/**
	 * Same first-free-slot rule. When all 128 bullets are live, the new bullet is dropped.
	 */
	public static void bulletAdd(int bOwner, int bType, int ax, int ay, int aSubType){
		int ix = 0;

		for (ix=0; ix<bulletList.length; ix++){
			if (bulletList[ix].deleted){
				break;
			}
		}

		// 128 must stay equal to bulletList.length.
		if (ix < 128){
			bulletList[ix].init(bOwner,ax,ay, bType, aSubType, myWorld,myPlayer,myPlayer2);
		}
	}

	public void bulletUpdate(){

		for (int i=0; i<bulletList.length; i++){
			if (!bulletList[i].deleted){
				if (!paused){
					// update this particle
					bulletList[i].update(myPlayer, myPlayer2,myWorld, lowDisplayW);

					if (bulletList[i].doMoveSound){
						bulletList[i].doMoveSound = false;

						switch (bulletList[i].myType){
							case 2:
								playExplosion();
								break;
							case 4:
								playSound(FX_BOUNCETING);
								break;
							default:
								break;
						}

					}


					// check collision with enemy
					for (int m=0; m<monsterList.length; m++){
						if (!monsterList[m].deleted && !monsterList[m].died){


							if (bulletList[i].collidesWith(monsterList[m])){
								if (monsterList[m].hitByBullet(bulletList[i],myWorld, myPlayer, myPlayer2)){
									// add to monster bullet counter
									bulletList[i].killCount++;
									
									// some big or unstoppable bullets will go through everything
									if (bulletList[i].myType == 3 || bulletList[i].myType == 6 || bulletList[i].myType == 8 || (bulletList[i].myType == 13 && bulletList[i].energy >= 2)){
										if (bulletList[i].myType == 13){
											bulletList[i].energy--;
										};
									}else{
										bulletList[i].died = true;
										if (bulletList[i].myType == 2 && bulletList[i].subType < 800){
											fxAdd(bulletList[i].x,bulletList[i].y,12,0);
										}
									}
								}
							}
						}
					}
				}

				// Types 12, 3, 7, 6 and type 10 subtype 3 vanish without the death puff.
				if (bulletList[i].died){
					// The slot is freed before the type 16 split below, so the first of its six
					// type 17 bullets can reuse this very index. Children landing at higher
					// indexes are updated later in this same frame.
					bulletList[i].deleted = true;

					if (bulletList[i].myType != 12 && bulletList[i].myType != 3  && bulletList[i].myType != 7 && bulletList[i].myType != 6 && !(bulletList[i].myType == 10 && bulletList[i].subType == 3)  ){
						fxAdd(bulletList[i].x,bulletList[i].y,1,3);
						if (bulletList[i].myType == 4 ||bulletList[i].myType == 2 ){
							playExplosion();
						}
						
						if (bulletList[i].myType == 16){
							for (int s=6;--s>=0;){
								bulletAdd(2,17,bulletList[i].x + getRandom(8),bulletList[i].y,0);
							}
						}
					}
				}
			}
		}
	}

	public void bulletRender(Canvas theCanvas){
		for (int i=0; i<bulletList.length; i++){
			if (!bulletList[i].deleted){
				if (bulletList[i].visible){
					tx = bulletList[i].x - myWorld.worldOffsetX;
					ty = bulletList[i].y - myWorld.worldOffsetY;

					myPaint.setAlpha(bulletList[i].alpha);

					dest.set(tx,ty,tx+bulletList[i].w,ty+bulletList[i].h);
					src.set(bulletList[i].xOffset,bulletList[i].yOffset,bulletList[i].xOffset+bulletList[i].w,bulletList[i].yOffset+bulletList[i].h);
					theCanvas.drawBitmap(sprites[bulletList[i].SpriteSet], src, dest, myPaint);
				}
			}
		}
		myPaint.setAlpha(255);
	}

	public final void doFade(){
		// the animated portion of the backgroundbar
		if (myWorld.cutsceneBar < myWorld.cutsceneBarTarget){
			myWorld.cutsceneBar++;
		} else if (myWorld.cutsceneBar > myWorld.cutsceneBarTarget){
			myWorld.cutsceneBar--;
		}

		// the actual statusbar & hud
		if (myWorld.statusBarY < myWorld.statusBarYTarget){
			myWorld.statusBarY++;
		} else if (myWorld.statusBarY > myWorld.statusBarYTarget){
			myWorld.statusBarY--;
		}

		// False only when both alpha and target are 0. Alpha moves 16 per frame and is clamped to
		// the target, so 0 to 255 takes 16 frames. While fading to black the music target is
		// forced to 0.
		if (fadeoutAlpha != 0 || fadeoutAlpha != fadeoutTarget){
			if (fadeoutAlpha < fadeoutTarget){
				mainMusicTarget = 0f;

				fadeoutAlpha += 16;
				if (fadeoutAlpha >= fadeoutTarget){
					fadeoutAlpha = fadeoutTarget;
				}
			}else{
				if (fadeoutAlpha > fadeoutTarget){
					fadeoutAlpha -= 16;
					if (fadeoutAlpha <= fadeoutTarget){
						fadeoutAlpha = fadeoutTarget;
					}

				}

			}
			myPaint.setARGB(fadeoutAlpha, 0, 0, 0);
			bufferCanvas.drawPaint(myPaint);
			myPaint.setAlpha(255);
		}
	}

	public final void renderScene() {

		// CLEAR SCREEN
		if (!myWorld.inBuilding){
			if (myWorld.world == 1 && myWorld.level == 4){
				if (myWorld.worldAge > 1600 && myWorld.worldAge < 1732){
					myPaint.setARGB(255, 0, 0, 0);
					bufferCanvas.drawPaint(myPaint);

					renderStatusBar();
					
					// The flag makes the three backgrounds load once. Nothing here clears it, so
					// later visits keep the replaced bitmaps.
					if (!loadNewParallax && myWorld.worldAge > 1632 ){
						loadNewParallax = true;
						sprites[12] = BitmapFactory.decodeResource(res, R.drawable.p02c);
						sprites[15] = BitmapFactory.decodeResource(res, R.drawable.p02);
						sprites[16] = BitmapFactory.decodeResource(res, R.drawable.p02b);
					}

				} else {
					// parallax background
					tx = - (animationWorldX>>4 >> 1) % 240;
					ty = 0;
					src.set(0,0,240,140);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+140);				
						bufferCanvas.drawBitmap(sprites[15], src, dest, myPaint);
						tx += 240;
					}

					// PARALLAX - streetscene
					tx = 0 - (((animationWorldX>>4) + (myWorld.worldAge << 1)) % 240);
					ty = 0 - (animationWorldY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);				
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16], src, dest, myPaint);
						tx += 240;
					}
				}

			}else{

				// parallax background
				tx = - (myWorld.worldOffsetX >> 2) % 240;
				ty = 0;
				src.set(0,0,240,140);

				while (tx < lowDisplayW){
					dest.set(tx,ty,tx+240,ty+140);
					bufferCanvas.drawBitmap(sprites[15], src, dest, myPaint);
					tx += 240;
				}
				
				if (myWorld.world == 1){
					// PARALLAX - streetscene
					tx = 0 - (((myWorld.worldOffsetX >> 1) + (myWorld.worldAge << 1)) % 240);
					ty = 0 - (myWorld.worldOffsetY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16], src, dest, myPaint);
						tx += 240;
					}
				} else {
					tx = 0 - ((myWorld.worldOffsetX >> 1) % 240);
					ty = 0 - (myWorld.worldOffsetY >> 2);

					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[16 ], src, dest, myPaint);
						tx += 240;
					}
				}
				
				
			}
		} else {
			if (!myWorld.inControlCenter && (	myWorld.world == 3 || 
				myWorld.world == 5 || 
				myWorld.world == 6 || 
				myWorld.world == 7)){
				// parallax background
				tx = 0 - ((myWorld.worldOffsetX >> 1) % 240);
				while (tx < lowDisplayW){
					ty = 0 - ((myWorld.worldOffsetY >> 1) % 160);
					while (ty < lowDisplayH){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
						ty += 160;
					}
					tx += 240;
				}
			} else {
				tx = 0 - (myWorld.worldOffsetX % 240);
				while (tx < lowDisplayW){
					ty = 0 - (myWorld.worldOffsetY % 160);
					while (ty < lowDisplayH){
						dest.set(tx,ty,tx+240,ty+160);
						src.set(0,0,240,160);
						bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
						ty += 160;
					}
					tx += 240;
				}
			}
		}


		// MONSTER RENDERING -> BEFORE ANYTHING ELSE
		monsterRender(0,bufferCanvas);


		// FX
		monsterRender(1, bufferCanvas);
		fxRender(1, bufferCanvas);
		
		

		// PLAYERS //////////////////
		if (!myPlayer.atStairs){
			myPlayer.Paint(sprites[1],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
		}

		if (myWorld.isCOOP){		
			if (!myPlayer2.atStairs){
				myPlayer2.Paint(sprites[2],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
			}
		}


		
		bulletRender(bufferCanvas);

		// FX
		fxRender(2, bufferCanvas);



		// MONSTER RENDERING -
		monsterRender(2, bufferCanvas);

		// ALL BUILDINGS
		if (!myWorld.inBuilding){
			if (myWorld.world == 1 && myWorld.level == 4){


				if (myWorld.worldOffsetScrollSpeed >= 20){
					// At scroll speed 20 or more the road jitters between -2 and +1 px each frame.
					// At 40 or more, rain streaks are added.
					tx = 0 - ((myWorld.worldOffsetX + getRandom(4) - 2) % 176);
				}else{
					tx = 0 - (myWorld.worldOffsetX % 176);
				}

				// During GameState 55 the road is hidden except in animationStage 1.
				if (animationStage != 1 && GameState == 55){

				}else{
					// RENDER ROAD
					ty = (64-myWorld.worldOffsetY);
					while (tx < lowDisplayW){
						dest.set(tx,ty,tx+176,ty+63);
						src.set(29,193,205,256);
						bufferCanvas.drawBitmap(sprites[3],src,dest, myPaint);
						tx += 176;
					}

					if (myWorld.worldOffsetScrollSpeed >= 40){
						// RENDER RAIN
						myPaint.setAlpha(128);
						for (int ix = 12;--ix>=0;){
							tx = getRandom(lowDisplayW) - 32;
							ty = 96 + getRandom(64);
							tx2 = 16 + getRandom(32);
							dest.set(tx,ty,tx+tx2,ty+1);
							src.set(73,59,73+tx2,60);
							bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
						}
						myPaint.setAlpha(255);
					}

				} 
			}else{
				
				if (myWorld.world == 0){
					myPaint.setAlpha(64);
					tx = 400 - myWorld.worldOffsetX; ty = 0;
					dest.set(tx,ty,tx+253,ty+160);
					src.set(0,0,253,160);
					bufferCanvas.drawBitmap(sprites[12], src, dest, myPaint);
					
					myPaint.setAlpha(255);
				}
				
				// keep tile size, but use bitmaps for none solid tiles
				tx = 0 - myWorld.worldOffsetX + myWorld.worldShakeX;
				ty = 112 - myWorld.worldOffsetY + myWorld.worldShakeY;

				for (int i=0;i<myWorld.LEVELWIDTH;i++){
					if (tx > -16 && tx < lowDisplayW){
						for (int ii=7;ii<11;ii++){
							// map is row-major with 320 cells per row. Only rows 7 to 10 are drawn
							// as 48 px columns, each raised by heightMap for its column.
							if (myWorld.map[i + ii*320] != 0){
								ty2 = ty + myWorld.heightMap[i];
								dest.set(tx,ty2,tx+16,ty2+48);
								src.set(0,0,16,48);			
								bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);
								if (ty2+48 < lowDisplayH){
									// The 16 px extension repeats the last 16 rows of the column
									// image and is added only when it starts above the bottom of
									// the display.
									ty2 += 48;
									dest.set(tx,ty2,tx+16,ty2+16);
									src.set(0,32,16,48);			
									bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);					
								}
							}
						}
					}
					tx += 16;
				}
			}
			
		} else {
			tx = - myWorld.worldOffsetX;
			// render all tiles

			for (int i=0;i<myWorld.LEVELWIDTH;i++){
				if (tx >= -16&& tx < lowDisplayW){
					ty = - myWorld.worldOffsetY;

					for (int ii=0;ii<128;ii++){
						if (ty >= -16 && ty < lowDisplayH){

							tile = myWorld.renderMap[ii*320 + i];

							if (tile == 28 && !myWorld.inBuilding){
								dest.set(tx,ty,tx+64,ty+80);						
								src.set(64,48,128,128);			
								bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);						
							}else{
								if (tile != 0){
									dest.set(tx,ty,tx+16,ty+16);
									// Tile numbers index an 8-wide sheet of 16 px cells. Tile 13
									// is column 5, row 1, so the source rectangle is (80, 16, 96,
									// 32).
									src.set((tile&7)<<4,(tile >>3)<<4,((tile&7)<<4)+16,((tile>>3)<<4)+16);			
									bufferCanvas.drawBitmap(sprites[17],src,dest, myPaint);
								} else {
									if (tile == 4){
										dest.set(tx,ty,tx+16,ty+16);
										src.set(32,16,48,32);			
										bufferCanvas.drawBitmap(sprites[17],src,dest,myPaint);
									}
								}
							}

						}
						ty += 16;
					}
				}
				tx += 16;
			}

		}

		if (myPlayer.atStairs){
			myPlayer.Paint(sprites[1],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
		}

		if (myWorld.isCOOP){
			if (myPlayer2.atStairs){
				myPlayer2.Paint(sprites[2],sprites[13],myWorld,bufferCanvas,myPaint, myMatrix);
			}
		}

		// MONSTER RENDERING -
		monsterRender(3, bufferCanvas);

		
		// FX MOVIG IN FRONT OF ANYTHING
		fxRender(3, bufferCanvas);

		// FX statics..
		fxRender(9, bufferCanvas);

		// OVERLAY GENERAL TEXT
		if (generalID > 0){
			renderGeneral();
		}

		// FX IN FRONT OF EVERYTHING
		fxRender(4, bufferCanvas);

	}
	
	
	public final void renderGeneral() {


		// starr field background
		myPaint.setAlpha(128);
		for (int ix = 12;--ix>=0;){
			tx = getRandom(lowDisplayW) - 32;
			ty = 34 + getRandom(54);
			tx2 = 16 + getRandom(32);
			dest.set(tx,ty,tx+tx2,ty+1);
			src.set(73,59,73+tx2,60);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
		}
		myPaint.setAlpha(255);

		tx = unlockX;
		if (unlockX != tx){
			tx += getRandom(4) - 2;
		}

		ty = 36;

		if (unlockX != tx){
			ty += getRandom(4) - 2;
		}

		switch (generalID){
		case 1:
			// Each case shifts left by half of label width + 2 px gap + 32 px capsule, so the pair
			// centres on unlockX. Case 1: (111+2+32)/2 ≈ 73, and the capsule then starts 113 px
			// right of the label. Any other generalID draws only the capsule, starting at unlockX.
			tx -= 73;
			dest.set(tx,ty+16,tx+111,ty+23);
			src.set(128,168,239,175);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 113;
			break;
		case 2:
			tx -= 63;
			dest.set(tx,ty+16,tx+91,ty+23);
			src.set(127,175,218,182);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 93;
			break;
		case 3:
			tx -= 60;
			dest.set(tx,ty+16,tx+85,ty+23);
			src.set(127,182,212,189);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 87;
			break;
		case 4:
			tx -= 62;
			dest.set(tx,ty+16,tx+89,ty+23);
			src.set(0,229,89,236);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 91;
			break;
		case 5:
			tx -= 75;
			dest.set(tx,ty+16,tx+116,ty+23);
			src.set(0,278,116,285);
			bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);
			tx += 118;
			break;

		}

		// CAPSULE TOP
		dest.set(tx,ty,tx+32,ty+30);
		src.set(0,198,32,228);
		bufferCanvas.drawBitmap(sprites[9], src, dest, myPaint);

		// Slides in by halving the distance to centre each frame, waits unlockDelay frames, then
		// accelerates right by 2, 4, 6 and so on. From 0 with centre 120: 60, 90, 105, 112, 116,
		// 118, then it snaps to 120. Past lowDisplayW + 32, generalID -1 stops renderGeneral from
		// being called.
		tx = lowDisplayW >> 1;
		if (unlockX < tx){
			unlockX += ((tx-unlockX)>>1);
			if (unlockX >= tx-2){
				unlockX = tx;
			}
		}else{
			if (unlockX == tx){
				// STOP IT
				if (unlockDelay > 0){
					unlockDelay--;
				} else {
					unlockXSpeed = 2;
					unlockX += unlockXSpeed;

				}
			} else {
				// move right
				unlockX += unlockXSpeed;
				unlockXSpeed += 2;

				if (unlockX > lowDisplayW + 32){
					generalID = -1;
				}
			}
		}

	}
	
	
}
