/*
 * Base splash screen that waits SPLASH_TIME on the main looper before handing over to the
 * subclass's exitSplash.
 */
package com.syranix.quotes.shared.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Splash screen: after a short wait it calls exitSplash once, which opens the app's first screen.
 */
public abstract class SplashScreen extends BaseSherlockFragmentActivity {

	/**
	 * In milliseconds: 2000 is two seconds.
	 */
	protected static final long SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// A splash closed during the wait, for example by Back, does not start the next
				// screen.
				if (!isFinishing()) {
					exitSplash();
				}
			}
		}, SPLASH_TIME);
	}

	protected abstract void exitSplash();

	@Override
	public void onResume() {
		super.onResume();
		mQuotesApp.onActivityResumed(this);
	}
}
