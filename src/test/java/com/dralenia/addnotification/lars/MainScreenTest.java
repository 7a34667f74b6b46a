/*
 * Drives MainActivity through its real views and dialogs, then checks the static adapters, the
 * shadow notification and alarm managers, toasts and started activities. Each test first stores
 * lists or preferences, launches, acts through helpers that click and then drain the looper, and
 * asserts on the result. Rows are reached by forcing a RecyclerView layout, and dialogs are
 * reached through Robolectric's latest AlertDialog. Dialog-based helpers depend on the last action
 * having opened the dialog, since they always act on the most recent one.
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
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** What the main screen does, each run as its user runs it: taps on the app's own views and dialogs. */
public class MainScreenTest extends AppTestBase {

    /**
     * Fragment tags the activity uses for the add and edit forms, looked up in the support
     * fragment manager.
     */
    private static final String ADD = "ADD_NOTIFICATION_FRAGMENT_TAG", EDIT = "EDIT_NOTIFICATION_FRAGMENT_TAG";
    private MainActivity act;

    // ---- add a notification

    @Test
    public void addingListsTheItemAndPostsItNow() {
        // No alarm is picked here, so the new item is expected both in the list and among posted
        // notifications at once, keyed by the id the adapter holds.
        act = launch().get();
        View form = openAddForm();
        type(form, R.id.etTitle, "Tea");
        type(form, R.id.etDescription, "Green");
        click(form, R.id.bAdd);

        assertNull(fragment(ADD));
        NotificationItem added = ResourceNames.activeAdapter.getNotification(0);
        assertEquals(1, ResourceNames.activeAdapter.getItemCount());
        assertEquals("Tea", text(row(currentList(), 0), R.id.tvTitle));
        Notification posted = notifications().getNotification(added.getId());
        assertEquals("Tea", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Green", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void addingWithAFutureAlarmSetsTheAlarmAndPostsNothingYet() {
        act = launch().get();
        View form = openAddForm();
        type(form, R.id.etTitle, "Dentist");
        Calendar at = tomorrowAt(9, 30);
        pickAlarm(form, at);
        click(form, R.id.bAdd);

        NotificationItem added = ResourceNames.activeAdapter.getNotification(0);
        assertEquals("Dentist", added.getTitle());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager().getScheduledAlarms();
        assertEquals(1, alarms.size());
        // Compares whole seconds, so a trigger stored a few milliseconds off the picked time still
        // matches. The PendingIntent's saved intent must carry the new item's id.
        assertEquals(at.getTimeInMillis() / 1000, alarms.get(0).triggerAtTime / 1000);
        assertEquals(added.getId(), shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("RECEIVER_NOTIFICATION_ID", 0));
        assertEquals(0, notifications().size());
    }

    // ---- add from shared text

    @Test
    public void sharedTextOpensTheAddFormWithTheTextFilledIn() {
        // Launched with a share intent instead of the launcher intent; the extra text must land in
        // the description field, not the title.
        ActivityController<MainActivity> controller =
                launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk"));
        act = controller.get();
        assertEquals("Buy milk", text(fragment(ADD).getView(), R.id.etDescription));

        // closed, left and come back to: the form stays closed
        act.onBackPressed();
        // The same activity instance keeps the same ACTION_SEND intent across the restart, so the
        // assertion shows that the intent is not acted on again.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(fragment(ADD));
    }

    // ---- edit

    @Test
    public void editButtonOpensTheFilledFormAndSavingReplacesAndPostsTheItem() {
        // Time 0 keeps the edited item free of an alarm, so saving should post it straight away
        // under the same id.
        saveCurrent(item(7, "Tea", 0));
        act = launch().get();
        click(row(currentList(), 0), R.id.ibEdit);

        View form = fragment(EDIT).getView();
        assertEquals("Tea", text(form, R.id.etTitle));
        type(form, R.id.etTitle, "Coffee");
        click(form, R.id.bSubmit);

        assertNull(fragment(EDIT));
        NotificationItem edited = ResourceNames.activeAdapter.getNotification(0);
        assertEquals(1, ResourceNames.activeAdapter.getItemCount());
        assertEquals("Coffee", edited.getTitle());
        assertEquals("Coffee", text(row(currentList(), 0), R.id.tvTitle));
        assertEquals("Coffee", notifications().getNotification(edited.getId())
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void theNotificationsEditActionOpensTheEditFormForThatItem() {
        saveCurrent(item(41, "Other", 0), item(42, "Call Anna", 0));
        // Two stored items, with the wanted one second, so the form has to pick id 42 rather than
        // the first row. The id is both appended to the action and given as an extra.
        act = launch(new Intent("RECEIVER_NOTIFICATION_EDIT_ACTION42").putExtra("RECEIVER_NOTIFICATION_ID", 42)).get();
        assertEquals("Call Anna", text(fragment(EDIT).getView(), R.id.etTitle));
    }

    // ---- current list actions

    @Test
    public void tappingARowShowsItsMenuWhoseShareAndDuplicateWork() {
        // A time tomorrow at 14:30 gives the share text a date line to check.
        Calendar at = tomorrowAt(14, 30);
        saveCurrent(item(3, "Tea", at.getTimeInMillis()));
        act = launch().get();

        AlertDialog menu = tapRow(0);
        assertEquals("Tea", dialogTitle());
        ListView items = (ListView) shadowOf(menu).getView();
        // Menu order is duplicate, share, edit, remove, so position 1 below is share and position
        // 0 is duplicate.
        int[] names = {R.string.notification_data_duplicate, R.string.notification_data_share,
                R.string.notification_data_edit, R.string.notification_data_remove};
        assertEquals(names.length, items.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) assertEquals(act.getString(names[i]), items.getAdapter().getItem(i));

        items.performItemClick(null, 1, 1); // share
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text is title, description and date-with-year plus time, each on its own
        // line; the description comes from item() as "text Tea".
        String when = DateUtils.formatDateTime(act, at.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                + " " + DateUtils.formatDateTime(act, at.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
        assertEquals("Tea\ntext Tea\n" + when, share.getStringExtra(Intent.EXTRA_TEXT));

        ((ListView) shadowOf(tapRow(0)).getView()).performItemClick(null, 0, 0); // duplicate
        idle();
        assertEquals(2, ResourceNames.activeAdapter.getItemCount());
        assertEquals("Tea", ResourceNames.activeAdapter.getNotification(1).getTitle());
        // The copy must get a new id, or its notification and alarm would collide with the
        // original's.
        assertTrue(ResourceNames.activeAdapter.getNotification(1).getId() != 3);
    }

    @Test
    public void longPressOnTheEditButtonShowsItsName() {
        saveCurrent(item(3, "Tea", 0));
        act = launch().get();
        // performLongClick returns true only if a long-click listener handled it; the toast must
        // show the button's name.
        assertTrue(row(currentList(), 0).findViewById(R.id.ibEdit).performLongClick());
        assertEquals(act.getString(R.string.notification_data_edit), ShadowToast.getTextOfLatestToast());
    }

    // ---- remove one, clear all

    @Test
    public void removingOneMovesItToRemovedAndCancelsItsNotificationAndAlarm() {
        // Row 1 is the future item. Its alarm is scheduled and a notification posted before
        // launch, so removal has to cancel both.
        NotificationItem future = item(5, "Later", tomorrowAt(8, 0).getTimeInMillis());
        saveCurrent(item(4, "Now", 0), future);
        new AlarmNotificationScheduler(app).scheduleAt(future.getTime(), future);
        app.getSystemService(NotificationManager.class).notify(5, new Notification.Builder(app, "5").setContentTitle("Later").build());
        act = launch().get();
        // Launching must not add a second alarm for the same item.
        assertEquals(1, alarmManager().getScheduledAlarms().size());

        click(row(currentList(), 1), R.id.ibRemove);

        assertEquals(1, ResourceNames.activeAdapter.getItemCount());
        assertEquals("Now", ResourceNames.activeAdapter.getNotification(0).getTitle());
        assertEquals("Later", ResourceNames.removedAdapter.getNotification(0).getTitle());
        assertNull(notifications().getNotification(5));
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    @Test
    public void removingTheThirtiethShowsTheRemovedListWarning() {
        // 29 stored removed items plus the one removed below reach 30; ids from 100 keep them
        // apart from the current item's id 1.
        NotificationItem[] removed = new NotificationItem[29];
        for (int i = 0; i < removed.length; i++) removed[i] = item(100 + i, "Old " + i, 0);
        saveRemoved(removed);
        saveCurrent(item(1, "Tea", 0));
        act = launch().get();

        click(row(currentList(), 0), R.id.ibRemove);

        assertEquals(30, ResourceNames.removedAdapter.getItemCount());
        // The warning is checked by the latest dialog's title after the removal.
        assertEquals(act.getString(R.string.tab_layout_removed_notifications_number_of_notifications_warning),
                dialogTitle());
    }

    @Test
    public void clearAllAfterConfirmingMovesAllCurrentItemsToRemoved() {
        // Clear all on the current tab asks first (dialog_remove_all_title) and only moves items
        // once confirmed.
        saveCurrent(item(1, "Tea", 0), item(2, "Call", 0));
        act = launch().get();
        shadowOf(act).clickMenuItem(R.id.options_menu_clear_all);
        assertEquals(act.getString(R.string.dialog_remove_all_title), dialogTitle());
        confirm();

        assertEquals(0, ResourceNames.activeAdapter.getItemCount());
        assertEquals(2, ResourceNames.removedAdapter.getItemCount());
    }

    // ---- removed list

    @Test
    public void restoringOneBringsItBackAndPostsIt() {
        saveRemoved(item(8, "Old", 0));
        act = launch().get();
        click(row(removedList(), 0), R.id.ibRestore);

        assertEquals(0, ResourceNames.removedAdapter.getItemCount());
        assertEquals("Old", ResourceNames.activeAdapter.getNotification(0).getTitle());
        assertEquals("Old", notifications().getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void deletingOneRemovesItAfterTheConfirmation() {
        saveRemoved(item(8, "Old", 0), item(9, "Older", 0));
        act = launch().get();
        click(row(removedList(), 0), R.id.ibDelete);
        // Still two before confirming: the delete button only opens the confirmation.
        assertEquals(2, ResourceNames.removedAdapter.getItemCount());
        confirm();

        assertEquals(1, ResourceNames.removedAdapter.getItemCount());
        assertEquals("Older", ResourceNames.removedAdapter.getNotification(0).getTitle());
    }

    @Test
    public void deleteAllButtonEmptiesTheRemovedListAfterTheConfirmation() {
        saveRemoved(item(8, "Old", 0), item(9, "Older", 0));
        act = launch().get();
        click(removedFragment().getView(), R.id.fabDeleteNotification);
        confirm();
        assertEquals(0, ResourceNames.removedAdapter.getItemCount());
    }

    @Test
    public void clearAllOnTheRemovedTabEmptiesItAfterTheConfirmation() {
        saveRemoved(item(8, "Old", 0));
        saveCurrent(item(1, "Tea", 0));
        act = launch().get();
        ((android.support.v4.view.ViewPager) act.findViewById(R.id.vpTabs)).setCurrentItem(1);
        idle();
        shadowOf(act).clickMenuItem(R.id.options_menu_clear_all);
        assertEquals(act.getString(R.string.dialog_delete_all_title), dialogTitle());
        confirm();
        assertEquals(0, ResourceNames.removedAdapter.getItemCount());
        assertEquals(1, ResourceNames.activeAdapter.getItemCount());
    }

    // ---- about

    @Test
    public void aboutShowsTheVersionThePrivacyTextAndTheStoreButton() {
        act = launch().get();
        shadowOf(act).clickMenuItem(R.id.options_menu_about);
        idle();
        View about = fragment("ABOUT_FRAGMENT_TAG").getView();
        // The expected version text is fixed by the build's version name and code.
        assertEquals("Version 1.0 (1)", text(about, R.id.tvAboutVersion));
        assertFalse(text(about, R.id.tvPrivacyPolicy).trim().isEmpty());

        click(about, R.id.bZahlenspiel);
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dralenia.zahlenspielpro.lars", store.getDataString());
    }

    // ---- rate prompt

    @Test
    public void theThirdLaunchAfterThreeDaysAsksToRateAndRatingStopsTheAsking() {
        // Two earlier launches and a first launch four days ago, so this launch is the third one
        // after more than three days.
        setRater(2, 4);
        act = launch().get();
        assertEquals(act.getString(R.string.rate_dialog_title), dialogTitle());
        AlertDialog prompt = latestDialog();
        confirm();

        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dralenia.addnotification.lars", store.getDataString());
        // Confirming opens the store and sets dontshowagain in the apprater preferences.
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));

        launch();
        // The same dialog object is still the latest, so the second launch showed no new prompt.
        assertEquals(prompt, latestDialog());
    }

    @Test
    public void noRatePromptBeforeThreeLaunchesOrThreeDays() {
        // First case: only the first launch, even though four days have passed. Second case: a
        // third launch, but only one day after the first.
        setRater(0, 4);
        launch();
        assertNull(latestDialog());
        setRater(2, 1);
        launch();
        assertNull(latestDialog());
    }

    // ---- sticky notification

    @Test
    public void tappingTheStickyNotificationOpensTheAddForm() {
        // With the sticky setting on, launching is expected to post notification id 10.
        NotificationPreferences.setStickyNotification(app, true);
        launch();
        Notification sticky = notifications().getNotification(10);
        Intent tap = shadowOf(sticky.contentIntent).getSavedIntent();
        assertEquals("STICKY_NOTIFICATION_ADD_NOTIFICATION", tap.getAction());

        // Copies the saved intent, because launch() sets the class on the intent it is given.
        act = launch(new Intent(tap)).get();
        assertNotNull(fragment(ADD));
    }

    // ---- rules of the add form

    @Test
    public void moreThan25ItemsWarnBeforeTheFormAndContinuingOpensIt() {
        // 26 items are above 25: a warning appears first, and the form opens only after
        // continuing.
        saveCurrent(items(26));
        act = launch().get();
        click(act.getWindow().getDecorView(), R.id.fabAddNotification);
        assertEquals(act.getString(R.string.tab_layout_current_notifications_number_of_notifications_warning),
                dialogTitle());
        assertNull(fragment(ADD));
        confirm();
        assertNotNull(fragment(ADD));
    }

    @Test
    public void moreThan30ItemsRefuseWithAnErrorAndNoForm() {
        // 31 items are above 30: the dialog hides its positive button, so there is no way on to
        // the form.
        saveCurrent(items(31));
        act = launch().get();
        click(act.getWindow().getDecorView(), R.id.fabAddNotification);
        assertEquals(act.getString(R.string.tab_layout_current_notifications_number_of_notifications_error), dialogTitle());
        assertEquals(View.GONE, latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertNull(fragment(ADD));
    }

    @Test
    public void aBlankTitleShowsTheErrorAndAddsNothing() {
        act = launch().get();
        View form = openAddForm();
        // Whitespace only counts as a blank title; the form stays open with an error on the field.
        type(form, R.id.etTitle, "   ");
        click(form, R.id.bAdd);
        assertEquals(act.getString(R.string.fragment_add_notification_title_error),
                ((EditText) form.findViewById(R.id.etTitle)).getError().toString());
        assertEquals(0, ResourceNames.activeAdapter.getItemCount());
        assertNotNull(fragment(ADD));
    }

    @Test
    public void weeklyWithNoWeekdayShowsTheMessageAndAddsNothing() {
        act = launch().get();
        View form = openAddForm();
        type(form, R.id.etTitle, "Gym");
        pickAlarm(form, tomorrowAt(18, 0));
        ((Spinner) form.findViewById(R.id.spRepeat)).setSelection(2);
        idle();
        click(form, R.id.bAdd);
        assertEquals(act.getString(R.string.fragment_add_notification_alarm_repeating_not_set), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ResourceNames.activeAdapter.getItemCount());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
    }

    // ---- helpers

    private View openAddForm() {
        // Clicks the add button from the decor view and returns the add form's view. It fails with
        // a NullPointerException if a warning dialog opened instead of the form.
        click(act.getWindow().getDecorView(), R.id.fabAddNotification);
        return fragment(ADD).getView();
    }

    /** Expands the alarm, which opens the date picker, and answers both pickers as they would. */
    private void pickAlarm(View form, Calendar at) {
        // Calls the activity's date and time callbacks directly rather than driving the picker
        // widgets. The assertion only checks that expanding opened the date picker.
        click(form, R.id.bAlarmCollapseExpand);
        assertNotNull(act.getFragmentManager().findFragmentByTag("DATE_PICKER_FRAGMENT_TAG"));
        act.onDateSet(null, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        act.onTimeSet(null, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), 0);
        idle();
    }

    private static Calendar tomorrowAt(int hour, int minute) {
        // Seconds and milliseconds are zeroed, so the expected trigger times are whole minutes.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static NotificationItem[] items(int n) {
        NotificationItem[] all = new NotificationItem[n];
        for (int i = 0; i < n; i++) all[i] = item(i + 1, "Item " + i, 0);
        return all;
    }

    private void setRater(long launches, int daysAgo) {
        // daysAgo times the long DAY_IN_MILLIS is computed in long, so no int overflow; 4 gives a
        // first launch 4×86400000 ms before now.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DateUtils.DAY_IN_MILLIS).commit();
    }

    private Fragment fragment(String tag) {
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment removedFragment() {
        // Found by type rather than tag, since the tab fragments are not looked up by a tag here.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dralenia.addnotification.lars.fragments.RemovedNotificationsFragment) return f;
        }
        throw new AssertionError("no removed tab");
    }

    private RecyclerView currentList() {
        return act.findViewById(R.id.rvNotifications);
    }

    private RecyclerView removedList() {
        return removedFragment().getView().findViewById(R.id.rvNotifications);
    }

    /** The list's row at the position, laid out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders during layout. Forcing a 320×470 px layout makes
        // the visible rows exist; a position outside that height has no holder and fails with a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog tapRow(int position) {
        // The row's data area, not the whole row, carries the click that opens the item menu.
        row(currentList(), position).findViewById(R.id.rlNotificationData).performClick();
        idle();
        return latestDialog();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogTitle() {
        assertNotNull("no dialog shown", latestDialog());
        return shadowOf(latestDialog()).getTitle().toString();
    }

    /** Presses the latest dialog's positive button. */
    private static void confirm() {
        // Requires the latest dialog to be showing, so an older dismissed dialog fails the test
        // instead of being clicked.
        assertTrue("no dialog shown", latestDialog() != null && latestDialog().isShowing());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so tapping a view without a
        // handler fails here.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }
}
