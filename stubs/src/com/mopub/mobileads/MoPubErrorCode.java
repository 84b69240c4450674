package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes: the stand-in never fills.
 */
public enum MoPubErrorCode {
	NO_FILL
}
