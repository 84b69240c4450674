/*
 * Runs the about screen's Update button against a local HTTPS UpdateServer that serves a JSON
 * content file, then reads the app's SQLite tables back through DbRQuotesHelper to see what the
 * update changed. A test that starts a server keeps it in the server field, and the @After method
 * stops it so the next test can bind port 443 again. Tests that need a server which never answers
 * open a bare ServerSocket on the same address and close it themselves. pressUpdate builds a fresh
 * about screen and clicks Update. alertAfterUpdate then waits, through AppTestCase's waitUntil,
 * until the latest alert shows a message other than message_on_update_base, and returns that
 * message.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.data.DbRQuotesHelper;
import com.syranix.elpsicologo.screens.AboutStandAlone;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import updateserver.UpdateServer;

/**
 * The about screen's Update button fetches the content server's update for this app.
 */
public class UpdateContentTest extends AppTestCase {

	/**
	 * Set by startServer; it stays null in tests that never start one, and stopServer allows for
	 * that.
	 */
	private UpdateServer server;

	private void startServer(Path content) throws Exception {
		server = new UpdateServer(content, Paths.get("target/update-server/server.jks"), "changeit", 443);
		server.start();
	}

	/**
	 * Runs after every test, failing ones included, so port 443 is free before the next test binds
	 * it.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Presses Update on a new about screen and returns the message of the alert that follows. */
	private String pressUpdate() throws Exception {
		ActivityController<AboutStandAlone> about = Robolectric.buildActivity(AboutStandAlone.class).setup();
		about.get().findViewById(R.id.update_Btn).performClick();
		return alertAfterUpdate();
	}

