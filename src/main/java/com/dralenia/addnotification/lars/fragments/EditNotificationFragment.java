/*
 * Edits an existing notification, or creates a new one when markAsNewNotification() was called,
 * using the settings form inherited from AddNotificationFragment. onCreateView binds the inherited
 * views and fills them from the argument bundle: title, text, flags, external app, icon and sound,
 * plus color and heads-up on API 21 and up. Alarm and repeat fields are restored only when the
 * saved alarm lies in the future or a repeat option is set. On submit, the title must not be
 * blank, and a weekly repeat needs at least one day, before the handler's addNotification or
 * updateNotification receives the form values.
 */
package com.dralenia.addnotification.lars.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.R;

import java.util.Arrays;

public class EditNotificationFragment extends AddNotificationFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Id of the notification being edited, read from the arguments; it is -1 when the key is
     * absent, and then submit saves nothing for an existing notification.
     */
    private int selectedId;
    /**
     * Row index passed in the arguments; it is -1 when the key is missing.
     */
    private int selectedRow;
    private boolean isNewNotification;

    /**
     * Set to true only by markAsNewNotification(). The flag decides which save call onClick makes.
     */
    public EditNotificationFragment() {
        isNewNotification = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_notification, container, false);

        // bindViews must run first, since every step below writes to the views it finds.
        bindViews(v);

        FloatingActionButton bSubmit = (FloatingActionButton) v.findViewById(R.id.bSubmit);
        titleEditText.setNextFocusForwardId(R.id.etDescription);
        // Moves the cursor to the end of the description whenever the field gains focus; for
        // example, a 12-character text puts the cursor at 12.
        descriptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    descriptionEditText.setSelection(descriptionEditText.getText().length());
                }
            }
        });

        bSubmit.setOnClickListener(this);

        // Arguments must be set before the view is created. Missing keys read as -1, null or
        // false.
        final Bundle b = getArguments();

        selectedId = b.getInt("SELECTED_NOTIFICATION_DATA_ID", -1);
        selectedRow = b.getInt("SELECTED_NOTIFICATION_DATA_ROW", -1);

        titleEditText.setText(b.getString("SELECTED_NOTIFICATION_DATA_TITLE"));
        descriptionEditText.setText(b.getString("SELECTED_NOTIFICATION_DATA_DESCRIPTION"));
        removeOnClickBox.setChecked(b.getBoolean("SELECTED_NOTIFICATION_DATA_REMOVE_ON_CLICK"));
        permanentBox.setChecked(b.getBoolean("SELECTED_NOTIFICATION_DATA_PERMANENT_NOTIFICATION"));

        // Without a saved package, externalPackage keeps its inherited value and no app icon is
        // drawn here.
        if (b.getString("SELECTED_NOTIFICATION_DATA_START_EXTERNAL_APP") != null) {
            externalPackage = b.getString("SELECTED_NOTIFICATION_DATA_START_EXTERNAL_APP");
            applyPackageIcon(externalAppIcon, externalPackage);
        }

        // "app_icon" is the field default, so only a different icon name is stored and drawn.
        if (!b.getString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_ICON").equals("app_icon")) {
            iconId = b.getString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_ICON");
            applyIcon(notificationIcon, iconId);
        }

        soundUri = b.getString("SELECTED_NOTIFICATION_SOUND_URI");
        showSoundTitle(soundUri);

        if (isAtLeastLollipop()) {
            // "0" means no background color, so colorId and colorBox keep their defaults in that
            // case.
            if (!b.getString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_COLOR").equals("0")) {
                colorId = b.getString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_COLOR");
                colorBox.setChecked(true);
                applyColor(colorIcon, colorId);
            }

            headsUpBox.setChecked(b.getBoolean("SELECTED_NOTIFICATION_HEADS_UP"));
        }

        updateRepeatIntervalVisibility();

        // A past alarm with no repeat option leaves the alarm part of the form at its defaults.
        if (isAlarmInFuture(b) || hasRepeatOption(b)) {
            repeatSpinner.setSelection(b.getInt("SELECTED_NOTIFICATION_SPINNER_POSITION"));
            repeatIntervalSpinner.setSelection(b.getInt("SELECTED_NOTIFICATION_REPEATING_INTERVAL"));
            alarmCalendar.setTimeInMillis(b.getLong("SELECTED_NOTIFICATION_DATA_ALARM_TIME"));
            setAlarmDateFromCalendar(alarmCalendar);
            expandAlarm(false);
            // A missing key gives 0, which decodeWeekDays turns into all seven days checked.
            checkWeekDays(b.getInt("SELECTED_NOTIFICATION_REPEATING", 0));
            updateAlarmLabels(alarmCalendar.getTimeInMillis());
            // Spinner position 2 shows the week-day boxes. Any other position refreshes the
            // interval visibility once the restored selections are in place.
            if (b.getInt("SELECTED_NOTIFICATION_SPINNER_POSITION") == 2) {
                showWeekDays();
            } else {
                updateRepeatIntervalVisibility();
            }
        }

        return v;
    }

    /**
     * The fallback comes from the first clock read, which is never later than the second, so a
     * missing alarm time counts as not in the future.
     */
    private boolean isAlarmInFuture(Bundle b) {
        return b.getLong("SELECTED_NOTIFICATION_DATA_ALARM_TIME", System.currentTimeMillis()) > System.currentTimeMillis();
    }

    /**
     * A missing position reads as -1 and so counts as no repeat option.
     */
    private boolean hasRepeatOption(Bundle b) {
        return b.getInt("SELECTED_NOTIFICATION_SPINNER_POSITION", -1) >= 1;
    }

    /**
     * Decoding comes first because the boxes are set from selectedWeekDays, with index 0 for
     * Monday through index 6 for Sunday.
     */
    private void checkWeekDays(int repeating) {
        decodeWeekDays(repeating);
        mondayCheckBox.setChecked(selectedWeekDays[0]);
        tuesdayCheckBox.setChecked(selectedWeekDays[1]);
        wednesdayCheckBox.setChecked(selectedWeekDays[2]);
        thursdayCheckBox.setChecked(selectedWeekDays[3]);
        fridayCheckBox.setChecked(selectedWeekDays[4]);
        saturdayCheckBox.setChecked(selectedWeekDays[5]);
        sundayCheckBox.setChecked(selectedWeekDays[6]);
    }

    /**
     * Reads the lowest digit into Sunday and moves left toward Monday. A digit of 0 marks the day
     * as chosen, any other digit leaves it off, and digits missing on the left read as 0. Example:
     * 111110 makes Sunday true (last digit 0) and Monday true (no seventh digit), and the other
     * five days false.
     */
    private void decodeWeekDays(int repeating) {
        selectedWeekDays = new boolean[7];
        for (int i = 0; i < selectedWeekDays.length; i++) {
            selectedWeekDays[6 - i] = repeating % 10 == 0;
            repeating = repeating / 10;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here, but every click, this one included, still
        // reaches super.onClick at the end.
        if (v.getId() == R.id.bSubmit) {
            if (!titleEditText.getText().toString().trim().isEmpty()) {
                // A weekly repeat with no day chosen blocks saving and shows a toast; other repeat
                // types skip this check.
                if (!(isWeeklyRepeat() && Arrays.equals(selectedWeekDays, new boolean[]{false, false, false, false, false, false, false}))) {
                    if (isAtLeastLollipop()) {
                        // Below API 21 headsUp keeps its inherited value.
                        headsUp = headsUpBox.isChecked();
                    }

                    // A new notification goes to addNotification without an id. An existing one
                    // goes to updateNotification with selectedId.
                    if (isNewNotification) {
                        mainActivity.addNotification(
                                titleEditText.getText().toString().trim(),
                                descriptionEditText.getText().toString().trim(),
                                removeOnClickBox.isChecked(),
                                permanentBox.isChecked(),
                                externalPackage,
                                iconId,
                                colorId,
                                NotificationPreferences.isCloseAppAfterAdd(context),
                                alarmCalendar,
                                repeatSpinner.getSelectedItemPosition(),
                                repeatIntervalSpinner.getSelectedItemPosition(),
                                selectedWeekDays,
                                headsUp,
                                soundUri);
                    } else {
                        // With no id in the arguments nothing is saved, yet super.onClick below
                        // still runs.
                        if (selectedId != -1) {
                            mainActivity.updateNotification(
                                    selectedId,
                                    titleEditText.getText().toString().trim(),
                                    descriptionEditText.getText().toString().trim(),
                                    removeOnClickBox.isChecked(),
                                    permanentBox.isChecked(),
                                    externalPackage,
                                    iconId,
                                    colorId,
                                    NotificationPreferences.isCloseAppAfterAdd(context),
                                    alarmCalendar,
                                    repeatSpinner.getSelectedItemPosition(),
                                    repeatIntervalSpinner.getSelectedItemPosition(),
                                    selectedWeekDays,
                                    headsUp,
                                    soundUri);
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.fragment_add_notification_alarm_repeating_not_set, Toast.LENGTH_LONG).show();
                }
            } else {
                // A blank title sets an error on the field and saves nothing.
                titleEditText.setError(getString(R.string.fragment_add_notification_title_error));
            }
        }

        super.onClick(v);
    }

    /**
     * Marks this fragment as creating a new notification instead of editing an existing one.
     */
    public void markAsNewNotification() {
        isNewNotification = true;
    }
}
