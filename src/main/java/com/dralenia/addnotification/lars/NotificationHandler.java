package com.dralenia.addnotification.lars;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

/**
 * Callbacks for creating, updating, enabling and removing notifications, and for the pickers of
 * the edit screen.
 */
public interface NotificationHandler {
    /**
     * The arrival time comes as a Calendar. The repeat and weekday arguments travel alongside it.
     */
    void addNotification(final int notificationId, final String title,
                         final String text, final boolean removeOnClick,
                         final boolean permanent, final String packageName,
                         final String iconId, final String background,
                         final boolean isHeadsUp, final Calendar arrivalTimestamp,
                         final int repeatCurrentPosition, final int repeat,
                         final boolean[] repeatWeekdays, final boolean updateOnly,
                         final String soundUri);

    void removeNotification(int notificationId);

    void updateNotification(final String title, final String text,
                            final boolean removable, final boolean autoCancel,
                            final String externalPackage, final String iconName,
                            final String background, final boolean highPriority,
                            final Calendar arrivalNotifyTimestamp,
                            final int alarmIndex, final int repeatIndex,
                            final boolean[] weekdays, final boolean fullUpdate,
                            final String sound);

    /**
     * Takes the id, so a notification can be switched off without removing it.
     */
    void setNotificationEnabled(int notificationId, boolean enabled);

    /*
     * edit notification helper
     */
    String getStringPreference(String iconId);

    Drawable loadIcon(String iconId);

    void getContext();

    void onCancelClicked();

    void onSaveClicked();

    /**
     * The choice methods below each take the index of the selected radio button in their picker.
     */
    void setIconChoice(int radioButtonChoice);

    void setSoundChoice(int radioButtonChoice);

    void setAlarmTypeChoice(int radioButtonChoice);

    void setRepeatChoice(int radioButtonChoice);

    void setPriorityChoice(int radioButtonChoice);

    void setColorChoice(int radioButtonChoice);

    void showIconPicker();

    void showColorPicker();

    void showSoundPicker();

    void showRepeatPicker();

    void showPriorityPicker();

    void showAlarmTypePicker();

    void showTimePicker();
}
