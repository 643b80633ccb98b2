package com.galsaria.gunslugs2;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private final Device device = new Device(1280, 720);

	@After
	public void stop() {
		device.stop();
	}

	@Test
	public void startingTheLauncherReachesTheTitleScreen() {
		myCanvas game = device.start();
		assertTrue("splash then title", device.runUntil(() -> game.GameState == myCanvas.INMENU, 20000));
	}
}
