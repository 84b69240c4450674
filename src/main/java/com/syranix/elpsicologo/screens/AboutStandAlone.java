package com.syranix.elpsicologo.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.data.StandAloneDataAccessLayer;
import com.syranix.elpsicologo.utils.Utils;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.About;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.utils.UserTask;
import com.google.analytics.tracking.android.EasyTracker;

/** 
 * This class resolves the about screen
 */
public class AboutStandAlone extends About {
	
	private final static String TAG = "AboutStandAlone";

	private UpdateDataBaseTask mUpdateDataBaseTask;
	
	private CheckedTextView chkBox;
	/**
	 * Static so the dialog reference outlives an activity recreated while the update is still
	 * running.
	 */
	private static ProgressDialog progressBarUpdateDataBase;
	private Button updatePopBtn;

	private boolean isInFront;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.menu_acerca_label);
		
		setupViews();
		
		if (savedInstanceState == null) {
			// Built only on first creation; a screen recreated with its update task keeps the
			// button state from the saved Bundle instead. Without the task, no update of the
			// saved screen is left to end, so the button stays enabled.
			urlWebView = "http://apps.vendor.example/webview/index.php" + "?" +
			"searchIcon=" + "false" + "&" +
			"ref=" + "Android" + "&" +
			"width=" + "%"+"&"+"language="+"%" ;
		} else if (getLastCustomNonConfigurationInstance() != null) {
			updatePopBtn.setEnabled(savedInstanceState.getBoolean("updateBtnEnabled"));
		}
		
		// Must run after setupViews(), because it disables updatePopBtn.
		onCheckUpdateDataBase();
		
		armarWebView();
	}
	
	
	/**
	 * Take the views.
	 */
	private void setupViews() {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.about);

		TextView appNameAndVersion = (TextView) findViewById(R.id.version_number_text);
		super.setAppNameAndVersion(appNameAndVersion,getResources().getString(R.string.app_name));
		
		
		updatePopBtn=(Button)findViewById(R.id.update_Btn);
		updatePopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onUpdateDataBase();
			}
		});		
		
		View soporte_Btn=findViewById(R.id.soporte_Btn);
		soporte_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmailSupport();
			}
		});

		//Hook up button presses to the appropriate event handler.
		chkBox=(CheckedTextView)findViewById(R.id.checkBoxNotifications);
		chkBox.setText(TextUtils.concat(chkBox.getText(),"   "));
		chkBox.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				CheckedTextView aux=(CheckedTextView)v;
				aux.toggle();
			}
		});

		webViewLinksApps=(WebView)findViewById(R.id.webview_links_apps);
	}
	

	/**
	 * Picks up the task retained across a configuration change. If it is still running, the button
	 * stays disabled and a new dialog is shown, since the old one belonged to the destroyed
	 * activity.
	 */
	private void onCheckUpdateDataBase(){
		//Is it running?
        mUpdateDataBaseTask = (UpdateDataBaseTask) getLastCustomNonConfigurationInstance();
        if (mUpdateDataBaseTask != null && mUpdateDataBaseTask.getStatus() == UserTask.Status.RUNNING) {
        	updatePopBtn.setEnabled(false);
			progressBarUpdateDataBase = ProgressDialog.show(this, "", getResources().getString(R.string.message_on_update_base), true);
			// The task reports to this screen now.
			mUpdateDataBaseTask.screen = this;
        }
	}
	
	
	private void sendEmailSupport() {
		String[] mailto = {"support@vendor.example"};
		String bodyExtra = "\n\n App Version: "
				+ Utils.getAppNameAndVersion(this, getResources().getString(R.string.app_name));

		bodyExtra += "\n OS API Level: " + Build.VERSION.SDK_INT;
		bodyExtra += "\n Device: " + 	  Build.DEVICE;
		bodyExtra += "\n Model: " + 	  Build.MODEL+" ("+Build.PRODUCT+")"+"  "+Build.MANUFACTURER;

		
		EmailIntentData emailIntentData = new EmailIntentData();
		emailIntentData.setEDataActionTitle(getString(R.string.send_support));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(getString(R.string.support_subject));
		emailIntentData.setEDataExtraText(getString(R.string.support_body).concat(bodyExtra));
		emailIntentData.setEDataExtraStream(null);
		
		// The email data goes through Communicator rather than intent extras; it must be set
		// before SendEmailActivity starts.
		Communicator.setObjeto(emailIntentData);
		

		Intent intent = new Intent(this, SendEmailActivity.class);
		this.startActivity(intent);	
	}
	
	
	/**
	 * Method that launches the {@link UpdateDataBaseTask} to update the database.
	 */
	private void onUpdateDataBase() {
		
		// Disabled before starting the task so a second tap cannot launch a parallel update.
		updatePopBtn.setEnabled(false);
		
		mUpdateDataBaseTask = (UpdateDataBaseTask) new UpdateDataBaseTask().execute ();
	}
	
	
	/**
	 * Activity lifecycle callback method.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		// Cleared here so onPostExecute shows no alert while the screen is not in front.
		isInFront = false;
		
		boolean prefs_notifications;
		//Notifications
		if(chkBox.isChecked())
			prefs_notifications = true;
		else prefs_notifications = false;
		
		((StandAloneApp)mQuotesApp).setNotifState(prefs_notifications);
	}
	
	
	/**
	 * Activity lifecycle callback method.
	 */
	@Override
	public void onDestroy() {	
		super.onDestroy();
		
		// The dismiss can throw IllegalArgumentException if the dialog's window is already gone;
		// that is logged and ignored.
		if (null != progressBarUpdateDataBase) {
			if(progressBarUpdateDataBase.isShowing()) {
				try {
					progressBarUpdateDataBase.dismiss();
					progressBarUpdateDataBase = null;
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "onDestroy, dismiss IllegalArgumentException= " + e.getMessage());
				}				
			}
		}
	}	
	
	
	
	/**
	 * Persist data on destroy (activity lifecycle method). 
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {	
		super.onSaveInstanceState(savedInstanceState);
		
		// Read back in onCreate so a rotation during an update keeps the button disabled.
		savedInstanceState.putBoolean("updateBtnEnabled", updatePopBtn.isEnabled());
	}
	
	
	/**
	 * Activity lifecycle callback method.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//Using Analytics
		if(mQuotesApp.AppCameFromBackground()){
					
			AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(EasyTracker.getTracker(),mQuotesApp.getAnalyticsLabel());
			mAnalyticalEvent.sendDefaultEvent();				 
		}
		
		isInFront = true;

		boolean prefs_notifications = ((StandAloneApp)mQuotesApp).getNotifState();
		chkBox.setChecked(prefs_notifications);
	}	
	
	
	/**
	 * Keeps the running update task across configuration changes.
	 */
	@Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning the task lets onCheckUpdateDataBase find it again after recreation.
        return mUpdateDataBaseTask;
    }
	
	
	/**
	 * Activity lifecycle callback method.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	

	/**
	 * Activity lifecycle callback method.
	 */
	@Override
	public void onStop() {
		super.onStop();
		
    	//checking if the app is goin to background
    	mQuotesApp.checkIfAppIsGoingToBackground(this);
		EasyTracker.getInstance().activityStop(this);
	}
	
	
	/**
	 * Sets the QuotesApp instance if it is not set yet.
	 */
	@Override
	protected void setApplicationClass(){
		// Keeps any app instance already set.
		if (mQuotesApp == null)
			mQuotesApp = StandAloneApp.getInstance();
	}	

	
	
	/**
	 * The AsyncTask that performs the database update.
	 */
    private class UpdateDataBaseTask extends UserTask<Void, Void, Boolean> {
    	
    	/** The screen that shows the outcome; a screen recreated while the task runs takes it over. */
    	private AboutStandAlone screen = AboutStandAlone.this;
    	
    	public UpdateDataBaseTask() {
    		super();
    	}    	
    	
    	@Override
    	public void onPreExecute() {
			progressBarUpdateDataBase = ProgressDialog.show(AboutStandAlone.this, "",
					getResources().getString(R.string.message_on_update_base), true);
    	}
    	
        @Override
		public Boolean doInBackground(Void... params) {  
        	
        	// Assumes the app's data access layer is a StandAloneDataAccessLayer; any other type
        	// throws ClassCastException.
        	return ((StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer()).UpgradeBBDD(getActivity(),mQuotesApp.getAppIdSelected());
        	
        }
        
        @Override
        public void onCancelled() {
			if (null != progressBarUpdateDataBase) {
				if(progressBarUpdateDataBase.isShowing()) {
					try {
						progressBarUpdateDataBase.dismiss();
						progressBarUpdateDataBase = null;
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "onCancelled, dismiss IllegalArgumentException= " + e.getMessage());
					}
				}
			}
        }
        
        @Override
		public void onPostExecute(Boolean result) {
			// The dialog is dismissed and the button enabled again before the early returns below,
			// so it closes and a new update can start even when no alert follows.
			if (null != progressBarUpdateDataBase) {
				if(progressBarUpdateDataBase.isShowing()) {
					try {
						progressBarUpdateDataBase.dismiss();
					} catch (IllegalArgumentException e) {
						Log.w(TAG, "onPostExecute, dismiss IllegalArgumentException= " + e.getMessage());
					}
				}
			}
			screen.updatePopBtn.setEnabled(true);

			//Only if the Activity is Ok;
			if (getActivity() == null || isCancelled()) {
				return;
			}

			//If isnt in the front. 
			if(!screen.isInFront)
				return;
			
			//If result is OK, refresh the screen
			if(result){
				
				//Reload the active Collection in the Application.
				mQuotesApp.reloadActiveCollection();
				
				new AlertDialog.Builder(screen)
				.setTitle(getString(R.string.alert_title))
				.setMessage(getString(R.string.update_ok))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {				            	 
					}
				})
				.show();
					
		
			//If fails
			}else{
				
				new AlertDialog.Builder(screen)
				.setTitle("Error")
				.setMessage(getString(R.string.update_ko))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int sumthin) {				            	 
					}
				})
				.show();			
			}
		}

    }
	
}
