package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics v2 tracker: nothing is sent anywhere; each event is written to
 * the log under the tag "Tracker", so a run can see it.
 */
public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * The value argument is ignored here; the library sends it with the event.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", trackingId + " event: " + category + " / " + action + " / " + label);
	}
}
