package com.galsaria.gunslugs2;

import android.view.SurfaceHolder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galsaria.game.ArcadeCanvas;

// The seeded random-number table, the random value picker, and a Google Play services availability check.
public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback {
	static TileMap myWorld=new TileMap();
	PlayerProfile activePlayer;
	static int randx = 2014;
	static int randy = 12;
	static int randz = 28;
	static int randw = 1;
	static int randomTable[]=new int[60000];
	static int randomNextInt;
	
	// Fills the table with a xorshift sequence seeded from the player's last played date,
	// so every player gets the same values for a given daily challenge.
	public void fillRandomTable() {
		randx=activePlayer.lastYear;
		randy=activePlayer.lastMonth;
		randz=activePlayer.lastDay;
		randw=1;
		int randomtemp = 0;
      for(int i1=0; i1<60000; i1++)
      {
          randomtemp = randx;
          randomtemp ^= randomtemp << 11;
          randomtemp ^= randomtemp >> 8;
          randomtemp ^= randw;
          randomtemp ^= (randw >> 19);
          randomTable[i1]=randomtemp;
          // Rotate the four-word state so the next value mixes the oldest word with the newest.
          randx = randy;
          randy = randz;
          randz = randw;
          randw = randomtemp;
      }
      // Resetting the read position means draws after each refill repeat in the same order for the
      // same date.
      randomNextInt=0;
	}	
	
	
	/**
	 * digit1 must be positive. Zero throws in either path: division by zero here, or
	 * IllegalArgumentException from nextInt.
	 */
	public static final int getRandom(int digit1) {
		if (myWorld.isDailyChallenge) {
			int f=randomTable[randomNextInt] % digit1;
			randomNextInt++;
			// After 60000 draws the sequence wraps to the start instead of reading past the table.
			if (randomNextInt==60000) {
				randomNextInt=0;
			}
			return (f);
		}
		return(randomGenerator.nextInt(digit1));
	}
	
	/**
	 * True only for SUCCESS; every other availability status counts as unavailable.
	 */
	private boolean servicesOk() {  
	    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getContext());  
	    boolean hasGameServices = false; 
	    if (result == ConnectionResult.SUCCESS) {  
	       hasGameServices=true;  
	    }  
	
	    return hasGameServices;
	}
	
	
	
}
