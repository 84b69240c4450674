/*
 * Adapts the shared social wall screen to this edition. It binds mQuotesApp to the StandAloneApp
 * singleton and pairs EasyTracker's activityStart and activityStop with onStart and onStop. It
 * sends a default analytics event on resume, but only when the app has come back from background.
 */
package com.syranix.elpsicologo.screens;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.screens.SocialWall;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.google.analytics.tracking.android.EasyTracker;

/**
 *  Muro social vista.
 */
public class SocialWallStandAlone extends SocialWall {
	
	@Override
	public void onResume() {
		super.onResume();
		
		if ( mQuotesApp.AppCameFromBackground() ) {
			AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent( EasyTracker.getTracker(), mQuotesApp.getAnalyticsLabel());
			mAnalyticalEvent.sendDefaultEvent();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Background detection runs before EasyTracker is told the activity stopped.
		mQuotesApp.checkIfAppIsGoingToBackground(this);
		
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void setApplicationClass() {
		// An mQuotesApp that is already set is kept.
		if (mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
		
	}	
}
