package com.syranix.quotes.shared.sharing;

/**
 * Shares a quote with any app that takes text, through the same hand-off as the email.
 */
public class SendGenericShare extends SendEmailActivity {
}
