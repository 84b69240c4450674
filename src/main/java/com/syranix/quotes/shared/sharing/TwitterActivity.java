/*
 * Builds a tweet from the TwitterShare taken through Communicator and opens Twitter's web intent
 * address with it, in whichever browser or app handles that address.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syranix.quotes.shared.io.Communicator;
import com.syranix.quotes.shared.model.TwitterShare;

/**
 * Opens a tweet of the quote, its link and the hashtag, and finishes.
 */
public class TwitterActivity extends Activity {

	protected TwitterShare twShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tweets nothing when onSetVariables finished the activity.
		onSetVariables();
		if (!isFinishing()) {
			// Each %@ is a slot filled left to right by the replaceFirst calls below. The last
			// slot tags the share as coming from Twitter.
			String link = "http://applications.quotesapp.example/%@-%@/?quoteId=%@&ref=shareand%@";
			link = link.replaceFirst("%@", twShare.getTwShAppId());
			link = link.replaceFirst("%@", twShare.getTwShFriendlyUrlName());
			link = link.replaceFirst("%@", twShare.getTwShQuoteId());
			link = link.replaceFirst("%@", "-twitter");

			// The quote, link and hashtag are joined by single spaces.
			String tweet = twShare.getTwShQuote() + " " + link + " " + twShare.getTwShHashtag();
			// Uri.encode percent-encodes the whole tweet, so spaces and the link's own ? and &
			// stay inside the text parameter.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet))));
			finish();
		}
	}

	/**
	 * Takes the tweet data from Communicator, and finishes when there is none.
	 */
	protected void onSetVariables() {
		twShare = (TwitterShare) Communicator.getObjeto();
		if (twShare == null) {
			finish();
		}
	}
}
