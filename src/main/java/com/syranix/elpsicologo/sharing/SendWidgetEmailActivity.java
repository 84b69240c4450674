/*
 * Builds email share data for the widget's current quote when the launch intent holds a valid
 * widget id, and finishes otherwise. The subject is the app title. The body joins the intro text,
 * the widget quote, the closing text, the title and a link, and the link's placeholders are filled
 * from widget values kept by StandAloneApp.
 */
package com.syranix.elpsicologo.sharing;

import android.appwidget.AppWidgetManager;

import com.syranix.elpsicologo.R;
import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.EmailIntentData;
import com.syranix.quotes.shared.sharing.SendEmailActivity;

public class SendWidgetEmailActivity extends SendEmailActivity {
	
	private QuotesApp mQuotesApp;
	
     @Override
     protected void onSetVariables() {
         int mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
         if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        	 emailIntentData = generateWidgetEmailData();
         }
         else finish();
     }
    
    /**
     * Rellena los datos para el Intent de Email con los valores específicos de la aplicación.
     */
    private EmailIntentData generateWidgetEmailData() {
    	if(mQuotesApp == null) mQuotesApp = StandAloneApp.getInstance();
		// Left null, so no recipient is preset.
		String[] mailto = null;
		final EmailIntentData edata = new EmailIntentData();
		String emailURL = "http://quotes.example/%@-%@/?quoteId=%@&ref=shareand%@";
		
		edata.setEDataActionTitle(getString(R.string.send_email));
		edata.setEDataActionType("application/octet-stream");
		edata.setEDataExtraEmail(mailto);
		edata.setEDataExtraSubject(mQuotesApp.getAppTitle());
		// Each replaceFirst fills the leftmost remaining %@, so these four calls must keep this
		// order: app id, friendly name, quote id, then -email. With app id 12, name foo and quote
		// id 34, the path reads 12-foo and the query ends quoteId=34&ref=shareand-email. The
		// values go through replaceFirst's replacement syntax, where $ and backslash are special.
		emailURL = emailURL.replaceFirst("%@",((StandAloneApp)mQuotesApp).getWidget_AppId());
		emailURL = emailURL.replaceFirst("%@",mQuotesApp.getFriendlyUrlName());
		emailURL = emailURL.replaceFirst("%@",((StandAloneApp)mQuotesApp).getWidget_QuoteId());
		emailURL = emailURL.replaceFirst("%@","-email");
		
		// Parts are separated by blank lines, except the title and link, which sit on consecutive
		// lines.
		edata.setEDataExtraText(getString(R.string.email_text) + "\n\n" +((StandAloneApp)mQuotesApp).getWidget_Quote()+"\n\n"
												+getString(R.string.email_text_bottom)+"\n\n"+mQuotesApp.getAppTitle()+"\n"
												+emailURL);
		edata.setEDataExtraStream(null);
		
		return edata;
	}
}
