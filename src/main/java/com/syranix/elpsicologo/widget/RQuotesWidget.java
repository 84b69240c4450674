/*
 * Home-screen widget provider that shows one quote, with previous, next, email, Twitter and
 * Facebook buttons and a text area that opens the main app. Each refresh, from onUpdate or from a
 * prev/next broadcast routed by onReceive, reads the stored values from the StandAloneApp
 * singleton. It then loads a random quote through getFrase, saves the new values back and rebuilds
 * every click target before pushing the RemoteViews. The widget id is passed along, but the stored
 * values form one shared set, so all instances read and write the same quote.
 */
package com.syranix.elpsicologo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.data.StandAloneDataAccessLayer;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.elpsicologo.sharing.FacebookWidgetActivity;
import com.syranix.elpsicologo.sharing.SendWidgetEmailActivity;
import com.syranix.elpsicologo.sharing.TwitterWidgetActivity;
import com.syranix.quotes.shared.app.QuotesApp;

public class RQuotesWidget extends AppWidgetProvider {

	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";

	/**
	 * Set lazily from StandAloneApp.getInstance() by getState, storeState and deleteStateForId;
	 * getFrase relies on getState having set it first.
	 */
	private QuotesApp mQuotesApp;
	
	// widgetstuff
	private static final String ACTION_WIDGET_CONTROL = "com.syranix.elpsicologo.widget.WIDGET_CONTROL";
	public static final String URI_SCHEME = "rquotes_widget";

	/**
	 * Set before each getFrase call, which reads the app id string through it.
	 */
	ContextWrapper contextWrap;
	/**
	 * Scratch results of getFrase, copied into a State right after each call.
	 */
	String strFrase = new String("");
	String appId = "";
	String quoteId = "";
	String author = "";
    String source = "";
    String imageUrl = "";
    
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
        	// getState loads the shared stored values; the quote fields are replaced just below
        	// with a freshly loaded quote.
        	State state = getState(context, widgetId);
        	
			contextWrap = new ContextWrapper(context);
			getFrase(context);
			state.widget_quote = strFrase;
			state.widget_appId = appId;
			state.widget_quoteId = quoteId;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;
			
			// Carriage returns are removed first so a CRLF blank line becomes two newlines, which
			// are then folded into a space: A\r\n\r\nB shows as A B.
			String auxi = strFrase;
			auxi = auxi.replaceAll("\\r", "");
			auxi = auxi.replaceAll("\\n\\n", " ");
			
