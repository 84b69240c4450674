/*
 * Fetches a resource over HTTP with fixed timeouts and passes the UTF-8 body to a JSONHandler,
 * returning whatever the handler parses. The connection is always disconnected, whether the status
 * check, the parse or the close fails.
 */
package com.syranix.elpsicologo.io;

import android.content.Context;

import com.syranix.quotes.shared.io.JSONHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network access of the app.
 */
public class Utils {

	/**
	 * In milliseconds, and applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private final Context mContext;

	public Utils(Context context) {
		mContext = context;
	}

	/**
	 * Runs an HTTP GET and hands the body to the handler. A status other than 2xx is an
	 * IOException.
	 */
	public Object executeGet(String url, JSONHandler handler) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			int status = connection.getResponseCode();
			// Only 200 through 299 go on to parsing. For example, 304 or 404 becomes an
			// IOException carrying the url and the status.
			if (status < 200 || status > 299) {
				throw new IOException("GET " + url + " answered " + status);
			}
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				return handler.parse(reader);
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
