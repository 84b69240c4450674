/*
 * Checks the share button of the quote on view: it opens a five-entry list, and each entry must
 * pass on the quote text and a link tagged with that way. For ways routed through a sharing
 * activity, the test builds that activity from the recorded intent, checks it finishes at once,
 * and inspects what it started in turn. The SMS way starts its intent directly from the main
 * screen. Every way must also log its own share event under the Tracker tag.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.sharing.FacebookActivity;
import com.syranix.quotes.shared.sharing.SendEmailActivity;
import com.syranix.quotes.shared.sharing.SendGenericShare;
import com.syranix.quotes.shared.sharing.TwitterActivity;
import com.syranix.quotes.shared.views.ArticleActionsBoxView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The share button of a quote, then each of its five ways.
 */
public class ShareTest extends AppTestCase {

	/**
	 * Assigned in the test before share is called, since share reads its pager.
	 */
	private RandomQuotesStandAlone main;

	/** Opens the share list of the quote on view, picks a way and returns the activity start it asked for. */
	private Intent share(int way) {
		// Child 0 of the actions box is the share button; right after start the pager sits at
		// position 0, so its first child shows article 0.
		find(pagerOnView(main).getChildAt(0), ArticleActionsBoxView.class).getChildAt(0).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, list.getListView().getAdapter().getCount());
		// Positions: 0 FacebookActivity, 1 TwitterActivity, 2 SendEmailActivity, 3 SMS and 4
		// SendGenericShare.
		shadowOf(list).clickOnItem(way);
		ShadowLooper.idleMainLooper();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the sharing activity the intent names and returns what it started. */
	private Intent handOn(Intent intent, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity sharing = Robolectric.buildActivity(expected, intent).setup().get();
		// The sharing activities only relay: each must finish during setup and leave one recorded
		// start.
		assertTrue(sharing.isFinishing());
		return shadowOf(sharing).getNextStartedActivity();
	}

	@Test
	public void eachOfTheFiveWaysHandsTheQuoteAndItsLinkOn() throws Exception {
		main = startMainScreen().get();
		Article quote = StandAloneApp.getInstance().getActiveCollection().getArticles().get(0);
		// Each way appends its own suffix to this link, such as "-twitter" or "-sms", so the ref
		// names the way.
		String link = "http://applications.quotesapp.example/1041-frases-psicologia/?quoteId=" + quote.getId() + "&ref=shareand";

		handOn(share(0), FacebookActivity.class);
		// The feed request is read back from the log entry under the "Request" tag and must be a
		// POST carrying the text, app name and link.
		String feed = WidgetTest.lastLog("Request");
		assertTrue(feed.startsWith("POST me/feed"));
		assertTrue(feed.contains("description=" + quote.getText()));
		assertTrue(feed.contains("name=Frases de Psicología"));
		assertTrue(feed.contains("link=http://applications.example/1041-frases-psicologia/?quoteId=" + quote.getId() + "&ref=shareand-facebook"));

		Uri tweet = handOn(share(1), TwitterActivity.class).getData();
		// The tweet text is the quote, a space, the link with its suffix, and the hashtag.
		assertEquals(quote.getText() + " " + link + "-twitter #psicologia", tweet.getQueryParameter("text"));

		Intent chooser = handOn(share(2), SendEmailActivity.class);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Frases de Psicología", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(quote.getText()));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(link + "-email"));

		Intent sms = share(3);
		// The SMS way uses an "sms:" URI with the body, the quote, a blank line and the link, in
		// the "sms_body" extra.
		assertEquals("sms:", sms.getData().toString());
		assertEquals(quote.getText() + "\n\n" + link + "-sms", sms.getStringExtra("sms_body"));
		// With checkActivities on, a start that no activity resolves fails, so the same pick must
		// show the sms_sending_error toast. It is turned off after, so later starts are recorded
		// again.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share(3);
		assertEquals(main.getString(R.string.sms_sending_error), ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		Intent generic = handOn(share(4), SendGenericShare.class).getParcelableExtra(Intent.EXTRA_INTENT);
		// The generic way is a plain-text intent that SendGenericShare wraps in a chooser.
		assertEquals("text/plain", generic.getType());
		assertTrue(generic.getStringExtra(Intent.EXTRA_TEXT).endsWith(link + "-generic"));

		// All Tracker messages are joined into one string, so each action is found wherever it was
		// logged.
		String events = String.valueOf(org.robolectric.shadows.ShadowLog.getLogsForTag("Tracker").stream().map(item -> item.msg).reduce("", String::concat));
		for (String action : new String[] { "Inicio Facebook", "Inicio Tweet", "Inicio Mail", "Inicio SMS", "Intent" }) {
			assertTrue(action, events.contains("Share / " + action));
		}
	}
}
