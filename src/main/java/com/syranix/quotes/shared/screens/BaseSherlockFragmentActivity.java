/*
 * Base activity that gets the app-wide QuotesApp through the subclass hook setApplicationClass and
 * reads two ad unit ids from manifest metadata. It also starts each sharing flow. The Twitter,
 * Facebook, email and generic methods build a data object, pass it to Communicator.setObjeto,
 * start the matching activity and show a progress dialog, which onResume dismisses when the user
 * returns. SMS instead starts a view intent directly. isInFront tracks the resumed state so
 * fragments can check it.
 */
package com.syranix.quotes.shared.screens;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.model.FacebookShare;
import com.syranix.quotes.shared.model.TwitterShare;
import com.syranix.quotes.shared.sharing.FacebookActivity;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.sharing.SendGenericShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;

public abstract class BaseSherlockFragmentActivity extends SherlockFragmentActivity {
	private final String TAG = "BaseSherlockFragmentActivity";
	
	/**
	 * Filled by setApplicationClass; the getters below run that hook again whenever this is still
	 * null.
	 */
	protected QuotesApp mQuotesApp;
	protected String adUnitID;
	protected String adUnitIDTablet;
	/**
	 * The last progress dialog shown by a share method, kept so onResume can dismiss it.
	 */
	private ProgressDialog dialog;
	protected boolean isInFront;
    
