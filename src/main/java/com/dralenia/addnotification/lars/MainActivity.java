/*
 * Runs the app's main screen: a two-tab pager over the current and removed notification lists,
 * with add, edit, settings and about screens stacked above it in a container through the fragment
 * back stack. Both lists live in static adapters on ResourceNames. loadData creates and fills them
 * from NotificationPreferences on resume, and saveData writes them back on pause and before
 * sharing. Fragments call back through NotificationHandler, and most of those calls change the
 * adapters and then pass the affected item to NotificationScheduler to build and post or schedule
 * it, or to AlarmNotificationScheduler to cancel it. Date and time picker results and cancels go
 * back to whichever add or edit screen is found by its tag.
 */
package com.dralenia.addnotification.lars;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralenia.addnotification.lars.adapter.ActiveNotificationAdapter;
import com.dralenia.addnotification.lars.adapter.RemovedNotificationAdapter;
import com.dralenia.addnotification.lars.fragments.AboutFragment;
import com.dralenia.addnotification.lars.fragments.AddNotificationFragment;
import com.dralenia.addnotification.lars.fragments.CurrentNotificationsFragment;
import com.dralenia.addnotification.lars.fragments.EditNotificationFragment;
import com.dralenia.addnotification.lars.fragments.RemovedNotificationsFragment;
import com.dralenia.addnotification.lars.fragments.SettingsFragment;
import com.share.CustomDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *  Main Activity. Creates and handles the Current and Removed Notifications Fragments and
 *  opens an Add Notification Fragment if the user wants to add a new Notification or an Edit Notification fragment if
 *  the user clicks on one of the existing notifications and wants to edit them further.
 */
