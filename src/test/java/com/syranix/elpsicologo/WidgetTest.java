/*
 * Drives RQuotesWidget through Robolectric's ShadowAppWidgetManager: createWidget runs the widget
 * provider, and getViewFor reads the widget's current view back after each step. The shared
 * StandAloneApp keeps the widget's quote text and id. The tests check that value against the view
 * and against the quotes of the app id in R.string.app_id_bbdd. A tap is a click on the widget
 * view followed by idling the main looper. The activity start it asks for is read from the
 * application shadow and launched with buildActivity. The Facebook share is checked through the
 * log lines written under the tag "Request".
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.elpsicologo.sharing.FacebookWidgetActivity;
import com.syranix.elpsicologo.sharing.SendWidgetEmailActivity;
import com.syranix.elpsicologo.sharing.TwitterWidgetActivity;
import com.syranix.elpsicologo.widget.RQuotesWidget;
import com.syranix.quotes.shared.model.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home-screen widget.
 */
public class WidgetTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final StandAloneApp state = StandAloneApp.getInstance();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	/** The texts of this app's quotes, as the database holds them. */
	private List<String> thisAppsQuotes() {
		// The app id is selected before loading, so the collection read is this app's and not
		// whichever app was selected earlier.
		state.setAppIdSelected(app.getString(R.string.app_id_bbdd));
		List<String> quotes = new ArrayList<String>();
		state.loadActiveCollection();
		for (Article article : state.getActiveCollection().getArticles()) {
			quotes.add(article.getText());
		}
		return quotes;
	}

	private static String shown(View widget) {
		return ((TextView) widget.findViewById(R.id.word_type)).getText().toString();
	}

	/**
	 * Clicks the widget's next button. Robolectric leaves the data scheme out of the manifest
	 * filters it registers receivers with, so the test does the host's part: the broadcast goes to
	 * the receivers the manifest resolves it to.
	 */
	private void tapNext(int id) throws Exception {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int before = sent.size();
		widgets.getViewFor(id).findViewById(R.id.btnNext).performClick();
		// Only the broadcasts from index before onward were sent by this click.
		for (Intent intent : new ArrayList<Intent>(sent.subList(before, sent.size()))) {
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
			}
		}
		// Runs what the receivers posted to the main looper, so the widget view is updated before
		// the caller reads it.
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a widget button and returns the activity start it asked for. */
	private Intent tap(View widget, int button) {
		widget.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		// getNextStartedActivity removes the start it returns, so each tap yields its own intent,
		// or null if it asked for none.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void widgetShowsAQuoteOfThisAppNextShowsAnotherAndRemovingItClearsItsState() throws Exception {
		int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
		View widget = widgets.getViewFor(id);
		List<String> quotes = thisAppsQuotes();
		String first = shown(widget);
		assertTrue(quotes.contains(first));
		assertEquals(first, state.getWidget_Quote());

		String next = first;
		// Next can show the same quote again, so it is tapped up to 30 times until the text
		// changes. A collection of one quote would fail the assert that follows.
		for (int tries = 0; tries < 30 && next.equals(first); tries++) {
			tapNext(id);
			next = shown(widgets.getViewFor(id));
		}
		assertNotEquals(first, next);
		assertTrue(quotes.contains(next));
		assertEquals(next, state.getWidget_Quote());

		// The deletion broadcast is sent explicitly to RQuotesWidget with this widget's id.
		// Removal must reset the kept quote to "" and its id to "0".
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, RQuotesWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		app.sendBroadcast(deleted);
		ShadowLooper.idleMainLooper();
		assertEquals("", state.getWidget_Quote());
		assertEquals("0", state.getWidget_QuoteId());
	}

	@Test
	public void tappingTheQuoteOpensTheMainScreenAtItAlsoWhenItWasOpen() throws Exception {
		thisAppsQuotes();
		int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
		// Tapping the quote area RelativeLayout02 asks for a main screen start, and that start is
		// handed to bringForward while no main screen exists.
		ActivityController<RandomQuotesStandAlone> main = bringForward(null, tap(widgets.getViewFor(id), R.id.RelativeLayout02));
		assertTrue(firstPageText(main.get()).contains(state.getWidget_Quote()));
		// The screen is taken fully down, so the second case starts again from the launcher.
		main.pause().stop().destroy();

		// Open from the launcher, then the widget's quote is tapped
		main = startMainScreen();
		// Next is tapped until the open screen's first page no longer holds the widget's quote, so
		// finding the quote there afterwards proves that the tap moved the screen.
		for (int tries = 0; tries < 30 && firstPageText(main.get()).contains(state.getWidget_Quote()); tries++) {
			tapNext(id);
		}
		// This time the open screen is passed in, because the tap arrives while that screen is
		// shown.
		bringForward(main, tap(widgets.getViewFor(id), R.id.RelativeLayout02));
		assertTrue(firstPageText(main.get()).contains(state.getWidget_Quote()));
	}

	@Test
	public void shareButtonsHandTheWidgetsQuoteOnAndALaunchWithoutWidgetIdSharesNothing() {
		thisAppsQuotes();
		int id = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
		String quote = state.getWidget_Quote();

		// The email button's start launches SendWidgetEmailActivity, which starts a chooser
		// wrapping the email intent in EXTRA_INTENT.
		Intent chooser = shadowOf(launch(SendWidgetEmailActivity.class, tap(widgets.getViewFor(id), R.id.btnEmail))).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(quote));
		// The text must end with the link built from the widget's quote id.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://quotes.example/1041-frases-psicologia/?quoteId=" + state.getWidget_QuoteId() + "&ref=shareand-email"));

		Intent tweet = shadowOf(launch(TwitterWidgetActivity.class, tap(widgets.getViewFor(id), R.id.btnTwitter))).getNextStartedActivity();
		assertTrue(tweet.getData().getQueryParameter("text").startsWith(quote));

		launch(FacebookWidgetActivity.class, tap(widgets.getViewFor(id), R.id.btnFacebook));
		// The last "Request" log line carries the post's parameters as key=value lines, so the
		// quote must appear as its description.
		assertTrue(lastLog("Request").contains("description=" + quote));

		// Launched with a bare intent that has no widget id, each share screen must finish at
		// once, start nothing and post no request, so the "Request" log count must stay the same.
		int requests = ShadowLog.getLogsForTag("Request").size();
		for (Class<? extends Activity> share : Arrays.asList(SendWidgetEmailActivity.class, TwitterWidgetActivity.class, FacebookWidgetActivity.class)) {
			Activity activity = launch(share, new Intent(app, share));
			assertTrue(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		assertEquals(requests, ShadowLog.getLogsForTag("Request").size());
	}

	private static Activity launch(Class<? extends Activity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns "" when the tag has no log lines, so contains checks on it fail instead of throwing.
	 */
	static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}
}
