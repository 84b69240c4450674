/*
 * Shows a YouTube video article as a thumbnail with a play button and a text box, on top of the
 * background and actions box from ArticleView. On Froyo or later, the constructor starts the
 * thumbnail view's asynchronous initialisation with this view as listener. On success the callback
 * hands back a loader that fetches the thumbnail for the article's video id; on failure the
 * thumbnail and button are replaced by an error box, with a message picked from strings loaded in
 * advance. The playbackUnsupported flag, set on older systems or on failure, decides on each
 * layout pass whether the error box or the thumbnail and button fill the "yvid" image box area.
 * Tapping the button starts the standalone YouTube player.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.syranix.quotes.shared.R;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

/**
 * View showing a standard video viewer to play Youtube videos
 * 
 */

public class YoutubeVideoArticleView extends ArticleView implements
YouTubeThumbnailView.OnInitializedListener {

	private static final String TAG = "YoutubeVideoArticleView";

	protected String youtubeVideoId;
	protected YouTubeThumbnailView thumbnailView;
	protected YouTubeThumbnailLoader thumbnailLoader;
	protected TextView errorBox;
	/**
	 * Switches customLayout from the thumbnail and button to the error box; code here only ever
	 * sets it to true.
	 */
	protected boolean playbackUnsupported = false;
	protected int YOUTUBE_PLAY_WIDTH = 67;
	protected int YOUTUBE_PLAY_HEIGHT = 45;

	protected TextView textBox;

	protected ImageButton playButton;

	protected String errorAndroidTooOld;
	protected String errorImplementationProblem;
	protected String errorServiceUnavailable;
	protected String errorNetwork;
	protected String errorUnknown;

	public YoutubeVideoArticleView(Context context, final Article article, ThemeProperties properties) {

		super(context, article, properties, true);

		youtubeVideoId = article.getYTVideoId();
		// Created in every case so that both the old-system branch and the failure callback can
		// fill and add it.
		errorBox = new TextView(context);

		// The messages are read here, while the context is at hand, so onInitializationFailure
		// only has to choose one.
		errorAndroidTooOld = context.getString(R.string.youtube_api_error_android_os_too_old);
		errorImplementationProblem = context.getString(R.string.youtube_api_error_implementation_problem);
		errorServiceUnavailable = context.getString(R.string.youtube_api_error_service_unavailable);
		errorNetwork = context.getString(R.string.youtube_api_error_network);
		errorUnknown = context.getString(R.string.youtube_api_error_unknown);

		errorBox.setBackgroundColor(properties.getColor(
				"yvid__imageBox_land_backgroundColor"));
		errorBox.setTextColor(Color.WHITE);
		errorBox.setGravity(Gravity.CENTER_HORIZONTAL);

		// Below Froyo no thumbnail view or play button is created, and only the error box is
		// shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			// The context must be a SherlockFragmentActivity, or this cast throws
			// ClassCastException; the same activity later starts the player.
			final SherlockFragmentActivity baseActivity = (SherlockFragmentActivity) context;

			thumbnailView = new YouTubeThumbnailView(baseActivity.getApplicationContext());

			thumbnailView.setBackgroundColor(properties.getColor(
					"yvid__imageBox_land_backgroundColor"));

			// Initialisation is asynchronous: onInitializationSuccess or onInitializationFailure
			// is called later, possibly after a layout pass has already placed the thumbnail.
			thumbnailView.initialize("YOUR_YOUTUBE_API_KEY",
					YoutubeVideoArticleView.this);

			playButton = new ImageButton(context);
			// With the button's background removed, only the play icon is drawn over the
			// thumbnail.
			playButton.setBackgroundDrawable(null);
			playButton.setImageResource(R.drawable.youtube_play);

			// The id is copied into a final local so the click listener keeps the id read at
			// construction.
			final String youtubeVideo = youtubeVideoId;
			playButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// The arguments after the video id start playback at 0 ms, turn autoplay on
					// and turn lightbox mode on, so the player opens as an overlay on this
					// activity.
					Intent intent = YouTubeStandalonePlayer.createVideoIntent(
							baseActivity,
							"YOUR_YOUTUBE_API_KEY", youtubeVideo, 0, true,
							true);

					baseActivity.startActivity(intent);

				}
			});

			addView(thumbnailView);
			// The button is added after the thumbnail and laid out over the same rectangle, so it
			// is drawn on top of it.
			addView(playButton);

		} else {
			playbackUnsupported = true;
			errorBox.setText(errorAndroidTooOld);
			addView(errorBox);
		}

	}

	/**
	 * Custom layout of all contents in ArticleView
	 */

	@Override
	protected void customLayout(String orientation, int w, int h) {

		super.customLayout(orientation, w, h);

		// Recreate the text view
		restoreTextViews();

		// Thumbnail of video
		if (playbackUnsupported) {
			layoutWithPercents(
					errorBox,
					w,
					h,
					properties.getPercent("yvid", "imageBox", orientation,
							"left"),
							properties.getPercent("yvid", "imageBox", orientation, "top"),
							properties.getPercent("yvid", "imageBox", orientation, "width"),
							properties.getPercent("yvid", "imageBox", orientation, "height"));
		} else {
			// Thumbnail
			layoutWithPercents(
					thumbnailView,
					w,
					h,
					properties.getPercent("yvid", "imageBox", orientation,
							"left"),
							properties.getPercent("yvid", "imageBox", orientation, "top"),
							properties.getPercent("yvid", "imageBox", orientation, "width"),
							properties.getPercent("yvid", "imageBox", orientation, "height"));

			// Play button
			layoutWithPercents(
					playButton,
					w,
					h,
					properties.getPercent("yvid", "imageBox", orientation,
							"left"),
							properties.getPercent("yvid", "imageBox", orientation, "top"),
							properties.getPercent("yvid", "imageBox", orientation, "width"),
							properties.getPercent("yvid", "imageBox", orientation, "height"));
		}

		// TextBox
		textBox.setTextSize(calculateTitleFontSize(w, h));
		// textBox is never null here, because restoreTextViews has just created it.
		textBox.setGravity(properties.getGravity("yvid", "textBox",
				orientation, "textAlign"));
		layoutWithPercents(textBox, w, h, properties.getPercent("yvid",
				"textBox", orientation, "left"),
				properties.getPercent("yvid", "textBox", orientation, "top"),
				properties.getPercent("yvid", "textBox", orientation, "width"),
				properties.getPercent("yvid", "textBox", orientation, "height"));

	}

	/**
	 * Removes the previous text view and creates a new one
	 */
	protected void restoreTextViews() {

		// The previous text view is removed first so that each layout pass leaves exactly one text
		// box in the view.
		if (textBox != null) {
			removeView(textBox);
			textBox = null;
		}

		textBox = new TextView(context);

		// Set font
		Typeface face = Typeface.createFromAsset(context.getAssets(), properties.getString("fontName"));
		textBox.setTypeface(face);

		textBox.setTextColor(properties.getColor("container_fontColor"));
		textBox.setBackgroundColor(properties.getColor(
				"yvid__textBox_land_backgroundColor"));

		// The text may be null or empty; the box is still created and laid out, keeping its
		// background colour.
		textBox.setText(article.getText());

		addView(textBox);

	}

	/**
	 * Method called when YouTube Api fails to load
	 */
	@Override
	public void onInitializationFailure(YouTubeThumbnailView thumbnailView,
			YouTubeInitializationResult errorReason) {

		String errorStr;
		final String ERROR_MSG = "Error: ";
		// The raw reason is printed to standard output before being mapped to one of the
		// user-facing messages.
		System.out.println(ERROR_MSG + errorReason.toString());

		// Implementation problems
		if (errorReason.equals(YouTubeInitializationResult.CLIENT_LIBRARY_UPDATE_REQUIRED)
				|| errorReason.equals(YouTubeInitializationResult.DEVELOPER_KEY_INVALID)
				|| errorReason.equals(YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE)) {

			// Client library, API key and app signature failures are all shown as an
			// implementation problem.
			errorStr = errorImplementationProblem;
		}
		else if (errorReason.equals(YouTubeInitializationResult.SERVICE_DISABLED)
				|| errorReason.equals(YouTubeInitializationResult.SERVICE_INVALID)
				|| errorReason.equals(YouTubeInitializationResult.SERVICE_MISSING)
				|| errorReason.equals(YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED)) {

			// Any missing, disabled, invalid or outdated YouTube service is reported as the
			// service being unavailable.
			errorStr = errorServiceUnavailable;
		}
		else if(errorReason.equals(YouTubeInitializationResult.NETWORK_ERROR)
				|| errorReason.equals(YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE)){
			errorStr = errorNetwork;
		}else{
			errorStr = errorUnknown;
		}

		// The flag is set before the views are removed, so the next layout pass places the error
		// box rather than the now null thumbnail and button.
		playbackUnsupported = true;

		// Remove Thumbnail
        removeView(YoutubeVideoArticleView.this.thumbnailView);
        removeView(playButton);
		// The callback parameter shadows the field, so the field is reached through
		// YoutubeVideoArticleView.this.
		YoutubeVideoArticleView.this.thumbnailView = null;
		playButton = null;
		
		errorBox.setText(errorStr);
		// The error box takes the image box area on the next layout pass, and the play button is
		// no longer available.
		addView(errorBox);

	}

	@Override
	public void onInitializationSuccess(YouTubeThumbnailView thumbnailView,
			YouTubeThumbnailLoader thumbnailLoader) {
		// The loader is stored so onDestroyView can release it.
		this.thumbnailLoader = thumbnailLoader;
		// setVideo makes the loader fetch the thumbnail for this id into the thumbnail view.
		thumbnailLoader.setVideo(youtubeVideoId);
	}

	/**
	 * Delete objects to GC can reclaim resources
	 */
	@Override
	public void onDestroyView(){
		// A null thumbnail view (after a failure or on older systems) or a missing drawable throws
		// NullPointerException here, which is caught and logged.
		try{((BitmapDrawable) thumbnailView.getDrawable()).getBitmap().recycle();}
		catch(NullPointerException e){Log.i(TAG,"NullPointerException in recycle of Bitmap.");}
		thumbnailView = null;
		// The loader holds a connection to the YouTube service until it is released.
		if (thumbnailLoader != null) {
			thumbnailLoader.release();
			thumbnailLoader = null;
		}
		textBox = null;
		playButton = null;
		// The parent cleanup runs last, after this view's own references are cleared, and frees
		// the background and actions box.
		super.onDestroyView();		
	}

}