	private String alertAfterUpdate() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// A dialog still showing message_on_update_base does not count, so the wait ends
				// only once the message has changed to the update's outcome.
				return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
						&& !shadowOf(dialog).getMessage().toString().equals(text(R.string.message_on_update_base));
			}
		});
		// The latest dialog is read again here, because the wait returns only a Boolean.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Appends the first column of every row, each followed by ';'. Rows with ids 1 and 2 give
	 * "1;2;", and an empty table gives "". The tests compare whole tables as these strings.
	 */
	private static String query(String sql) {
		Cursor cursor = DbRQuotesHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase().rawQuery(sql, null);
		StringBuilder result = new StringBuilder();
		while (cursor.moveToNext()) {
			result.append(cursor.getString(0)).append(';');
		}
		cursor.close();
		return result.toString();
	}

	@Test
	public void updateReplacesTheContentReloadsTheQuotesAndSaysSoAgainOnASecondUpdate() throws Exception {
		startServer(Paths.get("stubs/update-server/content.json"));
		ActivityController<RandomQuotesStandAlone> main = startMainScreen();
		// The main screen is paused, as when the user moves to the about screen, so resuming it
		// later shows whether it picks up the new content.
		main.pause();
		// The collection's time version counts whole seconds of the real clock, which Robolectric
		// leaves running in the app's code: the user takes a while to get here.
		Thread.sleep(1000);

		assertEquals(text(R.string.update_ok), pressUpdate());
		// After the update each table must hold exactly what the served content lists for app
		// 1041, with nothing left over from before.
		assertEquals("Psicología en frases;", query("SELECT applicationTitle FROM appconfig WHERE facebookApplicationId = '1041'"));
		assertEquals("101;102;103;104;105;106;107;108;109;", query("SELECT id FROM quotes ORDER BY id"));
		assertEquals("501;502;503;504;505;", query("SELECT id FROM answers ORDER BY id"));
		assertTrue(query("SELECT PATH FROM backgrounds").contains("fondo_nuevo"));

		main.resume();
		final RandomQuotesStandAlone screen = main.get();
		// The count is waited for because the resumed screen may not have reloaded the nine new
		// quotes by the time resume returns.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pagerOnView(screen).getAdapter().getCount() == 9;
			}
		});
		assertEquals("Psicología en frases", main.get().getSupportActionBar().getTitle());

		// A second update, on content that has not changed, must still report update_ok.
		assertEquals(text(R.string.update_ok), pressUpdate());
	}

	@Test
	public void failedUpdateSaysSoAndChangesNothing() throws Exception {
		// No main screen runs in this test, so the app id 1041 is selected directly for the update
		// to use.
		StandAloneApp.getInstance().setAppIdSelected("1041");
		// A snapshot of config titles and quote ids, which must be the same after each failed
		// update.
		String before = query("SELECT applicationTitle FROM appconfig") + query("SELECT id FROM quotes ORDER BY id");

		// Server down
		assertEquals(text(R.string.update_ko), pressUpdate());
		assertEquals(before, query("SELECT applicationTitle FROM appconfig") + query("SELECT id FROM quotes ORDER BY id"));

		// Server up, but without this app's id
		Path content = Files.createTempFile("content", ".json");
		// The content holds only app 2077, so UpdateServer answers the request for 1041 with 404.
		Files.write(content, "{\"2077\": {\"applications\": [], \"quotes\": {}, \"answers\": {}, \"backgrounds\": []}}".getBytes(StandardCharsets.UTF_8));
		startServer(content);
		assertEquals(text(R.string.update_ko), pressUpdate());
		assertEquals(before, query("SELECT applicationTitle FROM appconfig") + query("SELECT id FROM quotes ORDER BY id"));
	}

	@Test
	public void aboutScreenRecreatedWhileTheUpdateRunsSaysHowItWentAndLetsUpdateAgain() throws Exception {
		StandAloneApp.getInstance().setAppIdSelected("1041");
		// A server that answers nothing until the screen is recreated
		ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
		ActivityController<AboutStandAlone> about = Robolectric.buildActivity(AboutStandAlone.class).setup();
		about.get().findViewById(R.id.update_Btn).performClick();
		// Blocks until the app connects, so the screen is recreated while the update is certainly
		// still running.
		Socket request = silent.accept();
		about.recreate();
		// The connection is closed without an answer only after the recreation, so the update
		// fails against the new screen instance.
		request.close();
		silent.close();

		assertEquals(text(R.string.update_ko), alertAfterUpdate());
		// The recreated screen's button must be enabled again, so the user can retry.
		assertTrue(about.get().findViewById(R.id.update_Btn).isEnabled());
	}

	@Test
	public void aboutScreenRestoredAfterTheUpdateEndedInTheBackgroundLetsUpdateAgain() throws Exception {
		StandAloneApp.getInstance().setAppIdSelected("1041");
		ServerSocket silent = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
		ActivityController<AboutStandAlone> about = Robolectric.buildActivity(AboutStandAlone.class).setup();
		final View button = about.get().findViewById(R.id.update_Btn);
		button.performClick();
		Socket request = silent.accept();
		// The user leaves the app while the update runs, and the update ends there
		Bundle saved = new Bundle();
		// The state is saved before the connection is closed, that is, while the update is still
		// running.
		about.pause().stop().saveInstanceState(saved);
		request.close();
		silent.close();
		// The old instance's button coming back enabled shows that the update has ended.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		});

		// Android ends the screen, and the user comes back to it
		about = Robolectric.buildActivity(AboutStandAlone.class).setup(saved);
		// A screen restored from a bundle saved in the middle of an update must not stay disabled
		// once that update is over.
		assertTrue(about.get().findViewById(R.id.update_Btn).isEnabled());
	}

	@Test
	public void rowsWithBadIdsOrTimesAreSkippedAndASectionWithNoGoodRowKeepsTheOldTable() throws Exception {
		String app = new String(Files.readAllBytes(Paths.get("stubs/update-server/content.json")), StandardCharsets.UTF_8);
		// Cuts the text from "applications" up to "quotes" out of the content file, keeping
		// whatever separator comes before "quotes", so the config section can be reused as it is.
		String config = app.substring(app.indexOf("\"applications\""), app.indexOf("\"quotes\""));
		String quote = "\"%s\": {\"text\": \"t\", \"imageUrl\": \"\", \"id\": \"%s\", \"updateTime\": \"%s\", \"author\": \"a\", \"source\": \"s\", \"applicationId\": \"1041\", \"type\": \"T\"}";
		String answer = "\"%s\": {\"text\": \"t\", \"imageUrl\": \"\", \"id\": \"%s\", \"author\": \"a\", \"quoteId\": \"201\", \"source\": \"s\"}";
		// Only quote a (id 201, numeric time) is well formed. b has an empty id, c has the id
		// x202, d has an empty time and e has the time soon. Both answers have bad ids (empty and
		// x7), so the answers section has no usable row.
		String json = "{\"1041\": {" + config + "\"quotes\": {"
				+ String.format(quote, "a", "201", "1760000000") + ", " + String.format(quote, "b", "", "1760000000") + ", "
				+ String.format(quote, "c", "x202", "1760000000") + ", " + String.format(quote, "d", "203", "") + ", "
				+ String.format(quote, "e", "204", "soon") + "}, \"answers\": {"
				+ String.format(answer, "f", "") + ", " + String.format(answer, "g", "x7") + "}, \"backgrounds\": []}}";
		Path content = Files.createTempFile("content", ".json");
		Files.write(content, json.getBytes(StandardCharsets.UTF_8));
		startServer(content);

		DbRQuotesHelper helper = DbRQuotesHelper.getInstance(RuntimeEnvironment.getApplication());
		// Called directly, with no screen. It reports success even though most rows are skipped.
		assertTrue(helper.upgradeBBDD("1041"));
		// Only the one good quote replaces the table, while answers keeps the rows it had before,
		// 501 to 503.
		assertEquals("201;", query("SELECT id FROM quotes"));
		assertEquals("501;502;503;", query("SELECT id FROM answers ORDER BY id"));
		// sqlite_master lists every table, so this checks that no table with _temp in its name is
		// left behind after the update.
		assertFalse(query("SELECT name FROM sqlite_master").contains("_temp"));
	}
}
