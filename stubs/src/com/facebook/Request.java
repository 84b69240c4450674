package com.facebook;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK 3 graph request: nothing is posted; running it logs the method,
 * graph path and parameters under the tag "Request" and completes without error.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * The session is not used here, whereas the SDK sends the request with that session's access
	 * token.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	void run() {
		StringBuilder logged = new StringBuilder(httpMethod + " " + graphPath);
		for (String key : parameters.keySet()) {
			logged.append("\n").append(key).append("=").append(parameters.get(key));
		}
		Log.i("Request", logged.toString());
		callback.onCompleted(new Response(null));
	}
}
