/*
 * Shows one ArticleFragment for the selected app and category and handles the actions it asks for:
 * the share menu, the B-side dialog and full-screen interstitial ads. onCreate reads the app id
 * and category from mQuotesApp and closes the screen when there is no app id; onResume reads both
 * again. Each share channel first sends its analytics event through getTracker, then passes the
 * article data to a subclass hook. For interstitials, an init method reads a frequency in minutes
 * from manifest metadata, creates the ad and starts a load. showInterstitialChance then decides,
 * from the listener timestamps and failure count, whether to show the ad or retry a failed load.
 */
package com.syranix.quotes.shared.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.adapters.ArrayAdapterWithIcon;
import com.syranix.quotes.shared.interfaces.AnswerBaseActivity;
import com.syranix.quotes.shared.interfaces.ArticleBaseActivity;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.screens.utils.AnalyticalEvent;
import com.google.analytics.tracking.android.Tracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Random;

public abstract class RandomQuotes extends BaseSherlockFragmentActivity
		implements ArticleBaseActivity, AnswerBaseActivity,
		MoPubInterstitial.InterstitialAdListener {

	private final String TAG = "RandomQuotes";

	/**
	 * Fragment member variables.
	 */
	protected ArticleFragment mArticleFragment;

	protected MoPubInterstitial mInterstitial;

	protected String category = "";

	protected String app_id = "";

	/**
	 * Minimum minutes between two interstitials, read from manifest metadata; -1 means
	 * interstitials were never set up.
	 */
	protected int interstitialsFrequency = -1;

	/**
	 * Time in milliseconds of the last load request, or -1 before the first one.
	 */
	protected long lastInterstitialLoadAttempt = -1;

	/**
	 * Consecutive failed loads since the last success; each one adds 10 seconds to the wait before
	 * a retry.
	 */
	protected int interstitialsLoadFails = 0;

	/**
	 * Time in milliseconds of the last shown interstitial; -1 lets the first ready ad show at
	 * once.
	 */
	protected long lastInterstitialShow = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the superclass already finished the activity during its onCreate, no setup is done.
		if (!isFinishing()) {

			// Get app id
			app_id = mQuotesApp.getAppIdSelected();

			category = mQuotesApp.getCategorySelected();

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// A null or empty app id closes the screen instead of showing content.
			if (app_id != null && !app_id.equals("")) {

				// Show the Up button in the action bar.
				getSupportActionBar().setHomeButtonEnabled(true);

				setContentView(R.layout.activity_randomquotes);

				loadArticleFragment();
			} else {
				finish();
			}
		}
	}

	public void loadArticleFragment() {
		mArticleFragment = new ArticleFragment();

		// Tagged "article_fragment" so the fragment manager can find it again.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_randomquotes_container, mArticleFragment, "article_fragment").commit();
		
	}

	public void onSetTitle() {
		// An empty category means all categories, so the app title is shown instead.
		if (category.equals("")) {
			getSupportActionBar().setTitle(getAppTitle());
		} else {
			getSupportActionBar().setTitle(category);
		}
	}
	
	protected abstract Tracker getTracker();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and Back are consumed; other keys get their default handling. Back goes through
		// Salida to get the slide animation.
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;

		case KeyEvent.KEYCODE_BACK:
			Salida();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@SuppressLint("NewApi")
	protected void Salida() {

		// overridePendingTransition has to follow finish to replace the closing animation with the
		// slide.
		finish();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

	}

	public String getCategory() {
		return category;
	}

	@Override
	public void onResume() {
		super.onResume();

		setApplicationClass();

		mQuotesApp.onActivityResumed(this);

		// Get app id
		app_id = mQuotesApp.getAppIdSelected();

		// Read again on every resume, so an app or category changed while this screen was away is
		// picked up.
		category = mQuotesApp.getCategorySelected();
	}

	@Override
	public void onDestroy() {
		if (mInterstitial != null)
			mInterstitial.destroy();
		
		super.onDestroy();
	}

	public void setCategory(String newCategory) {
		this.category = newCategory;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// If the B-side dialog is open, it recalculates its size for the new configuration.
		BSideFragment dialog = (BSideFragment) getSupportFragmentManager()
				.findFragmentByTag("fragment_b_side");
		if (dialog != null) {
			dialog.calculateSelfSize();
		}
	}

	public void ConnectTwitter(String argQuoteText, String argAppId,
			String argQuoteId) {
		// Each share entry point sends its own start event with the app's analytics label before
		// calling the matching subclass hook.
		AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(getTracker(),
				mQuotesApp.getAnalyticsLabel());
		mAnalyticalEvent.sendInitTwitterEvent();

		onConnectTwitter(argQuoteText, argAppId, argQuoteId);
	}

	public void ConnectFacebook(String argQuoteText, String quoteId,
			String argCurrentVideoId, String argImageUrl) {
		AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(getTracker(),
				mQuotesApp.getAnalyticsLabel());
		mAnalyticalEvent.sendInitFacebookEvent();

		onConnectFacebook(argQuoteText, quoteId, argCurrentVideoId, argImageUrl, mQuotesApp.getAnalyticsLabel());
	}

	public void SendEmail(String argQuote, String argAppId, String argQuoteId, String argImageUrl) {
		AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(getTracker(),
				mQuotesApp.getAnalyticsLabel());
		mAnalyticalEvent.sendInitEmailEvent();

		onSendEmail(argQuote, argAppId, argQuoteId, argImageUrl);
	}

	public void GenericShare(String argQuote, String argAppId, String argQuoteId) {
		AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(getTracker(),
				mQuotesApp.getAnalyticsLabel());
		mAnalyticalEvent.sendInitGenericEvent();

		onGenericShare(argQuote, argAppId, argQuoteId);
	}

	public void SendSms(String argQuote, String argAppId, String argQuoteId) {
		AnalyticalEvent mAnalyticalEvent = new AnalyticalEvent(getTracker(),
				mQuotesApp.getAnalyticsLabel());
		mAnalyticalEvent.sendInitSmsEvent();

		onSendSms(argQuote, argAppId, argQuoteId);
	}

	@Override
	public void showBSide(Article article) {
		BSideFragment bSide = new BSideFragment();
		Bundle args = new Bundle();
		// Only the article id goes to the dialog; the tag "fragment_b_side" is how hideBSide and
		// onConfigurationChanged find it.
		args.putString("articleId",article.getId());
		bSide.setArguments(args);
		FragmentManager fm = getSupportFragmentManager();
		bSide.show(fm, "fragment_b_side");
	}

	@Override
	public void triggerShare(final Article article) {
		String share_facebook = getString(R.string.share_facebook);
		String share_twitter = getString(R.string.share_twitter);
		String share_mail = getString(R.string.share_mail);
		String share_sms = getString(R.string.share_sms);
		String share_generic = getString(R.string.share_generic);

		String[] items = new String[] { share_facebook, share_twitter,
				share_mail, share_sms, share_generic };

		// Labels and icons are parallel arrays, and the clicked index picks the channel: 0
		// Facebook, 1 Twitter, 2 mail, 3 SMS, 4 generic, so the switch below must keep this order.
		Integer[] imageIcon = { R.drawable.share_icon_facebook,
				R.drawable.share_icon_twitter, R.drawable.share_icon_mail,
				R.drawable.share_icon_sms, R.drawable.share_icon_more };

		ListAdapter adapter = new ArrayAdapterWithIcon(getActivity(), items,
				imageIcon);

		AlertDialog.Builder shareDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.share_title))
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							// Facebook receives the article id, video id and media URL; the other
							// channels receive the collection id as the app id.
							ConnectFacebook(article.getText(), article.getId(),
									article.getYTVideoId(),
									article.getMediaUrl());
							break;
						case 1:
							ConnectTwitter(article.getText(),
									article.getCollection().getId(),
									article.getId());
							break;
						case 2:
							SendEmail(article.getText(), article
									.getCollection().getId(), article.getId(),
									article.getMediaUrl());
							break;
						case 3:
							SendSms(article.getText(), article.getCollection()
									.getId(), article.getId());

							break;
						case 4:
							GenericShare(article.getText(), article
									.getCollection().getId(), article.getId());

							break;
						}
					}
				});
		shareDialog.show();
	}

	@Override
	public void hideBSide() {
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("fragment_b_side");

		// isAdded prevents dismissing a dialog that is not attached to this activity.
		if (dialog != null && dialog.isAdded()) {
			dialog.dismiss();
		}
	}

	/**
	 * Interstitials Ads
	 */

	public void initInterstitialsForPhone() {
		// Get interstitials frequency
		String intFreqStr = mQuotesApp.getManifestMetadata("com.mopub.mobileads.INTERSTITIALS_FREQUENCY");
		// Missing metadata gives -1 and turns interstitials off; a value that is not a number
		// makes parseInt throw NumberFormatException.
		interstitialsFrequency = intFreqStr != null ? Integer.parseInt(intFreqStr) : -1;

		if (this.interstitialsFrequency != -1) {
			// The previous ad is destroyed before it is replaced, so calling init again leaves
			// only one.
			if (mInterstitial != null)
				mInterstitial.destroy();

			mInterstitial = new MoPubInterstitial(this, mQuotesApp.getManifestMetadata("com.mopub.mobileads.INTERSTITIALS_UNIT_ID"));
			mInterstitial.setInterstitialAdListener(this);
			attemptToLoadInterstitial();
		}
	}

	public void initInterstitialsForTablet() {
		// Get interstitials frequency
		String intFreqStr = mQuotesApp.getManifestMetadata("com.mopub.mobileads.INTERSTITIALS_FREQUENCY");
		interstitialsFrequency = intFreqStr != null ? Integer.parseInt(intFreqStr) : -1;

		if (this.interstitialsFrequency != -1) {
			if (mInterstitial != null)
				mInterstitial.destroy();

			// Differs from the phone version only in the unit id metadata key it reads.
			mInterstitial = new MoPubInterstitial(this, mQuotesApp.getManifestMetadata("com.mopub.mobileads.INTERSTITIALS_UNIT_ID_TABLET"));
			mInterstitial.setInterstitialAdListener(this);
			attemptToLoadInterstitial();
		}
	}

	private void attemptToLoadInterstitial() {
		Log.d("MoPub", "Load Interstitial attempt");
		this.mInterstitial.load();
		// The time of the request, not of its result, is what the retry backoff is measured from.
		this.lastInterstitialLoadAttempt = System.currentTimeMillis();
	}

	public void showInterstitialChance() {
		long nowInMilis = System.currentTimeMillis();
		// Interstitial max frequency
		boolean freq = this.lastInterstitialShow != -1 && (nowInMilis - this.lastInterstitialShow) <= (this.interstitialsFrequency*60*1000);
		boolean isTimeToShowInterstitial = !freq;
		
		if (mInterstitial != null && mInterstitial.isReady() && isTimeToShowInterstitial) {
			Random r = new Random();
			// nextInt(13) gives 0 to 12, so a ready, allowed ad shows on about 1 call in 13.
			int randomNumber = r.nextInt(13);
			
			if (randomNumber == 12) {
				mInterstitial.show();
			}
		}else if(mInterstitial != null && !mInterstitial.isReady() && 
				(this.lastInterstitialLoadAttempt == -1 || (nowInMilis - this.lastInterstitialLoadAttempt) > ((this.interstitialsLoadFails+1)*10*1000))){
			// A load is retried only when the ad is not ready and the last attempt is older than
			// (failures + 1) × 10 s; after 2 failures that is 30 s. A ready ad inside the
			// frequency window leads to neither a show nor a load.
			attemptToLoadInterstitial();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		// Starts the frequency window that showInterstitialChance checks.
		this.lastInterstitialShow = System.currentTimeMillis();
	}
	
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		// The next ad starts loading right after a dismissal, without the backoff check.
		this.attemptToLoadInterstitial();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errCode) {
		Log.d("MoPub", "Load Interstitial error!");
		this.interstitialsLoadFails++;
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.d("MoPub", "Load Interstitial success!");
		// A success resets the backoff to its 10-second base.
		this.interstitialsLoadFails = 0;
	}
}
