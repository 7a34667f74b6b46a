/*
 * Drives the add-notification form: binds title, description, alarm and repeat views, keeps the
 * chosen alarm in alarmCalendar and the weekdays in selectedWeekDays, and on the add button
 * validates input and passes every setting to mainActivity.addNotification. The alarm section
 * toggles between collapsed, which resets alarm and repeat choices, and expanded, where date then
 * time arrive from the host's pickers via setAlarmDate and setAlarmTime. Repeat positions 0 to 3
 * mean none, daily, weekly and monthly and decide which controls show. A touch flag separates user
 * spinner picks from programmatic ones; alarm state survives recreation via the saved-state
 * bundle.
 */
package com.dralenia.addnotification.lars.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.CustomDialog;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Acts as its own click, touch, spinner-selection and check-change listener, dispatching each
 * callback by view id.
 */
public class AddNotificationFragment extends NotificationSettingsFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    protected EditText titleEditText, descriptionEditText;
    private RelativeLayout alarmLayout;
    private LinearLayout weekDaysCheckBoxLayout, weekDaysLabelLayout;
    /**
     * spinnerTouched lets onItemSelected ignore programmatic selections.
     */
    private boolean alarmCollapsed = true, spinnerTouched;
    private Button alarmToggleButton;
    private ImageView alarmCollapseIcon;
    private TextView alarmDateView, alarmTimeView;
    protected AppCompatSpinner repeatSpinner, repeatIntervalSpinner;
    protected AppCompatCheckBox mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox,
            fridayCheckBox, saturdayCheckBox, sundayCheckBox;
    /**
     * One flag per weekday, index 0 for Monday through 6 for Sunday as DayCheckedListener writes
     * them; the array is replaced, not edited, when the repeat mode changes.
     */
    protected boolean[] selectedWeekDays;
    /**
     * Picked date held until setAlarmTime merges it with the time; the month goes straight into
     * Calendar.MONTH, so it uses Calendar's zero-based numbering.
     */
    private int alarmYear, alarmMonth, alarmDay;
    protected boolean headsUp = false;
    /**
     * Starts at the current moment; collapseAlarm resets it to now and setAlarmTime replaces it
     * with the picked date and time.
     */
    protected Calendar alarmCalendar = Calendar.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_notification, container, false);

        bindViews(rootView);

        FloatingActionButton fabButton = (FloatingActionButton) rootView.findViewById(R.id.bAdd);
        TextView tvMoreInformation = (TextView) rootView.findViewById(R.id.tvMoreInformation);
        SpannableString content = new SpannableString(tvMoreInformation.getText());
        // A URLSpan over the whole text styles it as a link; the tap itself is handled by this
        // fragment's onClick, which opens the information dialog.
        content.setSpan(new URLSpan(""), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoreInformation.setText(content, TextView.BufferType.SPANNABLE);        // end of tv more

        tvMoreInformation.setOnClickListener(this);
        // Runs after bindViews because it needs titleEditText.
        showKeyboardForTitle();
        titleEditText.setNextFocusForwardId(R.id.etDescription);
        fabButton.setOnClickListener(this);

        // Arguments, when present, prefill the description from the INTENT_ACTION_SEND_DESCRIPTION
        // key.
        if(getArguments() != null)
            descriptionEditText.setText(getArguments().getString("INTENT_ACTION_SEND_DESCRIPTION"));

        loadPreferences();

        // Runs after loadPreferences so the interval spinner and weekday rows match the current
        // repeat position.
        updateRepeatIntervalVisibility();

        return rootView;
    }

    /**
     * The keyboard is toggled only if requestFocus actually gave the title field focus.
     */
    private void showKeyboardForTitle() {
        // The keyboard is only forced open after the first visit. On the first visit,
        // onActivityCreated shows the explanatory Snackbar instead.
        if(!NotificationPreferences.isFirstTimeOpeningAddNotificationFragment(context))
            if (titleEditText.requestFocus())
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void bindViews(View rootView){
        super.bindViews(rootView);

        titleEditText = (EditText) rootView.findViewById(R.id.etTitle);
        descriptionEditText = (EditText) rootView.findViewById(R.id.etDescription);
        alarmToggleButton = (Button) rootView.findViewById(R.id.bAlarmCollapseExpand);
        alarmCollapseIcon = (ImageView) rootView.findViewById(R.id.ivAlarmCollapseExpand);
        alarmLayout = (RelativeLayout) rootView.findViewById(R.id.rlAlarm);
        alarmDateView = (TextView) rootView.findViewById(R.id.tvAlarmDate);
        alarmTimeView = (TextView) rootView.findViewById(R.id.tvAlarmTime);
        repeatSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spRepeat);
        repeatIntervalSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spRepeatInterval);

        weekDaysCheckBoxLayout = (LinearLayout) rootView.findViewById(R.id.llCbWeekDays);
        weekDaysLabelLayout = (LinearLayout) rootView.findViewById(R.id.llTvWeekDays);
        // Indices follow the checkbox order below, Monday first and Sunday last.
        selectedWeekDays = new boolean[]{false,false,false,false,false,false,false};
        mondayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbMonday);
        tuesdayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbTuesday);
        wednesdayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbWednesday);
        thursdayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbThursday);
        fridayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbFriday);
        saturdayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbSaturday);
        sundayCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.cbSunday);

        // One listener instance serves all seven boxes, telling them apart by view id.
        DayCheckedListener dayCheckedListener = new DayCheckedListener();
        mondayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        tuesdayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        wednesdayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        thursdayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        fridayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        saturdayCheckBox.setOnCheckedChangeListener(dayCheckedListener);
        sundayCheckBox.setOnCheckedChangeListener(dayCheckedListener);

        alarmToggleButton.setOnClickListener(this);
        alarmDateView.setOnClickListener(this);
        alarmTimeView.setOnClickListener(this);
        alarmCollapseIcon.setOnClickListener(this);
        // Both spinners get a touch listener so onTouch can set spinnerTouched before the
        // selection callback fires.
        repeatSpinner.setOnTouchListener(this);
        repeatSpinner.setOnItemSelectedListener(this);
        repeatIntervalSpinner.setOnTouchListener(this);
        repeatIntervalSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Multi-line Snackbar displayed if first time opening fragment
        if (NotificationPreferences.isFirstTimeOpeningAddNotificationFragment(context)) {
            final String message = getString(R.string.fragment_add_notification_snackbar);
            // LENGTH_INDEFINITE keeps the message up until the user taps its action or it is
            // dismissed.
            Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.fragment_add_notification_snackbar_understood, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // set first-open = false
                    NotificationPreferences.setFirstTimeOpeningAddNotificationFragment(context, false);
                }
            });

            snackbar.show();
        }
        // set first-open = false
        NotificationPreferences.setFirstTimeOpeningAddNotificationFragment(context, false);
    }

    /**
     * The STATE_SET_ALARM value is alarmCollapsed, so true means the alarm section was closed; the
     * alarm itself is saved as epoch milliseconds.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back in onViewStateRestored().
        outState.putBoolean("STATE_SET_ALARM", alarmCollapsed);
        outState.putLong("STATE_ALARM_PICKED", alarmCalendar.getTimeInMillis());
        outState.putInt("STATE_SPINNER_REPEAT_POSITION", repeatSpinner.getSelectedItemPosition());
        outState.putInt("STATE_SPINNER_REPEAT_INTERVAL_POSITION", repeatIntervalSpinner.getSelectedItemPosition());

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null){


            alarmCollapsed = savedInstanceState.getBoolean("STATE_SET_ALARM");

            // collapseAlarm resets alarmCalendar and both spinners, so the saved time and
            // positions are restored after this branch. expandAlarm(false) reopens the section
            // without launching the date picker.
            if(!alarmCollapsed) {
                expandAlarm(false);
            } else {
                collapseAlarm();
            }

            alarmCalendar.setTimeInMillis(savedInstanceState.getLong("STATE_ALARM_PICKED"));

            // These programmatic selections reach onItemSelected with spinnerTouched false and are
            // ignored there, which is why visibility is set explicitly below.
            repeatSpinner.setSelection(savedInstanceState.getInt("STATE_SPINNER_REPEAT_POSITION"));
            repeatIntervalSpinner.setSelection(savedInstanceState.getInt("STATE_SPINNER_REPEAT_INTERVAL_POSITION"));
            // The labels follow the restored repeat position, so they are set after it.
            updateAlarmLabels(alarmCalendar.getTimeInMillis());
            if(isWeeklyRepeat())
                showWeekDays();
            else
                updateRepeatIntervalVisibility();
        }
    }

    /**
     * Repeat spinner positions: 0 none, 1 daily, 2 weekly, 3 monthly. These helpers read the live
     * selection each time.
     */
    private boolean isNoRepeat(){
        return repeatSpinner.getSelectedItemPosition() == 0;
    }

    private boolean isDailyRepeat(){
        return repeatSpinner.getSelectedItemPosition() == 1;
    }

    protected boolean isWeeklyRepeat(){
        return repeatSpinner.getSelectedItemPosition() == 2;
    }

    private boolean isMonthlyRepeat(){
        return repeatSpinner.getSelectedItemPosition() == 3;
    }

    @Override
    protected void applyPackageIcon(ImageView iconView, String packageName) {
        // A null package leaves the icon, label and checkbox unchanged.
        if(packageName != null){
            iconView.setImageDrawable(mainActivity.getAppIcon(packageName));
            String externalAppName = mainActivity.getAppName(packageName);
            // This app's own package stands for no external app: plain label and unchecked box.
            // Any other package gets ": <app name>" appended and the box checked.
            if(packageName.equals("com.dralenia.addnotification.lars")) {
                externalAppBox.setText(getString(R.string.fragment_add_notification_start_external_app));
                externalAppBox.setChecked(false);
            }
            else {
                externalAppBox.setText(getString(R.string.fragment_add_notification_start_external_app).concat(": ").concat(externalAppName));
                externalAppBox.setChecked(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMoreInformation:
                showMoreInformation();
                break;
            case R.id.bAlarmCollapseExpand:
                // A collapsed section expands on this tap and opens the date picker.
                if (alarmCollapsed) {
                    expandAlarm(true);
                } else {
                    collapseAlarm();
                }
                break;
            case R.id.ivAlarmCollapseExpand:
                // The arrow icon toggles the section exactly as the button does.
                if (alarmCollapsed) {
                    expandAlarm(true);
                } else {
                    collapseAlarm();
                }
                break;
            case R.id.tvNotificationSound:
                pickRingtone();
                break;
            case R.id.ivNotificationSound:
                pickRingtone();
                break;
            case R.id.ivExternalAppIcon:
                // The box is checked before the picker opens; if the pick is cancelled,
                // onActivityResult unchecks it again when no app was chosen before.
                externalAppBox.setChecked(true);
                pickExternalApp();
                break;
            case R.id.ivNotificationBackgroundColor:
                colorBox.setChecked(true);
                showColorPicker();
                break;
            case R.id.ivNotificationIcon:
                showIconDialog();
                break;
            case R.id.bAdd:
                // Text is trimmed before the check, so a title of only spaces counts as empty and
                // gets the error instead of being added.
                if (titleEditText.getText().toString().trim().isEmpty())
                    titleEditText.setError(getString(R.string.fragment_add_notification_title_error));

                else if(isWeeklyRepeat() && Arrays.equals(selectedWeekDays, new boolean[]{false, false, false, false, false, false, false})) {
                    Toast.makeText(context, R.string.fragment_add_notification_alarm_repeating_not_set, Toast.LENGTH_LONG).show();
                }
                else {
                    // When the checkbox is hidden, headsUp keeps its earlier value, false by
                    // default.
                    if(isAtLeastLollipop())
                        headsUp = headsUpBox.isChecked();

                    // Spinner positions are passed as raw indices, and the close-after-add
                    // preference is read at the moment of adding.
                    mainActivity.addNotification(
                            titleEditText.getText().toString().trim()
                            , descriptionEditText.getText().toString().trim()
                            , removeOnClickBox.isChecked()
                            , permanentBox.isChecked()
                            , externalPackage, iconId, colorId
                            , NotificationPreferences.isCloseAppAfterAdd(context)
                            , alarmCalendar
                            , repeatSpinner.getSelectedItemPosition()
                            , repeatIntervalSpinner.getSelectedItemPosition()
                            , selectedWeekDays
                            , headsUp
                            , soundUri);
                }
                break;
            case R.id.tvAlarmDate:
                // Date and time pickers run in the host; their results come back through
                // setAlarmDate and setAlarmTime.
                mainActivity.showDatePicker();
                break;
            case R.id.tvAlarmTime:
                mainActivity.showTimePicker();
                break;
            default:break;
        }
    }

    private void showMoreInformation() {
        final String message = getString(R.string.fragment_add_notification_more_information_dialog_title);
        new CustomDialog.Builder(context)
                .title(message)
                .customView(R.layout.dialog_more_information)
                .show();
    }

    protected void expandAlarm(boolean animated) {

        // The flag only decides whether the date picker opens; restoring state passes false so no
        // picker appears.
        if(animated)
            mainActivity.showDatePicker();

        // A zero-length rotation with fillAfter turns the arrow to 90 degrees and leaves it there;
        // collapseAlarm rotates it back to 0.
        final RotateAnimation animate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.setDuration(0);
        animate.setFillAfter(true);
        alarmCollapseIcon.startAnimation(animate);
        alarmCollapsed = false;
        alarmToggleButton.setText(getString(R.string.fragment_add_notification_notification_alarm_remove));
        alarmLayout.setVisibility(View.VISIBLE);

        // With no repeat selected, this hides the weekday rows and makes the interval spinner
        // invisible.
        if(isNoRepeat()) updateRepeatIntervalVisibility();

        alarmDateView.setVisibility(View.VISIBLE);
        alarmTimeView.setVisibility(View.VISIBLE);

        mainActivity.hideKeyboard();
    }

    private void collapseAlarm() {
        final RotateAnimation animate = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.setDuration(0);
        animate.setFillAfter(true);
        alarmCollapseIcon.startAnimation(animate);
        alarmCollapsed = true;
        alarmToggleButton.setText(getString(R.string.fragment_add_notification_notification_alarm));
        alarmLayout.setVisibility(View.GONE);
        alarmDateView.setVisibility(View.GONE);
        alarmTimeView.setVisibility(View.GONE);
        // Collapsing discards the picked alarm; a later expand starts from the current time again.
        alarmCalendar = Calendar.getInstance();
        // These resets reach onItemSelected without a preceding touch and so do not change weekday
        // flags or labels.
        repeatSpinner.setSelection(0);
        repeatIntervalSpinner.setSelection(0);
    }

    @Override
    protected void showIconDialog() {

        // The dialog is built and stored in iconDialog before the superclass method runs.
        iconDialog = new CustomDialog
                .Builder(getActivity())
                .title(getString(R.string.fragment_add_notification_choose_icon))
                .negativeText(R.string.notification_icons_cancel)
                .negativeColor(R.color.colorCancel)
                .dismissCallback(new CustomDialog.DismissCallback() {

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                    }
                })
                .build();
        super.showIconDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed separates user taps from setChecked calls, such as those in applyPackageIcon
        // or onClick, so programmatic changes never reopen a picker or reset a choice.
        switch(buttonView.getId()) {
            case R.id.cbStartExternalApp:
                if(isChecked && buttonView.isPressed()) {
                    pickExternalApp();
                }
                else if (!isChecked && buttonView.isPressed()) {
                    // Unchecking resets to this app's own package, which applyPackageIcon shows as
                    // no external app.
                    externalPackage = "com.dralenia.addnotification.lars";
                    applyPackageIcon(externalAppIcon, externalPackage);
                }
                break;
            case R.id.cbNotificationBackgroundColor:
                if(isChecked && buttonView.isPressed()) {
                    showColorPicker();
                }
                else if (!isChecked && buttonView.isPressed()) {
                    // "0" is the colour code stored when no background colour is chosen.
                    colorId = "0"; // Transparent color code
                    colorIcon.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the external-app pick; the chosen package comes from the component
        // of the returned intent.
        if(requestCode == 100){
            if(resultCode == Activity.RESULT_OK){
                externalPackage = data.getComponent().getPackageName();
                applyPackageIcon(externalAppIcon, externalPackage);
            } else { //if fails or aborted while no external app is set, uncheck the checkbox and reset the icon
                // A failed or cancelled pick keeps an earlier external app; only when none was set
                // is the box unchecked.
                if(externalPackage.equals("com.dralenia.addnotification.lars")) {
                    externalAppBox.setChecked(false);
                    applyPackageIcon(externalAppIcon, externalPackage);
                }
            }
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only stores the date; alarmCalendar does not change until setAlarmTime, so the date must
     * arrive first.
     */
    public void setAlarmDate(int year, int month, int day) {

        alarmYear = year;
        alarmMonth = month;
        alarmDay = day;
    }

    protected void setAlarmDateFromCalendar(Calendar calendar ) {
        setAlarmDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Starts from now and overwrites year, month, day, hour, minute and second with the picked
     * values, then refreshes both labels.
     */
    public void setAlarmTime(int hour, int minute, int second) {

        alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.YEAR, alarmYear);
        alarmCalendar.set(Calendar.MONTH, alarmMonth);
        alarmCalendar.set(Calendar.DAY_OF_MONTH, alarmDay);
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
        alarmCalendar.set(Calendar.MINUTE, minute);
        alarmCalendar.set(Calendar.SECOND, second);

        updateAlarmLabels(alarmCalendar.getTimeInMillis());

        // Only non-repeating alarms warn: a time an hour ago with repeat 0 shows the toast, while
        // the same time set to daily does not.
        if(isBeforeNow(alarmCalendar) && isNoRepeat())
            Toast.makeText(context, R.string.fragment_add_notification_alarm_before_current_time, Toast.LENGTH_LONG).show();
    }

    private boolean isBeforeNow(Calendar selectedDateTime){

        long selectedDateTimeInMillis = selectedDateTime.getTimeInMillis();
        long nowInMillis = System.currentTimeMillis();

        return selectedDateTimeInMillis < nowInMillis;
    }

    /**
     * Repeating modes show a fixed word in place of a date; only no repeat shows today, tomorrow
     * or a numeric date. The time label is set in every case.
     */
    protected void updateAlarmLabels(long timeInMillis){

        if (isDailyRepeat()) alarmDateView.setText(getString(R.string.fragment_add_notification_alarm_daily));
        else if (isWeeklyRepeat()) alarmDateView.setText(getString(R.string.fragment_add_notification_alarm_weekly));
        else if (isMonthlyRepeat()) alarmDateView.setText(getString(R.string.fragment_add_notification_alarm_monthly));
        else {

            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.setTimeInMillis(timeInMillis); // set it to the selected day
            tomorrowCalendar.add(Calendar.DATE, -1); // one day earlier; if that is today, the selected date is tomorrow

            // If the picked day minus one is today, the picked day is tomorrow: picking day D+1
            // while today is D gives D, so the tomorrow label shows.
            if (DateUtils.isToday(timeInMillis))
                alarmDateView.setText(getString(R.string.fragment_add_notification_alarm_today));
            else if (DateUtils.isToday(tomorrowCalendar.getTimeInMillis()))
                alarmDateView.setText(getString(R.string.fragment_add_notification_alarm_tomorrow));
            else
                alarmDateView.setText(DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        }

        alarmTimeView.setText(DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_TIME));
    }

    /**
     * Public entry for clearing the alarm; it resets the section exactly as a collapse does.
     */
    public void resetAlarm(){
        collapseAlarm();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the spinner still handles the touch and opens its dropdown.
        spinnerTouched = true;
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Selections from collapseAlarm and onViewStateRestored() also arrive here. Without a preceding touch they
        // are ignored.
        if(spinnerTouched) {
            // Only the repeat spinner is acted on; its branch clears the flag so the next
            // programmatic selection is ignored again.
            switch (parent.getId()) {
                case R.id.spRepeat:
                    spinnerTouched = false;

                    // Weekly clears every day so the user must pick at least one; the add button
                    // rejects an all-false array.
                    if (position == 2) {
                        showWeekDays();
                        selectedWeekDays = new boolean[]{false,false,false,false,false,false,false};
                        mondayCheckBox.setChecked(false);
                        tuesdayCheckBox.setChecked(false);
                        wednesdayCheckBox.setChecked(false);
                        thursdayCheckBox.setChecked(false);
                        fridayCheckBox.setChecked(false);
                        saturdayCheckBox.setChecked(false);
                        sundayCheckBox.setChecked(false);
                    } else {
                        updateRepeatIntervalVisibility();
                    // Daily ticks all seven days so the stored flags match a repeat on every day.
                    if (position == 1) {
                        // daily = auto-check all week
                        selectedWeekDays = new boolean[]{true,true,true,true,true,true,true};
                        mondayCheckBox.setChecked(true);
                        tuesdayCheckBox.setChecked(true);
                        wednesdayCheckBox.setChecked(true);
                        thursdayCheckBox.setChecked(true);
                        fridayCheckBox.setChecked(true);
                        saturdayCheckBox.setChecked(true);
                        sundayCheckBox.setChecked(true);
                    }
                }

                    // The date label depends on the repeat mode, so it is rebuilt after each
                    // change.
                    updateAlarmLabels(alarmCalendar.getTimeInMillis());

                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    protected void updateRepeatIntervalVisibility(){
        // Weekday rows are hidden in every non-weekly mode; showWeekDays is the only place that
        // shows them.
        weekDaysCheckBoxLayout.setVisibility(View.GONE);
        weekDaysLabelLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the spinner's space in the layout for no repeat; a negative position,
        // meaning nothing selected, changes nothing.
        if(repeatSpinner.getSelectedItemPosition() > 0)
            repeatIntervalSpinner.setVisibility(View.VISIBLE);
        else if(repeatSpinner.getSelectedItemPosition() == 0)
            repeatIntervalSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Weekly repeat uses the day checkboxes in place of the interval spinner.
     */
    protected void showWeekDays() {
        weekDaysCheckBoxLayout.setVisibility(View.VISIBLE);
        weekDaysLabelLayout.setVisibility(View.VISIBLE);
        repeatIntervalSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes into whichever array selectedWeekDays holds at the time, so replacing the array
     * redirects later checks to the new one.
     */
    private class DayCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()){
                case R.id.cbMonday:
                    selectedWeekDays[0] = b;
                    break;
                case R.id.cbTuesday:
                    selectedWeekDays[1] = b;
                    break;
                case R.id.cbWednesday:
                    selectedWeekDays[2] = b;
                    break;
                case R.id.cbThursday:
                    selectedWeekDays[3] = b;
                    break;
                case R.id.cbFriday:
                    selectedWeekDays[4] = b;
                    break;
                case R.id.cbSaturday:
                    selectedWeekDays[5] = b;
                    break;
                case R.id.cbSunday:
                    selectedWeekDays[6] = b;
                    break;
                default: break;
            }

        }
    }
}
