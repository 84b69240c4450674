/*
 * Checks the quote notification schedule. Leaving the main screen stores seven quotes to notify
 * and sets a wake-up alarm three days ahead. Each alarm posts the next quote and sets the alarm
 * again, until the last posts a closing text and clears the schedule. Further tests turn
 * notifications off on the about screen, tap a posted notification with the main screen closed or
 * open, and send a boot broadcast that catches up on missed alarms. The schedule is read and
 * written through the StandAloneApp singleton, and alarms are fired by hand through the shadow
 * alarm manager.
 */
package com.syranix.elpsicologo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.syranix.elpsicologo.app.StandAloneApp;
import com.syranix.elpsicologo.screens.AboutStandAlone;
import com.syranix.elpsicologo.screens.RandomQuotesStandAlone;
import com.syranix.elpsicologo.screens.StartByNotifActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Scheduled quote notifications, and opening the app from one.
 */
public class NotificationsTest extends AppTestCase {

	/**
	 * JUnit builds a new instance for each test, so these are taken from that test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final StandAloneApp state = StandAloneApp.getInstance();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		// Peeks at the earliest pending alarm without removing it, returning null when none is
		// set, which several asserts rely on.
		return shadowOf(alarms).peekNextScheduledAlarm();
	}

	/** The alarm goes off: its broadcast reaches AlertReceiver. */
	private void fireAlarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
		// Firing sends the alarm's pending intent; idling the looper lets the receiver run before
		// the asserts read its effects.
		shadowOf(alarms).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
	}

	private static long daysFromNow(long triggerAtMillis) {
		// Rounds to whole days so the milliseconds between scheduling and this call do not matter:
		// an alarm 20 ms short of three days gives 2.9999998, which rounds to 3.
		return Math.round((triggerAtMillis - System.currentTimeMillis()) / 86400000.0);
	}

	@Test
	public void leavingTheMainScreenSchedulesSevenQuotesThatEachAlarmPostsUntilTheLast() throws Exception {
		startMainScreen().pause();
		assertEquals(7, state.getNotifTotalToShow());
		// The seventh slot holds "-1" instead of an article id, while slot 0 holds a real article
		// of the active collection.
		assertEquals("-1", state.getNotif_X_ToShow_QuoteId(6));
		assertTrue(state.getActiveCollection().getArticle(state.getNotif_X_ToShow_QuoteId(0)) != null);
		assertEquals(AlarmManager.RTC_WAKEUP, nextAlarm().type);
		assertEquals(3, daysFromNow(nextAlarm().triggerAtTime));

		fireAlarm();
		// Every post uses the same notification id, so each alarm replaces the previous
		// notification.
		Notification posted = shadowOf(notifications).getNotification(13343);
		assertEquals(state.getNotif_X_ToShow_Quote(0), shadowOf(posted).getContentText().toString());
		assertEquals(1, state.getNotifTotalShown());
		assertEquals(3, daysFromNow(nextAlarm().triggerAtTime));

		// Six more firings make seven; the seventh posts the closing text, empties the schedule
		// and leaves no alarm.
		for (int shown = 1; shown < 7; shown++) {
			fireAlarm();
		}
		assertEquals(state.getCheckoutText(), shadowOf(shadowOf(notifications).getNotification(13343)).getContentText().toString());
		assertEquals(0, state.getNotifTotalToShow());
		assertEquals("", state.getNotif_X_ToShow_Quote(0));
		assertNull(nextAlarm());
	}

	@Test
	public void withNotificationsTurnedOffOnTheAboutScreenLeavingSchedulesNoAlarm() throws Exception {
		ActivityController<RandomQuotesStandAlone> main = startMainScreen();
		// Stopping main while notifications are still on must schedule an alarm.
		main.pause().stop();
		assertNotNull(nextAlarm());

		ActivityController<AboutStandAlone> about = Robolectric.buildActivity(AboutStandAlone.class).setup();
		CheckedTextView box = (CheckedTextView) about.get().findViewById(R.id.checkBoxNotifications);
		assertTrue(box.isChecked());
		box.performClick();
		// The box change is stored on pause, so main's next pause must schedule nothing.
		about.pause();
		assertFalse(state.getNotifState());

		main.restart().resume().pause();
		assertNull(nextAlarm());
	}

	@Test
	public void tappingTheNotificationShowsTheNotifiedQuoteFirstWhetherTheScreenWasClosedOrOpen() throws Exception {
		// Destroying main first makes the tap build a fresh main screen.
		startMainScreen().pause().stop().destroy();
		// Pinning slot 0 to a known id lets the test check which quote lands on the first page.
		state.setNotif_X_ToShow_QuoteId(0, "104");
		fireAlarm();
		ActivityController<RandomQuotesStandAlone> main = tapNotification(null);
		assertTrue(firstPageText(main.get()).contains(state.getActiveCollection().getArticle("104").getText()));
		// Once opened, the stored notified quote id is reset to "0" and the notification is
		// removed.
		assertEquals("0", state.getNotif_QuoteId());
		assertNull(shadowOf(notifications).getNotification(13343));

		// The next alarm, tapped while the screen is open
		state.setNotif_X_ToShow_QuoteId(state.getNotifTotalShown(), "106");
		fireAlarm();
		tapNotification(main);
		assertTrue(firstPageText(main.get()).contains(state.getActiveCollection().getArticle("106").getText()));
	}

	/**
	 * Taps the posted notification: its intent resolves to StartByNotifActivity, which brings the
	 * main screen forward; an open screen gets that as a new intent.
	 */
	private ActivityController<RandomQuotesStandAlone> tapNotification(ActivityController<RandomQuotesStandAlone> open) throws Exception {
		// Sending the content intent records a start on the application; StartByNotifActivity must
		// forward to the main screen and finish itself.
		shadowOf(notifications).getNotification(13343).contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(StartByNotifActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		ActivityController<StartByNotifActivity> start = Robolectric.buildActivity(StartByNotifActivity.class, tap).setup();
		Intent forward = shadowOf(start.get()).getNextStartedActivity();
		assertTrue(start.get().isFinishing());
		return bringForward(open, forward);
	}

	@Test
	public void afterARebootTheAlarmCatchesUpOnTheThreeDayGrid() throws Exception {
		startMainScreen().pause();
		// The alarm day is stored as a full US date string, so the tests write it in the same
		// format to move the start back.
		DateFormat full = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

		// 10 days after scheduling: the third quote is due, the next one 2 days later.
		state.setNotifAlarmDaySetting(full.format(daysAgo(10)));
		// On a three-day grid, 10 days covers alarms at days 3, 6 and 9, so three quotes count as
		// shown, and day 12 is 2 days away.
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		assertEquals(3, state.getNotifTotalShown());
		assertEquals(state.getNotif_X_ToShow_Quote(2), shadowOf(shadowOf(notifications).getNotification(13343)).getContentText().toString());
		assertEquals(2, daysFromNow(nextAlarm().triggerAtTime));

		// 4 days: nothing new is due, only the alarm is set again.
		state.setNotifAlarmDaySetting(full.format(daysAgo(4)));
		// Clearing notifications first shows that this boot posts nothing new: at 4 days the day-3
		// alarm was already counted, and day 6 is 2 days away.
		notifications.cancelAll();
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		assertEquals(3, state.getNotifTotalShown());
		assertNull(shadowOf(notifications).getNotification(13343));
		assertEquals(2, daysFromNow(nextAlarm().triggerAtTime));

		// 30 days: capped at the seventh, the last one, after which all is cleared.
		state.setNotifAlarmDaySetting(full.format(daysAgo(30)));
		// The pending alarm is cancelled, so any alarm left afterwards could only come from the
		// boot handling.
		alarms.cancel(nextAlarm().operation);
		app.sendBroadcast(boot);
		ShadowLooper.idleMainLooper();
		assertEquals(state.getCheckoutText(), shadowOf(shadowOf(notifications).getNotification(13343)).getContentText().toString());
		assertEquals(0, state.getNotifTotalToShow());
		assertNull(nextAlarm());
	}

	private static java.util.Date daysAgo(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar carries the subtraction across month and year boundaries in the default time
		// zone.
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}
}