        	@SuppressWarnings("deprecation")
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_word);
    		remoteView.setTextViewText(R.id.word_type, auxi);
        	
            // Storing before updateDisplayState keeps the singleton in step with the shown quote,
            // which the share activities read.
            storeState(context, widgetId, state);
            updateDisplayState(context, remoteView, state, widgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int widgetId : appWidgetIds) {
        	// The id is passed, but deleteStateForId clears the single shared set of widget
        	// values.
        	deleteStateForId(context, widgetId);
        }
        super.onDeleted(context, appWidgetIds);
    }
	
	public void updateDisplayState(Context context, RemoteViews remoteView, State state, int appWidgetId) {

		// Previous Button
		remoteView.setOnClickPendingIntent(R.id.btnPrevious,
				makeControlPendingIntent(context, "prev", appWidgetId));

		// Next Button
		remoteView.setOnClickPendingIntent(R.id.btnNext,
				makeControlPendingIntent(context, "next", appWidgetId));

		// Email Button
		Intent intentForEmail = new Intent(context, SendWidgetEmailActivity.class);
		intentForEmail.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intents differing only in extras would match one PendingIntent under request code 0; the
		// per-widget data URI keeps each widget's intent distinct, and FLAG_UPDATE_CURRENT
		// refreshes its extras.
		intentForEmail.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
        
        PendingIntent emailPendingIntent = PendingIntent.getActivity(context, 0, intentForEmail, PendingIntent.FLAG_UPDATE_CURRENT);
        
		remoteView.setOnClickPendingIntent(R.id.btnEmail, emailPendingIntent);
		
		// Text-Area to open Main Application
		Intent appIntent = new Intent(context, RandomQuotesStandAlone.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		appIntent.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));

        PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Both the layout container and the application view open the main screen, reordered to
        // the front rather than stacked again.
        remoteView.setOnClickPendingIntent(R.id.RelativeLayout02, appPendingIntent);
		remoteView.setOnClickPendingIntent(R.id.application, appPendingIntent);
		
		// Twitter Button
		Intent intentForTwitter = new Intent(context, TwitterWidgetActivity.class);
		intentForTwitter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intentForTwitter.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
        
        PendingIntent twitPendingIntent = PendingIntent.getActivity(context, 0, intentForTwitter, PendingIntent.FLAG_UPDATE_CURRENT);
        
		remoteView.setOnClickPendingIntent(R.id.btnTwitter, twitPendingIntent);

		// Facebook Button
		Intent intentForFacebook = new Intent(context, FacebookWidgetActivity.class);
		intentForFacebook.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intentForFacebook.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
        
        PendingIntent facePendingIntent = PendingIntent.getActivity(context, 0, intentForFacebook, PendingIntent.FLAG_UPDATE_CURRENT);
        
		remoteView.setOnClickPendingIntent(R.id.btnFacebook, facePendingIntent);
		
		// Instruct the widget manager to update the widget
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteView);
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (ACTION_WIDGET_CONTROL.equals(action)) {
            // A control broadcast without a valid widget id is dropped.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                Uri data = intent.getData();
                onHandleAction(context, appWidgetId, data);
            }
        } else {
            // Let the provider handle the rest
            super.onReceive(context, intent);
        }
    }
	
    public void onHandleAction(Context context, int appWidgetId, Uri data) {
        State state = getState(context, appWidgetId);
        @SuppressWarnings("deprecation")
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_word);

        String controlType = data.getFragment();

        // prev and next run the same code, so both load a fresh random quote; any other fragment
        // re-stores the current state and re-wires the buttons.
        if (controlType.equalsIgnoreCase("next") | controlType.equalsIgnoreCase("prev")) {
			contextWrap = new ContextWrapper(context);
			getFrase(context);
			state.widget_quote = strFrase;
			state.widget_appId = appId;
			state.widget_quoteId = quoteId;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;
			
			String auxi = strFrase;
			auxi = auxi.replaceAll("\\r", "");
			auxi = auxi.replaceAll("\\n\\n", " ");
			
    		remoteView.setTextViewText(R.id.word_type, auxi);
        }
        
        storeState(context, appWidgetId, state);
        updateDisplayState(context, remoteView, state, appWidgetId);
    }
	
	public void getFrase(Context context) {		
		// mQuotesApp must already be set here; onUpdate and onHandleAction call getState first,
		// which sets it.
		final StandAloneDataAccessLayer dataAccessLayer = (StandAloneDataAccessLayer)mQuotesApp.getDataAccessLayer();
		String[] randomQuote = dataAccessLayer.getWidgetQuote(context, contextWrap.getResources().getString(R.string.app_id_bbdd));
		
		// randomQuote holds quote, quote id, author, source and image url
		if(randomQuote != null) {
			strFrase = randomQuote[0];
			appId = contextWrap.getResources().getString(R.string.app_id_bbdd);
			quoteId = randomQuote[1];
			author = randomQuote[2];
			source = randomQuote[3];
			imageUrl = randomQuote[4];
		}
		else {
			strFrase = "";
			appId = contextWrap.getResources().getString(R.string.app_id_bbdd);
			quoteId = "";
			author = "";
			source = "";
			imageUrl = "";
		}
	}

	private PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
        Intent active = new Intent();

        active.setAction(ACTION_WIDGET_CONTROL);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Uri data = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/#"+command), String.valueOf(appWidgetId));
        active.setData(data);

        // FLAG_ONE_SHOT lets each PendingIntent fire once; every refresh runs updateDisplayState
        // and creates fresh ones for the buttons.
        return (PendingIntent.getBroadcast(context, 0, active, PendingIntent.FLAG_ONE_SHOT));
    }
	
	
    /**
     * appWidgetId is not read; the State is filled from StandAloneApp's single set of widget
     * values.
     */
    private State getState(Context context, int appWidgetId) {
		State state = new State();
		
		if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
		
		state.widget_quote = ((StandAloneApp)mQuotesApp).getWidget_Quote();
		state.widget_appId = ((StandAloneApp)mQuotesApp).getWidget_AppId();
		state.widget_quoteId = ((StandAloneApp)mQuotesApp).getWidget_QuoteId();
		state.widget_author = ((StandAloneApp)mQuotesApp).getWidget_Author();
		state.widget_source = ((StandAloneApp)mQuotesApp).getWidget_Source();
		state.widget_imageUrl = ((StandAloneApp)mQuotesApp).getWidget_ImageUrl();
		
		return state;
    }
	
	private void storeState(Context context, int appWidgetId, State state) {
		
		if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
		
		((StandAloneApp)mQuotesApp).setWidget_Quote(state.widget_quote);
		((StandAloneApp)mQuotesApp).setWidget_AppId(state.widget_appId);
		((StandAloneApp)mQuotesApp).setWidget_QuoteId(state.widget_quoteId);
		((StandAloneApp)mQuotesApp).setWidget_Author(state.widget_author);
		((StandAloneApp)mQuotesApp).setWidget_Source(state.widget_source);
		((StandAloneApp)mQuotesApp).setWidget_ImageUrl(state.widget_imageUrl);
		
    }
	
	private void deleteStateForId(Context context, int appWidgetId) {
		if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
		
		((StandAloneApp)mQuotesApp).deleteWidget_Quote();
		((StandAloneApp)mQuotesApp).deleteWidget_AppId();
		((StandAloneApp)mQuotesApp).deleteWidget_QuoteId();
		((StandAloneApp)mQuotesApp).deleteWidget_Author();
		((StandAloneApp)mQuotesApp).deleteWidget_Source();
		((StandAloneApp)mQuotesApp).deleteWidget_ImageUrl();
	}
	
    /**
     * Holder carrying the six widget values between getState, the quote loader and storeState.
     */
    private class State {
		public String widget_quote;
		public String widget_appId;
		public String widget_quoteId;
		public String widget_author;
	    public String widget_source;
	    public String widget_imageUrl;
	}
}
