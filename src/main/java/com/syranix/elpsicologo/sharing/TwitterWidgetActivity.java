/*
 * With a valid widget id in the launch intent, fills the inherited twShare from StandAloneApp's
 * widget quote, widget app id and widget quote id, plus the friendly URL name and hashtag.
 * Otherwise the activity finishes.
 */
package com.syranix.elpsicologo.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.TwitterShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;

public class TwitterWidgetActivity extends TwitterActivity{
	
	private QuotesApp mQuotesApp; 
	
     @Override
     protected void onSetVariables() {
         int mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
         if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        	 twShare = generateWidgetTwitterData();
         }
         else finish();
     }
    
    /**
     * Rellena los datos para el Intent de Twitter con los valores específicos del Widget.
     */
    private TwitterShare generateWidgetTwitterData() {
    	// The singleton is fetched once and kept; the casts below rely on it being a
    	// StandAloneApp, which holds the widget values.
    	if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();    	
		final TwitterShare twShare = new TwitterShare();
		
		twShare.setTwShQuote(((StandAloneApp)mQuotesApp).getWidget_Quote());
		twShare.setTwShAppId(((StandAloneApp)mQuotesApp).getWidget_AppId());
		twShare.setTwShFriendlyUrlName(mQuotesApp.getFriendlyUrlName());
		twShare.setTwShQuoteId(((StandAloneApp)mQuotesApp).getWidget_QuoteId());
		// The stored hashtag comes without the # sign, which is added here.
		twShare.setTwShHashtag("#" + mQuotesApp.getHashtag());
		twShare.setTwShTipoAlerta(2);
		
		return twShare;
	}
}