public class MainActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, NotificationHandler,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Builds, posts, schedules and cancels notifications for items from the adapters, and shows
     * the sticky notification; created once in onCreate and used by every add, update, restore and
     * duplicate path.
     */
    private NotificationScheduler notificationScheduler;
    /**
     * Cancels the alarm held for an item; used by updateNotification before rescheduling and
     * through cancelAlarm when items are removed.
     */
    private AlarmNotificationScheduler alarmScheduler;
    /**
     * Pager with two pages; index 0 is current notifications and index 1 is removed ones, which is
     * how the clear all menu item decides which list to clear.
     */
    private ViewPager viewPager;
    /**
     * Kept from onCreateOptionsMenu so animateSettingsIcon can find the settings item later; it is
     * null until the menu has been created.
     */
    private Menu menu;
    private MenuItem clearAllMenuItem; //used to enable or disable the Clear All button when needed
    /**
     * Shared by the add and edit openers, so a quick tap on one form also blocks the other for the
     * same second. It starts at 0, so the first open passes.
     */
    private long lastClickTime; //prevents opening 2 fragments if the user clicks more than one time in 1 second


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When this activity is not the root of its task and was started by a plain launcher MAIN
        // intent, another instance already runs below it, so this one finishes and returns before
        // any layout or scheduler is set up.
        super.onCreate(savedInstanceState);

	    //fix for possible startup duplication when the app is restored or received an intent
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }

        // The theme has to be set before setContentView so the inflated layout uses it; refresh is
        // false because the activity is still being created and must not be recreated here.
        applyTheme(NotificationPreferences.getTheme(this), false);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.vpTabs);
        // The adapter's page count is fixed by its title list, so the pager always has exactly the
        // two tabs.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));

        // set up the tabs once the layout is ready
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tlMain);
        // Posting the setup to the view's queue runs it after the current layout pass, when the
        // tab layout has been measured.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        // Both schedulers hold this activity as their context and are created only on a path that
        // went on past the task-root check.
        notificationScheduler = new NotificationScheduler(MainActivity.this);
        alarmScheduler = new AlarmNotificationScheduler(MainActivity.this);

	    // Counts this launch for the rating prompt; skipped when the duplicate-launch check
	    // finishes early.
	    AppRater.countLaunch(this);

    }

    /**
     * Supplies the two pager pages. getCount and getPageTitle both come from the titles list, so
     * positions 0 and 1 are the only ones requested.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
            this.titles.add(getString(R.string.tab_layout_current_notifications));
            this.titles.add(getString(R.string.tab_layout_removed_notifications));
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new CurrentNotificationsFragment();
                    break;
                case 1:
                    fragment = new RemovedNotificationsFragment();
                    // The removed tab gets the activity's launch extras as its arguments, so
                    // values sent with the intent reach that fragment; extras can be null, in
                    // which case no arguments are set.
                    Bundle bundle = getIntent().getExtras();
                    fragment.setArguments(bundle);
                    break;
                // Any other position falls back to the current notifications page.
                default:
                    fragment = new CurrentNotificationsFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here writes both lists whenever the activity leaves the foreground, including
        // just before a finish after add or update with closeActivity.
        saveData();
        // Marks the activity as not visible so code reading this flag knows the screen is closed.
        NotificationPreferences.setActivityVisible(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // loadData runs before the intent checks below, because they read the adapters, for
        // example to count items or to find one by id.
        loadData();
        NotificationPreferences.setActivityVisible(this, true);

        // handle received extras
        if (getIntent().getAction() != null) {
            // Matches any action beginning with this prefix. An id extra of 0 counts as absent.
            // The extra is removed afterwards, so a later resume with the same intent does not
            // reopen the editor.
            if (getIntent().getAction().startsWith("RECEIVER_NOTIFICATION_EDIT_ACTION")) {
                if (getIntent().getIntExtra("RECEIVER_NOTIFICATION_ID", 0) != 0) {
                    // Calling loadData again has no effect once the adapters exist, since it only
                    // creates them when they are null.
                    loadData();
                    openEditNotificationById(getIntent().getIntExtra("RECEIVER_NOTIFICATION_ID", 0));
                    getIntent().removeExtra("RECEIVER_NOTIFICATION_ID");
                }
            }
            if (getIntent().getAction().equals("STICKY_NOTIFICATION_ADD_NOTIFICATION")) {
                // Opens the add form only when the marker extra is nonzero, using any EXTRA_TEXT
                // as prefill. The marker is then removed so the form is not shown again on the
                // next resume.
                if (getIntent().getIntExtra("STICKY_NOTIFICATION_ADD_NOTIFICATION_EXTRA_KEY", 0) != 0) {
                    showAddNotification(getIntent().getStringExtra(Intent.EXTRA_TEXT));
                    getIntent().removeExtra("STICKY_NOTIFICATION_ADD_NOTIFICATION_EXTRA_KEY");
                }
            }
            // The action is cleared afterwards so a later resume with the same intent does not
            // open the form again.
            if (getIntent().getAction().equals(Intent.ACTION_SEND)) {
                showAddNotification(getIntent().getStringExtra(Intent.EXTRA_TEXT));
                getIntent().setAction(null);
            }
        }

        // While the setting is on, the sticky notification is shown again on every resume.
        if (NotificationPreferences.isStickyNotification(this)) {
            showStickyNotification();
        }

        // super.onResume is called after the intent handling above, and the tab switch below runs
        // after it.
        super.onResume();

        // switch to the removed notifications tab if the intent asks for it
        if (getIntent().getBooleanExtra("INTENT_SHOW_REMOVED_TAB", false)) {
            // Selects the removed notifications page; the extra is cleared afterwards so later
            // resumes keep the user's tab.
            viewPager.setCurrentItem(1);
            getIntent().removeExtra("INTENT_SHOW_REMOVED_TAB");
        }
    }

    @Override
    public void applyTheme(int theme, boolean refresh) {
        // Only 0 (light) and 1 (dark) are handled; any other value leaves the current theme and
        // the stored preference unchanged.
        if(theme == 0) {
            setTheme(R.style.AppThemeLight);
            NotificationPreferences.saveTheme(this, 0);
        }
        else if (theme == 1) {
            setTheme(R.style.AppThemeDark);
            NotificationPreferences.saveTheme(this, 1);
        }
        // With refresh true the activity is recreated so the new theme takes effect on a fresh
        // layout; onCreate then reads the saved theme again.
        if (refresh) recreate();
    }

    /**
     * Opens the add notification fragment without prefilled text
     */
    @Override
    public void showAddNotification() {
        showAddNotification(null);
    }

    /**
     * Checks the current notifications list size before opening the add notification fragment
     */
    public void showAddNotification(String textToPreFill) {
        //check the number of current notifications when adding a new one
        if (ResourceNames.activeAdapter.getNotifications().size() > 25) {
            if (ResourceNames.activeAdapter.getNotifications().size() > 30) {
                showTooManyNotificationsError();
            }
            else {
                showTooManyNotificationsWarning(textToPreFill);
            }
        }
        else {
           openAddNotificationFragmentWithText(textToPreFill);
        }
    }

    /**
     * Opens the add notification fragment in the fragment container
     */
    private void openAddNotificationFragmentWithText(String textToPreFill) {
        //single fragment open onClick
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        final Fragment addNotificationFragment = new AddNotificationFragment();

        // check if notification was opened with intent.extra_text content
        if (textToPreFill != null && textToPreFill.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_ACTION_SEND_DESCRIPTION", textToPreFill);
            addNotificationFragment.setArguments(bundle);
        }

        FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction();
        addTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down,
                R.anim.slide_in_up, R.anim.slide_out_down);
        // add rather than replace keeps the tab pager underneath. The tag lets the picker
        // callbacks find this form, and the back stack entry lets back or
        // resetFragmentsAndHideKeyboard close it.
        addTransaction.add(R.id.fl_container, addNotificationFragment, "ADD_NOTIFICATION_FRAGMENT_TAG")
                .addToBackStack(null)
                .commit();
    }

    private void showTooManyNotificationsWarning(final String textToPreFill) {
        new CustomDialog.Builder(this)
                .title(R.string.tab_layout_current_notifications_number_of_notifications_warning)
                .message(R.string.tab_layout_current_notifications_number_of_notifications_warning_text)
                .positiveText(R.string.tab_layout_current_notifications_number_of_notifications_warning_understood)
                .negativeText(R.string.tab_layout_current_notifications_number_of_notifications_warning_cancel)
                .callback(new CustomDialog.ButtonCallback() {
                    @Override
                    public void onPositive(CustomDialog dialog) {
                        super.onPositive(dialog);
                        // Continuing after the warning opens the form with the prefilled text
                        // passed to showAddNotification.
                        openAddNotificationFragmentWithText(textToPreFill);
                    }

                    @Override
                    public void onNegative(CustomDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    private void showTooManyNotificationsError() {
        new CustomDialog.Builder(this)
                .title(R.string.tab_layout_current_notifications_number_of_notifications_error)
                .message(R.string.tab_layout_current_notifications_number_of_notifications_error_text)
                .negativeText(R.string.tab_layout_current_notifications_number_of_notifications_error_understood)
                .callback(new CustomDialog.ButtonCallback() {
                    @Override
                    public void onNegative(CustomDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    /**
     * Creates a new notification, sets an alarm for it and closes the activity if required
     */
    @Override
    public void addNotification(String title,
                                String text, boolean removeOnClick, boolean permanentNotification, String startExternalApp, String notificationIcon, String ledColor, boolean closeActivity,
                                   Calendar alarm, int repeat, int repeatInterval, boolean[] repeatingDays, boolean headsUpNotification, String soundFilePath) {
        // Closes the form and hides the keyboard before the list changes.
        resetFragmentsAndHideKeyboard();

        // The id comes from the wall clock divided by 100 and narrowed to int; the alarm Calendar
        // is stored as epoch milliseconds.
        ResourceNames.activeAdapter.addNotification(new NotificationItem((int) (System.currentTimeMillis() / 100), title,
                text, removeOnClick, permanentNotification, startExternalApp, notificationIcon, ledColor, alarm.getTimeInMillis(), repeat,
                repeatInterval, repeatingDays, headsUpNotification, soundFilePath));

        // Check whether the notification is already shown or scheduled
        Notification notification;
        // getLastNotification is read on every step, so this code relies on addNotification having
        // appended the new item at the end. A future or repeating item is built with the update
        // flag true, and any other item with false.
        if (notificationScheduler.isFuture(ResourceNames.activeAdapter.getLastNotification()) || notificationScheduler.isRepeating(ResourceNames.activeAdapter.getLastNotification())) {
            // Creates an updated version of the notification.
            notification = notificationScheduler.buildNotification(ResourceNames.activeAdapter.getLastNotification(), true);
        }
        else {
            // Creates an initial version of the notification.
            notification = notificationScheduler.buildNotification(ResourceNames.activeAdapter.getLastNotification(), false);
        }

        // Schedule the notification
        notificationScheduler.handleNotification(ResourceNames.activeAdapter.getLastNotification(), notification);

        //close the app if required
        if (closeActivity) this.finish();
    }

    @Override
    public void editNotification(int position) {
        // position indexes the current list as shown in the current tab.
        openEditNotificationFragment(ResourceNames.activeAdapter.getNotification(position));
    }

    private void openEditNotificationById(int id) {
        // Looks up by id instead of position; used when a notification action asks to edit one
        // item.
        openEditNotificationFragment(ResourceNames.activeAdapter.findNotificationById(id));
    }

    /**
     * Opens the edit notification fragment in the fragment container
     */
    private void openEditNotificationFragment(NotificationItem data) {
        // The bundle is built before the double-tap check, and the id is added to it separately
        // from the other fields.
        Bundle dataBundle = buildEditNotificationBundle(data);
        dataBundle.putInt("SELECTED_NOTIFICATION_DATA_ID", data.getId());

        //single fragment open onClick
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        final Fragment editNotificationFragment = new EditNotificationFragment();
        editNotificationFragment.setArguments(dataBundle);

        FragmentTransaction editTransaction = getSupportFragmentManager().beginTransaction();
        editTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down,
                R.anim.slide_in_up, R.anim.slide_out_down);
        editTransaction.add(R.id.fl_container, editNotificationFragment, "EDIT_NOTIFICATION_FRAGMENT_TAG")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Copies every editable field of the item into arguments for EditNotificationFragment. Repeat
     * type goes in under a spinner position key, and the repeating days are packed into one int by
     * encodeDays.
     */
    private Bundle buildEditNotificationBundle(NotificationItem data) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("SELECTED_NOTIFICATION_DATA_TITLE", data.getTitle());
        dataBundle.putString("SELECTED_NOTIFICATION_DATA_DESCRIPTION", data.getText());
        dataBundle.putBoolean("SELECTED_NOTIFICATION_DATA_REMOVE_ON_CLICK", data.isRemovable());
        dataBundle.putBoolean("SELECTED_NOTIFICATION_DATA_PERMANENT_NOTIFICATION", data.isPermanent());
        dataBundle.putString("SELECTED_NOTIFICATION_DATA_START_EXTERNAL_APP", data.getExternalPackage());
        dataBundle.putString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_ICON", data.getIconName());
        dataBundle.putString("SELECTED_NOTIFICATION_DATA_NOTIFICATION_COLOR", data.getLightColor());
        dataBundle.putLong("SELECTED_NOTIFICATION_DATA_ALARM_TIME", data.getTime());
        dataBundle.putInt("SELECTED_NOTIFICATION_SPINNER_POSITION", data.getRepeatType());
        dataBundle.putInt("SELECTED_NOTIFICATION_REPEATING", data.encodeDays());
        dataBundle.putInt("SELECTED_NOTIFICATION_REPEATING_INTERVAL", data.getRepeatInterval());
        dataBundle.putBoolean("SELECTED_NOTIFICATION_HEADS_UP", data.isHighPriority());
        dataBundle.putString("SELECTED_NOTIFICATION_SOUND_URI", data.getSound());
        return dataBundle;
    }

    /**
     * Replaces an existing notification with the edited values, reschedules it and closes the activity if required
     */
    @Override
    public void updateNotification(int notificationId, String title,
                                   String text, boolean removeOnClick, boolean permanentNotification, String startExternalApp, String notificationIcon, String ledColor, boolean closeActivity,
                                Calendar alarm, int repeat, int repeatInterval, boolean[] repeatingDays, boolean headsUpNotification, String soundFilePath) {
        // The edit form is closed before the item is replaced, the same order as in
        // addNotification.
        resetFragmentsAndHideKeyboard();

        //cancel old notification
        alarmScheduler.cancel(ResourceNames.activeAdapter.findNotificationById(notificationId));
        // On Android 8.0 and later the notification channel whose id is the notification id as
        // text is deleted, for example "4711" for id 4711, so its settings can be set again when
        // the item is rebuilt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.deleteNotificationChannel(String.valueOf(notificationId));
        }

        // Create new notification, reschedule it and insert it into the current notifications list
        int actualId = ResourceNames.activeAdapter.updateNotification(notificationId, title,
                text, removeOnClick, permanentNotification, startExternalApp, notificationIcon, ledColor, alarm.getTimeInMillis(), repeat,
                repeatInterval, repeatingDays, headsUpNotification, soundFilePath);

        // Check whether the notification is already shown or scheduled
        Notification notification;
        // As in addNotification, an item that is in the future or repeating is built with the
        // update flag true, and any other item with false.
        if (notificationScheduler.isFuture(ResourceNames.activeAdapter.findNotificationById(actualId)) || notificationScheduler.isRepeating(ResourceNames.activeAdapter.findNotificationById(actualId))) {
            // Creates an updated version of the notification.
            notification = notificationScheduler.buildNotification(ResourceNames.activeAdapter.findNotificationById(actualId), true);
        }
        else {
            // Creates an initial version of the notification.
            notification = notificationScheduler.buildNotification(ResourceNames.activeAdapter.findNotificationById(actualId), false);
        }

        // Schedule the notification
        notificationScheduler.handleNotification(ResourceNames.activeAdapter.findNotificationById(actualId), notification);


        //close the app if required
        if (closeActivity) this.finish();
    }

    /**
     * Moves the notification at the given position to the removed notifications list
     */
    @Override
    public void removeNotification(int position) {
        if (position < ResourceNames.activeAdapter.getItemCount()) {
            // Cancel the notification and its alarm, then copy the item to the removed list while
            // getNotification(position) still points at it. removeNotification must come last because it
            // shifts every later position down by one.
            notificationScheduler.cancelNotification(ResourceNames.activeAdapter.getNotification(position).getId());
            cancelAlarm(ResourceNames.activeAdapter.getNotification(position).getId());
            ResourceNames.removedAdapter.addNotification(ResourceNames.activeAdapter.getNotification(position));
            ResourceNames.activeAdapter.removeNotification(position);
	        // Checked after each move into the removed list; example: a list of 29 grows to 30
	        // here and the full-list warning appears.
	        if (isRemovedListFull()) {
		        showRemovedListFullWarning();
	        }
        }
    }

    @Override
    public void confirmDeleteRemovedNotifications() {
        // Nothing is shown when the removed list is already empty.
        if (ResourceNames.removedAdapter.getNotifications().size() > 0) {
            new CustomDialog.Builder(this)
                    .title(getString(R.string.dialog_delete_all_title))
                    .message(getString(R.string.dialog_delete_all_message))
                    .positiveText(R.string.dialog_delete_all_yes)
                    .negativeText(R.string.dialog_delete_all_no)
                    .callback(new CustomDialog.ButtonCallback() {
                        @Override
                        public void onPositive(CustomDialog dialog) {
                            super.onPositive(dialog);
                            // Clears the removed list in the adapter; the stored copy changes at
                            // the next saveData.
                            ResourceNames.removedAdapter.removeAll();
                        }

                        @Override
                        public void onNegative(CustomDialog dialog) {
                            super.onNegative(dialog);
                        }
                    }).show();
        }
    }

    @Override
    public void restoreNotification(int position) {
        // Positions at or past the count are ignored. This path relies on getLastNotification
        // returning the item just added. The restored item keeps its old id and time and is
        // scheduled as an initial notification.
        if (position < ResourceNames.removedAdapter.getItemCount()) {
            ResourceNames.activeAdapter.addNotification(ResourceNames.removedAdapter.getNotification(position));
            ResourceNames.removedAdapter.removeNotification(position);
            // Always built with the update flag false, unlike addNotification, which chooses the
            // flag from isFuture and isRepeating.
            notificationScheduler.handleNotification(ResourceNames.activeAdapter.getLastNotification(), notificationScheduler.buildNotification(ResourceNames.activeAdapter.getLastNotification(), false));
        }
    }

    /**
     * Looks the item up in the current list, so it has to be called while the item with this id is
     * still there.
     */
    private void cancelAlarm(int id) {
        alarmScheduler.cancel(ResourceNames.activeAdapter.findNotificationById(id));
    }

    @Override
    public void duplicateNotification(int position) {
        // The copy gets a fresh time-based id but keeps the original's time, repeat settings and
        // days, and is scheduled as an initial notification.
        NotificationItem item = ResourceNames.activeAdapter.getNotification(position);
        ResourceNames.activeAdapter.addNotification(new NotificationItem((int) (System.currentTimeMillis() / 100), item.getTitle(),
                item.getText(), item.isRemovable(), item.isPermanent(), item.getExternalPackage(), item.getIconName(), item.getLightColor(), item.getTime(), item.getRepeatType(),
                item.getRepeatInterval(), item.getDays(), item.isHighPriority(), item.getSound()));
        notificationScheduler.handleNotification(ResourceNames.activeAdapter.getLastNotification(), notificationScheduler.buildNotification(ResourceNames.activeAdapter.getLastNotification(), false));
    }

    @Override
    public void shareNotification(int position) {
        // Both lists are saved and the visible flag cleared before the share target takes over.
        new NotificationShareHelper(this).shareNotification(ResourceNames.activeAdapter.getNotification(position));
        saveData();
        NotificationPreferences.setActivityVisible(this, false);
    }

    @Override
    public void deleteRemovedNotification(final int position) {
        // position is captured when the dialog opens and is used unchanged when the user confirms.
        if (position < ResourceNames.removedAdapter.getItemCount()) {
            new CustomDialog.Builder(this)
                    .title(getString(R.string.dialog_delete_notification_title))
                    .message(getString(R.string.dialog_delete_notification_message))
                    .positiveText(R.string.dialog_delete_notification_yes)
                    .negativeText(R.string.dialog_delete_notification_no)
                    .callback(new CustomDialog.ButtonCallback() {
                        @Override
                        public void onPositive(CustomDialog dialog) {
                            super.onPositive(dialog);
                            ResourceNames.removedAdapter.removeNotification(position);
                        }

                        @Override
                        public void onNegative(CustomDialog dialog) {
                            super.onNegative(dialog);
                        }
                    }).show();
        }
    }

    @Override
    public void removeNotificationById(int notificationId) {
        // The item is added to the removed list before the adapter's removeNotificationById is
        // called with the same id.
        ResourceNames.removedAdapter.addNotification(ResourceNames.activeAdapter.findNotificationById(notificationId));
        // The activity is passed along with the id so the adapter can call back into it.
        ResourceNames.activeAdapter.removeNotificationById(notificationId, this);
	    if (isRemovedListFull()) {
		    showRemovedListFullWarning();
	    }
    }

    private boolean isRemovedListFull() {
        // 30 or more items counts as full. The same number is the hard limit for current
        // notifications in showAddNotification.
        return ResourceNames.removedAdapter.getNotifications().size() >= 30;
    }

	private void showRemovedListFullWarning() {
		new CustomDialog.Builder(this)
				.title(R.string.tab_layout_removed_notifications_number_of_notifications_warning)
				.message(R.string.tab_layout_removed_notifications_number_of_notifications_warning_text)
				.positiveText(R.string.tab_layout_removed_notifications_number_of_notifications_warning_delete_all)
				.negativeText(R.string.tab_layout_removed_notifications_number_of_notifications_warning_cancel)
				.callback(new CustomDialog.ButtonCallback() {
					@Override
					public void onPositive(CustomDialog dialog) {
						// The warning's delete-all button only closes this dialog and opens the
						// delete confirmation.
						super.onPositive(dialog);
						// Choosing delete all here shows a second confirmation before anything
						// is cleared.
						confirmDeleteRemovedNotifications();
					}

					@Override
					public void onNegative(CustomDialog dialog) {
						super.onNegative(dialog);
					}
				}).show();
	}

    @Override
    public String getAppName(String packageName) {
        // If the package is not installed, the lookup throws, appInfo stays null and the
        // app-not-found string is returned instead of a label.
        PackageManager packageManager = getApplicationContext().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String name = appInfo != null ? (String) packageManager.getApplicationLabel(appInfo) : getString(R.string.fragment_add_notification_app_name_not_found);
        return name;
    }

    @Override
    public Drawable getAppIcon(String packageName) {
        // Returns null when the package is not installed, so callers must handle a missing icon.
        Drawable d = null;
        try {
            d = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Called when the user edits a new or existing notification
     * Closes the current fragment and hides the keyboard
     */
    private void resetFragmentsAndHideKeyboard() {
        // Pops only the top back stack entry, which is the add or edit form that triggered the
        // save.
        getSupportFragmentManager().popBackStack();
        hideKeyboard();
    }

    @Override
    public void hideKeyboard(){
        //close keyboard
        View view = this.getCurrentFocus();
        // Nothing to hide when no view has focus; the window token of the focused view is what the
        // input method manager needs.
        if (view != null) {
            ((InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        // The picker starts on today's date, and its theme follows the stored preference, where 1
        // means dark.
        DatePickerDialog dialog = DatePickerDialog.newInstance(MainActivity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setThemeDark(NotificationPreferences.getTheme(MainActivity.this) == 1);
        // Cancelling calls onCancel below, which resets the alarm on the open form.
        dialog.setOnCancelListener(MainActivity.this);
        // The picker library's dialogs are shown on the framework fragment manager, not on the
        // support one that holds the forms.
        dialog.show(getFragmentManager(), "DATE_PICKER_FRAGMENT_TAG");
    }

    @Override
    public void showStickyNotification() {
        notificationScheduler.showStickyNotification();
    }

    @Override
    public void hideStickyNotification() {
        // Dismisses the notification posted under id 10 through the scheduler.
        notificationScheduler.dismissNotification(10);
    }

    @Override
    public void openNotificationSettings() {
        // Opens the system sound settings screen with request code 0.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS), 0);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // Choosing a date opens the time picker right away, so date and time are always picked as
        // a pair.
        showTimePicker();
        // The add form is checked first; if both forms are present, only the add form receives the
        // date.
        if (getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG") != null) {
            AddNotificationFragment fragment = (AddNotificationFragment) getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG");
            fragment.setAlarmDate(year, month, day);
        } else if (getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG") != null) {
            EditNotificationFragment fragment = (EditNotificationFragment) getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG");
            fragment.setAlarmDate(year, month, day);
        }
    }

    @Override
    public void showTimePicker() {
        final Calendar c = Calendar.getInstance();
        // Default time is the next full hour; example: at 14:37 it shows 15:00, and at 23:37 the
        // hour becomes 0 and it shows 00:00. The last argument selects 24-hour mode.
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        TimePickerDialog tpd = TimePickerDialog.newInstance(MainActivity.this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        tpd.setThemeDark(NotificationPreferences.getTheme(MainActivity.this) == 1);
        tpd.setOnCancelListener(this);
        tpd.show(getFragmentManager(), "TIME_PICKER_FRAGMENT_TAG");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Sends the time, with seconds, to the same form that received the date, using the same
        // add-before-edit order.
        if (getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG") != null) {
            AddNotificationFragment fragment = (AddNotificationFragment) getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG");
            fragment.setAlarmTime(hourOfDay, minute, second);
        } else if (getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG") != null) {
            EditNotificationFragment fragment = (EditNotificationFragment) getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG");
            fragment.setAlarmTime(hourOfDay, minute, second);
        }
    }

    // picker dialog cancel callback
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Both pickers use this listener, so cancelling either the date or the time picker resets
        // the alarm on the open form.
        if (getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG") != null) {
            AddNotificationFragment fragment = (AddNotificationFragment) getSupportFragmentManager().findFragmentByTag("ADD_NOTIFICATION_FRAGMENT_TAG");
            fragment.resetAlarm();
        } else if (getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG") != null) {
            EditNotificationFragment fragment = (EditNotificationFragment) getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG");
            fragment.resetAlarm();
        }

    }

    /**
     * Writes both lists in full from the shared adapters; it requires loadData to have run so the
     * adapters exist.
     */
    private void saveData() {
        NotificationPreferences.saveCurrentNotifications(this, ResourceNames.activeAdapter.getNotifications());
        NotificationPreferences.saveRemovedNotifications(this, ResourceNames.removedAdapter.getNotifications());
    }

    private void loadData() {
        // The adapters are static and survive while the process lives, so this reload happens only
        // the first time or after the process was restarted; otherwise the lists in memory are
        // kept.
        if (ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(this);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(this));
        }

        if (ResourceNames.removedAdapter == null) {
            ResourceNames.removedAdapter = new RemovedNotificationAdapter(this);
            ResourceNames.removedAdapter.setNotifications(NotificationPreferences.loadRemovedNotifications(this));
        }
    }

    /**
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.options_menu, menu);
        this.menu = menu;
        // The item is cached so the enable and disable callbacks can reach it; those callbacks can
        // run before this, which is why they check for null.
        clearAllMenuItem = menu.findItem(R.id.options_menu_clear_all);

        // With no form or screen on the back stack, the main screen is showing, so the title is
        // reset and clear all is allowed; otherwise clear all is disabled.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setTitle(R.string.app_name);
            enableClearAll();
        } else {
            disableClearAll();
        }
        return true;
    }

    @Override
    public void enableClearAll() {
        if (clearAllMenuItem != null) clearAllMenuItem.setEnabled(true);
    }

    @Override
    public void disableClearAll() {
        if (clearAllMenuItem != null) clearAllMenuItem.setEnabled(false);
    }

    /**
     * Spins the settings icon by giving the menu item a temporary ImageView with a rotate
     * animation; the direction depends on whether settings is opening. Any other id leaves
     * everything null and does nothing.
     */
    private void animateSettingsIcon(int menuItemId, boolean settingsWillBeShown) {
        final LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageView iv = null;
        MenuItem item = null;
        Animation animation = null;

        if (menuItemId == R.id.options_menu_settings) {
            // A LinearLayout is passed as parent only for layout params; with attach false, the
            // view is not added to it.
            iv = (ImageView) inf.inflate(R.layout.options_menu_settings, new LinearLayout(this), false);
            item = menu.findItem(R.id.options_menu_settings);
            animation = AnimationUtils.loadAnimation(MainActivity.this, settingsWillBeShown ? R.anim.rotate_settings_enabled : R.anim.rotate_settings_disabled);
        }
        if (animation != null) {
            // The listener removes the temporary view when the rotation ends, which brings back
            // the item's normal icon.
            animation.setAnimationListener(new ItemAnimationListener(item));
        }
        if (iv != null) {
            iv.startAnimation(animation);
        }
        if (item != null) {
            item.setActionView(iv);
        }
    }

    /**
     * Ends the icon spin started in animateSettingsIcon by clearing the animation and the action
     * view of the item it was given.
     */
    class ItemAnimationListener implements Animation.AnimationListener {

        private MenuItem item;

        public ItemAnimationListener(MenuItem item) {
            this.item = item;
        }


        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (item != null) {
                // The action view's animation is cleared before the view is removed from the item.
                item.getActionView().clearAnimation();
                item.setActionView(null);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.options_menu_about:
                final AboutFragment aboutFragment;
                // About works as a toggle: a second tap closes it. If settings is showing, it is
                // popped first so only one of the two is stacked.
                if (isAboutShown()) {
                    getSupportFragmentManager().popBackStack();
                    setTitle(R.string.app_name);
                } else {
                    if (isSettingsShown()) {
                        getSupportFragmentManager().popBackStack();
                    }

                    aboutFragment = new AboutFragment();
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_up,
                            R.anim.slide_in_down, R.anim.slide_out_up);
                    transaction.add(R.id.fl_container, aboutFragment, "ABOUT_FRAGMENT_TAG")
                            .addToBackStack(null)
                            .commit();
                    setTitle(R.string.options_menu_about);
                }
                return true;

            case R.id.options_menu_clear_all:
                // choose which clear all to trigger
                if (viewPager.getCurrentItem() == 0) {
                    if (ResourceNames.activeAdapter.getNotifications().size() > 0) {
                        confirmClearCurrentNotifications();
                        // A visible edit form is marked as a new notification as soon as the
                        // dialog is shown, before the user answers it.
                        EditNotificationFragment fragment = (EditNotificationFragment) getSupportFragmentManager().findFragmentByTag("EDIT_NOTIFICATION_FRAGMENT_TAG");
                        if (fragment != null && fragment.isVisible()) {
                            fragment.markAsNewNotification();
                        }
                    }
                    return true;
                }
                else if (viewPager.getCurrentItem() == 1) {
                    confirmDeleteRemovedNotifications();
                    return true;
                }
                // Any other page is not handled, and false is returned.
                return false;

            case R.id.options_menu_settings:
                final SettingsFragment settingsFragment;
                // Settings toggles like about. The current theme goes in as an argument, and the
                // icon spins one way on opening and the other way on closing.
                if (isSettingsShown()) {
                    getSupportFragmentManager().popBackStack();
                    setTitle(R.string.app_name);
                    animateSettingsIcon(R.id.options_menu_settings, false);
                } else {
                    if (isAboutShown()) {
                        getSupportFragmentManager().popBackStack();
                    }

                    settingsFragment = new SettingsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("THEME_KEY", NotificationPreferences.getTheme(this));
                    settingsFragment.setArguments(bundle);
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_up,
                            R.anim.slide_in_down, R.anim.slide_out_up);
                    transaction.add(R.id.fl_container, settingsFragment, "SETTINGS_FRAGMENT_TAG")
                            .addToBackStack(null)
                            .commit();
                    setTitle(R.string.options_menu_settings);
                    animateSettingsIcon(R.id.options_menu_settings, true);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isAboutShown() {
        // Counts as shown only while the fragment is visible, not merely while it is held under
        // its tag.
        final AboutFragment fragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag("ABOUT_FRAGMENT_TAG");
        return fragment != null && fragment.isVisible();
    }

    private boolean isSettingsShown() {
        final SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT_TAG");
        return settingsFragment != null && settingsFragment.isVisible();
    }

    @Override
    public void onBackPressed() {
        // The settings fragment is looked up before super.onBackPressed pops the stack, so the
        // icon can be spun back even though the fragment is gone afterwards.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT_TAG");
        super.onBackPressed();
        // An empty back stack means the lists are showing again, so the app name is restored as
        // the title.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) { //fragment back stack

            setTitle(R.string.app_name);
        }
        if (settingsFragment != null) {
            animateSettingsIcon(R.id.options_menu_settings, false);
        }
    }

    private void confirmClearCurrentNotifications() {
        // Nothing is shown when there are no current notifications.
        if (ResourceNames.activeAdapter.getNotifications().size() > 0) {
            new CustomDialog.Builder(this)
                    .title(getString(R.string.dialog_remove_all_title))
                    .message(getString(R.string.dialog_remove_all_message))
                    .positiveText(R.string.dialog_remove_all_yes)
                    .negativeText(R.string.dialog_remove_all_no)
                    .callback(new CustomDialog.ButtonCallback() {
                        @Override
                        public void onPositive(CustomDialog dialog) {
                            super.onPositive(dialog);
                            // The current items are put at the front of the removed list first.
                            // Each one is then cancelled, and removeAll runs last because the loop
                            // walks the same list.
                            ResourceNames.removedAdapter.prependNotifications(ResourceNames.activeAdapter.getNotifications());
                            for (NotificationItem item : ResourceNames.activeAdapter.getNotifications()) {
                                notificationScheduler.cancelNotification(item.getId());
                                cancelAlarm(item.getId());
                            }
                            ResourceNames.activeAdapter.removeAll();
                        }

                        @Override
                        public void onNegative(CustomDialog dialog) {
                            super.onNegative(dialog);
                        }
                    }).show();
        }
    }

}
