package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view: an empty view; no ad is ever requested or shown.
 */
public class MoPubView extends FrameLayout {

	private String adUnitId;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i("MoPubView", "no ad for " + adUnitId);
	}

	public void destroy() {
		removeAllViews();
	}
}
