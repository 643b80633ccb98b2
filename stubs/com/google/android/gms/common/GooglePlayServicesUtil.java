// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the services
// count as present, so the game offers sign-in (which then fails, see GoogleApiClient).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/**
	 * Ignores the context and returns SUCCESS on every call, whereas the library checks the
	 * device's installed Play services and can return other codes.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
