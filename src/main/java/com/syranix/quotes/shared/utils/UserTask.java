/*
 * Background task helper in which all tasks share one cached thread pool. execute moves the status
 * from PENDING to RUNNING, calls onPreExecute, runs doInBackground on the pool, and posts the
 * result back to the main looper, where the status becomes FINISHED.
 */
package com.syranix.quotes.shared.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread, with onPreExecute before it on the calling thread and
 * onPostExecute, or onCancelled when the task was cancelled, after it on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * A cached pool starts a new thread when all are busy and reuses idle ones, so tasks run in
	 * parallel rather than one after another.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Volatile so that getStatus sees writes made on the calling thread and on the main thread.
	 */
	private volatile Status status = Status.PENDING;
	private volatile boolean cancelled;

	public void onPreExecute() {
	}

	public abstract Result doInBackground(Params... params);

	public void onPostExecute(Result result) {
	}

	public void onCancelled() {
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Only raises the flag. A doInBackground that polls isCancelled can return early, and the
		// flag then picks onCancelled instead of onPostExecute.
		cancelled = true;
		// True while the task has not finished, meaning the cancel can still take effect.
		return status != Status.FINISHED;
	}

	/**
	 * Runs the task once; a second call throws IllegalStateException.
	 */
	public final UserTask<Params, Progress, Result> execute(final Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: it has already run or is running.");
		}
		status = Status.RUNNING;
		onPreExecute();
		// Created here but bound to the main looper, so the callbacks reach the main thread
		// whichever thread calls execute.
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Result result = doInBackground(params);
				main.post(new Runnable() {
					public void run() {
						// Checked on the main thread after the work is done, so a cancel at any
						// point before then suppresses onPostExecute.
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
						// Set after the callback, so getStatus still reads RUNNING inside
						// onPostExecute.
						status = Status.FINISHED;
					}
				});
			}
		});
		return this;
	}
}
