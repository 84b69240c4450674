package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube thumbnail loader: it keeps the video id until released; no thumbnail is
 * fetched.
 */
public class YouTubeThumbnailLoader {

	private String videoId;

	public void setVideo(String videoId) {
		this.videoId = videoId;
	}

	public void release() {
		videoId = null;
	}
}
