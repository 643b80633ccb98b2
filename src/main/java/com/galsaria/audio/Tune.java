/*
 * Plays one music track from a raw resource through a single MediaPlayer that is created lazily.
 * stop() and destroy() release the player and set it to null, so the next play() builds a new one.
 * pause() keeps the player, so play() resumes where it stopped. Every method tests for null before
 * it uses the player.
 */
package com.galsaria.audio;

import android.content.Context;
import android.media.MediaPlayer;

// One piece of background music from a raw resource.
// Calls come from the game thread and the UI thread, hence synchronized.
public class Tune {
	private final Context context;
	private final int resId;
	private MediaPlayer player;

	public Tune(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		// MediaPlayer.create returns null when it cannot prepare the resource, so a Tune may start
		// out with no player.
		player = MediaPlayer.create(context, resId);
	}

	// start, or resume after pause() or stop()
	public synchronized void play(boolean loop) {
		if (player == null) {
			// released by stop(), or the first create failed
			player = MediaPlayer.create(context, resId);
			if (player == null) return;
		}
		// Looping is set on every call, so a paused tune can resume with a different looping
		// choice.
		player.setLooping(loop);
		// Checking isPlaying first means a second play() leaves a running track alone.
		if (!player.isPlaying()) player.start();
	}

	public synchronized void setVolume(float volume) {
		if (player != null) player.setVolume(volume, volume);
	}

	public synchronized boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public synchronized void pause() {
		if (player != null && player.isPlaying()) player.pause();
	}

	// a stopped MediaPlayer cannot start again: drop it, play() makes a new one
	public synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Unlike stop(), this releases the player without stopping it first. A later play() still
	 * creates a new player.
	 */
	public synchronized void destroy() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
