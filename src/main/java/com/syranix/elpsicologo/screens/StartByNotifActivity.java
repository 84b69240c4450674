/*
 * Trampoline activity with no UI of its own: each time it starts, it sends the user to
 * RandomQuotesStandAlone and finishes itself. The lifecycle methods only log.
 */
package com.syranix.elpsicologo.screens;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class StartByNotifActivity extends	SherlockFragmentActivity {
	
	public static final String TAG = "StartByNotifActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		
		// With REORDER_TO_FRONT and SINGLE_TOP, an existing main screen instance is brought
		// forward and gets the intent in onNewIntent, which reloads its fragment.
		Intent launchActivity = new Intent(this, RandomQuotesStandAlone.class)
		            .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(launchActivity);
		
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
