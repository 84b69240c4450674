/*
 * Main quote screen for this edition, built on the shared RandomQuotes activity: it supplies the
 * article fragment, the options menu actions, and the local notification schedule. Each onPause
 * calls notificationsProcess, which uses armarArrayQuotes to fill a 7-row table. It stores the
 * rows and counters in StandAloneApp and sets one AlarmManager alarm aimed at AlertReceiver.
 * checkIfStartFromNotification and checkIfStartFromWidget share firstArticleId and set the
 * collection's first article. The notification check clears or sets that field first, and the
 * widget check only acts while it is still 0. Lifecycle hooks report to EasyTracker and send
 * analytics events.
 */
package com.syranix.elpsicologo.screens;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syranix.elpsicologo.Constants;
import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.broadcastreceivers.AlertReceiver;
import com.syranix.elpsicologo.utils.Utils;
import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.model.WithFirstArticleInList;
import com.syranix.quotes.shared.model.WithNoFirstArticleInList;
import com.syranix.quotes.shared.screens.RandomQuotes;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Esta clase contiene las particularidades de la pantalla principal en esta edicion.
 * 
 */
public class RandomQuotesStandAlone extends RandomQuotes {
	
	private static final String TAG = "RandomQuotesStandAlone";

	/**
	 * Only tested with contains("F") in armarArrayQuotes; the initial "" contains no "F", so rows
	 * 0 to 5 get real quotes.
	 */
	private String app_type = "";
	/**
	 * Shared by the two check methods: 0 means no article was chosen; a notification's -1 is
	 * turned back into 0.
	 */
	private long firstArticleId = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}


	/**
	 * Sobrescribe el metodo del padre para definir cual va a ser el Article Fragment en esta edicion.
	 */
	@Override
	public void loadArticleFragment() {
		// The tag lookup finds the fragment added by an earlier call, for example after the
		// activity is re-created, so a second copy is not stacked in the container.
		mArticleFragment = (ArticleFragmentStandAlone)getSupportFragmentManager().findFragmentByTag("article_fragment");
		
		if (mArticleFragment != null && !mArticleFragment.isDetached() ) {			
			// Detaching and then attaching tears down the fragment's view and builds it again
			// while keeping the same fragment instance.
			getSupportFragmentManager().beginTransaction().detach(mArticleFragment).commit();
			getSupportFragmentManager().beginTransaction().attach(mArticleFragment).commit();
		}else {
			// The tag given here is the one the lookup above searches for on the next call.
			mArticleFragment = new ArticleFragmentStandAlone();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_randomquotes_container, mArticleFragment, "article_fragment").commit();					
		}
		
	}	

	

	

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The edition's menu items are added after whatever the superclass put in; returning true
		// makes the menu show.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		
		switch (item.getItemId()) {
		    case android.R.id.home:
		    	Intent intentCat = new Intent(this, CategoriesStandAlone.class);
		    		
		    		intentCat.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    		
		    		startActivity(intentCat);
		    		
		    		// overridePendingTransition exists from API level 5 (ECLAIR), so the slide
		    		// animation is only asked for from there on.
		    		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
				        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    		}
		    		
		        break;
		    // The action bar item and the button item with the same meaning share one branch.
		    case R.id.menu_suggestions:
		    case R.id.menu_button_suggestions:
		    	goToSendSugg();
		    	
		    	break;
		    case R.id.menu_masapps:
		    case R.id.menu_button_masapps:
		    	Uri uri = Uri.parse("http://applications.quotesmaker.example/appwall?ref=and-moreApps");
		    	Intent intentAppsHome = new Intent(Intent.ACTION_VIEW, uri);
		    	startActivity(intentAppsHome);
		    	
		    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    	}

		        break;
		    case R.id.menu_button_acerca:
		    	Intent intentAbout = new Intent(this, AboutStandAlone.class);
	    	    startActivity(intentAbout);
	    	    
	    	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			    }

		        break;
		    case R.id.menu_button_support:
		    	sendEmailSupport();
		    	
		    	break;
		    default:
		        break;
		}

		// Every item, handled above or not, is still passed to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * With a connection the in-app suggestions form opens; without one the user falls back to
	 * composing an email.
	 */
	private void goToSendSugg() {
		if (Utils.isOnline(this)) {
			showSuggForm();
		}else {
			sendEmailSugg();
		}
	}
	
	@SuppressLint("NewApi")
	private void showSuggForm() {
		Intent intent = new Intent(this,SuggestionsFormStandAlone.class);
		startActivity(intent);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
	        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * The email data is handed over through the static Communicator.setObjeto before
	 * SendEmailActivity starts, not as intent extras.
	 */
	private void sendEmailSugg() {
		String[] mailto = { "suggestions@quotesmaker.example" };
		
		EmailIntentData emailIntentData = new EmailIntentData();
		
		emailIntentData.setEDataActionTitle(getString(R.string.send_suggestion));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(getString(R.string.suggestion_subject));
		emailIntentData.setEDataExtraText(getString(R.string.suggestion_body));
		// No attachment is sent, only the recipient, subject and body text.
		emailIntentData.setEDataExtraStream(null);
		
		Communicator.setObjeto(emailIntentData);
		
		Intent intent = new Intent(this,SendEmailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Same handover as sendEmailSugg, but device details are appended to the body text to help
	 * with support requests.
	 */
	private void sendEmailSupport() {
		String[] mailto = { "support@quotesmaker.example" };
		String bodyAdds = null;
		
		// Each line starts with a newline, so the details appear under the resource body text, for
		// example "App Version: ..." then "OS API Level: 19".
		bodyAdds = "\n\n App Version: " +  Utils.getAppNameAndVersion(this, getResources().getString(R.string.app_name));
		bodyAdds = bodyAdds + "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
		bodyAdds = bodyAdds + "\n Device: " + android.os.Build.DEVICE;
		bodyAdds = bodyAdds + "\n Model: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ") " + " " + android.os.Build.MANUFACTURER;
		
		EmailIntentData emailIntentData = new EmailIntentData();
		
		emailIntentData.setEDataActionTitle(getString(R.string.send_support));
		emailIntentData.setEDataActionType("application/octet-stream");
		emailIntentData.setEDataExtraEmail(mailto);
		emailIntentData.setEDataExtraSubject(getString(R.string.support_subject));
		emailIntentData.setEDataExtraText(getString(R.string.support_body).concat(bodyAdds));
		emailIntentData.setEDataExtraStream(null);

		
		Communicator.setObjeto(emailIntentData);
		
		Intent intent = new Intent(this,SendEmailActivity.class);
		startActivity(intent);

	}
	
	
	/** 
	  * Metodo para la tarea de encolar las notificaciones locales (notification bar).
	  * Cancela lo que ya estuviera encolado y, si el usuario tiene activadas las notificaciones,
	  * guarda el set de frases a mostrar y programa la alarma.
	 */
	public void notificationsProcess() {
		// Called from onPause, so mQuotesApp is bound here in case nothing else has set it yet.
		setApplicationClass();
		
		List<Article> articles;
		
		// Returning here, before the cancel below, leaves any alarm set earlier in place.
		if(mQuotesApp.getActiveCollection() == null){
			return;
		}
		
		articles = mQuotesApp.getActiveCollection().getArticles();
			
		boolean prefs_notifications = ((StandAloneApp)mQuotesApp).getNotifState();
		
		// An empty list also returns before the cancel; it must not reach armarArrayQuotes, where
		// nextInt(0) would throw.
		if(articles == null || articles.size() == 0){
			return;
		}
		
		
		
		// The table is built even when notifications are off, though it is only stored when they
		// are on.
		String[][] array = armarArrayQuotes(articles);
		
		final Intent notifIntent = new Intent(this, AlertReceiver.class);
		// The same request code and FLAG_UPDATE_CURRENT give a PendingIntent that matches the one
		// set before, so cancel removes the earlier alarm. Because the cancel always runs, turning
		// notifications off clears the schedule.
		final PendingIntent sender = PendingIntent.getBroadcast(this, Constants.INTENT_ALARM_ID, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    final AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    //Para borrar si ya existia algo encolado
	    alarmMgr.cancel(sender);
	    
	    
	    if(prefs_notifications) {
	    	
	    	Calendar calendar = Calendar.getInstance();
	    	Date diaHoraActual = calendar.getTime();
	    	int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
	    	int minutoActual = calendar.get(Calendar.MINUTE);
	    	
	    	// The full-style date in Locale.US is stored as the day the schedule was set.
	    	DateFormat dfDateFull = DateFormat.getDateInstance(DateFormat.FULL,Locale.US);
	    	String fechaActualFull = dfDateFull.format(diaHoraActual); 
	    	
	    	// The alarm goes off three days from now at the current hour and minute with seconds
	    	// zeroed: a pause at 09:41:27 sets it for 09:41:00 three days later.
	    	calendar.add(Calendar.DAY_OF_MONTH, 3);
	    	
	    	calendar.set(Calendar.HOUR_OF_DAY, horaActual);
	    	calendar.set(Calendar.MINUTE, minutoActual);
	    	calendar.set(Calendar.SECOND, 0);
	    	
	    	((StandAloneApp)mQuotesApp).setNotifAlarmDaySetting(fechaActualFull);
			
	    	((StandAloneApp)mQuotesApp).setNotifTotalToShow(array.length);
	    	((StandAloneApp)mQuotesApp).setNotifTotalShown(0);
			
	    	// All seven columns of every row are stored by index, after the total is set to 7 and
	    	// the shown counter is reset to 0.
	    	for(int x=0;x< array.length; x++){
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_Title(x,array[x][0]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_Quote(x,array[x][1]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_Date(x,array[x][2]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_QuoteId(x,array[x][3]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_Author(x,array[x][4]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_Source(x,array[x][5]);
	    		((StandAloneApp)mQuotesApp).setNotif_X_ToShow_ImageUrl(x,array[x][6]);
	    	}

	    	// One one-shot RTC_WAKEUP alarm is set, which wakes the device at that wall-clock
	    	// time.
	    	alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

	    	
	    }
		
	}
	
	
	
	/**
	 * Builds 7 rows of 7 columns: 0 app name, 1 text, 2 scheduled date, 3 article id, 4 category,
	 * 5 article title, 6 image url. Articles are drawn at random with replacement, so rows can
	 * repeat; the list must not be empty.
	 */
	private String[][] armarArrayQuotes(List<Article> articles) {
		Random mRandom = new Random();
		
		int randomIndex = 0;
		
		String quote = "";
		long quote_id ;	String image_url = "";
		String str_Title = "";
		String str_Category = "";
		String scheduledNotifDate = "";
		String titulo = getString(R.string.app_name);
		// Used as the text of the last row, which holds no article.
		String checkOutText = getApplicationClass().getCheckoutText();
		
		// This is the row count.
		int notifsSize_toShow = 7;
		
		String[][] array = new String[notifsSize_toShow][7];
		
		// Each notification is scheduled 3 days after the previous one
		Calendar f = new GregorianCalendar();
		// The dates count from now, separately from the alarm calendar in notificationsProcess.
		Date currentTime = new Date();
		f.setTime(currentTime);
		
	    
		for(int contador = 0; contador < notifsSize_toShow ; contador++) {
			
			// The three days are added before each row, so row 0 is three days out and row 6 is 21
			// days out.
			f.add(Calendar.DAY_OF_MONTH, 3);
			
			randomIndex = mRandom.nextInt(articles.size());

			quote = articles.get(randomIndex).getText();
			// Carriage returns are removed, so CRLF line breaks become plain newlines.
			quote = quote.replaceAll("\\r", "");
				
			quote_id = Long.valueOf(articles.get(randomIndex).getId());
				
			image_url = articles.get(randomIndex).getMediaUrl();
				
			str_Title = articles.get(randomIndex).getTitle();
				
			str_Category = articles.get(randomIndex).getCategory();
			
			// Calendar months start at 0, hence the +1. Parts are not zero-padded, so March 5
			// gives month "3" and day "5". The time is always 12:00, whatever time the alarm is
			// set for.
			scheduledNotifDate = f.get(Calendar.YEAR) + "-" + (f.get(Calendar.MONTH)+1) + "-" + f.get(Calendar.DAY_OF_MONTH) + " 12:00";
		
			array[contador][0] = titulo; 
		
			// With app_type "" only row 6 (contador 6) takes the else branch; an app_type
			// containing "F" puts the check-out text in every row.
			if(! this.app_type.contains("F") && (contador != (notifsSize_toShow-1) ) ){
				array[contador][1] = quote; 
				array[contador][3] = String.valueOf(quote_id);
				array[contador][4] = str_Category;
				array[contador][5] = str_Title;
				array[contador][6] = image_url ;
			}else{
				//Check Out text
				array[contador][1] = checkOutText; 
				// The id "-1" marks a row with no article, which checkIfStartFromNotification
				// treats apart from real ids.
				array[contador][3] = "-1";
				array[contador][4] = "";
				array[contador][5] = "";
				array[contador][6] = "" ;
			}
			
			array[contador][2] = scheduledNotifDate;
			
		}
		
		return array;
	}
	
	
	/**
	 * First article ID validations. 
	 *
	 */
	public void checkIfStartFromNotification() {
		
		firstArticleId = 0;
		// The stored id must be numeric text, or Long.parseLong throws NumberFormatException; 0
		// means the screen was not opened from a notification.
		firstArticleId = Long.parseLong(((StandAloneApp)mQuotesApp).getNotif_QuoteId()); // QuoteId (regarded as ArticleId)
		
		// Cancel the notifs visible (if any). And reset the notification quote id.
		if (firstArticleId != 0) {
			
			// The visible notification is dismissed and the stored id deleted, so the next check
			// does not act on the same notification again.
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		    notificationManager.cancel(Constants.NOTIFY_ME_ID);
		    
		    ((StandAloneApp)mQuotesApp).deleteNotif_QuoteId();
		    
		    AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent( getTracker(), mQuotesApp.getAnalyticsLabel());
		    mAnalyticalEvent.sendLocalNotifEvent();
		    
		    // A real id becomes the first article shown; -1, the check-out row, shows none and is
		    // reset to 0 so the widget check can still run.
		    if(firstArticleId != -1L) {
		    	mQuotesApp.getActiveCollection().setFirstArticleInList(new WithFirstArticleInList(firstArticleId));
		    } else {
		    	mQuotesApp.getActiveCollection().setFirstArticleInList(new WithNoFirstArticleInList());
		    	firstArticleId = 0;
		    }
		    
		} else {
			mQuotesApp.getActiveCollection().setFirstArticleInList(new WithNoFirstArticleInList());
		}
	}
	
	/**
	 * Checks whether the activity was started from a widget, unless a notification already selected the first article.
	 */
	public void checkIfStartFromWidget() {
		
		// Only when no article has been selected yet by a notification.
		if (firstArticleId == 0) {
		
			// Because onNewIntent calls setIntent, this is the latest intent, not only the one
			// that first created the activity.
			Intent mIntent = getIntent();
				
			int appWidgetId = 0;
			appWidgetId = mIntent.getIntExtra("appWidgetId", 0);
				
			// A widget id of 0, which is also the default, is treated as not launched from a
			// widget.
			if (appWidgetId != 0) {
				// Open the quote that we've taken from the widget
				firstArticleId = Long.parseLong(((StandAloneApp)mQuotesApp).getWidget_QuoteId());
			} 
			
			
			if (firstArticleId != 0) {
				
				mQuotesApp.getActiveCollection().setFirstArticleInList(new WithFirstArticleInList(firstArticleId));
				
			} else {
				mQuotesApp.getActiveCollection().setFirstArticleInList(new WithNoFirstArticleInList());
			}

		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The default analytics event is sent only when the app comes back from background, not on
		// every resume.
		if ( mQuotesApp.AppCameFromBackground() ) {
			AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent( getTracker(), mQuotesApp.getAnalyticsLabel());
			mAnalyticalEvent.sendDefaultEvent();
		}
	}
		
	@Override
	public void onPause() {	
		super.onPause();
		
		// Each pause cancels and rebuilds the schedule with fresh random rows, so the dates always
		// count from the last pause.
		notificationsProcess();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		Log.i(TAG,"onNewIntent()");
		// setIntent must come before the fragment reloads, so the widget extras it reads through
		// getIntent belong to the new intent.
		setIntent(intent);
		
		if (mArticleFragment != null) {
			((ArticleFragmentStandAlone)mArticleFragment).onFragmentLoaded();
		}
	}
	
	/*
	 * Configuration Change
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Background detection runs before EasyTracker is told the activity stopped.
		mQuotesApp.checkIfAppIsGoingToBackground(this);
		
		EasyTracker.getInstance().activityStop(this);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
			
		mArticleFragment = null; 
		app_type = null;
		
		System.gc();
		Runtime.getRuntime().gc();
		
	}
	
	@Override
	protected void setApplicationClass() {
		// Binds mQuotesApp only once, to the StandAloneApp singleton; the StandAloneApp casts in
		// this class depend on it.
		if (mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
	}
	

	@Override
	protected Tracker getTracker() {
		return EasyTracker.getTracker();
	}
		
}
