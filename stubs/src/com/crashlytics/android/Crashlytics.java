package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter: no reports leave the device; starting it is logged.
 */
public class Crashlytics {

	public static void start(Context context) {
		Log.i("Crashlytics", "crash reporting stand-in started");
	}
}
