package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the YouTube thumbnail view: a plain ImageView whose initialization succeeds at once
 * with a loader that keeps the video id.
 */
public class YouTubeThumbnailView extends ImageView {

	public interface OnInitializedListener {
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
	}

	public YouTubeThumbnailView(Context context) {
		super(context);
	}

	public void initialize(String developerKey, OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubeThumbnailLoader());
	}
}
