package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 session: no account exists here, so every open succeeds at once
 * and tells the callbacks that the session is OPENED.
 */
public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Always null here, so nothing is restored; the SDK returns a session rebuilt from the bundle
	 * or its token cache.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	/**
	 * Writes nothing into the bundle here, unlike the SDK, which saves the session into it for
	 * later restoring.
	 */
	public static void saveSession(Session session, Bundle bundle) {
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = activeSession != null ? activeSession : new Session(activity);
		setActiveSession(session);
		session.openWith(callback);
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void open() {
		openWith(null);
	}

	public void openForPublish(OpenRequest openRequest) {
		openWith(openRequest.callback);
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		notifyCallbacks(null);
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Always false here, because no login activity ever runs; the SDK takes the login result for
	 * this session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void openWith(StatusCallback callback) {
		state = SessionState.OPENED;
		notifyCallbacks(callback);
	}

	private void notifyCallbacks(StatusCallback extra) {
		if (extra != null && !callbacks.contains(extra)) {
			extra.call(this, state, null);
		}
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}
}
