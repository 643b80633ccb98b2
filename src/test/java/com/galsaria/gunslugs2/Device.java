/*
 * Acts as the display for the game under Robolectric by implementing SurfaceHolder over one
 * bitmap. start builds the launcher activity and calls surfaceChanged then surfaceCreated, so the
 * game's own threads draw and step. startStepped only calls surfaceChanged and seeds the random
 * generator; frames then runs the game loop on the test thread. key, stick and touch build Android
 * input events and dispatch them to the current activity. runUntil waits in wall-clock time,
 * framesUntil counts frames, and stop ends the threads. The activity and game fields are replaced
 * on every start, so input always goes to the newest activity.
 */
package com.galsaria.gunslugs2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part for the game under Robolectric: Robolectric's SurfaceView never creates
 * its surface, so this holder hands the game a canvas over a bitmap of the display's size and tells
 * the view that the surface exists. The game's own threads then run the game.
 */
public class Device implements SurfaceHolder {
	/**
	 * Every lockCanvas draws into this bitmap, so it always holds the last frame drawn; Launch
	 * writes it out as a PNG.
	 */
	public final Bitmap screen;
	public Startup activity;
	public myCanvas game;

	public Device(int width, int height) {
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Starts the launcher activity as Android does and gives its view a surface. */
	public myCanvas start() {
		// setup() takes the activity through create, start and resume, as Android does on launch.
		activity = Robolectric.buildActivity(Startup.class).setup().get();
		game = activity.findViewById(R.id.game);
		// The size handed over is the bitmap's, so the game lays itself out for the display it
		// draws into.
		game.surfaceChanged(this, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		game.surfaceCreated(this);
		return game;
	}

	/**
	 * Starts the launcher and gives its view a surface without starting the game's threads: the test
	 * then runs the game frame by frame with {@link #frames}, as the game thread would, from a seeded
	 * random generator.
	 */
	public myCanvas startStepped() {
		return startStepped(null);
	}

	/** The same for an activity that Android recreates from the state it saved (null for none). */
	public myCanvas startStepped(Bundle saved) {
		ActivityController<Startup> controller = Robolectric.buildActivity(Startup.class);
		// With a saved Bundle the activity is set up from it, as after Android recreates it.
		activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
		game = activity.findViewById(R.id.game);
		game.surfaceChanged(this, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		// the same levels and rolls on every run
		myCanvas.randomGenerator.setSeed(2014);
		return game;
	}

	/** Runs n frames on this thread the way the game thread's loop runs one (ArcadeCanvas.MainThread). */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			// worldTicks counts 1 to 1000 and then wraps: tick 1001 becomes 0.
			myCanvas.worldTicks++;
			if (myCanvas.worldTicks > 1000) {
				myCanvas.worldTicks = 0;
			}
			myCanvas.theCanvas = lockCanvas(null);
			// The in-game state runs GameLoop; every other state, such as menus and the splash,
			// runs LogicLoop.
			if (game.GameState == myCanvas.INGAME) {
				game.GameLoop();
			} else {
				game.LogicLoop();
			}
			unlockCanvasAndPost(myCanvas.theCanvas);
			// secondPassed is set on ticks 40, 80 and so on up to 1000, then at 0 after the wrap:
			// once per 40 frames.
			if (myCanvas.worldTicks % 40 == 0) {
				game.secondPassed = true;
			}
			game.keyBoardOut = true;
			// Idling the main looper runs any work the frame posted to the UI thread before the
			// next frame.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs frames until the condition holds; false if it still fails after max frames. */
	public boolean framesUntil(BooleanSupplier condition, int max) {
		// The condition is checked before each frame and once more at the end. A condition already
		// true returns without running a frame, and the longest wait is max frames.
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Starts the game stepped, passes the splash to the title screen, starts a new game as fire on
	 * the title does, and enters the given world and level through the game's own initWorld, as the
	 * control center's story door does.
	 */
	public myCanvas level(int world, int level) {
		startStepped();
		// The result is not checked. If the title never comes within 2000 frames, the level is
		// entered from whatever state the game is in.
		framesUntil(() -> game.GameState == myCanvas.INMENU, 2000);
		// initNewGame starts a fresh game; the two frames after it let it settle before world and
		// level are set.
		game.initNewGame();
		frames(2);
		myCanvas.myWorld.world = world;
		myCanvas.myWorld.level = level;
		// initWorld builds the chosen level from the world and level just written.
		game.initWorld();
		frames(2);
		return game;
	}

	/** Lets the game's threads run, idling the main looper, until the condition holds or the time is up. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		// The limit is wall-clock time, because the game's own threads advance the frames.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// Each wait idles the main looper and sleeps 20 ms before checking again.
			idle(20);
		}
		return true;
	}

	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/** A key of the given controller (numbered by the game in the order first seen), handed to the activity as Android does. */
	public void key(int deviceId, int keyCode, boolean down) {
		long now = SystemClock.uptimeMillis();
		// Repeat count, meta state, scan code and flags are 0; the device id and the gamepad
		// source let the game tell controllers apart.
		activity.dispatchKeyEvent(new KeyEvent(now, now, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0, 0,
				deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	/** The given controller's left stick at x, y (each -1 to 1, y down), handed to the activity as Android does. */
	public void stick(int deviceId, float x, float y) {
		MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
		at.setAxisValue(MotionEvent.AXIS_X, x);
		at.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		// One pointer carries the X and Y axes; the device id and joystick source mark it as that
		// controller's stick.
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {at},
				0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0));
	}

	/** A finger down, moved or lifted at the screen's pixel x, y, handed to the activity as Android does. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A plain single-pointer event at screen pixels, with meta state 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Takes the surface away again, which stops the game's threads. */
	public void stop() {
		// surfaceDestroyed is called only when a game exists and its gameThread is set.
		if (game != null && game.gameThread != null) {
			game.surfaceDestroyed(this);
		}
	}

	@Override
	public Canvas lockCanvas() {
		// A new Canvas over the same bitmap each time, so drawing always lands in screen.
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, screen.getWidth(), screen.getHeight());
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
