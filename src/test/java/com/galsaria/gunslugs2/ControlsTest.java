/*
 * Plays a gamepad and the touch screen against the game, with each event built by Device and
 * dispatched to the launcher activity. The stick test runs a stepped level with co-op on and
 * checks the dead zone for both players. The touch test runs the game on its own threads with
 * wall-clock waits. It drags a button in the touch editor, restarts, and checks that the position
 * came back. The @After stops the threads and turns co-op off, because isCOOP lives on the static
 * world that later tests share.
 */
package com.galsaria.gunslugs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// A gamepad's keys and left stick and the touch screen, used as a player uses them: each event
// handed to the launcher activity.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
	private final Device device = new Device(1280, 720);

	@After
	public void stop() {
		// Stopping takes the surface away, so the game threads of the touch test do not outlive
		// it.
		device.stop();
		myCanvas.myWorld.isCOOP = false;
	}

	@Test
	public void theLeftStickWalksPlayerOneAndPlayerTwoInCoopPastItsDeadZone() {
		myCanvas.myWorld.isCOOP = true;
		device.level(1, 1);
		Player p1 = myCanvas.myPlayer;
		Player p2 = myCanvas.myPlayer2;
		for (Monster m : myCanvas.monsterList) {
			m.deleted = true;
		}
		// The obstacle counters are pushed far ahead so no new obstacle spawns during the walks.
		myCanvas.myWorld.nextSmallObstacle = myCanvas.myWorld.nextMediumObstacle = myCanvas.myWorld.nextBigObstacle = 1 << 20;
		assertTrue(device.framesUntil(() -> !p1.onChute && !p2.onChute, 400));
		int x1 = p1.x;
		int x2 = p2.x;
		// A deflection of 0.2 is inside the dead zone, so 40 frames must leave both players
		// exactly where they stood.
		device.stick(1, 0.2f, 0);
		device.stick(2, 0.2f, 0);
		device.frames(40);
		assertTrue("inside the dead zone", p1.x == x1 && p2.x == x2);
		device.stick(1, 1, 0);
		device.stick(2, 1, 0);
		device.frames(40);
		// At full deflection, 40 frames must carry each player more than 20 px to the right.
		assertTrue(p1.x > x1 + 20 && p2.x > x2 + 20);
	}

	private void press(int keyCode, java.util.function.BooleanSupplier until) {
		// The key is held on controller 1 until the condition holds or 30 seconds pass. It is
		// released only if the assertion passed.
		device.key(1, keyCode, true);
		assertTrue(device.runUntil(until, 30000));
		device.key(1, keyCode, false);
	}

	// the touch positions are the screen's pixels: the game draws a 320x160 buffer on 1280x720
	@Test
	@Config(qualifiers = "w1280dp-h720dp-mdpi")
	public void aTouchButtonPlacedInTheEditorStaysThereOnTheNextStart() {
		// The opening scene is skipped through the saved profile, so the title leads straight to
		// the control center.
		RuntimeEnvironment.getApplication().getSharedPreferences(myCanvas.PROFILEID, Context.MODE_PRIVATE).edit()
				.putBoolean("skipOpeningScene", true).commit();
		myCanvas game = device.start();
		TileMap w = myCanvas.myWorld;
		assertTrue(device.runUntil(() -> game.GameState == myCanvas.INMENU, 20000));
		// Button X on the title enters the game in the control center.
		press(KeyEvent.KEYCODE_BUTTON_X, () -> game.GameState == myCanvas.INGAME && w.inControlCenter);
		// the touch-stick editor's door
		Monster door = null;
		// The last live monster of type 5 with subType 102 is taken as the editor's door.
		for (Monster m : myCanvas.monsterList) {
			if (!m.deleted && m.myType == 5 && m.subType == 102) {
				door = m;
			}
		}
		Monster editor = door;
		// Right is held until the door reports aiState 1 and fireDelay 0.
		press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> editor.aiState == 1 && editor.fireDelay == 0);
		press(KeyEvent.KEYCODE_DPAD_UP, () -> game.GameState == 66);
		// the left button dragged from its default place
		int x0 = game.activePlayer.stickX[0];
		int y0 = game.activePlayer.stickY[0];
		// The buffer is 320x160 on a 1280x720 screen, so buffer x scales by 4 and y by 4.5. Aiming
		// 15 buffer pixels into the button: with x0 = 10 and y0 = 20 the touch lands at (100,
		// 157.5).
		device.touch(MotionEvent.ACTION_DOWN, (x0 + 15) * 4, (y0 + 15) * 4.5f);
		assertTrue(device.runUntil(() -> myCanvas.touchSelected == 0, 2000));
		// Screen (400, 270) is buffer (100, 60). The check asks only that the button moved more
		// than 60 buffer pixels right and up.
		device.touch(MotionEvent.ACTION_MOVE, 400, 270);
		assertTrue(device.runUntil(() -> game.activePlayer.stickX[0] > x0 + 60 && game.activePlayer.stickY[0] < y0 - 60, 2000));
		device.touch(MotionEvent.ACTION_UP, 400, 270);
		assertTrue(device.runUntil(() -> myCanvas.touchSelected < 0, 2000));
		int x = game.activePlayer.stickX[0];
		int y = game.activePlayer.stickY[0];
		// back, top left
		device.touch(MotionEvent.ACTION_DOWN, 40, 20);
		assertTrue(device.runUntil(() -> game.GameState == myCanvas.INGAME, 2000));
		device.touch(MotionEvent.ACTION_UP, 40, 20);
		device.stop();
		// A new activity is built and must come back with the stick position saved in the editor.
		myCanvas next = device.start();
		assertTrue(device.runUntil(() -> next.GameState == myCanvas.INMENU, 20000));
		assertEquals(x, next.activePlayer.stickX[0]);
		assertEquals(y, next.activePlayer.stickY[0]);
	}
}
