/*
 * Base about screen that shows the name and version through the shared getAppNameAndVersion, loads
 * its links through Categories.armarWebView, and reports each resume to QuotesApp for background
 * tracking.
 */
package com.syranix.quotes.shared.screens;

import android.webkit.WebView;
import android.widget.TextView;

import com.syranix.quotes.shared.utils.Utils;

/**
 * About screen: the app's name and version and the link strip. Subclasses set the layout, fill
 * urlWebView and webViewLinksApps, then call armarWebView.
 */
public abstract class About extends BaseSherlockFragmentActivity {

	protected String urlWebView = "";

	protected WebView webViewLinksApps;

	protected void setAppNameAndVersion(TextView textView, String appName) {
		textView.setText(Utils.getAppNameAndVersion(this, appName));
	}

	/**
	 * Loads the link strip the same way the categories screen does.
	 */
	protected void armarWebView() {
		// The result is stored back, so urlWebView holds whatever armarWebView returned for the
		// next call.
		urlWebView = Categories.armarWebView(this, webViewLinksApps, urlWebView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needed on every screen so that checkIfAppIsGoingToBackground can tell whether another
		// screen took over.
		mQuotesApp.onActivityResumed(this);
	}
}
