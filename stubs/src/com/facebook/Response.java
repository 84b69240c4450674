package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 response: its error, or null.
 */
public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
