package com.dralenia.addnotification.lars;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * Callbacks for adding, editing, removing, restoring and sharing notifications, for the theme,
 * the pickers of the edit screen, the sticky notification and the Clear All menu item.
 */
public interface NotificationHandler {
    /**
     * Replaces the item with this id. The alarm time comes as a Calendar. The repeat and weekday
     * arguments travel alongside it.
     */
    void updateNotification(final int notificationId, final String title,
                            final String text, final boolean removeOnClick,
                            final boolean permanent, final String packageName,
                            final String iconName, final String color,
                            final boolean closeApp, final Calendar alarmTime,
                            final int repeatType, final int repeatInterval,
                            final boolean[] repeatWeekdays, final boolean headsUp,
                            final String soundUri);

    void editNotification(int position);

    void addNotification(final String title, final String text,
                         final boolean removeOnClick, final boolean permanent,
                         final String externalPackage, final String iconName,
                         final String color, final boolean closeApp,
                         final Calendar alarmTime,
                         final int repeatType, final int repeatInterval,
                         final boolean[] weekdays, final boolean headsUp,
                         final String sound);

    /**
     * Theme 0 is light and 1 is dark. refresh recreates the activity.
     */
    void applyTheme(int theme, boolean refresh);

    /*
     * edit notification helper
     */
    String getAppName(String packageName);

    Drawable getAppIcon(String packageName);

    void confirmDeleteRemovedNotifications();

    void showDatePicker();

    void hideKeyboard();

    /**
     * The list actions below each take the item's position in its list, except
     * removeNotificationById, which takes its id.
     */
    void removeNotification(int position);

    void deleteRemovedNotification(int position);

    void duplicateNotification(int position);

    void shareNotification(int position);

    void removeNotificationById(int notificationId);

    void restoreNotification(int position);

    void showStickyNotification();

    void hideStickyNotification();

    void openNotificationSettings();

    void showTimePicker();

    void enableClearAll();

    void disableClearAll();

    void showAddNotification();
}
