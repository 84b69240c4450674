/*
 * Adds a connectivity check to the shared helpers: isOnline asks the system ConnectivityManager
 * for the active network and reports true only when one exists and is connected.
 */
package com.syranix.elpsicologo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's helpers, on top of the shared ones (getAppNameAndVersion among them).
 */
public abstract class Utils extends com.syranix.quotes.shared.utils.Utils {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
