/*
 * When the launch intent carries a valid widget id, fills the inherited fcShare from the
 * StandAloneApp singleton: the selected app id, friendly URL name, title, widget quote id, widget
 * quote text and analytics label. Any other launch finishes the activity at once.
 */
package com.syranix.elpsicologo.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.model.FacebookShare;
import com.syranix.quotes.shared.sharing.FacebookActivity;

public class FacebookWidgetActivity extends FacebookActivity{
	
	private StandAloneApp mQuotesApp;
	
     @Override
     protected void onSetVariables() {
         int mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
         // INVALID_APPWIDGET_ID is also the default of getIntExtra, so an intent without the extra
         // takes the finish branch.
         if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        	 fcShare = generateWidgetFacebookData();        	 
         }
         else finish();
     }

    private FacebookShare generateWidgetFacebookData() {
    	if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
    	
    	final FacebookShare fcShare = new FacebookShare();
    	fcShare.setFcShAppId(mQuotesApp.getAppIdSelected());
    	fcShare.setFcShFriendlyUrlName(mQuotesApp.getFriendlyUrlName());
    	fcShare.setFcShAppTitle(mQuotesApp.getAppTitle());
    	fcShare.setFcShQuoteId(mQuotesApp.getWidget_QuoteId());
    	fcShare.setFcShQuote(mQuotesApp.getWidget_Quote());
    	fcShare.setFcShAnalyticsLabel(mQuotesApp.getAnalyticsLabel());
    	
    	return fcShare;  
    }
}
