/*
 * Rebuilds a NotificationItem from the extras of a received alarm broadcast, schedules its next
 * alarm unless the alarm type extra is 0, and then posts it. The scheduler is created per
 * broadcast, and the item is built only from the intent, not looked up in any saved list. Missing
 * string extras stay null, while the others fall back to the defaults given in each getter.
 */
package com.dralenia.addnotification.lars.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.NotificationScheduler;

public class AlarmManagerBroadcastReceiver extends BaseReceiver {

    private final String alarmTag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationScheduler notificationScheduler = new NotificationScheduler(context);

        // A missing ID extra gives 0, so the item is then built and posted under ID 0.
        int id = intent.getIntExtra("RECEIVER_NOTIFICATION_ID", 0);

        String title = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_TITLE");
        String description = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_DESCRIPTION");
        boolean removeOnClick = intent.getBooleanExtra("RECEIVER_ALARM_NOTIFICATION_REMOVE_ON_CLICK", true);
        boolean permanent = intent.getBooleanExtra("RECEIVER_ALARM_NOTIFICATION_PERMANENT", false);
        String appPackageName = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_APP_PACKAGE_NAME");
        String iconName = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_ICON_NAME");
        String backgroundColor = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_BACKGROUND_COLOR");
        // Without an alarm time extra, the item takes the moment of receipt as its time.
        long alarmTime = intent.getLongExtra("RECEIVER_ALARM_NOTIFICATION_ALARM_TIME", System.currentTimeMillis());
        int repeatType = intent.getIntExtra("RECEIVER_ALARM_NOTIFICATION_SPINNER_POSITION", 0);
        int repeatInterval = intent.getIntExtra("RECEIVER_ALARM_NOTIFICATION_REPEATING_INTERVAL", 0);
        int days = intent.getIntExtra("RECEIVER_ALARM_NOTIFICATION_REPEATING", 0);
        boolean alarmHeadsUp = intent.getBooleanExtra("RECEIVER_ALARM_NOTIFICATION_HEADS_UP", false);
        String alarmSound = intent.getStringExtra("RECEIVER_ALARM_NOTIFICATION_SOUND_URI");

        NotificationItem notification = new NotificationItem(id, title, description,
                removeOnClick, permanent, appPackageName, iconName, backgroundColor, alarmTime, repeatType, repeatInterval, days, alarmHeadsUp, alarmSound);

        // schedule again unless the alarm type is 0
        if (intent.getIntExtra("RECEIVER_ALARM_NOTIFICATION_ALARM_TYPE", -1) != 0) {
            // A missing alarm type extra yields -1, which is not 0, so it also reschedules; only
            // an explicit 0 skips this step.
            notificationScheduler.scheduleNotification(notification, notificationScheduler.buildNotification(notification, true));
        }

        // Runs for every broadcast, after any rescheduling, with a second notification built from
        // the same item.
        notificationScheduler.postNotification(notification, notificationScheduler.buildNotification(notification, true));
    }
}
