/*
 * Shows a portrait-only screen with a back button, a disclaimer link that opens in the browser,
 * and a button that shares an app builder link by email. onCreate fetches the shared QuotesApp and
 * an analytics tracker, wires the three buttons, then scales bottom margins to the screen height.
 * The share path fills an EmailIntentData, parks it in Communicator, shows a progress dialog and
 * opens SendEmailActivity; onResume later closes that dialog. onResume and onStop report to
 * QuotesApp so it can tell when the whole app leaves or returns from the background.
 */
package com.syranix.elpsicologo.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class BuildAppScreen extends FragmentActivity {
	
	private static final String TAG = "BuildAppScreen";
	
	private TextView buildAppDisclaimerTitulo;
	private TextView buildAppDisclaimerTexto;
	private TextView buildAppTextoUno;
	private TextView buildAppTextoDos;
	private RelativeLayout envioEnlace;
	
 	/**
 	 * Loading dialog from enviarEmailEnlace; it stays non-null until onResume dismisses it.
 	 */
 	private ProgressDialog dialog;
 	
 	private QuotesApp mQuotesApp;
 	
 	private	GoogleAnalytics mGaInstance;
	private Tracker mGaManualTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.build_app);
		
		// Must run before onResume, which calls mQuotesApp without a null check.
		setApplicationClass();
		
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaManualTracker = mGaInstance .getTracker("UA-XXXXXXXX-X");
		
		View backaeBtn = findViewById(R.id.backae_Btn);
		backaeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        View enlaceBtn = findViewById(R.id.enlace_Btn);
        enlaceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enviarEmailEnlace();
			}
		});
		
		View buildAppDisclaimerLink = findViewById(R.id.txt_build_app_disclaimer_link);
		buildAppDisclaimerLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openBrowserApps();
			}
		});
		
		// Runs after setContentView so the views and their layout params already exist.
		posicionarObjetosEnPantalla();		
	}

	private void setApplicationClass(){
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
	}
	
	/**
	 * Each bottom margin is a fixed fraction of the display height in pixels, truncated to int; on
	 * a 1280-pixel-high screen 0.0177, 0.01875, 0.034375 and 0.03333 give 22, 24, 44 and 42
	 * pixels.
	 */
	private void posicionarObjetosEnPantalla() {
		DisplayMetrics		dm;
		RelativeLayout.LayoutParams relLayoutBuildAppDisclaimerTexto;
		RelativeLayout.LayoutParams relLayoutBuildAppDisclaimerTitulo;
		RelativeLayout.LayoutParams relLayoutBuildAppTextoDos;
		RelativeLayout.LayoutParams relLayoutBuildAppTextoUno;
		RelativeLayout.LayoutParams relLayoutEnvioEnlace;

		dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		buildAppDisclaimerTexto = (TextView) findViewById(R.id.txt_build_app_disclaimer_texto);
		// The cast needs the view's parent to be a RelativeLayout; any other params type makes it
		// throw ClassCastException.
		relLayoutBuildAppDisclaimerTexto = (RelativeLayout.LayoutParams)buildAppDisclaimerTexto.getLayoutParams();
		
		buildAppDisclaimerTitulo = (TextView) findViewById(R.id.txt_build_app_disclaimer_titulo);
		relLayoutBuildAppDisclaimerTitulo = (RelativeLayout.LayoutParams)buildAppDisclaimerTitulo.getLayoutParams();
		
		buildAppTextoDos = (TextView) findViewById(R.id.txt_build_app_disclaimer_texto);
		relLayoutBuildAppTextoDos = (RelativeLayout.LayoutParams)buildAppTextoDos.getLayoutParams();
		
		buildAppTextoUno = (TextView) findViewById(R.id.txt_build_app_disclaimer_texto);
		relLayoutBuildAppTextoUno = (RelativeLayout.LayoutParams)buildAppTextoUno.getLayoutParams();
		
		envioEnlace = (RelativeLayout) findViewById(R.id.envio_enlace);
		relLayoutEnvioEnlace = (RelativeLayout.LayoutParams)envioEnlace.getLayoutParams();
		
		// bottom margins as a fraction of the screen height
		int medidaBottom = (int)(dm.heightPixels * 0.0177);
		relLayoutBuildAppDisclaimerTexto.bottomMargin = medidaBottom;
		// The changed params are set back on the view so it is laid out again with the new margin.
		buildAppDisclaimerTexto.setLayoutParams(relLayoutBuildAppDisclaimerTexto);
		
		medidaBottom = (int)(dm.heightPixels * 0.01875);
		relLayoutBuildAppDisclaimerTitulo.bottomMargin = medidaBottom;
		buildAppDisclaimerTitulo.setLayoutParams(relLayoutBuildAppDisclaimerTitulo);
		
		medidaBottom = (int)(dm.heightPixels * 0.034375);
		relLayoutEnvioEnlace.bottomMargin = medidaBottom;
		envioEnlace.setLayoutParams(relLayoutEnvioEnlace);
		
		medidaBottom = (int)(dm.heightPixels * 0.03333);
		relLayoutBuildAppTextoDos.bottomMargin = medidaBottom;
		buildAppTextoDos.setLayoutParams(relLayoutBuildAppTextoDos);
		
		medidaBottom = (int)(dm.heightPixels * 0.034375);
		relLayoutBuildAppTextoUno.bottomMargin = medidaBottom;
		buildAppTextoUno.setLayoutParams(relLayoutBuildAppTextoUno);
	}
	
    private void openBrowserApps(){
	  	 Uri uri = Uri.parse("http://www.appmaker.example/disclaimer-appexpress.php?ref=Android");
	     Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	     startActivity(intent); 
    }
	
   private void enviarEmailEnlace(){
    	
    	// Indeterminate dialog with an empty title that covers the wait for SendEmailActivity;
    	// onResume closes it once this screen is in front again.
    	dialog = ProgressDialog.show(BuildAppScreen.this, "", getString(R.string.message_in_loading_dialog), true);
    	
		String[] mailto = null;
		String subjectEmail = getResources().getString(R.string.email_buildapp_share_subject);
		// The %@ placeholder in the string resource is replaced with the app builder link.
		String textEmail = getResources().getString(R.string.email_buildapp_share_text).replace("%@", "http://applications.appmaker.example/appbuilder/?ref=Android");
		
		// No recipients (mailto is null) and no attachment stream are given; only title, type,
		// subject and text are filled in.
		EmailIntentData emailIntentData = new EmailIntentData();
		
		emailIntentData.setEDataActionTitle(getString(R.string.send_email_buildapp_share));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(subjectEmail);
		emailIntentData.setEDataExtraStream(null);
		emailIntentData.setEDataExtraText(textEmail + "\n\n");
		
		// The data travels through Communicator rather than as intent extras, and is stored before
		// startActivity so it is in place when SendEmailActivity starts.
		Communicator.setObjeto(emailIntentData);//metemos en comunicacion ese objeto
		Intent intent = new Intent(this, SendEmailActivity.class);
		startActivity(intent);
    }
   
   @Override
	public void onResume(){
		super.onResume();
		
		// The default analytics event goes out only when QuotesApp reports a return from the
		// background, not on every resume.
		if (mQuotesApp.AppCameFromBackground()) {
			AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(mGaManualTracker, mQuotesApp.getAnalyticsLabel());
			mAnalyticalEvent.sendDefaultEvent();
		}
		
		mQuotesApp.onActivityResumed(this);//activity that is onResume
		
		// If dismiss throws IllegalArgumentException the error is only logged and the dialog
		// reference is kept.
		if(dialog != null && dialog.isShowing()){
    		try{
    			dialog.dismiss();
    			dialog = null;
    		}catch(IllegalArgumentException e){
    			Log.w(TAG, "onResume, IllegalArgumentException dismiss dialog: " + e.getMessage());
    		}
    	}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		
		// Lets QuotesApp judge whether stopping this activity sends the app to the background,
		// which the check in onResume relies on.
		mQuotesApp.checkIfAppIsGoingToBackground(this);//activity that is onStop

	}
	
	/**
	 * Returns this activity itself, for callers that use a fragment-style getActivity.
	 */
	public FragmentActivity getActivity(){
		return this;
	}
}
