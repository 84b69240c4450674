/*
 * Splash screen for this edition. onCreate starts Crashlytics, shows a SplashView and stores this
 * app's database id in mQuotesApp. When the superclass calls exitSplash, it checks the data layer.
 * If the data layer or its database helper is missing while the screen is in front, it shows an
 * error toast and closes. Otherwise it opens RandomQuotesStandAlone with a slide.
 */
package com.syranix.elpsicologo.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.data.StandAloneDataAccessLayer;
import com.syranix.elpsicologo.views.SplashView;
import com.syranix.quotes.shared.screens.SplashScreen;

/**
 * Esta clase contiene las particularidades de la aplicacion-"consumidor" para la pantalla Splash/Portada.
 * 
 */

public class SplashScreenStandAlone extends SplashScreen {
	private static final String TAG = "SplashScreenStandAlone";
	
	private SplashView splashView = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Start Crashlytics
        Crashlytics.start(this);
	    
        // The view is released in onDestroy through onDestroyView, and the reference is cleared.
        splashView = new SplashView(getActivity());
        setContentView(splashView);
        
    	setAppId();
	}
    
    /* 
     * Sets the app's ID that identifies the data of this "consumer" app in the DB.
     */
    private void setAppId(){
    	
    	// The id comes from the string resource app_id_bbdd and picks this app's data out of the
    	// shared database.
    	this.mQuotesApp.setAppIdSelected(getResources().getString( R.string.app_id_bbdd ) );
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		splashView.onDestroyView();		
		splashView = null;
		
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void exitSplash(){
		
		StandAloneDataAccessLayer dataLayer = (StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer();
		
		// The error path needs all three conditions. If the data layer is missing but the screen
		// is not in front, the method still falls through and starts the main screen.
		if( ( dataLayer == null || dataLayer.getDbOpenHelper()== null ) && 
				 ( getActivity() != null ) && 
				 isInFront() ){

			Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.copy_base_ko), Toast.LENGTH_LONG);
			
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			// The return stops the main screen from being started after a failed copy.
			finish();
			return;
		} 
		
		Intent intent = new Intent(this,RandomQuotesStandAlone.class );
		
		// The default animation is suppressed so the custom slide set after finish() is the one
		// shown, on API level 5 and up.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		startActivity(intent);
		finish();
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    }
	}
	
	
	@Override
	protected void setApplicationClass() {
		if (mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
	}
}
