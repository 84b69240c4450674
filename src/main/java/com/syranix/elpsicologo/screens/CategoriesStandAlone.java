/*
 * Extends the shared Categories screen for this standalone app with an action bar home button, a
 * web view address template, and menu actions for about, social wall, suggestions, more apps and
 * support. The back key, the home button and salidaClickCateg all leave through Salida, which
 * stores the chosen category in QuotesApp and returns RESULT_OK. Suggestion and support emails are
 * built as EmailIntentData, handed over through Communicator and sent by SendEmailActivity.
 * onStart and onStop bracket EasyTracker's activity tracking, and onResume and onStop report to
 * QuotesApp for background detection.
 */
package com.syranix.elpsicologo.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.utils.Utils;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.screens.Categories;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class CategoriesStandAlone extends Categories{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Web view address template; the % marks after width= and language= are slots for those
		// two values.
		urlWebView = "http://applications.appmaker.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through Salida, so the category is saved and RESULT_OK is set rather than a
		// plain finish. Other keys get their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Salida();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	private void Salida() {
		
		// The category is kept in QuotesApp, so it outlives this activity.
		mQuotesApp.setCategorySelected(categ);
		
		Intent intent = new Intent();
		// The result intent carries no data; the caller sees only RESULT_OK and reads the category
		// from QuotesApp.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		setResult(RESULT_OK, intent);
		finish();
		// overridePendingTransition comes after finish so the slide applies to leaving this
		// screen; the SDK check skips it below API level 5.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	
	//Acciones de la Actionbar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.categories, menu);
        return true;
    }


	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case breaks instead of returning, so the superclass handler also sees each item
		// and its result is what this method returns.
		switch (item.getItemId()) {
		
		
		case android.R.id.home://Boton home
			Salida();
			break;
		// Both ids open the about screen.
		case R.id.menu_acerca:
		case R.id.menu_button_cat_acerca:
			 Intent intentAbout = new Intent(this, AboutStandAlone.class);
	        	startActivity(intentAbout);
	        	
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		        	overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);    
		    	}
			break;
		case R.id.menu_social_wall:
			Intent intent = new Intent(this, SocialWallStandAlone.class);
	        startActivity(intent);
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		       overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);    
			}
			break;
		case R.id.menu_button_cat_suggestions:
			 goToSendSugg();								
			break;
		case R.id.menu_button_cat_masapps:
			Uri uri = Uri.parse("http://applications.appmaker.example/appwall?ref=and-moreApps");
	    	Intent intentAppsHome = new Intent(Intent.ACTION_VIEW,uri);
	    	startActivity(intentAppsHome);
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		       overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);    
			}
			break;
		case R.id.menu_button_cat_support:
			sendEmailSupport();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void goToSendSugg(){
    	
    	// Online, the in-app suggestion form is used; offline, the suggestion goes out through the
    	// email screen instead.
    	if(Utils.isOnline(this)){//hay conexion
    		showSuggForm();
    	}else{
    		showEmailSugg();
    	}
    }
    
    private void showSuggForm(){
		Intent intent = new Intent(this, SuggestionsFormStandAlone.class);
		startActivity(intent);
    }
    
    private void showEmailSugg(){
  	   String[] mailto = {"suggestions@appmaker.example"};
   		
   		EmailIntentData emailIntentData = new EmailIntentData();
   		
   		emailIntentData.setEDataActionTitle(getString(R.string.send_suggestion));
   		emailIntentData.setEDataActionType("application/octet-stream");
   		emailIntentData.setEDataExtraEmail(mailto);
   		emailIntentData.setEDataExtraSubject(getString(R.string.suggestion_subject));
   		emailIntentData.setEDataExtraText(getString(R.string.suggestion_body));
   		emailIntentData.setEDataExtraStream(null);
   		
   		// Stored before SendEmailActivity starts; the support email uses the same handoff.
   		Communicator.setObjeto(emailIntentData);//metemos en comunicacion ese objeto
   		Intent intent = new Intent(this, SendEmailActivity.class);
   		startActivity(intent);
    }
    
    private void sendEmailSupport(){
    	String[] mailto = {"support@appmaker.example"};
    	// Device details follow two line breaks, one per line: app name and version, API level,
    	// device, then model, product in parentheses, two spaces and manufacturer; the whole block
    	// is appended after the support_body text.
    	String emailBody = "\n\n" + " App Version: " + Utils.getAppNameAndVersion(this, getResources().getString(R.string.app_name));
    	emailBody = emailBody + "\n OS API Level: " + Build.VERSION.SDK_INT;
    	emailBody = emailBody + "\n Device: " + Build.DEVICE;
    	emailBody = emailBody + "\n Model: " + Build.MODEL + " (" + Build.PRODUCT + ") " +" "+ Build.MANUFACTURER;  
    	
  		EmailIntentData emailIntentData = new EmailIntentData();
  		
  		emailIntentData.setEDataActionTitle(getString(R.string.send_support));
  		emailIntentData.setEDataActionType("application/octet-stream");
  		emailIntentData.setEDataExtraEmail(mailto);
  		emailIntentData.setEDataExtraSubject(getString(R.string.support_subject));
  		emailIntentData.setEDataExtraText(getString(R.string.support_body).concat(emailBody));
  		emailIntentData.setEDataExtraStream(null);
  		
  		Communicator.setObjeto(emailIntentData);//metemos en comunicacion ese objeto
  		Intent intent = new Intent(this, SendEmailActivity.class);
  		startActivity(intent);
    }
    
    //fin acciones de la Actionbar


    @Override
    public void onResume(){
    	super.onResume();
    	
    	// Same return-from-background check as the other screens, here using EasyTracker's tracker
    	// rather than a manual one.
    	if (mQuotesApp.AppCameFromBackground()) {
			AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(EasyTracker.getTracker(), mQuotesApp.getAnalyticsLabel());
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
	    // QuotesApp checks for backgrounding before EasyTracker stops tracking this activity.
	    mQuotesApp.checkIfAppIsGoingToBackground(this);
	    EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void setApplicationClass() {
		// Keeps the first instance if called more than once.
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
	}

	@Override
	protected void onCompletedScreen() {

	}

	@Override
	protected void salidaClickCateg() {
		// A category exit from the superclass takes the same Salida path as the back key and the
		// home button.
		Salida();
	}
}
