/*
 * Drives the app through Robolectric from first launch to the answers of a quote. The splash
 * screen must find the copied database and hand over to the main screen. The main screen must page
 * through the active collection, drawing each quote kind with its own view class. A quote with
 * answers must open and close its answer dialog. The tests read the same StandAloneApp singleton
 * the screens use, so its collection can be compared directly with what the pager shows.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.elpsicologo.screens.SplashScreenStandAlone;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.views.AnswerView;
import com.syranix.quotes.shared.views.ArticleActionsBoxView;
import com.syranix.quotes.shared.views.ImageArticleView;
import com.syranix.quotes.shared.views.TextArticleView;
import com.syranix.quotes.shared.views.YoutubeVideoArticleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Start the app, browse its quotes, see a quote's answers.
 */
public class BrowseQuotesTest extends AppTestCase {

	@Test
	public void newInstallCopiesTheDatabaseAndTheSplashHandsOverToTheMainScreen() {
		// Checked before any activity is built, so the file must already be in place once the
		// application itself has started.
		File db = RuntimeEnvironment.getApplication().getDatabasePath("contents.sqlite.jet");
		assertTrue(db.exists());

		ActivityController<SplashScreenStandAlone> splash = Robolectric.buildActivity(SplashScreenStandAlone.class).setup();
		// setup() runs create, start and resume, so by now the splash has chosen the app id, which
		// is compared as a string.
		assertEquals("1041", StandAloneApp.getInstance().getAppIdSelected());
		assertFalse(splash.get().isFinishing());

		// Advancing the main looper by three seconds lets the splash's delayed hand-over run;
		// until then the splash must still be open.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// getNextStartedActivity pops the recorded start request, so each request can be read only
		// once.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(RandomQuotesStandAlone.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void mainScreenPagesThroughThisAppsQuotesEachDrawnByItsType() throws Exception {
		RandomQuotesStandAlone main = startMainScreen().get();
		// The articles come from the application singleton, the source the pager's adapter shows,
		// so their count must match the adapter count below.
		List<Article> articles = StandAloneApp.getInstance().getActiveCollection().getArticles();
		assertEquals(8, articles.size());
		for (Article article : articles) {
			assertFalse(article.getText().contains("otra app"));
		}
		assertEquals("Frases de Psicología", main.getSupportActionBar().getTitle());

		final ViewPager pager = pagerOnView(main);
		assertEquals(8, pager.getAdapter().getCount());
		Set<Class<?>> kinds = new HashSet<Class<?>>();
		// Moving to each of the eight positions and idling the looper makes the pager build the
		// pages around it; collecting their runtime classes shows every article kind gets its own
		// view class.
		for (int page = 0; page < 8; page++) {
			pager.setCurrentItem(page);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < pager.getChildCount(); i++) {
				kinds.add(pager.getChildAt(i).getClass());
			}
		}
		assertTrue(kinds.contains(TextArticleView.class));
		assertTrue(kinds.contains(ImageArticleView.class));
		assertTrue(kinds.contains(YoutubeVideoArticleView.class));

		// Paging with setCurrentItem must also be logged under the Tracker tag as a
		// next-navigation event; one matching entry is enough.
		boolean next = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			next |= item.msg.contains("Navigation / Next");
		}
		assertTrue(next);

		// Each load of the collection shows its quotes in a new order.
		Set<List<String>> orders = new HashSet<List<String>>();
		// Five reloads rather than two, because a shuffle can repeat an order by chance; only two
		// distinct id sequences among the five are needed.
		for (int load = 0; load < 5; load++) {
			StandAloneApp.getInstance().reloadActiveCollection();
			orders.add(StandAloneApp.getInstance().getActiveCollection().getArticles().stream().map(Article::getId).collect(Collectors.toList()));
		}
		assertTrue(orders.size() > 1);
	}

	@Test
	public void flipButtonOfAQuoteWithAnswersShowsOneOfItsAnswersAndClosesIt() throws Exception {
		final RandomQuotesStandAlone main = startMainScreen().get();
		List<Article> articles = StandAloneApp.getInstance().getActiveCollection().getArticles();
		int page = 0;
		// The loop has no bound, so the collection must hold at least one quote with answers or
		// get throws IndexOutOfBoundsException.
		while (!articles.get(page).hasAnswers()) {
			page++;
		}
		Article first = articles.get(page);

		ViewPager pager = pagerOnView(main);
		pager.setCurrentItem(page);
		ShadowLooper.idleMainLooper();
		View shown = null;
		// The pager also keeps neighbouring pages as children, so the page on view is found by its
		// text, not by child index; the last child containing the text wins.
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown = pageText(pager.getChildAt(i)).contains(first.getText()) ? pager.getChildAt(i) : shown;
		}
		ArticleActionsBoxView actions = find(shown, ArticleActionsBoxView.class);
		// Child 1 of the actions box is the flip button, while ShareTest uses child 0 for sharing.
		actions.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();

		DialogFragment bSide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_b_side");
		assertNotNull(bSide);
		AnswerView answerView = find(bSide.getView(), AnswerView.class);
		List<String> answers = new ArrayList<String>();
		for (com.syranix.quotes.shared.model.Answer answer : first.getAnswers()) {
			answers.add(answer.getText());
		}
		// The shown answer is picked from the quote's answers, so any one of them is accepted
		// rather than a fixed one.
		assertTrue(answers.contains(find(answerView, TextView.class).getText().toString()));

		find(answerView, ImageButton.class).performClick();
		ShadowLooper.idleMainLooper();
		// Either the fragment is gone from the manager or it is no longer added; both mean the
		// dialog closed.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_b_side") == null || !bSide.isAdded());
	}
}
