package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 request task: runs its requests at once.
 */
public class RequestAsyncTask {

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		for (Request request : requests) {
			request.run();
		}
		return this;
	}
}
