package com.dralenia.addnotification.lars.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerSwatch;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.OnIconClickListener;
import com.dralenia.addnotification.lars.R;
import com.share.CustomDialog;

/**
 * This fragment shows all settings of AddNotification
 */
public class SettingsFragment extends NotificationSettingsFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The action button fields stay null when useNewFeatures() is false.
     */
    private TextView editButton;
    private TextView snoozeButton;
    private TextView removeButton;
    private TextView shareButton;
    private TextView bundleButton;
    private AppCompatCheckBox iconCheckBox;
    private AppCompatCheckBox soundCheckBox;
    private AppCompatCheckBox ledColorCheckBox;
    private AppCompatCheckBox beforeAlarmCheckBox;
    /**
     * visibilityLayout and ledColorCheckBox are only cast when
     * isAtLeastLollipop() is also true.
     */
    private LinearLayout visibilityLayout;
    private SwitchCompat closeAppSwitch;
    private SwitchCompat stickyNotificationSwitch;
    private SwitchCompat exactAlarmSwitch;
    private AppCompatSeekBar snoozeSeekBar;
    private EditText snoozeDurationInput;
    /**
     * An enabled action button has this background; a disabled one is set to transparent.
     */
    private int highlightColor;

    /**
     * Inflates the settings layout and makes this fragment the listener for every control. It then
     * loads the stored values into the views and tells the activity that settings are shown.
     * Controls that need newer platform features are only looked up when those features are
     * available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Get theme switch
        SwitchCompat themeSwitch = view.findViewById(R.id.swTheme);

        // Check prefs for theme
        if (getArguments().getInt("THEME_KEY", 0) == 0) {
            // Set switch to off
            themeSwitch.setChecked(false);

        } else if (getArguments().getInt("THEME_KEY", 0) == 1) {
            // Set switch to on
            themeSwitch.setChecked(true);
        }

        // Add listener to switch
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The isPressed() checks keep setChecked() calls made in code from switching the
            // theme. A stored THEME_KEY other than 0 or 1 leaves the switch in its layout default
            // state.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check if switch is on or off and apply the corresponding theme value
                if (!isChecked && buttonView.isPressed()) {
                    // Switch is not checked -> Theme value 0
                    mainActivity.applyTheme(0, true);

                } else if (isChecked && buttonView.isPressed()) {
                    // Switch is checked -> Theme value 1
                    mainActivity.applyTheme(1, true);
                }
            }
        });

        // Set up card layouts
        bindViews(view);

        // Cast view to elements
        iconCheckBox = view.findViewById(R.id.cbNotificationIcon);
        soundCheckBox = view.findViewById(R.id.cbNotificationSound);
        beforeAlarmCheckBox = view.findViewById(R.id.cbNotificationBeforeAlarm);
        closeAppSwitch = view.findViewById(R.id.swCloseAppAfterAdd);
        stickyNotificationSwitch = view.findViewById(R.id.swStickyNotification);

        // Add listeners for changes
        iconCheckBox.setOnCheckedChangeListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);
        beforeAlarmCheckBox.setOnCheckedChangeListener(this);
        iconCheckBox.setOnTouchListener(this);
        soundCheckBox.setOnTouchListener(this);
        beforeAlarmCheckBox.setOnTouchListener(this);
        closeAppSwitch.setOnCheckedChangeListener(this);
        stickyNotificationSwitch.setOnCheckedChangeListener(this);
        closeAppSwitch.setOnTouchListener(this);
        stickyNotificationSwitch.setOnTouchListener(this);

        // Below Jelly Bean the snooze, exact alarm and action button fields stay null. Every later
        // use of them therefore sits behind the same useNewFeatures() check.
        if (useNewFeatures()) {
            // Cast elements of new features
            snoozeSeekBar = view.findViewById(R.id.sbSnoozeDuration);
            snoozeDurationInput = view.findViewById(R.id.etSnoozeDuration);

            // Add listeners for user interactions
            snoozeSeekBar.setOnSeekBarChangeListener(this);
            snoozeSeekBar.setOnTouchListener(this);
            snoozeDurationInput.addTextChangedListener(this);

            // Cast other elements
            exactAlarmSwitch = view.findViewById(R.id.swExactAlarm);

            // Add listener for changes from user
            exactAlarmSwitch.setOnCheckedChangeListener(this);
            exactAlarmSwitch.setOnTouchListener(this);

            // Cast action buttons
            editButton = view.findViewById(R.id.tvActionButtonEdit);
            snoozeButton = view.findViewById(R.id.tvActionButtonSnooze);
            removeButton = view.findViewById(R.id.tvActionButtonRemove);
            shareButton = view.findViewById(R.id.tvActionButtonShare);
            bundleButton = view.findViewById(R.id.tvActionButtonBundle);

            // Add click listeners
            editButton.setOnClickListener(this);
            snoozeButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            bundleButton.setOnClickListener(this);

            // Get theme highlight color
            highlightColor = getThemeHighlightColor();

            // Set up notification visibility and LED color settings if supported
            if (isAtLeastLollipop()) {
                // Cast new elements
                visibilityLayout = view.findViewById(R.id.llChangeNotificationVisibility);

                // Add click listeners
                visibilityLayout.setOnClickListener(this);

                // Cast LED color change checkbox
                ledColorCheckBox = view.findViewById(R.id.cbNotificationLEDColor);

                // Add listeners for changes from user
                ledColorCheckBox.setOnCheckedChangeListener(this);
                ledColorCheckBox.setOnTouchListener(this);
            }
        }

        // Must run after all fields above are cast, or it reaches null views. The listeners are
        // already attached at this point, so the setChecked and setProgress calls made while
        // loading do reach the callbacks. They are kept from saving by the touched flag and the
        // isPressed() checks, not by the order of these lines.
        loadPreferences();

        // Notify activity that settings are shown
        mainActivity.disableClearAll();

        // Rate app element title
        TextView rateAppTitleView = view.findViewById(R.id.tvRateAppTitle);

        // Sentence below title text view
        TextView rateAppTextView = view.findViewById(R.id.tvRateAppText);

        // Set click listeners for views
        rateAppTitleView.setOnClickListener(this);
        rateAppTextView.setOnClickListener(this);

        return view;
    }

    /**
     * Check if new features shall be used for the current SDK
     * @return - TRUE if using new features is recommended, FALSE if not or new features can't be used
     */
    private boolean useNewFeatures() {
        // Return TRUE if current SDK is newer or equals to android 4.1 otherwise FALSE
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Get highlight color of action buttons from current theme
     * @return - Theme color
     */
    private int getThemeHighlightColor() {
        // Create auxiliary TypedValue object
        TypedValue aux = new TypedValue();

        // Resolve color of action buttons textViews to get theme color
        context.getTheme().resolveAttribute(R.attr.actionButtonsTextViewBackgroundColor, aux, true);

        // Return resolved color
        return aux.data;
    }

    /**
     * Copies stored preferences into the views. The values "app_icon" for the icon and "DEFAULT"
     * for the sound mean no custom choice, so their boxes show unchecked.
     */
    @Override
    protected void loadPreferences() {
        // Load previous user choices
        // Call method from parent class
        super.loadPreferences();

        // Load notification settings
        iconId = NotificationPreferences.getDefaultIconName(context);
        iconCheckBox.setChecked(!iconId.equals("app_icon"));
        applyIcon(notificationIcon, iconId);
        // soundUri must already hold the stored value here. The box is checked for any value other
        // than "DEFAULT".
        soundCheckBox.setChecked(!soundUri.equals("DEFAULT"));
        showSoundTitle(soundUri);
        beforeAlarmCheckBox.setChecked(NotificationPreferences.isNotificationBeforeAlarm(context));
        closeAppSwitch.setChecked(NotificationPreferences.isCloseAppAfterAdd(context));
        stickyNotificationSwitch.setChecked(NotificationPreferences.isStickyNotification(context));

        if (useNewFeatures()) {
            // Load snooze duration value and set text to current value
            snoozeSeekBar.setProgress(NotificationPreferences.getSnoozeDuration(context));
            // setSnoozeDuration() clamps the value to 1..120, rewrites the input field and stores
            // the result. A stored value outside that range is therefore corrected on load.
            setSnoozeDuration(String.valueOf(NotificationPreferences.getSnoozeDuration(context)));
            // Load if exact alarm is used for snoozing
            exactAlarmSwitch.setChecked(NotificationPreferences.isExactAlarm(context));

            // Load enabled action buttons for notification
            // Check each value and set button to enabled if value is TRUE
            if (NotificationPreferences.isActionEdit(context)) {
                // Edit action enabled
                editButton.setBackgroundColor(highlightColor);
            }
            // Disabled actions are left as they are, keeping the background from the layout.
            if (NotificationPreferences.isActionSnooze(context)) {
                // Snooze action enabled
                snoozeButton.setBackgroundColor(highlightColor);
            }
            if (NotificationPreferences.isActionRemove(context)) {
                // Remove action enabled
                removeButton.setBackgroundColor(highlightColor);
            }
            if (NotificationPreferences.isActionShare(context)) {
                // Share action enabled
                shareButton.setBackgroundColor(highlightColor);
            }
            if (NotificationPreferences.isActionBundle(context)) {
                // Add to bundle action enabled
                bundleButton.setBackgroundColor(highlightColor);
            }

            // This must match the check in onCreateView, or ledColorCheckBox is null.
            if (isAtLeastLollipop()) {
                // Set checked state for LED color checkbox
                ledColorCheckBox.setChecked(NotificationPreferences.isLedColor(context));
            }
        }
    }

    /**
     * Shared by all checkboxes and switches of this fragment. A change is acted on only when
     * touched is set and the view is pressed. touched is cleared first, so one touch leads to at
     * most one save.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Apply changes if user touched checkbox, set touched = false to avoid permanent saving of settings
        if (touched) {
            touched = false;

            // Check if user disabled / enabled features
            switch (buttonView.getId()) {
                // Checking only opens the icon dialog; nothing is saved until an icon is picked in
                // the icon listener. Unchecking restores "app_icon" and saves at once.
                case R.id.cbNotificationIcon:
                    if (isChecked && buttonView.isPressed()) {
                        // Show icon dialog
                        showIconDialog();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Set icon id to default icon
                        iconId = "app_icon";
                        applyIcon(notificationIcon, iconId);
                        saveSettings();
                    }
                    break;
                // colorId "0" means no background colour, and the preview background is cleared.
                case R.id.cbNotificationBackgroundColor:
                    if (isChecked && buttonView.isPressed()) {
                        // Show color picker
                        showColorPicker();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Reset color id
                        colorId = "0";
                        colorIcon.setBackgroundColor(Color.TRANSPARENT);
                        saveSettings();
                    }
                    break;
                // The app's own package name stands for no external app. applyPackageIcon() then
                // resets the label and unchecks the box.
                case R.id.cbStartExternalApp:
                    if (isChecked && buttonView.isPressed()) {
                        // Open dialog to pick app for external app launch
                        pickExternalApp();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Set external package to own package name
                        externalPackage = "com.dralenia.addnotification.lars";
                        applyPackageIcon(externalAppIcon, externalPackage);
                        saveSettings();
                    }
                    break;
                // Both branches save the same way, because saveSettings() reads removeOnClickBox
                // and permanentBox directly.
                case R.id.cbRemoveOnClick:
                    if (isChecked && buttonView.isPressed()) {
                        // Save enabled remove on click preference
                        saveSettings();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Save disabled remove on click preference
                        saveSettings();
                    }
                    break;
                case R.id.cbPermanentNotification:
                    if (isChecked && buttonView.isPressed()) {
                        // Save enabled permanent notifications preference
                        saveSettings();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Save disabled permanent notifications preference
                        saveSettings();
                    }
                    break;
                // Heads-up is written straight to the preferences. saveSettings() does not include
                // it.
                case R.id.cbHeadsUpNotification:
                    if (isChecked && buttonView.isPressed()) {
                        // Enable heads up preference
                        NotificationPreferences.setDefaultHeadsUpNotification(context, isChecked);

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Disable heads up preference
                        NotificationPreferences.setDefaultHeadsUpNotification(context, isChecked);
                    }
                    break;
                case R.id.cbNotificationSound:
                    if (isChecked && buttonView.isPressed()) {
                        // Let user select ringtone
                        pickRingtone();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Reset uri code to default
                        soundUri = "DEFAULT";
                        saveSettings();
                    }
                    // Runs for every handled change of this box, even when only the picker was
                    // opened and soundUri is unchanged.
                    showSoundTitle(soundUri);
                    break;
                // Written directly, because saveSettings() does not store this value.
                case R.id.cbNotificationBeforeAlarm:
                    if (buttonView.isPressed()) {
                        // Set preferences according to checkbox status
                        NotificationPreferences.setNotificationBeforeAlarm(context, isChecked);
                    }
                    break;
                case R.id.swStickyNotification:
                    if (isChecked && buttonView.isPressed()) {
                        // Enable sticky notification
                        mainActivity.showStickyNotification();
                        saveSettings();

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Disable sticky notification
                        mainActivity.hideStickyNotification();
                        saveSettings();
                    }
                    // Avoid saving values if settings are loaded
                    touched = false;
                    break;
                // The LED colour flag is also written directly rather than through saveSettings().
                case R.id.cbNotificationLEDColor:
                    if (isChecked && buttonView.isPressed()) {
                        // Enable LED color preference
                        NotificationPreferences.setLedColor(context, isChecked);

                    } else if (!isChecked && buttonView.isPressed()) {
                        // Disable LED color preference
                        NotificationPreferences.setLedColor(context, isChecked);
                    }
                    break;
                // closeAppSwitch and exactAlarmSwitch end up here. saveSettings() stores their
                // current state together with all other values.
                default:
                    if (buttonView.isPressed()) {
                        saveSettings();
                    }
                    break;
            }

        }
    }

    /**
     * Save current state of notification card settings
     */
    private void saveSettings() {
        // Save settings from notification card view
        NotificationPreferences.saveDefaultNotification(context,
                removeOnClickBox.isChecked(), permanentBox.isChecked(),
                externalPackage, iconId, colorId, soundUri);
        // saveSettings() writes the whole card at once, so every field (iconId, colorId, soundUri,
        // externalPackage) must hold the current choice before it is called.
        NotificationPreferences.setCloseAppAfterAdd(context, closeAppSwitch.isChecked());
        NotificationPreferences.setStickyNotification(context, stickyNotificationSwitch.isChecked());

        // The snooze and exact alarm views are null below Jelly Bean, hence the guard.
        if (useNewFeatures()) {
            NotificationPreferences.setSnoozeDuration(context, snoozeSeekBar.getProgress());
            NotificationPreferences.setExactAlarm(context, exactAlarmSwitch.isChecked());
        }
    }

    @Override
    protected ColorPickerSwatch.OnColorSelectedListener createColorListener() {
        // The picked colour is kept as the decimal text of its ARGB int. For example, opaque black
        // 0xFF000000 is stored as "-16777216".
        return new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Get color from color picker
                colorId = String.valueOf(color);
                applyColor(colorIcon, colorId);

                // Close color picker
                if (colorDialog != null) {
                    colorDialog.dismiss();
                }

                // Saved only after a colour is picked. Closing the picker without a choice saves
                // nothing.
                saveSettings();
            }
        };
    }

    @Override
    protected OnIconClickListener createIconListener() {
        // The picked icon's name becomes iconId and is stored right away.
        return new OnIconClickListener() {
            @Override
            public void onIconClick(View clickedView, int row, int column, String name) {
                iconId = name;
                applyIcon(notificationIcon, iconId);

                // Close icon dialog
                if (iconDialog != null) {
                    iconDialog.dismiss();
                }
                saveSettings();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 100 the chosen app is read from the result's component. If the result
        // is not OK and no external app was set before, the box is unchecked. A previously chosen
        // app stays as it is.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Apply new external package name
                externalPackage = data.getComponent().getPackageName();
                applyPackageIcon(externalAppIcon, externalPackage);
                saveSettings();

            } else if (externalPackage.equals("com.dralenia.addnotification.lars")) {
                // Set external app box checked state to false
                externalAppBox.setChecked(false);
                applyPackageIcon(externalAppIcon, externalPackage);
            }

        } else if (requestCode == 105) {
            super.onActivityResult(requestCode, resultCode, data);
            // After the ringtone result the sound box mirrors soundUri: it is checked for anything
            // but "DEFAULT".
            soundCheckBox.setChecked(!soundUri.equals("DEFAULT"));
            saveSettings();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void applyPackageIcon(ImageView imageView, String packageName) {
        // A null package leaves both the icon and the box text unchanged.
        if (packageName != null) {
            // Set icon of external package name
            imageView.setImageDrawable(mainActivity.getAppIcon(packageName));

            // Get label of package name
            String label = mainActivity.getAppName(packageName);

            // The own package name means no external app: the plain label is shown and the box is
            // unchecked.
            if (packageName.equals("com.dralenia.addnotification.lars")) {
                // If package name is own package name set text to reset
                externalAppBox.setText(getString(R.string.fragment_settings_notification_start_external_app));
                externalAppBox.setChecked(false);
            } else {
                // Else append label to current text view text
                externalAppBox.setText(getString(R.string.fragment_settings_notification_start_external_app).concat(": ").concat(label));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping an image or label checks its box in code, so isPressed() is false for that
        // change. onCheckedChanged therefore does not open the picker a second time; the picker
        // itself saves the choice.
        switch (view.getId()) {
            case R.id.tvNotificationSound:
            case R.id.ivNotificationSound:
                // Check sound box and start sound picker
                soundCheckBox.setChecked(true);
                pickRingtone();
                break;
            case R.id.ivNotificationBackgroundColor:
                // Check color box and show colorPicker
                colorBox.setChecked(true);
                showColorPicker();
                break;
            case R.id.ivExternalAppIcon:
                // Check external app box and show app picker
                externalAppBox.setChecked(true);
                pickExternalApp();
                break;
            case R.id.ivNotificationIcon:
                // Check icon box and show icons
                iconCheckBox.setChecked(true);
                showIconDialog();
                break;
            case R.id.llChangeNotificationVisibility:
                // Open notification visibility settings
                mainActivity.openNotificationSettings();
                break;
            // Each action button toggles its stored flag. When enabling one while three are
            // already on, the first enabled action in the order edit, snooze, remove, share,
            // bundle is switched off first. Example: with edit, share and bundle on, tapping
            // Snooze turns edit off, leaving snooze, share and bundle.
            case R.id.tvActionButtonEdit:
                // Edit button clicked -> Check if action is enabled / disabled and act correspondingly
                if (NotificationPreferences.isActionEdit(context)) {
                    //Disable action
                    editButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    NotificationPreferences.setActionEdit(context, false);
                } else {
                    // Check if limit of 3 actions is reached
                    if (isActionLimitReached()) {
                        // Disable one of the actions
                        clearActionButtonSelection();
                    }
                    // Enable action
                    editButton.setBackgroundColor(highlightColor);
                    NotificationPreferences.setActionEdit(context,true);
                }
                break;
            case R.id.tvActionButtonSnooze:
                // Snooze button clicked -> Check if action is enabled / disabled and act correspondingly
                if (NotificationPreferences.isActionSnooze(context)) {
                    //Disable action
                    snoozeButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    NotificationPreferences.setActionSnooze(context, false);
                } else {
                    // Check if limit of 3 actions is reached
                    if (isActionLimitReached()) {
                        // Disable one of the actions
                        clearActionButtonSelection();
                    }
                    // Enable action
                    snoozeButton.setBackgroundColor(highlightColor);
                    NotificationPreferences.setActionSnooze(context, true);
                }
                break;
            case R.id.tvActionButtonRemove:
                // Remove button clicked -> Check if action is enabled / disabled and act correspondingly
                if (NotificationPreferences.isActionRemove(context)) {
                    //Disable action
                    removeButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    NotificationPreferences.setActionRemove(context, false);
                } else {
                    // Check if limit of 3 actions is reached
                    if (isActionLimitReached()) {
                        // Disable one of the actions
                        clearActionButtonSelection();
                    }
                    // Enable action
                    removeButton.setBackgroundColor(highlightColor);
                    NotificationPreferences.setActionRemove(context, true);
                }
                break;
            case R.id.tvActionButtonShare:
                // Share button clicked -> Check if action is enabled / disabled and act correspondingly
                if (NotificationPreferences.isActionShare(context)) {
                    //Disable action
                    shareButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    NotificationPreferences.setActionShare(context, false);
                } else {
                    // Check if limit of 3 actions is reached
                    if (isActionLimitReached()) {
                        // Disable one of the actions
                        clearActionButtonSelection();
                    }
                    // Enable action
                    shareButton.setBackgroundColor(highlightColor);
                    NotificationPreferences.setActionShare(context, true);
                }
                break;
            case R.id.tvActionButtonBundle:
                // Add to bundle button clicked -> Check if action is enabled / disabled and act correspondingly
                if (NotificationPreferences.isActionBundle(context)) {
                    //Disable action
                    bundleButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    NotificationPreferences.setActionBundle(context, false);
                } else {
                    // Check if limit of 3 actions is reached
                    if (isActionLimitReached()) {
                        // Disable one of the actions
                        clearActionButtonSelection();
                    }
                    // Enable action
                    bundleButton.setBackgroundColor(highlightColor);
                    NotificationPreferences.setActionBundle(context, true);
                }
                break;
            case R.id.tvRateAppTitle:
            case R.id.tvRateAppText:
                // Open play store for this app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dralenia.addnotification.lars")));
                break;
            default:
                break;
        }
    }

    /**
     * Check if maximum number of notification actions is already reached
     * @return - TRUE if limit is reached, FALSE if not
     */
    private boolean isActionLimitReached() {
        // At most three of the five actions may be enabled. A byte is enough, since the count
        // never exceeds five.
        byte counter = 0;

        // Check if edit action is already enabled -> Add one to counter
        if (NotificationPreferences.isActionEdit(context)) {
            counter++;

        }

        // Check if snooze action is already enabled -> Add one to counter
        if (NotificationPreferences.isActionSnooze(context)) {
            counter++;

        }

        // Check if remove action is already enabled -> Add one to counter
        if (NotificationPreferences.isActionRemove(context)) {
            counter++;

        }

        // Check if share action is already enabled -> Add one to counter
        if (NotificationPreferences.isActionShare(context)) {
            counter++;

        }

        // Check if add to bundle action is already enabled -> Add one to counter
        if (NotificationPreferences.isActionBundle(context)) {
            counter++;

        }

        // Check if limit is already reached and return corresponding value
        return counter >= 3;
    }

    /**
     * Disable the first enabled notification action button
     */
    private void clearActionButtonSelection() {
        // Check if edit button is currently enabled -> Disable edit button
        if (NotificationPreferences.isActionEdit(context)) {
            // Only one action is disabled per call, always the first enabled one in this fixed
            // order, so edit is dropped before any other.
            editButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            NotificationPreferences.setActionEdit(context, false);

        } else if (NotificationPreferences.isActionSnooze(context)) {
            // Check if snooze button is currently enabled -> Disable snooze button
            snoozeButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            NotificationPreferences.setActionSnooze(context, false);

        } else if (NotificationPreferences.isActionRemove(context)) {
            // Check if remove button is currently enabled -> Disable remove button
            removeButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            NotificationPreferences.setActionRemove(context, false);

        } else if (NotificationPreferences.isActionShare(context)) {
            // Check if share button is currently enabled -> Disable share button
            shareButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            NotificationPreferences.setActionShare(context, false);

        } else if (NotificationPreferences.isActionBundle(context)) {
            // Check if add to bundle button is currently enabled -> Disable add to bundle button
            bundleButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            NotificationPreferences.setActionBundle(context, false);
        }
    }

    @Override
    protected void showIconDialog() {
        // Build icon dialog
        iconDialog = new CustomDialog.Builder(getActivity())
                .title(getString(R.string.fragment_add_notification_choose_icon))
                .negativeText(R.string.notification_icons_cancel)
                .negativeColor(R.color.colorCancel)
                .dismissCallback(new CustomDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        // If iconId is still "app_icon" when this callback runs, no icon was
                        // chosen, and the box is unchecked to match the stored state.
                        if ("app_icon".equals(iconId)) {
                            // Reset icon checked state
                            iconCheckBox.setChecked(false);
                        }
                    }
                })
                .build();
        super.showIconDialog();
    }

    /**
     * Acts only when touched is set; the fromUser argument is not consulted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only do changes if user changed seek bar, not programmatically from this application
        if (touched) {
            // Seek bar value was changed by user
            if (seekBar != null) {
                // Snooze duration has a minimum of 1, so a slider moved to 0 is pushed back to 1.
                if (progress == 0) {
                    // Set seek bar to value greater than 0
                    snoozeSeekBar.setProgress(1);
                }

                // Set seek bar value to input field
                if (snoozeDurationInput != null) {
                    // setSnoozeDuration() detaches both listeners while it writes the text, so
                    // this update does not call back into this method or afterTextChanged.
                    setSnoozeDuration(String.valueOf(snoozeSeekBar.getProgress()));
                }
            }

            // Besides the snooze value, this saves every other setting of the card as well.
            saveSettings();
        }
    }

    /**
     * setText() inside setSnoozeDuration() would call this again. That recursion is avoided only
     * because setSnoozeDuration() removes this watcher before writing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Check for illegal characters when typing and remove them if necessary
        // Set snooze time to entered value
        setSnoozeDuration(s.toString());
    }

    /**
     * Set snooze duration from a manually entered value
     * @param minutes - Snooze duration given as String
     */
    private void setSnoozeDuration(String minutes) {
        // Remove text change listener to avoid instable state when removing illegal characters
        snoozeDurationInput.removeTextChangedListener(this);

        // Temporarily remove snooze slider change listener to avoid instable state
        // when automatically setting to valid entered input value
        snoozeSeekBar.setOnSeekBarChangeListener(null);

        // Remove illegal characters from user input
        String input = minutes.replaceAll("\\D+","");

        // Check if seek bar is available
        if (snoozeSeekBar != null) {
            // Non-digits are stripped before parsing. Examples: "4a5" becomes 45 and sets the
            // slider to 45. "300" moves the slider to getMax() and forces the text to "120",
            // whatever getMax() returns.
            if (!input.isEmpty() && Integer.parseInt(input) >= 1) {
                // Check if value is equal or greater than 120
                if (Integer.parseInt(input) >= 120) {
                    // Set slider to max value
                    snoozeSeekBar.setProgress(snoozeSeekBar.getMax());
                    // Overwrite input text with maximum allowed snooze duration
                    input = "120";
                } else {
                    // Set slider to entered value
                    snoozeSeekBar.setProgress(Integer.parseInt(input));
                }
            } else {
                // Set input and slider to lowest allowed value
                snoozeSeekBar.setProgress(1);
                // Empty input, or input that parses to 0, falls back to 1 for both the slider and
                // the text.
                input = "1";
            }
        }

        // Get selection before updating text to avoid instable state
        int cursorPosition = snoozeDurationInput.getSelectionStart();

        // Update text with correct input
        snoozeDurationInput.setText(input);

        // Update selection to avoid instable state, kept within the cleaned text, which may be
        // shorter
        snoozeDurationInput.setSelection(Math.min(cursorPosition, input.length()));

        // Reactivate snooze slider change listener
        snoozeSeekBar.setOnSeekBarChangeListener(this);

        // Reactivate text changed listener
        snoozeDurationInput.addTextChangedListener(this);

        // Save settings --> Update preferences
        NotificationPreferences.setSnoozeDuration(context, snoozeSeekBar.getProgress());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Empty as this is not used in application
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty as this is not used in application
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Empty as this is not used in application
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Empty as this is not used in application
    }
}
