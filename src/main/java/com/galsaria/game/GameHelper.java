/*
 * Runs sign-in through one GoogleApiClient and reports the outcome to the one listener that
 * setup() stores. onStart and beginUserInitiatedSignIn connect when the client is not yet
 * connected. Success arrives in onConnected. A failure that has a resolution opens the sign-in
 * screen under RC_RESOLVE, and onActivityResult turns that screen's answer into a new connect or a
 * failure report. setup() must have run before the first callback arrives, and onStop disconnects
 * the client.
 */
package com.galsaria.game;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

// Signs the player in to Google Play games and tells the listener how it went.
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	public static final int CLIENT_GAMES = 1;

	private static final String TAG = "GameHelper";
	/**
	 * Request code that tags the resolution screen's result; onActivityResult ignores every other
	 * code.
	 */
	private static final int RC_RESOLVE = 9001;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity mActivity;
	private final GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;

	// clientsToUse: only CLIENT_GAMES exists
	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		// This object receives both the connection callbacks and the failure callback.
		mGoogleApiClient = new GoogleApiClient(activity, this, this);
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public void onStart(Activity activity) {
		// Kept up to date so that a resolution started later is launched from the activity that is
		// now in front.
		mActivity = activity;
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
	}

	// the answer of the sign-in screen started in onConnectionFailed
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode != RC_RESOLVE) return;

		if (responseCode == Activity.RESULT_OK) {
			// RESULT_OK means the user resolved the problem, so connecting again should now reach
			// onConnected.
			mGoogleApiClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Sign-in failed, error " + result.getErrorCode());
		// With no resolution, or when its intent cannot be sent, the failure is final for this
		// attempt and goes to the listener.
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				// The listener hears nothing yet; the outcome arrives later through
				// onActivityResult.
				return;
			} catch (IntentSender.SendIntentException e) {
				// fall through: no way to resolve
			}
		}
		mListener.onSignInFailed();
	}
}
