/*
 * Checks the categories screen reached from the main screen's home button. It covers the list
 * order, how picking an entry or pressing back changes the main screen's quotes and title, and
 * that volume keys pass through. It also checks that a load interrupted by pause and resume still
 * closes its dialog. The helpers move both activities through their lifecycles by hand: main is
 * stopped while categories is in front and restarted afterwards, and its quotes are awaited before
 * they are counted.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import com.syranix.elpsicologo.screens.CategoriesStandAlone;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's home button lists the categories; picking one filters the quotes.
 */
public class CategoriesTest extends AppTestCase {

	/**
	 * Shared by the helpers, which dereference it, so each test must assign it first.
	 */
	private ActivityController<RandomQuotesStandAlone> main;

	/** Home button of the main screen, which then goes to the background. */
	private ActivityController<CategoriesStandAlone> openCategories() throws Exception {
		// After the overload taking an activity opens the screen, pausing and stopping main takes
		// it through the lifecycle of going behind the new screen.
		ActivityController<CategoriesStandAlone> categories = openCategories(main.get());
		main.pause().stop();
		return categories;
	}

	/** Back on the main screen: the number of quotes it pages through. */
	private int backOnMain(ActivityController<CategoriesStandAlone> categories) throws Exception {
		// A pick or a back press must finish the categories screen; it is destroyed before main
		// restarts, the order of a real return.
		assertTrue(categories.get().isFinishing());
		categories.pause().stop().destroy();
		main.restart().resume();
		waitForQuotes(main.get());
		// The count is read only after waitForQuotes, so it reflects the collection reloaded on
		// resume.
		return pagerOnView(main.get()).getAdapter().getCount();
	}

	@Test
	public void categoriesAreListedAfterAllAndPickingOneShowsOnlyItsQuotesUnderItsTitle() throws Exception {
		main = startMainScreen();
		ActivityController<CategoriesStandAlone> categories = openCategories();
		ListView list = (ListView) categories.get().findViewById(android.R.id.list);
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			entries.add(list.getAdapter().getItem(i));
		}
		// "Todas" sits at position 0 before the four categories; the positions clicked below index
		// into this exact list.
		assertEquals("[Todas, Emociones, Hábitos, Mente, Relaciones]", entries.toString());

		// Position 3 is "Mente", which holds 2 of the 8 quotes and becomes the main screen's
		// title.
		shadowOf(list).performItemClick(3);
		assertEquals(2, backOnMain(categories));
		assertEquals("Mente", main.get().getSupportActionBar().getTitle());

		categories = openCategories();
		// Position 0, "Todas", brings back all 8 quotes and the app's own title.
		shadowOf((ListView) categories.get().findViewById(android.R.id.list)).performItemClick(0);
		assertEquals(8, backOnMain(categories));
		assertEquals("Frases de Psicología", main.get().getSupportActionBar().getTitle());

		categories = openCategories();
		// Back without a pick must also finish the screen and leave all 8 quotes.
		categories.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(8, backOnMain(categories));
	}

	@Test
	public void volumeKeysKeepTheirDefaultHandlingOnTheMainAndCategoriesScreens() throws Exception {
		main = startMainScreen();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// A false return means the activity did not consume the key, leaving it to the default
		// volume handling.
		assertFalse(main.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(openCategories().get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}

	@Test
	public void aLoadRunningWhenTheUserLeavesAndReturnsClosesItsDialogOnceDone() throws Exception {
		main = startMainScreen();
		ActivityController<CategoriesStandAlone> categories = openCategories();

		// A resume starts a load; the user is back while it still runs
		categories.pause().resume();
		// A second pause and resume starts another load while the first may still run; the wait
		// polls until no shown dialog is still showing.
		categories.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
		// getChildCount counts the laid-out rows, so 5 means every entry was drawn once the load
		// finished.
		assertEquals(5, ((ListView) categories.get().findViewById(android.R.id.list)).getChildCount());
	}
}
