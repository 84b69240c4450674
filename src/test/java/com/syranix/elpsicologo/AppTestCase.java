/*
 * Base for Robolectric tests that drive the app through its real screens. startMainScreen follows
 * the launcher intent through the splash to the quotes screen. The helpers open other screens,
 * click menu items and read the text on view, and waitUntil spins the main looper while background
 * tasks finish. After each test, resetStatics uses reflection to clear the static fields of the
 * database helper, the data layer, QuotesApp, the about screen and Communicator, and clears the
 * Facebook session, so the next test starts as a new process would.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.syranix.elpsicologo.data.DbRQuotesHelper;
import com.syranix.elpsicologo.data.StandAloneDataAccessLayer;
import com.syranix.elpsicologo.screens.AboutStandAlone;
import com.syranix.elpsicologo.screens.CategoriesStandAlone;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.io.Communicator;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user does and waits for its background work. The app keeps its state in
 * static fields, which outlive a Robolectric test, so they are reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Launches the manifest's launcher activity, lets it hand over, and starts the screen it asked for. */
	protected ActivityController<RandomQuotesStandAlone> startMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is looked up rather than naming the splash class, so the test follows
		// whatever the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup runs the activity through create, start, postCreate, resume and visible.
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// Advances the main looper clock by three seconds, so a delayed hand-over posted within
		// that time runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Robolectric records started activities instead of launching them, so the next screen is
		// built by hand from this intent.
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		final ActivityController<RandomQuotesStandAlone> main = Robolectric.buildActivity(RandomQuotesStandAlone.class, next).setup();
		// Waits for the pager to exist, since it may appear only after background work.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.get().findViewById(R.id.viewpager) != null;
			}
		});
		return main;
	}

	/**
	 * The pager on view: every rebuild of the quotes screen adds its layout over the previous one,
	 * so that is the last pager in the content view.
	 */
	protected static ViewPager pagerOnView(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ViewPager pager = null;
		// Scans every child and keeps the last pager found. With children [old, new] that both
		// hold a pager, the new one wins.
		for (int i = 0; i < content.getChildCount(); i++) {
			View found = content.getChildAt(i).findViewById(R.id.viewpager);
			pager = found != null ? (ViewPager) found : pager;
		}
		return pager;
	}

	/** The main screen's home button: the categories screen, once its list is built. */
	protected static ActivityController<CategoriesStandAlone> openCategories(Activity main) throws Exception {
		clickMenuItem(main, android.R.id.home);
		// The intent the home button started is taken from the main screen's shadow and used to
		// build the categories screen.
		final ActivityController<CategoriesStandAlone> categories = Robolectric.buildActivity(CategoriesStandAlone.class,
				shadowOf(main).getNextStartedActivity()).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) categories.get().findViewById(android.R.id.list);
				// The list has children only once it has been laid out with items, so an empty or
				// not yet laid-out list keeps waiting.
				return list != null && list.getChildCount() > 0;
			}
		});
		return categories;
	}

	/**
	 * Starts the main screen with the intent, or hands the intent to the open one as Android does
	 * for a SINGLE_TOP start, and waits for its quotes.
	 */
	protected static ActivityController<RandomQuotesStandAlone> bringForward(ActivityController<RandomQuotesStandAlone> open, Intent intent) throws Exception {
		// newIntent delivers the intent to the running activity through onNewIntent. With no open
		// screen, a fresh one is built and set up.
		ActivityController<RandomQuotesStandAlone> main = open != null ? open.newIntent(intent)
				: Robolectric.buildActivity(RandomQuotesStandAlone.class, intent).setup();
		waitForQuotes(main.get());
		return main;
	}

	/** Waits until the screen shows its quotes. */
	protected static void waitForQuotes(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The pager is checked first, because firstPageText dereferences it.
				return pagerOnView(activity) != null && !firstPageText(activity).isEmpty();
			}
		});
	}

	protected static <T extends View> T find(View root, Class<T> type) {
		// Searches depth-first in child order and returns the root itself when it matches, so the
		// first match in tree order wins. Returns null when nothing matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks an item of the screen's options menu, or its home button. */
	protected static void clickMenuItem(Activity activity, int id) {
		// A screen whose options menu was never created has none, hence the null check.
		Menu menu = shadowOf(activity).getOptionsMenu();
		MenuItem item = menu != null ? menu.findItem(id) : null;
		// Items the menu lacks, such as home, go through the shadow's click instead.
		if (item == null) {
			shadowOf(activity).clickMenuItem(id);
		} else {
			// Calls the activity's handler directly with the real item, as choosing it from the
			// menu would.
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		}
		// Runs what the handler posted before the caller inspects the result.
		ShadowLooper.idleMainLooper();
	}

	/** All text shown on the first page of the quotes on view. */
	protected static String firstPageText(Activity activity) {
		// Child 0 is the first page the pager holds, which after scrolling is not necessarily its
		// current item.
		return pageText(pagerOnView(activity).getChildAt(0));
	}

	/** All text shown on a page. */
	protected static String pageText(View page) {
		StringBuilder text = new StringBuilder();
		collectText(page, text);
		return text.toString();
	}

	private static void collectText(View view, StringBuilder text) {
		if (view instanceof TextView) {
			// Each TextView's text is followed by a newline, so a page showing "A" and "B" gives
			// "A\nB\n". Views that are neither text nor groups add nothing.
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Twenty seconds from now. After that the assert fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// The short sleep lets pool threads make progress between looper runs.
			Thread.sleep(5);
			// Runs the tasks due on the main looper, including results the background threads
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void resetStatics() throws Exception {
		// The helper is closed before its fields are cleared, so its database is not left open
		// into the next test.
		Object helper = field(DbRQuotesHelper.class, "instance").get(null);
		if (helper != null) {
			((DbRQuotesHelper) helper).close();
		}
		// Both static fields are nulled after the close, so the next test opens a fresh database.
		for (String name : new String[] { "instance", "myDataBase" }) {
			field(DbRQuotesHelper.class, name).set(null, null);
		}
		field(StandAloneDataAccessLayer.class, "myStandAloneDataAccessLayer").set(null, null);
		field(StandAloneDataAccessLayer.class, "myDbHelper").set(null, null);
		field(QuotesApp.class, "activeCollection").set(null, null);
		// Restores the declared starting values: "" for all categories, and true as on a first
		// start.
		field(QuotesApp.class, "categorySelected").set(null, "");
		field(QuotesApp.class, "lastResumedActivity").set(null, null);
		field(QuotesApp.class, "cameFromBackground").set(null, true);
		field(AboutStandAlone.class, "progressBarUpdateDataBase").set(null, null);
		// Taking the object empties the slot, so a leftover hand-off cannot reach the next test.
		Communicator.getObjeto();
		// Clears any Facebook session a test opened.
		Session.setActiveSession(null);
	}

	private static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		// Needed because these fields are private.
		f.setAccessible(true);
		return f;
	}
}
