/*
 * Full-screen WebView screen. Its address is built from the app id, the friendly url name and a
 * path that subclasses swap through getPagePath.
 */
package com.syranix.quotes.shared.screens;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page of the quotes site for this app in a WebView; this one is the social wall.
 */
public abstract class SocialWall extends BaseSherlockFragmentActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links stay inside this screen.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// getAppId and getFriendlyUrlName must already answer here, because the address is built
		// during onCreate.
		webView.loadUrl(getPageUrl());
	}

	/**
	 * The app's page on the quotes site, as in the share links, followed by the page's own path.
	 */
	protected String getPageUrl() {
		// The parts join as the id, a hyphen, the friendly name, a slash, then the path, which
		// ends with its own slash.
		return "http://applications.quotesapp.example/" + getAppId() + "-" + getFriendlyUrlName() + "/" + getPagePath();
	}

	protected String getPagePath() {
		return "socialwall/";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume for background tracking, as every screen does.
		mQuotesApp.onActivityResumed(this);
	}
}
