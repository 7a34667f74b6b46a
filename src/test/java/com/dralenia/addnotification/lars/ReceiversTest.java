/*
 * Tests the scheduling and receiver side without a main screen. NotificationScheduler builds,
 * posts and schedules items, and the receivers get their intents straight from the PendingIntents
 * the shadows captured. Stored lists are written with saveCurrent and read back through
 * NotificationPreferences. Alarms are consumed one at a time from the shadow alarm manager, so
 * their order of triggering is part of what each test checks.
 */
package com.dralenia.addnotification.lars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import com.dralenia.addnotification.lars.broadcastreceiver.AlarmManagerBroadcastReceiver;
import com.dralenia.addnotification.lars.broadcastreceiver.BootOrUpdateBroadcastReceiver;
import com.dralenia.addnotification.lars.broadcastreceiver.NotificationBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

public class ReceiversTest extends AppTestBase {

    private NotificationScheduler scheduler;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        scheduler = new NotificationScheduler(app);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Midnight today shifted by the given number of days: -1 is yesterday, 0 today and 2 the day
     * after tomorrow. The time is cleared before adding days, so the result is always a midnight.
     */
    private static long midnight(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, days);
        return day.getTimeInMillis();
    }

    /**
     * Makes a repeating item; the repeat values are those the app treats as every day.
     */
    private static NotificationItem daily(int id, String title, long time) {
        NotificationItem item = item(id, title, time);
        item.setRepeatType(1);
        item.setRepeatInterval(1);
        return item;
    }

    /**
     * Schedules the item as the app does on saving it; post() below builds with the other flag, as
     * the alarm does.
     */
    private void schedule(NotificationItem item) {
        scheduler.handleNotification(item, scheduler.buildNotification(item, false));
    }

    /** Posts the item as its alarm does. */
    private Notification post(NotificationItem item) {
        scheduler.postNotification(item, scheduler.buildNotification(item, true));
        return notifications.getNotification(item.getId());
    }

    /** Takes the next alarm off the alarm manager and delivers it. */
    private void fireAlarm() {
        // getNextScheduledAlarm removes the earliest alarm from the shadow's list, unlike
        // peekNextScheduledAlarm, so each call delivers a different alarm.
        Intent intent = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmManagerBroadcastReceiver().onReceive(app, intent);
    }

    private void send(PendingIntent pendingIntent) {
        new NotificationBroadcastReceiver().onReceive(app, shadowOf(pendingIntent).getSavedIntent());
    }

    /**
     * Titles of the stored current or removed list in order, each followed by a comma; "" when the
     * list is empty.
     */
    private String saved(boolean removed) {
        String titles = "";
        for (NotificationItem item : removed ? NotificationPreferences.loadRemovedNotifications(app)
                : NotificationPreferences.loadCurrentNotifications(app)) {
            titles += item.getTitle() + ",";
        }
        return titles;
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void alarmPostsTheNotification() {
        // One hour (3600000 ms) ahead, so the item is scheduled and not posted at once.
        NotificationItem tea = item(1, "Tea", System.currentTimeMillis() + 3600000);
        saveCurrent(tea);
        schedule(tea);

        fireAlarm();

        Notification posted = notifications.getNotification(1);
        assertEquals("Tea", title(posted));
        assertEquals("text Tea", posted.extras.getString(Notification.EXTRA_TEXT));
        // After firing, the stored item is marked shown and a one-time item leaves no alarm
        // behind.
        assertTrue(NotificationPreferences.loadCurrentNotifications(app).get(0).isShown());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void repeatingAlarmSetsTheNextOneAndSavesItsTime() {
        // A daily item dated yesterday midnight, so its next times fall on coming midnights.
        NotificationItem tea = daily(1, "Tea", midnight(-1));
        saveCurrent(tea);
        schedule(tea);

        fireAlarm();

        assertEquals("Tea", title(notifications.getNotification(1)));
        // The new alarm and the item's stored time must both be the same midnight, two days from
        // today.
        assertEquals(midnight(2), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(midnight(2), NotificationPreferences.loadCurrentNotifications(app).get(0).getTime());
    }

    @Test
    public void swipingMovesAOneTimeItemToRemovedAndExplainsARepeatingOne() {
        NotificationItem tea = item(1, "Tea", 0);
        NotificationItem call = daily(2, "Call", 0);
        saveCurrent(tea, call);

        // Swiping a one-time item starts no activity; swiping the repeating one opens
        // DialogActivity and keeps the item current.
        send(post(tea).deleteIntent);
        assertNull(shadowOf(app).getNextStartedActivity());
        send(post(call).deleteIntent);

        assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Call,", saved(false));
        assertEquals("Tea,", saved(true));
        assertEquals(0, notifications.size());
        // With the swipe dialog turned off, swiping a repeating item starts nothing.
        NotificationPreferences.setShowSwipingDialog(app, false);
        send(post(call).deleteIntent);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingOpensTheRemovedTabOrTheChosenApp() {
        NotificationItem tea = item(1, "Tea", 0);
        NotificationItem call = item(2, "Call", 0);
        call.setExternalPackage("com.other");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other";
        launcher.activityInfo.name = "com.other.Main";
        // Registers a launcher activity for the other package, so its launch intent resolves to
        // com.other.Main.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other"), launcher);
        saveCurrent(tea, call);

        send(post(tea).contentIntent);
        // Read before the second send because getNextStartedActivity removes the intent it
        // returns.
        Intent started = shadowOf(app).getNextStartedActivity();
        send(post(call).contentIntent);

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("INTENT_SHOW_REMOVED_TAB", false));
        assertEquals("com.other.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Both tapped items move to removed, with the most recent first.
        assertEquals("Call,Tea,", saved(true));
    }

    @Test
    public void removeActionMovesToRemovedAndCancelsNotificationAndAlarm() {
        NotificationItem tea = daily(1, "Tea", midnight(0));
        saveCurrent(tea);
        schedule(tea);

        // Action index 2 is remove; it must clear the stored item, the notification and the alarm
        // scheduled above.
        send(post(tea).actions[2].actionIntent);

        assertEquals("", saved(false));
        assertEquals("Tea,", saved(true));
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void snoozeCancelsAndPostsAgainAfterTheSnoozeLength() {
        NotificationItem tea = item(1, "Tea", 0);
        saveCurrent(tea);
        // Taken before the snooze is sent, so the window from this value to now plus five minutes
        // brackets the trigger whatever time passes in between.
        long before = System.currentTimeMillis() + 5 * 60000;

        send(post(tea).actions[1].actionIntent);

        assertNull(notifications.getNotification(1));
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before && at <= System.currentTimeMillis() + 5 * 60000);
        fireAlarm();
        assertEquals("Tea", title(notifications.getNotification(1)));
    }

    @Test
    public void eachNotificationsShareActionSharesItsOwnItem() {
        NotificationPreferences.setActionShare(app, true);
        NotificationItem tea = item(1, "Tea", 0);
        NotificationItem call = item(2, "Call", 0);
        saveCurrent(tea, call);
        Notification posted = post(tea);
        // Posting the second item after the first checks that its share action did not take over
        // the first notification's PendingIntent.
        post(call);

        Intent chooser = shadowOf(posted.actions[3].actionIntent).getSavedIntent();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new NotificationShareHelper(app).buildShareText(tea), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bundleJoinsTheShownItemsAndUnbundleSplitsThem() {
        NotificationPreferences.setActionBundle(app, true);
        NotificationItem tea = item(1, "Tea", 0);
        NotificationItem call = item(2, "Call", 0);
        saveCurrent(tea, call);
        post(call);

        send(post(tea).actions[3].actionIntent);

        // Bundling replaces both notifications with one summary under id 100, whose text lists the
        // titles in order with a trailing ", ".
        Notification summary = notifications.getNotification(100);
        assertEquals(1, notifications.size());
        assertEquals("2 notifications", title(summary));
        assertEquals("Tea, Call, ", summary.extras.getString(Notification.EXTRA_TEXT));
        // The summary's first action unbundles: the summary goes and each item is posted again
        // under its own id.
        send(summary.actions[0].actionIntent);
        assertNull(notifications.getNotification(100));
        assertEquals("Tea", title(notifications.getNotification(1)));
        assertEquals("Call", title(notifications.getNotification(2)));
    }

    @Test
    public void bootAndUpdateRepostShownRescheduleFutureAndRepeatingAndRestoreSticky() {
        NotificationItem shown = item(1, "Tea", 0);
        shown.setShown(true);
        NotificationItem future = item(2, "Call", System.currentTimeMillis() + 3600000);
        NotificationItem vitamins = daily(4, "Vitamins", midnight(1) + 8 * 3600000);
        vitamins.setShown(true);
        // Old is dated 1000 ms after the epoch and not shown, so it must be neither posted nor
        // scheduled.
        saveCurrent(shown, future, item(3, "Old", 1000), vitamins);
        NotificationPreferences.setStickyNotification(app, true);

        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            new BootOrUpdateBroadcastReceiver().onReceive(app, new Intent(action));

            assertEquals("Tea", title(notifications.getNotification(1)));
            assertEquals("Vitamins", title(notifications.getNotification(4)));
            assertNotNull(notifications.getNotification(10));
            // Three notifications are expected: the shown one-time item, the shown repeating item
            // and the sticky notification with id 10.
            assertEquals(3, notifications.size());
            // Future fires within an hour and Vitamins tomorrow at 08:00, so Future always comes
            // first; from 23:59 plus an hour is still before 08:00.
            assertEquals(future.getTime(), alarms.getNextScheduledAlarm().triggerAtTime);
            ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
            assertEquals(vitamins.getTime(), next.triggerAtTime);
            assertEquals(4, shadowOf(next.operation).getSavedIntent().getIntExtra("RECEIVER_NOTIFICATION_ID", 0));
            // Both alarms have been taken off the list, and cancelAll clears the notifications, so
            // the second broadcast is checked from an empty state.
            assertNull(alarms.getNextScheduledAlarm());
            manager.cancelAll();
        }
    }

    @Test
    public void swipeDialogRemembersOnlyWhileItsBoxStaysChecked() {
        for (boolean uncheck : new boolean[] {true, false}) {
            // The first run unchecks the box and the second leaves it checked; it starts checked
            // each time.
            DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            CheckBox box = (CheckBox) shadowOf(dialog).getView();
            assertTrue(dialog.isShowing() && box.isChecked());
            if (uncheck) {
                box.performClick();
            }

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();

            // An unchecked box leaves the swipe dialog on, a checked one turns it off, and the
            // button always finishes the activity.
            assertEquals(uncheck, NotificationPreferences.isShowSwipingDialog(app));
            assertTrue(activity.isFinishing());
        }
    }
}
