/*
 * Short-lived activity with no layout. onCreate takes the EmailIntentData, copies each field into
 * an ACTION_SEND intent, opens the chooser and finishes at once. Subclasses can override
 * onSetVariables to obtain the data another way, as long as they leave emailIntentData set or call
 * finish.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.EmailIntentData;

/**
 * Sends the email that the starting screen handed over through Communicator, through the system's
 * chooser, and finishes.
 */
public class SendEmailActivity extends Activity {

	/**
	 * Protected so that a subclass can fill it in onSetVariables before onCreate reads it.
	 */
	protected EmailIntentData emailIntentData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sends nothing when onSetVariables finished the activity.
		onSetVariables();
		if (!isFinishing()) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(emailIntentData.getEDataActionType());
			intent.putExtra(Intent.EXTRA_EMAIL, emailIntentData.getEDataExtraEmail());
			intent.putExtra(Intent.EXTRA_SUBJECT, emailIntentData.getEDataExtraSubject());
			intent.putExtra(Intent.EXTRA_TEXT, emailIntentData.getEDataExtraText());
			intent.putExtra(Intent.EXTRA_STREAM, emailIntentData.getEDataExtraStream());
			// The chooser lets the user pick any app that handles the MIME type.
			startActivity(Intent.createChooser(intent, emailIntentData.getEDataActionTitle()));
			// Finishing right away keeps this empty screen out of the back stack once the chooser
			// is up.
			finish();
		}
	}

	/**
	 * Takes the email data from Communicator, and finishes when there is none.
	 */
	protected void onSetVariables() {
		emailIntentData = (EmailIntentData) Communicator.getObjeto();
		if (emailIntentData == null) {
			finish();
		}
	}
}
