/*
 * Launches the game through Device on its own threads, with no assertions. It waits the number of
 * seconds in the "seconds" system property (10 if unset) while idling the main looper, because
 * runUntil with a condition that is never true only ends at the timeout. It then stops the
 * threads, saves the last frame as target/screen.png, and prints the final GameState.
 */
package com.galsaria.gunslugs2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as a user would, with Robolectric as its host: no test. Run it with
 * mvn -q test -Dtest=Launch -Dseconds=N; it lets the game run for N seconds, writes the screen to
 * target/screen.png and prints the GameState.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws IOException {
		Device device = new Device(1280, 720);
		myCanvas game = device.start();
		device.runUntil(() -> false, Long.getLong("seconds", 10) * 1000);
		device.stop();
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			device.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("GameState " + game.GameState + ", screen written to " + png.getPath());
	}
}
