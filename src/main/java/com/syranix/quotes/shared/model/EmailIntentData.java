/*
 * A plain holder of the chooser title, MIME type, recipients, subject, body and attachment Uri.
 * SendEmailActivity copies each field into its intent. A screen fills it and passes it through
 * Communicator before starting that activity.
 */
package com.syranix.quotes.shared.model;

import android.net.Uri;

/**
 * What SendEmailActivity puts in its ACTION_SEND intent.
 */
public class EmailIntentData {

	/**
	 * Shown as the chooser's title.
	 */
	private String eDataActionTitle;
	/**
	 * Becomes the intent's MIME type, such as text/plain, which decides which apps the chooser
	 * offers.
	 */
	private String eDataActionType;
	/**
	 * An array, because Intent.EXTRA_EMAIL takes a list of recipient addresses.
	 */
	private String[] eDataExtraEmail;
	private String eDataExtraSubject;
	private String eDataExtraText;
	/**
	 * Passed as EXTRA_STREAM even when it is null.
	 */
	private Uri eDataExtraStream;

	public String getEDataActionTitle() {
		return eDataActionTitle;
	}

	public void setEDataActionTitle(String eDataActionTitle) {
		this.eDataActionTitle = eDataActionTitle;
	}

	public String getEDataActionType() {
		return eDataActionType;
	}

	public void setEDataActionType(String eDataActionType) {
		this.eDataActionType = eDataActionType;
	}

	public String[] getEDataExtraEmail() {
		return eDataExtraEmail;
	}

	public void setEDataExtraEmail(String[] eDataExtraEmail) {
		this.eDataExtraEmail = eDataExtraEmail;
	}

	public String getEDataExtraSubject() {
		return eDataExtraSubject;
	}

	public void setEDataExtraSubject(String eDataExtraSubject) {
		this.eDataExtraSubject = eDataExtraSubject;
	}

	public String getEDataExtraText() {
		return eDataExtraText;
	}

	public void setEDataExtraText(String eDataExtraText) {
		this.eDataExtraText = eDataExtraText;
	}

	public Uri getEDataExtraStream() {
		return eDataExtraStream;
	}

	public void setEDataExtraStream(Uri eDataExtraStream) {
		this.eDataExtraStream = eDataExtraStream;
	}
}
