/*
 * Starts the main screen through startMainScreen, takes the pager's current page number as an
 * index into the active collection's articles to get the quote shown, and prints that quote under
 * the action bar title.
 */
package com.syranix.elpsicologo;

import android.support.v4.view.ViewPager;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;

import org.junit.Test;

/**
 * Not a test: the README's start command runs it to start the app in Robolectric, its host, and
 * print what the main screen shows.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		RandomQuotesStandAlone main = startMainScreen().get();
		ViewPager pager = pagerOnView(main);
		String quote = StandAloneApp.getInstance().getActiveCollection().getArticles().get(pager.getCurrentItem()).getText();
		System.out.println("\n== " + main.getSupportActionBar().getTitle() + " ==\n" + quote + "\n");
	}
}
