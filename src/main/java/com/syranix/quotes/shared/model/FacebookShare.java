/*
 * Carries the values needed to share one quote: app id, friendly URL name, quote id and text, app
 * title, current background URL, video URL and an analytics label. Each field is a plain String
 * with a matching setter and getter. Values are stored and returned as given, with no checks, and
 * are null until set.
 */
package com.syranix.quotes.shared.model;

public class FacebookShare {
	
	private String fc_sh_app_id; //facebook App id
	private String fc_sh_friendlyUrlName;
	private String fc_sh_quote_id;
	private String fc_sh_app_title;
	private String fc_sh_quote;
	private String fc_sh_actualBackgUrl;
	private String fc_sh_videoUrl;
	private String fc_sh_analyticsLabel;
	
	
	/* Setter methods */
	
	public void setFcShAppId(String fc_sh_app_id) {
		this.fc_sh_app_id = fc_sh_app_id;
	}
	
	public void setFcShFriendlyUrlName(String fc_sh_friendlyUrlName) {
		this.fc_sh_friendlyUrlName = fc_sh_friendlyUrlName;
	}

	public void setFcShQuoteId(String fc_sh_quote_id) {
		this.fc_sh_quote_id = fc_sh_quote_id;
	}

	public void setFcShAppTitle(String fc_sh_app_title) {
		this.fc_sh_app_title = fc_sh_app_title;
	}

	public void setFcShQuote(String fc_sh_quote) {
		this.fc_sh_quote = fc_sh_quote;
	}

	public void setFcShActualBackgUrl(String fc_sh_actualBackgUrl) {
		this.fc_sh_actualBackgUrl = fc_sh_actualBackgUrl;
	}

	public void setFcShVideoUrl(String fc_sh_videoUrl) {
		this.fc_sh_videoUrl = fc_sh_videoUrl;
	}
	
	public void setFcShAnalyticsLabel(String fc_sh_analyticsLabel) {
		this.fc_sh_analyticsLabel = fc_sh_analyticsLabel;
	}
	
	
/* Getter methods */

	public String getFcShAppId() {
		return fc_sh_app_id;
	}
	
	public String getFcShFriendlyUrlName() {
		return fc_sh_friendlyUrlName;
	}

	public String getFcShQuoteId() {
		return fc_sh_quote_id;
	}

	public String getFcShAppTitle() {
		return fc_sh_app_title;
	}
	
	public String getFcShQuote() {
		return fc_sh_quote;
	}
	
	public String getFcShActualBackgUrl() {
		return fc_sh_actualBackgUrl;
	}

	public String getFcShVideoUrl() {
		return fc_sh_videoUrl;
	}

	public String getFcShAnalyticsLabel() {
		return fc_sh_analyticsLabel;
	}
	
}
