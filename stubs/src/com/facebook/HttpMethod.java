package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 HTTP methods.
 */
public enum HttpMethod {
	GET, POST, DELETE
}
