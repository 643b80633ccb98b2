package com.galsaria.gunslugs2;
import android.os.Handler;
import android.view.SurfaceHolder;
import com.google.android.gms.games.Games;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.game.GameHelper;

// Monster update loop: runs each monster's AI and handles its pending sound, shoot and death events.
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback{

	
	public static int fadeoutAlpha=0;
	public static int fadeoutTarget=0;
	
	
	PlayerProfile activePlayer;
	
	int menuSelected;

	static Monster[] monsterList = new Monster[320];


	static Player myPlayer = new Player(1);
	static Player myPlayer2 = new Player(2);

	static TileMap myWorld = new TileMap();

	static int tx, ty;

	static int animationStage;
	static int animationWorldX;
	
	static int touchSelected=0;
	static int unlockID;
	
	// sound ids
	public static int FX_THROW=3;
	public static int FX_TREMBLE=6;
	
	public static int FX_PICKUP=7;
	public static int FX_AMMO=8;
	public static int FX_CLICK=9;
	public static int FX_CANON=10;
	public static int FX_SHOOT1B=15;
	public static int FX_CRATE=18;		// from soldier/alien-died
	public static int FX_CRATE2=19;		// from grenade
	public static int FX_DIE=20;
	public static int FX_FIRE=21;
	public static int FX_LASER=23;
	public static int FX_BOUNCE=24;
	public static int FX_SWOOSH=25;
	public static int FX_ACHIEVEMENT=26;
	public static int FX_DROP=27;
	public static int FX_SHORT=28;
	public static int FX_CHAT1=30;
	public static int FX_CHAT2=31;
	public static int FX_VOICE_DIE=32;
	public static int FX_VOICE_GUNSLUGS=33;
	public static int FX_VOICE_HAHA=34;
	public static int FX_DROPSHIP=36;
	public static int FX_BAT=37;
	public static int FX_SMALLEXPLODE=38;
	public static int FX_WORM=41;
	public static int FX_PLASMA=42;
	public static int FX_SWITCH=43;
	public static int FX_CHOPPER=44;
	public static int FX_COIN=46;
	public static int FX_METALCOG=48;
	public static int FX_ZOOMER=49;
	public static int FX_ALIENSTEP=50;
	public static int FX_ALIENCANON=51;

	
	public void monsterUpdate() {
		
		int t;
		boolean wasEnemy=false;
		
		// quick monster tower count
		myWorld.activeTowers=0;
		// Every one of the 320 slots is read without a null check, so the list must be filled
		// before the first update.
		for (int x=0;x<monsterList.length;x++) {
			if(monsterList[x].deleted==false) {
				if(monsterList[x].myType==3) { myWorld.activeTowers++; }
			}
		}
		
		// Event flags are handled before the died check, so a monster that dies this frame still
		// gets its explode sound and drops. Only its AI update is skipped.
		for (int x=0;x<monsterList.length;x++) {
			if (monsterList[x].deleted==false) {
				
				if(paused==false){
					// AI update ----------------------------------------------------------------------
                    if(monsterList[x].died==false) {
					    monsterList[x].update(myWorld, myPlayer, myPlayer2);
                    }
					// monster sounds!
					// ----------------------------------------------------------------------
					
					if(monsterList[x].doFallSound) {
						monsterList[x].doFallSound=false;
						if(monsterList[x].myType==14) {
							if(monsterList[x].subType==2) {
								monsterAdd(1, -(monsterList[x].x+23), -(monsterList[x].y+11), 5, 5);
								// add commander after flying dude
							} else {
								t=getRandom(2);
								monsterAdd(1, -(monsterList[x].x+23), -(monsterList[x].y+11), 5, t);
							}
						}
						if (monsterList[x].myType==1) { playSound(FX_CHAT2); }
						if (monsterList[x].myType==48) { playSound(FX_CHAT1); }
						if (monsterList[x].myType==49) {
							// fireDelay picks the voice line. Values other than 1, 2 and 4 stay
							// silent.
							switch(monsterList[x].fireDelay){
								case 1:playSound(FX_VOICE_DIE); break;
								case 2:playSound(FX_VOICE_GUNSLUGS); break;
								case 4:playSound(FX_VOICE_HAHA); break;
							}
						}
						if (monsterList[x].myType==50) { playSound(FX_CHAT1); GameState=57; myWorld.worldAge=0; animationStage=2; }
						if(monsterList[x].myType==53) { if(myWorld.respawn==false) { playSound(FX_CHAT1); GameState=61; myWorld.worldAge=0; animationStage=1; }}
						if(monsterList[x].myType==54) {
							// aiState 900 or more marks the escape phase. Below that, landings
							// advance the boss fight, but not while the level is respawning.
							if(monsterList[x].aiState<900) {
								// boss progression (do not run while respawn of level)
								if(myWorld.respawn==false) {
									GameState=62;
									myWorld.worldAge=0;
									animationStage=1;
								}
							} else {
								// alien escapes!
								if(GameState==63) {
									animationStage++;
									animationWorldX=monsterList[x].x;
								} else {
									// do unlocking with an achievement
									unlockAchievement(6);
									GameState=63;
									animationStage=1;
									// fix my world size!
									myWorld.LEVELWIDTH=260;
									myWorld.cutsceneBarTarget=12;
									myWorld.statusBarYTarget=-48;
									activePlayer.hardModeUnlocked=true;
									myWorld.hardModeUnlocked=true;
									// Saved after both hard-mode flags are set, so the stored
									// profile includes the unlock.
									activePlayer.saveSettings(getContext(),"gunslugs2");
									unlockAchievement(10);
								}
							}
						}
					}
					if(monsterList[x].doLandSound) {
						monsterList[x].doLandSound=false;
						if(monsterList[x].myType==17 || monsterList[x].myType==22) { playSound(FX_BOUNCE); }
						if(monsterList[x].myType==5) {
							if(monsterList[x].subType==5) {
								// activate next level
								fadeoutTarget=255;
								fadeoutAlpha=0;
							}
							if(monsterList[x].subType==24) {
								// activate next level FREE FLIGHT
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=1;
							}
							if(monsterList[x].subType==26) {
								// toggle music/sound
								if(activePlayer.useSFX==false) {
									activePlayer.useSFX=true;
								} else if(activePlayer.useMusic==false) {
									activePlayer.useMusic=true;
									mainMusicVolume=0.4f;
									playBackground();
								} else {
									stopBackground();
									activePlayer.useMusic=false;
									activePlayer.useSFX=false;
								}
								playSound(FX_CLICK);
								myWorld.useMusic=activePlayer.useMusic;
								myWorld.useSound=activePlayer.useSFX;
								
								tx=monsterList[x].x; ty=monsterList[x].y-24;
								// The icon shown matches the state just chosen: 211 for music, 212
								// for sound only, 213 for silence.
								if(activePlayer.useMusic) { fxAdd(tx,ty,2,211); }
								else if(activePlayer.useSFX) { fxAdd(tx,ty,2,212); }
								else { fxAdd(tx,ty,2,213); }
								
							}
							if(monsterList[x].subType==40) {
								// activate next level EASY
								fadeoutTarget=255;
								fadeoutAlpha=0;
							}
							if(monsterList[x].subType==100) {
								// activate next level NORMAL
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==101) {
								// activate next level HARD
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=0;
							}
							if(monsterList[x].subType==102) {
								// credits roll
								menuSelected=-1;
								touchSelected=-1;
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=4;
							}
							if(monsterList[x].subType==103) {
								// GAME FINISHED!
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=3;
							}
							if(monsterList[x].subType==104) {
								// achievements
								 if (mHelper.isSignedIn()) {
									adHandler.post(googlePlusAchievements);
								}
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==105) {
								// leaderboard
								if (mHelper.isSignedIn()) {
									adHandler.post(googlePlusLeaderboard);
								}
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=2;
							}
							if(monsterList[x].subType==106) {
								// login
								adHandler.post(googlePlusLogin);
								fadeoutTarget=255;
								fadeoutAlpha=0;
								myWorld.nextLevel=0;
							}
							if(monsterList[x].subType==107) {
								// get exit on level END
								if(isDemo) {
									// meaning, head to menu
									fxAdd(0, 0, 15, 9);
									// Setting the hit flag makes this exit monster come back
									// through the hit branch on its next pass, this time with
									// fireDelay 1200.
									monsterList[x].doHitSound=true;
									monsterList[x].fireDelay=1200;
									myPlayer.inVehicle=false;
									myPlayer2.inVehicle=false;
								} else {
									if(myWorld.isCOOP) {
										// go back to coop
										fxAdd(0, 0, 15, 6);
										monsterList[x].doHitSound=true;
										monsterList[x].fireDelay=1200;
										myPlayer.inVehicle=false;
										myPlayer2.inVehicle=false;
									} else {
										fadeoutTarget=255;
										fadeoutAlpha=0;
										myWorld.nextLevel=5;
									}
								}
							}
						}
						if(monsterList[x].myType==14) { fadeoutTarget=255; fadeoutAlpha=0; }
						// splash
						if(monsterList[x].myType==51) { playSound(FX_CANON); }
						// boss moves!
						if(monsterList[x].myType==53) { playSound(FX_CHAT1); }
						// alien ship does impact
						if(monsterList[x].myType==54) {
							// earthquake!
							playExplosion();
							// random monster drop?
							if(getRandom(64)>56) {
								// create!
								tx=monsterList[x].x-64;
								// Converts the ship position, less 64 pixels, to a tile column.
								// Columns past 53 are pulled back below 53 by a random amount.
								// Example: x=1000 gives 936>>4=58, so the column becomes 53 minus
								// a random value.
								tx=tx >> 4;
								if(tx>53) { tx=53-getRandom(14); }
								ty=(myWorld.worldOffsetY-16);
								ty=ty >> 4;
								monsterAdd(0, tx+getRandom(16), ty, 7, 0);
							}
							
						}
					}
					if(monsterList[x].doHitSound) {
						monsterList[x].doHitSound=false;
						if(monsterList[x].myType==0) {
							// change player position (switch player)
							unlockID=-monsterList[x].subType;
							if(unlockID<100) {
								// bigIcon idamount is 100, (neutral players exist over 100)
								unlockID--;
								doUnlock();
								// Player 2 takes the new character when player 1 is alive and
								// either aiState is not 1 or player 2 is dead. Otherwise player 1
								// takes it, and only this player-1 path marks the avatar unlocked.
								if(myPlayer.Died==false && (monsterList[x].aiState!=1 || myPlayer2.Died==true)) {
									
									if(myPlayer2.Died) {
										// spawn player2
										myPlayer2.gameInit(myPlayer.x >> 4, myPlayer.y >> 4);
										myPlayer2.regenerate();
									}
									
									myPlayer2.characterID=unlockID;
									loadCharacter(2);
									myPlayer2.lives=myPlayer2.maxLives;
									myPlayer2.setBaseWeapon();
									myPlayer2.flashStatus=255;
								} else {
									
									if(myPlayer.Died) { 
										// spawn player1!
										myPlayer.gameInit(myPlayer2.x >> 4, myPlayer2.y >> 4);
										myPlayer.regenerate();
									}
									
									myPlayer.characterID=unlockID;
									activePlayer.unlockedAvatars[myPlayer.characterID]=true;
									
									// prep stats: lives etc etc
									loadCharacter(1);
									myPlayer.lives=myPlayer.maxLives;
									myPlayer.setBaseWeapon();
									myPlayer.flashStatus=255;
								}
							}
						}
						if(monsterList[x].myType==7) { 
							switch(monsterList[x].subType) {
								case 1:playSound(FX_AMMO);break;
								case 3:playSound(FX_PICKUP);break;
								case 4:playSound(FX_SWITCH);break;
								default:playSound(FX_PICKUP);break;
							} 
						}
						if(monsterList[x].myType==15) { 
							playSound(FX_COIN);
						}
						if(monsterList[x].myType==23) { playSound(FX_CHAT1);}
						if(monsterList[x].myType==14) { switch (monsterList[x].aiState) {
								case 10:initGeneral(1);break;
								case 12:initGeneral(2);break;
							}
						}
						if (monsterList[x].myType==51) { playExplosion(); }
						if (monsterList[x].myType==52) { GameState=59; myWorld.worldAge=400; myWorld.cutsceneBarTarget=12; myWorld.statusBarYTarget=-48; }
					}
					if(monsterList[x].doMoveSound) {
						monsterList[x].doMoveSound=false;
						if(monsterList[x].myType==3) { 
							// spawn ONE menhir
							monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
							playExplosion();
						} else if (monsterList[x].myType==4) {
							// spawn circles
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 2);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 3);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 4);
							monsterAdd(4, monsterList[x].x, monsterList[x].y, 17, 5);
							
						} else if (monsterList[x].myType==8) {
							playSound(FX_CLICK);
						} else if (monsterList[x].myType==5){
							if(monsterList[x].subType==26) { playSound(FX_SHORT); } else { playSound(FX_SWOOSH); }
						} else if (monsterList[x].myType==28 || monsterList[x].myType==36) { playSound(FX_BAT); 
						} else if (monsterList[x].myType==31) { playSound(FX_DROP);
						} else if (monsterList[x].myType==48 || monsterList[x].myType==49) { 
							// random explosion on the boss
							monsterAdd(30, monsterList[x].x+getRandom(monsterList[x].w), monsterList[x].y+monsterList[x].h-getRandom(24), 0,0);
							playExplosion();
						} else if (monsterList[x].myType==50 || monsterList[x].myType==51) { playSound(FX_TREMBLE);
						} else if (monsterList[x].myType==32) { playSound(FX_WORM);
						} else if (monsterList[x].myType==14) { playSound(FX_CHOPPER);
						} else if (monsterList[x].myType==34) { playSound(FX_CRATE2); monsterAdd(36, monsterList[x].x, monsterList[x].y, 7, monsterList[x].myDirection);
						} else if (monsterList[x].myType==26) { playSound(FX_ACHIEVEMENT);
						} else if (monsterList[x].myType==52) { playSound(FX_DROPSHIP);
						} else if (monsterList[x].myType==37) { playSound(FX_ZOOMER);
						} else if (monsterList[x].myType==35) { playSound(FX_ALIENSTEP);
						} else if (monsterList[x].myType==33) { playSound(FX_THROW);
						}
					}
					if(monsterList[x].doExplodeSound) {
						monsterList[x].doExplodeSound=false;
						switch(monsterList[x].myType) {
							case 0:
									// box (double distrubution)
									if(getRandom(40)>20) {
										playSound(FX_CRATE2);
									} else {
										playSound(FX_CRATE);
									}
									// powerup / ammo / greenie only when alien area
									if(monsterList[x].subType>0 || myWorld.world>=6) {
										// myDirection doubles as the drop roll here. 71 to 90
										// drops subType 0. Up to 50 (up to 25 from world 6 on)
										// gives a powerup above 20, and otherwise a drop using
										// targetY only from world 6. Anything else drops subType
										// 1. Example: world 7 with roll 40 drops subType 1.
										tx=monsterList[x].myDirection;
										if(tx>70 && tx<91) {
											monsterAdd(7, monsterList[x].x, monsterList[x].y,7,0);
										} else {
											if(tx<=50 && (myWorld.world<=5 || tx<=25)) {
												// powerup
												if(tx>20) {
													addPowerup(monsterList[x].x >> 4, (monsterList[x].y >> 4)-1);
												} else {
													if(myWorld.world>=6) {
														monsterAdd(7, monsterList[x].x, monsterList[x].y,7,monsterList[x].targetY);
													}
												}
											} else {
												monsterAdd(7, monsterList[x].x, monsterList[x].y,7,1);
											}
										}
									}
									break;
							case 1:
									// ai explode sound
									playSound(FX_DIE);
									// Above 60 drops subType 0, above 30 drops subType 1, and
									// anything lower drops nothing.
									tx=getRandom(90);
									if(tx>60) { monsterAdd(7, monsterList[x].x, monsterList[x].y,7,0); }
									else if(tx>30) { monsterAdd(7, monsterList[x].x, monsterList[x].y,7,1); }
									break;
							case 3:
									// sitting tower explodes
									playSound(FX_TREMBLE);
									break;
							case 5:
									if(monsterList[x].subType==29) { playSound(FX_DROPSHIP); }
									break;
							case 9:
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 16:
									// alien shield
									if(monsterList[x].myDirection>0) { monsterAdd(1, monsterList[x].startX, monsterList[x].startY, 5, 900); }
									else { monsterAdd(1, monsterList[x].startX, monsterList[x].startY, 5, 901); }
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 17:
									// explode!
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 22:
									// mine
									playSound(FX_METALCOG);
									break;
							case 28:
									playSound(FX_SMALLEXPLODE);
									break;
							case 29:// treasures
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									// spawns crate bonus
									monsterAdd(7, monsterList[x].x, monsterList[x].y, 7, 2);
									playExplosion();
									break;
							case 31:
									monsterAdd(30, monsterList[x].x, monsterList[x].y, 0,0);
									playExplosion();
									break;
							case 36:
									// small explode
									playSound(FX_SMALLEXPLODE);
									break;
							case 52:
									// drop ship explode
									playSound(FX_TREMBLE);
									break;
							default:
									playExplosion();
									break;
						}
					}
					
					if(monsterList[x].doShoot) {
						monsterList[x].doShoot=false;
						if(monsterList[x].myType==6) {
							// tankbuster: shoot both ways and shake the world
							bulletAdd(2, 2, monsterList[x].x, monsterList[x].y+4,1);
							// The second shot starts 6 pixels further right and travels the other
							// way, so one shot covers both sides.
							bulletAdd(2, 2, monsterList[x].x+6, monsterList[x].y+4,-1);
							myWorld.worldShake=8;
							playSound(FX_CANON);
						} else {
							if(monsterList[x].myType==1) {
							// 01 soldier: just shoot
								switch(monsterList[x].subType) {
									case 3: playSound(FX_CANON);
											break;
								}
							} else {
								if(monsterList[x].myType==16) {
									// alien shield, shoot right or left
									playSound(FX_CANON);
								} else {
									if(monsterList[x].myType==18) {
										// soldier bomber, throw explosive
										playSound(FX_FIRE);
									} else {
										if(monsterList[x].myType==20 || monsterList[x].myType==27) {
											// alien soldiers
											playSound(FX_PLASMA);
										} else {
											if(monsterList[x].myType==19) {
												// fire laser
												playSound(FX_LASER);
											} else {
												if(monsterList[x].myType==21) {
													// orbital laser
													playSound(FX_CANON);
												} else {
													if(monsterList[x].myType==26) {
														// chest speard
														playSound(FX_ACHIEVEMENT);
													} else {
														if(monsterList[x].myType==13) {
															// owl! (random you see)
															bulletAdd(3, 7, monsterList[x].x, monsterList[x].y-4, 10);
														} else {
															if(monsterList[x].myType==29) {
																// treasure
																playSound(FX_SHOOT1B);
															} else {
																if(monsterList[x].myType==48) {
																	// helicopterboss
																	if(monsterList[x].aiState==3) {
																		myWorld.worldShake=8;
																		playSound(FX_CANON);
																	} else if(monsterList[x].aiState==5) {
																		playSound(FX_LASER);
																	}
																} else {
																	if(monsterList[x].myType==49) {
																		// jetboss
																		playSound(FX_FIRE);
																	} else {
																		if(monsterList[x].myType==38) {
																			// bat shoots
																			bulletAdd(2, 15, monsterList[x].x+getRandom(11), monsterList[x].y, 0);
																		} else {
																			if(monsterList[x].myType==53) {
																				// captain zogg
																				if(monsterList[x].aiState==5) {
																					// when on hoverpod
																					monsterAdd(37, monsterList[x].targetX, monsterList[x].targetY, 10, 1);
																				} else {
																					playSound(FX_ALIENCANON);
																				}
																			} else {
																				if(monsterList[x].myType==39) {
																					// spider one
																					playSound(FX_ALIENCANON);
																				} else {
																					// mother ship
																					if(monsterList[x].myType==54) {
																						// The mother ship fires from its target point. A
																						// negative direction spawns the left shot (subType
																						// 3), anything else the right shot (4).
																						if(monsterList[x].myDirection<0) {
																							// left shoot
																							monsterAdd(31, monsterList[x].targetX, monsterList[x].targetY, 7, 3);
																						} else {
																							// right shoot
																							monsterAdd(31, monsterList[x].targetX, monsterList[x].targetY, 7, 4);
																						}
																						playSound(FX_ALIENCANON);
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					
				}
				
				// DONE?
				// ---------------------------------------------------------------------- 
				
				if(monsterList[x].died==true) {
					
					// This sits outside the paused check, so dead monsters are removed even while
					// paused. Any event flags they still hold are then dropped unplayed.
					monsterList[x].deleted=true;
					// subType above 199 holds a character id plus 200. Example: prevCharacterID 3
					// is re-added as subType 203, which lets the freed character be picked up
					// again.
					if(monsterList[x].myType==23 && monsterList[x].subType>199) {
						// revive players
						if(monsterList[x].gotPlayerId==1) {
							// replace player1
							tx=monsterList[x].targetX;
							ty=monsterList[x].targetY;
							
							// if unlocked the free character: add!
							if( activePlayer.unlockedAvatars[myPlayer.prevCharacterID]) {
								monsterAdd(23, tx, ty, 20, myPlayer.prevCharacterID+200);
							}
							loadCharacter(1);
						} else {
							// replace player2
							tx=monsterList[x].targetX;
							ty=monsterList[x].targetY;
							
							// if unlocked the free character: add!
							if( activePlayer.unlockedAvatars[myPlayer2.prevCharacterID]) {
								monsterAdd(23, tx, ty, 20, myPlayer2.prevCharacterID+200);
							}
							loadCharacter(2);
							
						}
					}
					if(monsterList[x].myType==26 && monsterList[x].subType<100) {
						// treasure chest: save collected weapon
						activePlayer.unlockedWeapons[monsterList[x].subType]=true;
					}
					
					if(monsterList[x].myType==3) {
						wasEnemy=true;
					}
				} else {
					if(monsterList[x].myType==3) {
						myWorld.activeTowers++;
					}
				}
				
			}
		}
		
		// activeTowers counts every live tower twice: once in the quick count and again in the
		// loop below, while a tower deleted this frame counts only once. So 1 here means exactly
		// one tower died this frame and none remain. Example: two towers, one dies, gives 2+1=3.
		// Two dying together gives 2, so initGeneral(3) is skipped.
		if(myWorld.activeTowers==1) {
			if(wasEnemy==true) {
				// just destroyed the last tower
				initGeneral(3);
			}
		}
		
	
		
	}
	
	
	
	public float mainMusicVolume=0.7f;

	/**
	 * A Handler built without a looper binds to the thread that constructs the canvas. Posting the
	 * runnables below therefore starts activities on that thread, not on the update loop.
	 */
	final Handler adHandler = new Handler();

	final Runnable googlePlusLogin = new Runnable() {

		@Override
		public void run() {
			// Sign-in only starts when servicesOk() passes. The two viewers below make no such
			// check and rely on the signed-in test before they are posted.
			if(servicesOk()){
				mHelper.beginUserInitiatedSignIn();
			}
			
		}
	};
	
	final Runnable googlePlusAchievements = new Runnable() {

		@Override
		public void run() {
			// Achievements and leaderboards share request code 5001, so a result handler cannot
			// tell which of the two returned.
			getParentActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
			
		}
	};
	
	final Runnable googlePlusLeaderboard = new Runnable() {

		@Override
		public void run() {
			getParentActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
			
		}
	};

	// Google Play Services helper
	public GameHelper mHelper;

}
