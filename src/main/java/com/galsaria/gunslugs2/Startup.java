/*
 * Hosts the game view from the main layout and passes the activity's events on to it. onCreate
 * hands the canvas its activity and a Games sign-in helper, sets up OUYA input and restores any
 * saved state. Pause, resume, destroy and state saving go to the canvas. Stop goes to the helper,
 * and activity results go to both.
 */
package com.galsaria.gunslugs2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsaria.game.GameHelper;

// The launcher: shows the game view and passes the activity's life cycle on to it.
public class Startup extends Activity {
	private myCanvas canvas;
	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The layout must hold a myCanvas with id game; setParentActivity runs before anything
		// else uses the view.
		canvas = findViewById(R.id.game);
		canvas.setParentActivity(this);

		// the game polls isSignedIn() itself; nothing to do on these events
		mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// The listener's callbacks are empty, so sign-in success or failure changes nothing here.
		mHelper.setup(new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {
			}

			@Override
			public void onSignInSucceeded() {
			}
		});
		// The canvas reaches sign-in state through this field; it is set only after setup has run.
		canvas.mHelper = mHelper;

		canvas.initOuya();

		// The bundle is null on a fresh launch, so state is only restored after the system
		// recreated the activity.
		if (savedInstanceState != null) {
			canvas.restoreState(savedInstanceState);
		}

		canvas.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		canvas.processActivityResult(requestCode, resultCode, data);
		// Both the canvas and the helper see every result, the canvas first.
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		canvas.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		canvas.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		// The canvas is shut down before super.onDestroy() runs.
		canvas.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		canvas.saveState(outState);
	}
}
