/*
 * Tests how NotificationItem repeats are moved forward by NotificationScheduler, how weekdays are
 * packed into one number and back, and how NotificationPreferences saves the current and removed
 * lists. The helpers build times anchored at today's midnight and items with a repeat type,
 * interval and enabled weekdays. next saves an item, runs the scheduler on it, then reads the
 * alarm back from the shadow AlarmManager. Every expected time is counted from today's midnight,
 * so the assertions hold on whatever day the tests run.
 */
package com.dralenia.addnotification.lars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SchedulingRulesTest extends AppTestBase {

    /** Midnight today, moved by the given amount of the given Calendar field. */
    private static long midnight(int field, int amount) {
        // Clearing the time of day before the add keeps the result at 00:00 of the moved day; for
        // example, midnight(Calendar.DATE, 3) is midnight three days from today and
        // midnight(Calendar.MONTH, 2) is midnight two months on.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(field, amount);
        return day.getTimeInMillis();
    }

    /**
     * The tests use type 1 with day steps, type 2 with weekday flags and type 3 with month steps.
     * Taking day % 7 lets callers pass values past the end of the week, so today + 6 with today at
     * 3 marks index 2.
     */
    private static NotificationItem repeating(int type, int interval, long time, int... days) {
        NotificationItem item = item(1, "Tea", time);
        item.setRepeatType(type);
        item.setRepeatInterval(interval);
        for (int day : days) {
            item.getDays()[day % 7] = true;
        }
        return item;
    }

    /** Schedules the item (after its alarm fired, or as when added) and returns its alarm, which must be its saved time. */
    private long next(NotificationItem item, boolean fired) {
        // The active adapter is cleared before the item is saved, and the saved list's first entry
        // is expected to be this item when it is read back below.
        ResourceNames.activeAdapter = null;
        saveCurrent(item);
        NotificationScheduler scheduler = new NotificationScheduler(app);
        // fired chooses between the path taken after an alarm goes off (scheduleNotification) and
        // the path taken when an item is added (handleNotification).
        if (fired) {
            scheduler.scheduleNotification(item, scheduler.buildNotification(item, true));
        } else {
            scheduler.handleNotification(item, scheduler.buildNotification(item, true));
        }
        // Reads the trigger time of the alarm the scheduler set; the assertion that follows
        // requires the scheduler to store that same time on the saved item.
        long at = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
        assertEquals(at, NotificationPreferences.loadCurrentNotifications(app).get(0).getTime());
        return at;
    }

    /**
     * Puts every getter value in one list so that two items compare field by field in a single
     * assertEquals; the days array goes in as a string because List.equals would compare arrays by
     * identity.
     */
    private static List<Object> fields(NotificationItem i) {
        return Arrays.asList(i.getId(), i.getTitle(), i.getText(), i.isRemovable(), i.isPermanent(),
                i.getExternalPackage(), i.getIconName(), i.getLightColor(), i.getTime(), i.getRepeatType(),
                i.getRepeatInterval(), Arrays.toString(i.getDays()), i.isShown(), i.isHighPriority(), i.getSound());
    }

    @Test
    public void daysEncodeOneDigitPerDayAndDecodeBack() {
        // Index 0 is Monday, matching the weekday index worked out in the weekly test.
        boolean[] mondayOff = {false, true, true, true, true, true, true};
        boolean[] mixed = {true, false, true, true, false, false, true};
        NotificationItem item = repeating(2, 0, 0);
        item.setDays(mondayOff);
        assertEquals(11000000, item.encodeDays());

        // The clone keeps the expected array separate from the one handed to the item. The
        // constructor below takes the encoded number where the one in the saved-list test takes a
        // boolean array, so both decoding paths are checked.
        item.setDays(mixed.clone());
        NotificationItem decoded = new NotificationItem(1, "Tea", "", true, false, "p", "app_icon", "0", 0, 2, 0,
                item.encodeDays(), false, "DEFAULT");
        assertArrayEquals(mixed, decoded.getDays());
        decoded.decodeDays(11000000);
        assertArrayEquals(mondayOff, decoded.getDays());
    }

    /**
     * A fired type 1 item with interval 2 goes from today's midnight to three days on, and a fired
     * type 3 item with interval 1 goes to two months on, so each step is interval + 1 units.
     */
    @Test
    public void firedDailyAndMonthlyItemsMoveIntervalPlusOneOn() {
        assertEquals(midnight(Calendar.DATE, 3), next(repeating(1, 2, midnight(Calendar.DATE, 0)), true));
        assertEquals(midnight(Calendar.MONTH, 2), next(repeating(3, 1, midnight(Calendar.DATE, 0)), true));
    }

    @Test
    public void pastDailyItemStepsForwardUntilTheFuture() {
        // An item first set five days ago with interval 1 is stepped forward to tomorrow's
        // midnight, the first step that lies after now.
        assertEquals(midnight(Calendar.DATE, 1), next(repeating(1, 1, midnight(Calendar.DATE, -5)), false));
    }

    @Test
    public void weeklyItemTakesTheNearestEnabledDayAfterNow() {
        // DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, so adding 5 modulo 7 gives Monday
        // (2) index 0 and Sunday (1) index 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        long earlierToday = midnight(Calendar.DATE, 0);
        // Today's midnight has already passed, so an item set for today alone goes to the same
        // weekday next week. One set for today and today + 2 goes two days on, and whether the
        // item fired or was just added, today + 6 gives six days.
        assertEquals(midnight(Calendar.DATE, 7), next(repeating(2, 0, earlierToday, today), true));
        assertEquals(midnight(Calendar.DATE, 6), next(repeating(2, 0, earlierToday, today + 6), true));
        assertEquals(midnight(Calendar.DATE, 2), next(repeating(2, 0, earlierToday, today, today + 2), true));
        assertEquals(midnight(Calendar.DATE, 6), next(repeating(2, 0, earlierToday, today + 6), false));
    }

    @Test
    public void savedListsKeepEveryFieldButRemovedOnesForgetShown() {
        // Every field is set away from its usual value, including shown, so that a field dropped
        // on save or load would change the compared list.
        NotificationItem tea = new NotificationItem(7, "Tea", "hot", false, true, "com.other", "ic_x", "-65536", 42,
                2, 3, new boolean[] {true, false, true, false, false, true, true}, true, "content://sound");
        tea.setShown(true);
        saveCurrent(tea);
        saveRemoved(tea);

        assertEquals(fields(tea), fields(NotificationPreferences.loadCurrentNotifications(app).get(0)));
        NotificationItem removed = NotificationPreferences.loadRemovedNotifications(app).get(0);
        // Only the removed list loses shown; once the expected item's flag is cleared as well,
        // every other field must match.
        assertFalse(removed.isShown());
        tea.setShown(false);
        assertEquals(fields(tea), fields(removed));
    }
}
