/*
 * Mutable holder that a screen fills and hands to TwitterActivity through Communicator.
 * TwitterActivity builds the link from the app id, friendly url name and quote id, and puts the
 * quote text before it and the hashtag after it.
 */
package com.syranix.quotes.shared.model;

/**
 * Holds the values for a tweet of a quote.
 */
public class TwitterShare {

	private String tw_sh_quote;
	/**
	 * Text rather than a number, because it is substituted straight into the link.
	 */
	private String tw_sh_app_id;
	private String tw_sh_friendlyUrlName;
	private String tw_sh_quote_id;
	/**
	 * Appended after the link as given, so any leading # must already be part of the value.
	 */
	private String tw_sh_hashtag;
	private int tw_sh_tipo_alerta;

	public void setTwShQuote(String tw_sh_quote) {
		this.tw_sh_quote = tw_sh_quote;
	}

	public void setTwShAppId(String tw_sh_app_id) {
		this.tw_sh_app_id = tw_sh_app_id;
	}

	public void setTwShFriendlyUrlName(String tw_sh_friendlyUrlName) {
		this.tw_sh_friendlyUrlName = tw_sh_friendlyUrlName;
	}

	public void setTwShQuoteId(String tw_sh_quote_id) {
		this.tw_sh_quote_id = tw_sh_quote_id;
	}

	public void setTwShHashtag(String tw_sh_hashtag) {
		this.tw_sh_hashtag = tw_sh_hashtag;
	}

	/**
	 * 1 for a share from the quotes screen, 2 for one from the widget.
	 */
	public void setTwShTipoAlerta(int tw_sh_tipo_alerta) {
		this.tw_sh_tipo_alerta = tw_sh_tipo_alerta;
	}

	public String getTwShQuote() {
		return tw_sh_quote;
	}

	public String getTwShAppId() {
		return tw_sh_app_id;
	}

	public String getTwShFriendlyUrlName() {
		return tw_sh_friendlyUrlName;
	}

	public String getTwShQuoteId() {
		return tw_sh_quote_id;
	}

	public String getTwShHashtag() {
		return tw_sh_hashtag;
	}

	public int getTwShTipoAlerta() {
		return tw_sh_tipo_alerta;
	}
}
