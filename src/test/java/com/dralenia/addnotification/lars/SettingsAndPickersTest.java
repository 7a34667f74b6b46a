/*
 * Drives MainActivity's settings screen and add form the way a user would, with clicks, taps,
 * picker callbacks and answered activity results. Each test then checks what
 * NotificationPreferences saved, what the screens show, and which notifications, toasts and
 * intents appear. The support fragment manager holds the settings, add-form and colour-picker
 * fragments. The date and time pickers are found through the platform fragment manager, and the
 * icon, explanation and other alert dialogs through ShadowAlertDialog. Tests that use both screens
 * press back between them on the same launched activity.
 */
package com.dralenia.addnotification.lars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsAndPickersTest extends AppTestBase {

    /**
     * Launched on first use by openSettings or openAddForm and shared by later calls in the same
     * test; JUnit makes a new instance for each test, so every test starts with a fresh launch.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Opens the settings screen from the options menu; idling lets the fragment transaction run
     * before the fragment is looked up by tag.
     */
    private View openSettings() {
        if (controller == null) {
            controller = launch();
        }
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.options_menu_settings));
        idle();
        return fragment("SETTINGS_FRAGMENT_TAG").getView();
    }

    /**
     * Opens the add form from the floating add button, idling for the same reason as openSettings.
     */
    private View openAddForm() {
        if (controller == null) {
            controller = launch();
        }
        controller.get().findViewById(R.id.fabAddNotification).performClick();
        idle();
        return fragment("ADD_NOTIFICATION_FRAGMENT_TAG").getView();
    }

    private Fragment fragment(String tag) {
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A finger's tap: the view is touched and pressed when it clicks. */
    private static void tap(View view) {
        // A real touch sequence is needed because the settings screen saves changes made by a
        // finger but not changes made in code. The touch lands at x 0, which is the zero end of a
        // SeekBar.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * The date and time pickers are platform fragments, so they are found through
     * getFragmentManager rather than the support manager.
     */
    private android.app.Fragment picker(String tag) {
        return controller.get().getFragmentManager().findFragmentByTag(tag);
    }

    private static boolean checked(View root, int id) {
        return ((CheckBox) root.findViewById(id)).isChecked();
    }

    /**
     * Walks the view tree depth first and keeps only leaves whose class is exactly View, which
     * excludes TextView, ImageView and other subclasses. The count check in pickColor expects the
     * swatches to be the only such plain views in the dialog.
     */
    private static void collectSwatches(View view, List<View> swatches) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSwatches(((ViewGroup) view).getChildAt(i), swatches);
            }
        } else if (view.getClass() == View.class) {
            swatches.add(view);
        }
    }

    /** Picks the fourth colour of the form's colour grid. */
    private int pickColor(View form) {
        form.findViewById(R.id.ivNotificationBackgroundColor).performClick();
        idle();
        List<View> swatches = new ArrayList<>();
        DialogFragment picker = (DialogFragment) fragment("COLOR_PICKER_DIALOG_TAG");
        // The picker's dialog must be showing for its decor view to hold the swatches, hence the
        // idle after the click.
        collectSwatches(picker.getDialog().getWindow().getDecorView(), swatches);
        int[] colors = app.getResources().getIntArray(R.array.colors);
        assertEquals(colors.length, swatches.size());
        swatches.get(3).performClick();
        idle();
        // Choosing a colour must close the picker, so the fragment is gone from the manager.
        assertNull(fragment("COLOR_PICKER_DIALOG_TAG"));
        View shown = form.findViewById(R.id.ivNotificationBackgroundColor);
        assertEquals(colors[3], ((ColorDrawable) shown.getBackground()).getColor());
        return colors[3];
    }

    /** Answers the activity started for a result; returns its intent. */
    private Intent answer(int resultCode, Intent result) {
        // Takes the most recent activity started for a result and feeds the answer back; idling
        // lets the screen's result handler run before the caller checks it.
        ShadowActivity shadow = shadowOf(controller.get());
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, result);
        idle();
        return request;
    }

    /** Picks the third icon of the second row (ic_cloud) of the form's icon dialog. */
    private void pickIcon(View form) {
        form.findViewById(R.id.ivNotificationIcon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.lvNotificationItems);
        // The adapter row for position 1 is built directly; its seven children are icons, and
        // child 2 is the one expected to be ic_cloud.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        assertEquals(7, row.getChildCount());
        row.getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ImageView icon = form.findViewById(R.id.ivNotificationIcon);
        assertEquals(R.drawable.ic_cloud, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Answers the open date picker with May 17 of the year, then the time picker with 9:30. */
    private long answerDateAndTime(int year) {
        DatePickerDialog date = (DatePickerDialog) picker("DATE_PICKER_FRAGMENT_TAG");
        // The listeners are called directly instead of clicking through the pickers. The time
        // picker only exists once the date has been handled, hence the idle in between.
        date.getOnDateSetListener().onDateSet(date, year, Calendar.MAY, 17);
        idle();
        TimePickerDialog time = (TimePickerDialog) picker("TIME_PICKER_FRAGMENT_TAG");
        time.getOnTimeSetListener().onTimeSet(time, 9, 30, 0);
        // Seconds and milliseconds keep the current values, which does not matter here because the
        // result is only formatted to the minute.
        Calendar chosen = Calendar.getInstance();
        chosen.set(year, Calendar.MAY, 17, 9, 30);
        return chosen.getTimeInMillis();
    }

    @Test
    public void themeSwitchSavesDarkAndRecreatesTheActivity() {
        View settings = openSettings();
        MainActivity light = controller.get();

        tap(settings.findViewById(R.id.swTheme));

        assertEquals(1, NotificationPreferences.getTheme(app));
        // The switch recreates the activity, so the controller now returns a new instance that
        // must carry the dark theme.
        assertNotSame(light, controller.get());
        assertEquals(R.style.AppThemeDark, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    @Test
    public void tappedDefaultOptionsAreSavedAndStartTheNextAddForm() {
        View settings = openSettings();

        // After the taps, remove-on-click is saved as off and permanent as on. The setChecked call
        // that follows only moves the box, so the stored value stays off and the next add form
        // starts unchecked.
        tap(settings.findViewById(R.id.cbRemoveOnClick));
        tap(settings.findViewById(R.id.cbPermanentNotification));
        // a change made in code, not by a finger, is not saved
        ((CheckBox) settings.findViewById(R.id.cbRemoveOnClick)).setChecked(true);

        assertFalse(NotificationPreferences.isDefaultRemoveOnClick(app));
        assertTrue(NotificationPreferences.isDefaultPermanentNotification(app));
        controller.get().onBackPressed();
        idle();
        View form = openAddForm();
        assertFalse(checked(form, R.id.cbRemoveOnClick));
        assertTrue(checked(form, R.id.cbPermanentNotification));
    }

    @Test
    public void stickySwitchPostsAndCancelsTheStickyNotification() {
        View settings = openSettings();
        // The sticky notification is posted with id 10 on the ID_ADD_NOTIFICATION channel and
        // removed again by the second tap.
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        tap(settings.findViewById(R.id.swStickyNotification));
        assertTrue(NotificationPreferences.isStickyNotification(app));
        assertEquals("ID_ADD_NOTIFICATION", shadowOf(manager).getNotification(10).getChannelId());

        tap(settings.findViewById(R.id.swStickyNotification));
        assertFalse(NotificationPreferences.isStickyNotification(app));
        assertNull(shadowOf(manager).getNotification(10));
    }

    @Test
    public void snoozeFieldKeepsTheLengthWithin1And120() {
        EditText field = openSettings().findViewById(R.id.etSnoozeDuration);
        // Each pair is input and expected text: 300 is cut to 120, 0 and empty become 1, and
        // non-digits are dropped so that 4a5 becomes 45. Every corrected value is also saved.
        String[][] cases = {{"300", "120"}, {"0", "1"}, {"", "1"}, {"4a5", "45"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            assertEquals(c[1], field.getText().toString());
            assertEquals(Integer.parseInt(c[1]), NotificationPreferences.getSnoozeDuration(app));
        }
        // backspace at the end of "001" leaves "00", which becomes the shorter "1"
        field.setText("001");
        // Deleting the third character leaves 00, which becomes 1, and the cursor must end at
        // index 1, the end of the shorter text.
        field.setSelection(3);
        field.getText().delete(2, 3);
        assertEquals("1", field.getText().toString());
        assertEquals(1, field.getSelectionStart());
    }

    @Test
    public void enablingAFourthActionDropsTheFirstEnabledOne() {
        View settings = openSettings();

        // Enabling Share turns off Edit, and Edit's background colour goes to 0. The remaining
        // actions are then built into a notification in the order Snooze, Remove, Share.
        settings.findViewById(R.id.tvActionButtonShare).performClick();

        assertFalse(NotificationPreferences.isActionEdit(app));
        assertEquals(0, ((ColorDrawable) settings.findViewById(R.id.tvActionButtonEdit).getBackground()).getColor());
        List<String> titles = new ArrayList<>();
        Notification posted = new NotificationScheduler(app).buildNotification(item(1, "Tea", 0), false);
        for (Notification.Action action : posted.actions) {
            titles.add(action.title.toString());
        }
        assertEquals(List.of("Snooze", "Remove", "Share"), titles);
        // Bundle then turns off Snooze, the first enabled action. Remove is already on, so
        // clicking it turns it off, leaving Share and Bundle.
        settings.findViewById(R.id.tvActionButtonBundle).performClick();
        settings.findViewById(R.id.tvActionButtonRemove).performClick();
        assertFalse(NotificationPreferences.isActionSnooze(app) || NotificationPreferences.isActionRemove(app));
        assertTrue(NotificationPreferences.isActionShare(app) && NotificationPreferences.isActionBundle(app));
    }

    @Test
    public void settingsLinksOpenTheSoundSettingsAndTheStorePage() {
        View settings = openSettings();
        ShadowActivity shadow = shadowOf(controller.get());

        // The visibility row opens the system sound settings and the rate-app title opens the
        // store page for this package.
        settings.findViewById(R.id.llChangeNotificationVisibility).performClick();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadow.getNextStartedActivity().getAction());

        settings.findViewById(R.id.tvRateAppTitle).performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.dralenia.addnotification.lars"), store.getData());
    }

    @Test
    public void alarmOpensTheDateThenTheTimePickerAndShowsTheChoice() {
        View form = openAddForm();
        // Expanding the alarm opens the date picker; the year 2099 lies in the future, so both
        // labels are filled and no toast is shown.
        form.findViewById(R.id.bAlarmCollapseExpand).performClick();
        idle();

        long chosen = answerDateAndTime(2099);

        // The date label uses a numeric date with the year and the time label uses the time alone,
        // both in the device locale, so the expected text is formatted with the same DateUtils
        // flags.
        int dateFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        assertEquals(DateUtils.formatDateTime(app, chosen, dateFlags),
                ((TextView) form.findViewById(R.id.tvAlarmDate)).getText().toString());
        assertEquals(DateUtils.formatDateTime(app, chosen, DateUtils.FORMAT_SHOW_TIME),
                ((TextView) form.findViewById(R.id.tvAlarmTime)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
        // Clicking the date label reopens the pickers; a choice in 2001 is before now and brings
        // the past-time toast.
        form.findViewById(R.id.tvAlarmDate).performClick();
        idle();
        answerDateAndTime(2001);
        assertEquals(app.getString(R.string.fragment_add_notification_alarm_before_current_time),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheDatePickerCollapsesTheAlarm() {
        View form = openAddForm();
        form.findViewById(R.id.bAlarmCollapseExpand).performClick();
        idle();

        DatePickerDialog date = (DatePickerDialog) picker("DATE_PICKER_FRAGMENT_TAG");
        // Cancelling the date picker collapses the alarm section completely (GONE, not INVISIBLE).
        date.onCancel(date.getDialog());

        assertEquals(View.GONE, form.findViewById(R.id.rlAlarm).getVisibility());
    }

    @Test
    public void pickedIconClosesTheDialogIsShownAndSavedAsDefaultInSettings() {
        // An icon chosen in the add form changes only that form, so the saved default stays
        // app_icon; the same choice made in settings is saved and ticks the icon box.
        pickIcon(openAddForm());
        assertEquals("app_icon", NotificationPreferences.getDefaultIconName(app));
        controller.get().onBackPressed();
        idle();

        View settings = openSettings();
        pickIcon(settings);

        assertEquals("ic_cloud", NotificationPreferences.getDefaultIconName(app));
        assertTrue(checked(settings, R.id.cbNotificationIcon));
    }

    @Test
    public void pickedColorIsShownInTheFormAndSavedAsDefaultInSettings() {
        // A colour chosen in the form leaves the saved default at "0", while one chosen in
        // settings is saved as the decimal string of the colour int.
        pickColor(openAddForm());
        assertEquals("0", NotificationPreferences.getDefaultBackgroundColorName(app));
        controller.get().onBackPressed();
        idle();

        int color = pickColor(openSettings());

        assertEquals(String.valueOf(color), NotificationPreferences.getDefaultBackgroundColorName(app));
    }

    @Test
    public void snoozeSliderPulledToZeroIsPushedBackTo1() {
        View settings = openSettings();

        // The tap lands at the zero end of the slider; the settings push it back to 1 and copy
        // that value to the text field and the saved snooze length.
        tap(settings.findViewById(R.id.sbSnoozeDuration));

        assertEquals(1, ((SeekBar) settings.findViewById(R.id.sbSnoozeDuration)).getProgress());
        assertEquals("1", ((EditText) settings.findViewById(R.id.etSnoozeDuration)).getText().toString());
        assertEquals(1, NotificationPreferences.getSnoozeDuration(app));
    }

    @Test
    public void pickedSoundIsShownAndSavedAsDefault() {
        View settings = openSettings();
        TextView label = settings.findViewById(R.id.tvNotificationSound);
        settings.findViewById(R.id.ivNotificationSound).performClick();

        // A null picked URI means silence: the label reads Silent and an empty string is saved.
        // The system default notification URI is saved as DEFAULT and leaves the label empty.
        Intent request = answer(Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));

        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.getAction());
        assertEquals("Silent", label.getText().toString());
        assertEquals("", NotificationPreferences.getDefaultSoundUri(app));
        settings.findViewById(R.id.ivNotificationSound).performClick();
        answer(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
        assertEquals("", label.getText().toString());
        assertEquals("DEFAULT", NotificationPreferences.getDefaultSoundUri(app));
    }

    @Test
    public void pickedAppIsSavedAsDefaultAndACancelledPickUnchecksTheBox() {
        View settings = openSettings();
        settings.findViewById(R.id.ivExternalAppIcon).performClick();
        // A cancelled pick with no data leaves the start-app box unticked; a picked component
        // saves its package name and ticks the box.
        assertEquals(Intent.ACTION_PICK_ACTIVITY, answer(Activity.RESULT_CANCELED, null).getAction());
        assertFalse(checked(settings, R.id.cbStartExternalApp));

        settings.findViewById(R.id.ivExternalAppIcon).performClick();
        answer(Activity.RESULT_OK, new Intent().setComponent(
                new ComponentName("com.example.other", "com.example.other.Main")));

        assertEquals("com.example.other", NotificationPreferences.getDefaultStartExternalAppPackageName(app));
        assertTrue(checked(settings, R.id.cbStartExternalApp));
    }

    @Test
    public void moreInformationShowsTheExplanation() {
        openAddForm().findViewById(R.id.tvMoreInformation).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The explanation dialog's view is a ScrollView whose first child is the text view.
        TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(app.getString(R.string.fragment_add_notification_more_information_text),
                text.getText().toString());
    }
}
