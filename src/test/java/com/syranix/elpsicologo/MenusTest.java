/*
 * Checks that each item of the main screen's menu and the categories screen's menu starts the
 * right screen or intent, and that those screens behave. It covers the about screen's version
 * text, notification checkbox and link strip, the support and suggestion emails, the app and
 * social walls, and the build-your-app screen. Robolectric only records started activities, so
 * tests read the recorded intent and build the target activity with it themselves. Both menu
 * screens are created before every test, so any item can be picked from either.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.AboutStandAlone;
import com.syranix.elpsicologo.screens.BuildAppScreen;
import com.syranix.elpsicologo.screens.SocialWallStandAlone;
import com.syranix.elpsicologo.screens.SuggestionsFormStandAlone;
import com.syranix.quotes.shared.sharing.SendEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The about screen and the other screens of the two menus.
 */
public class MenusTest extends AppTestCase {

	/**
	 * Both set by openBothMenus before each test; categories is opened from main, and main is not
	 * paused or stopped.
	 */
	private Activity main;
	private Activity categories;

	@Before
	public void openBothMenus() throws Exception {
		main = startMainScreen().get();
		categories = openCategories(main).get();
	}

	/** Picks a menu item and returns the activity start it asked for. */
	private static Intent pick(Activity screen, int item) {
		// Popping the started intent right after the click ties each result to this pick alone.
		clickMenuItem(screen, item);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The email that SendEmailActivity sends for the intent. */
	private static Intent email(Intent intent) {
		// SendEmailActivity started by the intent wraps the message in a chooser, so the real
		// email is the chooser's EXTRA_INTENT.
		assertEquals(SendEmailActivity.class.getName(), intent.getComponent().getClassName());
		Activity sender = Robolectric.buildActivity(SendEmailActivity.class, intent).setup().get();
		return shadowOf(sender).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * Checking the target class before building makes a wrong menu mapping fail here with both
	 * class names.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void aboutFromEitherMenuShowsNameVersionSettingAndLinkStrip() {
		// One item on main and two on categories must all lead to the about screen.
		for (Intent intent : new Intent[] { pick(main, R.id.menu_button_acerca), pick(categories, R.id.menu_acerca),
				pick(categories, R.id.menu_button_cat_acerca) }) {
			assertEquals(AboutStandAlone.class.getName(), intent.getComponent().getClassName());
		}
		// Notifications are turned off before the about screen is built, so its box starts
		// unchecked; after a click, the pause must store the new state in the singleton.
		StandAloneApp.getInstance().setNotifState(false);
		ActivityController<AboutStandAlone> about = Robolectric.buildActivity(AboutStandAlone.class).setup();
		assertEquals("Frases de Psicología 1.0", ((TextView) about.get().findViewById(R.id.version_number_text)).getText().toString());

		CheckedTextView notifications = (CheckedTextView) about.get().findViewById(R.id.checkBoxNotifications);
		assertFalse(notifications.isChecked());
		notifications.performClick();
		about.pause();
		assertTrue(StandAloneApp.getInstance().getNotifState());

		String strip = shadowOf((WebView) about.get().findViewById(R.id.webview_links_apps)).getLastLoadedUrl();
		// Width and language depend on the device, so only their shape is matched; the URL itself
		// is the failure message.
		assertTrue(strip, strip.matches("http://apps\\.vendor\\.example/webview/index\\.php\\?searchIcon=false&ref=Android&width=[0-9]+&language=[a-z]+"));
	}

	@Test
	public void supportEmailFromEitherMenuAndAboutCarriesVersionAndDevice() {
		final Activity about = Robolectric.buildActivity(AboutStandAlone.class).setup().get();
		// Three routes to support: two menu items and the about screen's button. The lambdas delay
		// each click until its turn in the loop, so each intent is read right after its own click.
		List<Supplier<Intent>> ways = Arrays.asList(() -> pick(main, R.id.menu_button_support), () -> pick(categories, R.id.menu_button_cat_support),
				() -> {
					about.findViewById(R.id.soporte_Btn).performClick();
					return shadowOf(about).getNextStartedActivity();
				});
		for (Supplier<Intent> way : ways) {
			Intent email = email(way.get());
			// The subject comes from a string resource, and the body must name the app version and
			// the device.
			assertEquals(main.getString(R.string.support_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: Frases de Psicología 1.0"));
			assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Device: "));
		}
	}

	@Test
	public void suggestionOnlineOpensTheFormAndOfflineAnEmail() {
		// With the default network state, each suggestion item opens the form screen, whose web
		// view loads this app's suggestions page.
		for (Intent intent : new Intent[] { pick(main, R.id.menu_suggestions), pick(main, R.id.menu_button_suggestions),
				pick(categories, R.id.menu_button_cat_suggestions) }) {
			View form = start(SuggestionsFormStandAlone.class, intent).findViewById(android.R.id.content);
			assertEquals("http://applications.quotesapp.example/1041-frases-psicologia/suggestions/", loadedUrl(form));
		}

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the same items fall back to an email with the
		// suggestion subject.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(main.getString(R.string.suggestion_subject), email(pick(main, R.id.menu_suggestions)).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.suggestion_subject), email(pick(categories, R.id.menu_button_cat_suggestions)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static String loadedUrl(View content) {
		// Returns the URL last loaded by the WebView that find locates in the given view.
		return shadowOf(find(content, WebView.class)).getLastLoadedUrl();
	}

	@Test
	public void moreAppsOpensTheAppWallAndTheSocialWallItsPage() {
		for (Intent intent : new Intent[] { pick(main, R.id.menu_masapps), pick(main, R.id.menu_button_masapps),
				pick(categories, R.id.menu_button_cat_masapps) }) {
			// More apps is a VIEW intent for an app wall address, leaving the app instead of
			// opening one of its screens.
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().contains("/appwall?ref=and-moreApps"));
		}
		Activity wall = start(SocialWallStandAlone.class, pick(categories, R.id.menu_social_wall));
		assertEquals("http://applications.quotesapp.example/1041-frases-psicologia/socialwall/",
				loadedUrl(wall.findViewById(android.R.id.content)));
	}

	@Test
	public void buildYourAppLinkOpensItsScreenWhichEmailsTheLinkShowsTheDisclaimerAndCloses() {
		Activity about = Robolectric.buildActivity(AboutStandAlone.class).setup().get();
		WebView strip = (WebView) about.findViewById(R.id.webview_links_apps);
		// Passing the custom-scheme URL straight to the strip's WebViewClient acts as a tapped
		// link in the page, and the client must turn it into an activity start.
		shadowOf(strip).getWebViewClient().shouldOverrideUrlLoading(strip, "AppExpress://build");
		Intent link = shadowOf(about).getNextStartedActivity();
		// The intent is implicit, so it is resolved through the package manager, which must map it
		// to BuildAppScreen.
		assertEquals(BuildAppScreen.class.getName(), about.getPackageManager().resolveActivity(link, 0).activityInfo.name);

		Activity build = Robolectric.buildActivity(BuildAppScreen.class, link).setup().get();
		// The link button emails the builder link, the disclaimer text opens an address containing
		// "disclaimer", and the back button finishes the screen.
		build.findViewById(R.id.enlace_Btn).performClick();
		assertTrue(email(shadowOf(build).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT)
				.contains("http://applications.appmaker.example/appbuilder/?ref=Android"));
		build.findViewById(R.id.txt_build_app_disclaimer_link).performClick();
		assertTrue(shadowOf(build).getNextStartedActivity().getDataString().contains("disclaimer"));
		build.findViewById(R.id.backae_Btn).performClick();
		assertTrue(build.isFinishing());
	}
}