	protected void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
        // Must come before setAdsIds, which reads metadata through mQuotesApp.
        setApplicationClass();
        setAdsIds();
	}
	
	private void setAdsIds() {
		adUnitID = mQuotesApp.getManifestMetadata("com.mopub.mobileads.AD_UNIT_ID");
		adUnitIDTablet = mQuotesApp.getManifestMetadata("com.mopub.mobileads.AD_UNIT_ID_TABLET");
	}
    
    public String getAppId() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
		return mQuotesApp.getAppIdSelected();
	}
    
    public String getAppType() {
		return "Q";
	}
    
    public String getStyleType() {
		return "F";
	}
    
    public String getPhotoSet() {
		return "books";
	}
    
    public String getAppTitle() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
		return mQuotesApp.getAppTitle();
	}
    
    public String getHashTag() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
		return mQuotesApp.getHashtag();
	}
    
    public String getBundleDisplay() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
		return mQuotesApp.getBundleDisplay();
	}
    
    public String getFriendlyUrlName() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
		return mQuotesApp.getFriendlyUrlName();
	}

	public String getAdUnitId() {
		return adUnitID;
	}
	
	public String getAdUnitIdTablet() {
		return adUnitIDTablet;
	}
	
	/**
	 * Each implementation must assign mQuotesApp, because every getter returns whatever the hook
	 * leaves there.
	 */
	protected abstract void setApplicationClass();
	
	protected void onConnectTwitter(String argQuoteText, String appId, String argQuoteId) {
    	if (!this.isFinishing()) {
    		// If the window token is invalid, sharing goes on without the dialog.
    		try {
    			dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
    		}
    		catch (WindowManager.BadTokenException e) {
    			Log.w(TAG, "onConnectTwitter, BadTokenException showing ProgressDialog: "+e.getMessage());	
    		}
			
    		String hashtag = getHashTag();
			// A null or empty hashtag falls back to the bundle display name, and "#" is then added
			// in front.
			if (hashtag == null || hashtag.equals("")) {
				hashtag = getBundleDisplay();
			}
			TwitterShare twShare = new TwitterShare();
			twShare.setTwShQuote(argQuoteText);
			twShare.setTwShAppId(appId);
			twShare.setTwShFriendlyUrlName(getFriendlyUrlName());
			twShare.setTwShQuoteId(argQuoteId);
			twShare.setTwShHashtag("#"+hashtag);
			twShare.setTwShTipoAlerta(1);
			Communicator.setObjeto(twShare);
			
			Intent intent = new Intent(this, TwitterActivity.class);
			startActivity(intent);
		}	    		
    }
	
	protected void onConnectFacebook(String argQuoteText, String quoteId, String argCurrentVideoId, String argImageUrl, String argAnalyticsLabel) {
		if (!this.isFinishing()) {	
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			}
			catch (WindowManager.BadTokenException e) {
	    		Log.w(TAG, "onConnectFacebook, BadTokenException showing ProgressDialog: "+e.getMessage());	
	    	}
	    	
			FacebookShare fcShare = new FacebookShare();
			fcShare.setFcShAppId(getAppId());
			fcShare.setFcShFriendlyUrlName(getFriendlyUrlName());
			fcShare.setFcShQuoteId(quoteId);
			fcShare.setFcShAppTitle(getAppTitle());
			fcShare.setFcShQuote(argQuoteText);

			// Image and video fields are set only for non-empty arguments; the video id is
			// appended to a fixed URL prefix.
			if (argImageUrl != null && !argImageUrl.equals("")) {
				fcShare.setFcShActualBackgUrl(argImageUrl);
			}
			
			if(argCurrentVideoId != null && !argCurrentVideoId.equals("")) {
				fcShare.setFcShVideoUrl("http://www.youtube.com/v/" + argCurrentVideoId);
			}
			
			fcShare.setFcShAnalyticsLabel(argAnalyticsLabel);
			
			Communicator.setObjeto(fcShare);
			
			Intent intent = new Intent(this, FacebookActivity.class);
			startActivity(intent);
		}
    }
	
	protected void onSendEmail(String argQuote, String argAppId, String argQuoteId, String argImageUrl) {
		if (!this.isFinishing()) {
			try {
	    		dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			}
			catch (WindowManager.BadTokenException e) {
	    		Log.w(TAG, "onSendEmailr, BadTokenException showing ProgressDialog: "+e.getMessage());	
	    	}
			
	    	EmailIntentData emailIntentData = new EmailIntentData();
	    	emailIntentData.setEDataActionTitle(getString(R.string.send_email));
	    	emailIntentData.setEDataActionType("application/octet-stream");
	    	String[] mailto = null;
			emailIntentData.setEDataExtraEmail(mailto);
			emailIntentData.setEDataExtraSubject(getAppTitle());

			// Each replaceFirst fills the next %@ in order: app id, friendly name, quote id, then
			// the channel suffix. For example, app id "12", name "wisdom" and quote "7" give the
			// path segment 12-wisdom and the query quoteId=7&ref=shareand-email.
			String link = "http://applications.quotesapp.example/%@-%@/?quoteId=%@&ref=shareand%@";
			link = link.replaceFirst("%@", argAppId);
			link = link.replaceFirst("%@", getFriendlyUrlName());
			link = link.replaceFirst("%@", argQuoteId);
			link = link.replaceFirst("%@", "-email");
		    
			// The body is made of the intro text, the quote, the closing text, the app title and
			// the link, separated by blank lines.
			emailIntentData.setEDataExtraText(getString(R.string.email_text)+ "\n\n" + argQuote + "\n\n" + getString(R.string.email_text_bottom) + "\n\n" + getAppTitle() + "\n" + link);
			emailIntentData.setEDataExtraStream(null);
			Communicator.setObjeto(emailIntentData);
				
			Intent intent = new Intent(this, SendEmailActivity.class);
			startActivity(intent);
		}    
    }	

	protected void onGenericShare(String argQuote, String argAppId, String argQuoteId) {
		if (!this.isFinishing()) {
			try {
				dialog = ProgressDialog.show(this, "", getString(R.string.message_in_loading_dialog), true);
			}
			catch (WindowManager.BadTokenException e) {
	    		Log.w(TAG, "onGenericShare, BadTokenException showing ProgressDialog: "+e.getMessage());	
	    	}
				
		    EmailIntentData emailIntentData = new EmailIntentData();
			emailIntentData.setEDataActionTitle(getString(R.string.share_title));
		    emailIntentData.setEDataActionType("text/plain");
		    String[] mailto = null;
		    emailIntentData.setEDataExtraEmail(mailto);
		    emailIntentData.setEDataExtraSubject(getAppTitle());
		    
			String link = "http://applications.quotesapp.example/%@-%@/?quoteId=%@&ref=shareand%@";
			link = link.replaceFirst("%@", argAppId);
			link = link.replaceFirst("%@", getFriendlyUrlName());
			link = link.replaceFirst("%@", argQuoteId);
			link = link.replaceFirst("%@", "-generic");
		    
		    emailIntentData.setEDataExtraText(getString(R.string.email_text)+ "\n\n" + argQuote + "\n\n" + getString(R.string.email_text_bottom) + "\n\n" + getAppTitle() + "\n" + link);
		    emailIntentData.setEDataExtraStream(null);
			Communicator.setObjeto(emailIntentData);
				
			Intent intent = new Intent(this, SendGenericShare.class);
			startActivity(intent);
	    }
	}
	
	/**
	 * No progress dialog is shown here; the SMS app is opened directly with the quote and a link
	 * ending in -sms.
	 */
	protected void onSendSms(String argQuote, String argAppId, String argQuoteId) {
		
		String link = "http://applications.quotesapp.example/%@-%@/?quoteId=%@&ref=shareand%@";
		link = link.replaceFirst("%@", argAppId);
		link = link.replaceFirst("%@", getFriendlyUrlName());
		link = link.replaceFirst("%@", argQuoteId);
		link = link.replaceFirst("%@", "-sms");
		
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        smsIntent.putExtra("sms_body", argQuote + "\n\n" + link);
        try {
        	startActivity(smsIntent);
        } catch (ActivityNotFoundException ex) {
        	Toast toast = Toast.makeText(this, getResources().getString(R.string.sms_sending_error), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
	}
	
    public QuotesApp getApplicationClass() {
    	if (mQuotesApp == null) {
    		setApplicationClass();
    	}
    	return mQuotesApp;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		isInFront = true;
		
		// The dialog reference is cleared only when dismiss succeeds; on IllegalArgumentException
		// it is kept and the failure is logged.
		if (dialog != null && dialog.isShowing()) { 					
            try {			
    	    	dialog.dismiss();
    	    	dialog = null;
    		}
            catch (IllegalArgumentException e) {
            	Log.w(TAG, "onResume, IllegalArgumentException dismiss dialog: "+e.getMessage());	
            }
		}
	}
	
	@Override
	public void onPause() {
    	super.onPause();
    	isInFront = false;
    }
	
	public boolean isInFront() {
    	return isInFront;
    }
	
	/**
	 * Returns this activity, typed as FragmentActivity.
	 */
	public FragmentActivity getActivity() {
        return this;
    }

}
