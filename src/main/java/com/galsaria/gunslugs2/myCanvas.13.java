package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;
import com.galsaria.game.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {

	/**
	 * These are shared scratch cursors. Every builder overwrites them, so their values mean
	 * nothing between calls.
	 */
	static int tx, tx2, ty, ty2;

	static Player myPlayer = new Player(1);

	static TileMap myWorld = new TileMap();


	/**
	 * This fills myWorld for the current level. level and LEVELWIDTH must be set before calling.
	 * Level 3 gets a fixed width and a boss layout; other levels get randomly spaced content.
	 */
	public final void TheJungle(){


		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=82;
		
		// This must run after LEVELWIDTH is final, since the fixed boss width is set just above.
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		if (myWorld.level==1){
			//stuff only need on this level
			myWorld.nextSmallObstacle=21+getRandom(16); //small obstacle
			// Level 1 starts the small and medium obstacles 10 columns later than other levels.
			myWorld.nextMediumObstacle=18; //medium sized obstacles
			myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
			myWorld.nextPowerup=getRandom(64)+16;
		}else{
			myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
			myWorld.nextMediumObstacle=8; //medium sized obstacles
			myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
			myWorld.nextPowerup=getRandom(64)+16;
			
		}

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}
		
		//if this is the last level, boss time
		if(myWorld.level==3){
			// The boss x is scaled by 16 (<<4), unlike the column values used elsewhere. With
			// width 82 this gives (82-32)<<4 = 800.
			tx=(myWorld.LEVELWIDTH-32)<<4;
			ty=112;
			// 112-98 leaves ty at 14.
			ty-=98;
			monsterAdd(5, tx, ty, 12, 27);
			monsterAdd(50, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextSmallObstacle=myWorld.LEVELWIDTH<<4; //small obstacle
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			myWorld.nextDropShip=myWorld.LEVELWIDTH<<4; //drop ships

			// put warning lights at the right places
			monsterAdd(0,(tx>>4)+2,6,7,1);

			// monsters on the ground
			for(tx=11+getRandom(16);tx<myWorld.LEVELWIDTH-32;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				// The +1 keeps the loop advancing when the random step is 0.
				monsterAdd(5, tx, 4, 17, 9);
			}
			
			//add some crates
			tx=(myWorld.LEVELWIDTH-8);
			// The end crate sits 8 columns before the level end, and the height map is cleared
			// from 2 columns left of it.
			monsterAdd(14, tx, 5, 7, 1); //exploding crates
			
			myWorld.cleanHeightMap(tx-2, 9);
		}else{


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				monsterAdd(5, tx, 4, 17, 9);
			}

			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				// Blimps are 80 columns apart, starting at column 32 to 39.
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);

			}

			// shops
			tx=10+getRandom(48);
			ty=7;
			while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

			// tx only advances inside the body, by 72 to 103 columns per shop.
			for(;tx<myWorld.LEVELWIDTH-24;){
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
				addShop(tx,ty);
				tx+=72+getRandom(32);
			}

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				// This steps back one column from the first cell at row 6 where get() is 0.
				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(1, tx+4, ty-3, 5, 2);

					// chest
					if(myWorld.nextPowerup<=tx+2){
						// After a chest, the next one can't appear for at least 12 columns, e.g.
						// tx=40 gives nextPowerup 52..75.
						addPowerup(tx+2+getRandom(2), ty-4);
						myWorld.nextPowerup=tx+2+10+getRandom(24);
					}





					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						// tx moves here and with every stair placed, so the cage, walls and the
						// next ramp all shift right with it.
						tx+=2;
						// The body runs i times and is skipped when i is 0.
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(1, tx, ty-3, 5, getRandom(3));
								
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-4);
									myWorld.nextPowerup=tx+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					//random walls going up
					tx2=getRandom(8);
					tx+=3;
					ty2=ty;
					// Each wall is 3 columns apart. The outer ramp loop continues from the tx
					// reached here, so the next ramp begins after the last wall.
					while(tx2>0){

						monsterAdd(2, tx, ty2-3, 17, 0);

						// oil on even x positions
						if(tx%2==0) monsterAdd(1, tx+1, ty2-4, 5, getRandom(3));

						tx+=3;

						// The row rises only when the countdown hits 4. With tx2=7 this gives four
						// walls at row 3 and then three at row 1. With tx2 below 4 the walls never
						// rise.
						if(tx2%4==0) ty2-=2;

						tx2--;
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			//stuff floating around
			for(tx=48,ty=6;tx<(myWorld.LEVELWIDTH-16);){
				tx2=getRandom(64);
				if(tx2>48){
					// bunch of grenades
					if(myWorld.isEmpty(tx-2, 0, 6,1)){
						monsterAdd(9, tx, ty, 10, 0);
						monsterAdd(0, tx-1, ty, 7, 1);
						
					}
					// The height map is cleared here even when the grenades were not placed.
					myWorld.cleanHeightMap(tx, 3);
					tx+=24+getRandom(24);
				}else if(tx2>24){
					//ammo
					if(myWorld.isEmpty(tx-4, ty, 8,1)) monsterAdd(16, tx, ty, 10, 0);
					tx+=16+getRandom(16);
				}else{
					// nothing here, just move on
					tx+=16+getRandom(16);
				}
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}
			
			
			//add secrets
			tx=8;
			ty=16;
			// All three calls share one position, so the entrance, key and blocks start at the
			// same spot.
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks
			
			// This start is not a column: the width is scaled by 8 here.
			tx=190+getRandom(myWorld.LEVELWIDTH<<3);
			ty=16;
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks
			
			tx=(myWorld.LEVELWIDTH<<2)+(getRandom((myWorld.LEVELWIDTH-16)<<3));
			monsterAdd(5, tx, ty, 18, 11); //secret entrance 
			monsterAdd(5, tx, ty, 18, 15); //key 
			monsterAdd(5, tx, ty, 18, 16); //blocks

			//add some crates
			tx=(myWorld.LEVELWIDTH-8);
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			myWorld.cleanHeightMap(tx-2, 5);

		}


	}



	/**
	 * This uses the same scheme as TheJungle. Level 3 is 130 columns wide and places its boss at
	 * x=768.
	 */
	public final void TheArctic(){
		

		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=130;
		
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
		myWorld.nextMediumObstacle=8; //medium sized obstacles
		myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
		myWorld.nextPowerup=getRandom(64)+16;

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}

		//if this is the last level, boss time
		if(myWorld.level==3){
			// 768>>4 is column 48, so the bumps go at columns 51 and 54.
			tx=768;
			myWorld.bumpUp((tx>>4)+3);
			myWorld.bumpUp((tx>>4)+6);
			ty=-48;
			monsterAdd(52, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			myWorld.nextDropShip=myWorld.LEVELWIDTH<<4; //drop ships


		}else{


			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);
			}

			// shops
			tx=10+getRandom(48);
			ty=7;
			while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

			for(;tx<myWorld.LEVELWIDTH-24;){
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
				addShop(tx,ty);
				tx+=72+getRandom(32);
			}


			// monsters in the air
			for(tx=getRandom(8);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(16)+1){
				monsterAdd(5, tx, 4, 17, 9);
			}

			//add some crates
			tx=myWorld.worldOffsetX+myWorld.displayW;
			ty=myWorld.worldOffsetY;
			monsterAdd(31, tx, ty, 7, 0); //red arctic crates

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(1, tx+4, ty-3, 5, 2);

					// chest
					if(myWorld.nextPowerup<=tx+2){
						addPowerup(tx+2+getRandom(2), ty-4);
						myWorld.nextPowerup=tx+2+10+getRandom(24);
					}

					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						tx+=2;
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(1, tx, ty-3, 5, getRandom(3));
								
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-4);
									myWorld.nextPowerup=tx+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					//random walls going up
					tx2=getRandom(8);
					tx+=3;
					ty2=ty;
					while(tx2>0){

						monsterAdd(2, tx, ty2-3, 17, 0);

						// oil on even x positions
						if(tx%2==0) monsterAdd(1, tx+1, ty2-4, 5, getRandom(3));

						tx+=3;

						if(tx2%4==0) ty2-=2;

						tx2--;
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			//stuff floating around
			for(tx=48,ty=6;tx<(myWorld.LEVELWIDTH-16);){
				tx2=getRandom(64);
				
				if(tx2>28){
					// mines
					monsterAdd(29, tx, ty, 7, 1);
					// get a good x position, search left for an empty spot
					tx2=tx-(2+getRandom(8));
					while((!myWorld.isEmpty(tx2, ty, 1,1))&&(tx2>0)) tx2--;
					
					monsterAdd(0, tx2, ty, 7, 1);
					tx+=6+getRandom(8);
				}else if(tx2>32){
					// bunch of grenades
					if(myWorld.isEmpty(tx-2, 0, 6,1)){
						monsterAdd(9, tx, ty, 10, 0);
						monsterAdd(0, tx-1, ty, 7, 1);
						
					}
					myWorld.cleanHeightMap(tx, 3);
					tx+=24+getRandom(24);
				}else if(tx2>16){
					//ammo
					if(myWorld.isEmpty(tx-4, ty, 8,1)) monsterAdd(16, tx, ty, 10, 0);
					tx+=16+getRandom(16);
				}else{
					// nothing here, just move on
					tx+=16+getRandom(16);
				}
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}

			// pick pocket
			tx=10+getRandom(8);
			ty=6;
			while(tx<myWorld.LEVELWIDTH){
				if(myWorld.isEmpty(tx, ty, 1, 1)){
					if(getRandom(64)>32){
						monsterAdd(8, tx, ty, 7, 0);
					}else{
						monsterAdd(13, tx, ty, 7, 0); //rocket attack
					}
				}
				tx+=8+getRandom(16);
			}
			
			
			//add secrets
			tx=20+getRandom(myWorld.LEVELWIDTH << 2);
			// The secret entrances start above row 0.
			ty=-5;
			monsterAdd(5, tx, ty, 18, 17); //secret entrance 
			tx=(myWorld.LEVELWIDTH << 2)+(getRandom((myWorld.LEVELWIDTH-16)<<2));
			monsterAdd(5, tx, ty, 18, 17); //secret entrance 

			//end crate!
			tx=myWorld.LEVELWIDTH-8;
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			myWorld.cleanHeightMap(tx-2, 5);
		}
	}
	
	
	/**
	 * This uses the same scheme as TheJungle. Drop ships are pushed past the end on every level,
	 * not only the boss level.
	 */
	public final void ThePlanet(){

		// if this is the last level, use its fixed width
		if(myWorld.level==3) myWorld.LEVELWIDTH=82;
		
		myWorld.put(0, 7, myWorld.LEVELWIDTH, 4, 5);

		// add the stuff
		myWorld.nextSmallObstacle=11+getRandom(16); //small obstacle
		myWorld.nextMediumObstacle=16+getRandom(16); //medium sized obstacles
		myWorld.nextBigObstacle=(24+getRandom(8))<<4; //really BIG obstacles
		myWorld.nextPowerup=getRandom(64)+16;
		myWorld.nextDropShip= myWorld.LEVELWIDTH<<4;

		// populate with some hills
		for(tx=getRandom(8);tx<myWorld.LEVELWIDTH;tx+=getRandom(8)+4){
			if(getRandom(32)>=16){
				myWorld.bumpDown(tx);
			}else{
				myWorld.bumpUp(tx);
			}
		}

		//if this is the last level, boss time
		if(myWorld.level==3){
			// With width 82 this is (58<<4)-152 = 928-152 = 776. ty then ends at 112-106 = 6.
			tx=((myWorld.LEVELWIDTH-24)<<4)-152;
			ty=112;
			ty-=106;
			// mean looking coycotte
			monsterAdd(53, tx, ty, 12, 0);

			//remove all the other stuff
			myWorld.nextMediumObstacle=myWorld.LEVELWIDTH<<4; //medium sized obstacles
			myWorld.nextBigObstacle=myWorld.LEVELWIDTH<<4; //really BIG obstacles
			// monsters on the ground
			for(tx=11+getRandom(16);tx<myWorld.LEVELWIDTH-28;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					monsterAdd(0, tx, ty, 7, 0);
				}
			}

			// add re-inforcements
			tx=(myWorld.LEVELWIDTH<<4)-72;
			ty=110;
			monsterAdd(5, tx, ty, 3, 40);

		}else{


			//add a blimp to the world every 80 blocks
			for(tx=(32+getRandom(8));tx<(myWorld.LEVELWIDTH-32);tx+=80){
				monsterAdd(3, tx, 2, 10, 0);
				myWorld.cleanHeightMap(tx-1, 5);

			}

			// shops
			if(myPlayer.coins>=25){
				tx=10+getRandom(48);
				ty=7;
				while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;

				for(;tx<myWorld.LEVELWIDTH-24;){
					while(!myWorld.isEmpty(tx-1, ty-1,7,1)) tx++;
					addShop(tx,ty);
					tx+=72+getRandom(16);
				}
			}

			// monsters in the air
			for(tx=getRandom(16);tx<myWorld.LEVELWIDTH-16;tx+=getRandom(20)+1){
				tx2=getRandom(80);
				
				if(tx2>40){
					// finger
					monsterAdd(5, tx, 6, 17, 34); //chalant

				}else{
					// ? for now, same monster
					monsterAdd(5, tx, 6, 17, 34); //chalant
				}
				
				
			}

			// big ramps
			for(tx=16+getRandom(8),ty=6;tx<myWorld.LEVELWIDTH-16;){

				while((myWorld.get(tx, ty)!=0)&&(tx<myWorld.LEVELWIDTH-16)) tx++;

				tx--;
				if(myWorld.isEmpty(tx-1, ty, 5,1)&&(tx<myWorld.LEVELWIDTH-16)){
					myWorld.cleanHeightMap(tx-1, 6);

					//ramp
					if(!myWorld.isSolid(tx-1, ty)) monsterAdd(0, tx-1, ty, 7, 0);
					if(!myWorld.isSolid(tx, ty)) monsterAdd(0, tx, ty, 7, 1);

					// big box
					monsterAdd(0, tx, ty-1, 7, 0);

					// cage
					monsterAdd(2, tx+2, ty-2, 17, 0);

					// barrel
					monsterAdd(35, tx+4, ty-3, 10, 0);

					// chest
					if(myWorld.nextPowerup<=tx+4){
						addPowerup((tx+5)+getRandom(2), ty-4);
						myWorld.nextPowerup=((tx+5))+10+getRandom(24);
					}





					// waterfall
					if(getRandom(80)>40){
						monsterAdd(7, (tx+4)<<4, (ty-3)<<4, 7, 2); // 0 = waterfall, 1 = waterfall large, 2 == waterfall small
					}

					//cages
					if(getRandom(80)>32){
						int i=getRandom(4);
						tx+=2;
						while(--i>=0){
							// cages stairs
							if((tx<myWorld.LEVELWIDTH-16)&&(myWorld.isEmpty(tx-1, ty, 5,1))){
								tx+=3;

								monsterAdd(2, tx, ty-2, 17, 0);
								// oil
								monsterAdd(35, tx, ty-3, 10, 0);
								// chest?
								if(myWorld.nextPowerup<=tx){
									addPowerup(tx+getRandom(2), ty-3);
									// The next chest is spaced from tx+5 even though the chest was
									// placed at tx or tx+1.
									myWorld.nextPowerup=(tx+5)+10+getRandom(24);
								}
								
							}
						}
					}

					// cage
					if(getRandom(64)>48){
						if(myWorld.isEmpty(tx+5, ty, 2,1)){
							monsterAdd(2, tx+5, ty-3, 17, 0);
							myWorld.cleanHeightMap(tx+5, 3);
						}
					}

					tx+=7;

				}

				//make sure it doesn't get stuck.
				tx+=8+getRandom(16);
			}

			// monsters on the ground
			for(tx=getRandom(16)+11;tx<myWorld.LEVELWIDTH-12;tx+=getRandom(8)+4){
				//put stuff at the left and right
				ty=6;
				if(!myWorld.isSolid(tx, ty)){
					if(getRandom(64)>54){
						monsterAdd(0, tx, ty, 7, getRandom(2));
					}else{
						monsterAdd(0, tx, ty, 7, 0);
					}
				}
			}

			// random shooting star. This needs to be different than cannone debri
			tx=8+getRandom(64);
			// ty is picked once, so all debris in this level share one row.
			ty=7+getRandom(16);
			
			while(tx<myWorld.LEVELWIDTH){
				monsterAdd(5, tx, ty, 18, 36); //laser debri
				tx+=32+getRandom(64);
			}
			
			//add a level completion thing
			tx=(myWorld.LEVELWIDTH-8);
			monsterAdd(14, tx, 5, 7, 1); //exploding crates

			// This clears 14 columns, wider than the 5 used for the end crate in the other biomes.
			myWorld.cleanHeightMap(tx-2, 14);

		}
	}

}
