// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (the connection to
// the services). There is no server here: every connect() fails (reported on the main thread) and the
// client is never connected, so nobody is ever signed in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final OnConnectionFailedListener failedListener;

	// connectionCallbacks would hear of a connection; this stand-in never connects.
	public GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
		this.failedListener = failedListener;
	}

	public void connect() {
		// Posting the failure makes the listener run after connect() returns, as it would when
		// connecting for real.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
			}
		});
	}

	/**
	 * Empty here. The library's disconnect closes a live or pending connection, and this client
	 * never has one.
	 */
	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}
}
