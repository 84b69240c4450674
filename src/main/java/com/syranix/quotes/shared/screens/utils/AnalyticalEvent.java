package com.syranix.quotes.shared.screens.utils;

import com.google.analytics.tracking.android.Tracker;

/**
 * Each method sends one fixed category and action pair, all with the label given at construction.
 * The value argument is always null, so no numeric value is attached.
 */
public class AnalyticalEvent {

	private Tracker mTracker;
	private String mLabel;
	/**
	 * Neither argument is checked. A null tracker fails only on the first send.
	 */
	public AnalyticalEvent(Tracker argTracker, String argLabel) {
		mTracker=argTracker;
		mLabel=argLabel;
	}
	/**
	 * Facebook results (ok, cancel, error) and every share start go under the share category.
	 */
	public void sendKoFacebookEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.koFacebook.getActionName(), mLabel, null);
	}
	public void sendOkFacebookEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.okFacebook.getActionName(), mLabel, null);
	}
	public void sendCancelFacebookEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.cancelFacebook.getActionName(), mLabel, null);
	}
	/**
	 * Default and local-notification launches are counted as trafficSource, not navigation.
	 */
	public void sendDefaultEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.trafficSource.getCategName(), AnalyticalAction.defaulT.getActionName(), mLabel, null);
	}
	public void sendInitTwitterEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.initTwitter.getActionName(), mLabel, null);
	}
	public void sendInitFacebookEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.initFacebook.getActionName(), mLabel, null);
	}
	public void sendInitEmailEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.initEmail.getActionName(), mLabel, null);
	}
	public void sendInitGenericEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.initGeneric.getActionName(), mLabel, null);
	}
	public void sendInitSmsEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.share.getCategName(), AnalyticalAction.initSms.getActionName(), mLabel, null);
	}
	public void sendLocalNotifEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.trafficSource.getCategName(), AnalyticalAction.localNotif.getActionName(), mLabel, null);
	}
	public void sendNextEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.navigation.getCategName(), AnalyticalAction.next.getActionName(), mLabel, null);
	}
	public void sendPreviousEvent() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.navigation.getCategName(), AnalyticalAction.previous.getActionName(), mLabel, null);
	}
	/**
	 * Content updates, downloads and unsubscribes go under other. These method names drop the
	 * Event suffix used above.
	 */
	public void sendUpdateBBDD() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.other.getCategName(), AnalyticalAction.upateBBDD.getActionName(), mLabel, null);
	}
	public void sendDownloadApp() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.other.getCategName(), AnalyticalAction.downloadApp.getActionName(), mLabel, null);
	}
	public void sendDeleteApp() {
		// build Event object and send
        mTracker.sendEvent(AnalyticalCategory.other.getCategName(), AnalyticalAction.deleteApp.getActionName(), mLabel, null);
	}
}
