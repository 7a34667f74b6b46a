/*
 * Schedules and cancels wake-up alarms that hand a notification's data to
 * AlarmManagerBroadcastReceiver. scheduleAt and scheduleAtCalendar pick an AlarmManager call by
 * API level and, below API 23, by the exact-alarm preference. Both pack the NotificationItem's
 * fields as extras through buildAlarmIntent. The intent action carries the item id, so each id
 * owns one PendingIntent: scheduling the same id again replaces its pending alarm, and cancel
 * finds it by rebuilding the same intent.
 */
package com.dralenia.addnotification.lars;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dralenia.addnotification.lars.broadcastreceiver.AlarmManagerBroadcastReceiver;

import java.util.Calendar;

public class AlarmNotificationScheduler {

    private final String tag = getClass().getSimpleName();
    private AlarmManager alarmManager;
    private Context context;

    public AlarmNotificationScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The time at is wall-clock milliseconds for RTC_WAKEUP, and the alarm is tagged as type 0.
     * The exact-alarm preference matters only on API 19 to 22, because API 23 and up always takes
     * the exact, idle-allowed path.
     */
    public void scheduleAt(long at, NotificationItem notif) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, createAlarmPendingIntent(notif));
        } else if( isExactAlarmSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           // Wakes up the device in Idle Mode
            alarmManager.setExact( AlarmManager.RTC_WAKEUP, at, createAlarmPendingIntent(notif) );
        }
        else {
            //Will be inexact in APi19+ to extend battery life
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, createAlarmPendingIntent(notif));
        }
    }

    /**
     * Uses the same branching as scheduleAt, but the time comes from the Calendar and the alarm is
     * tagged type 2. Both methods share one PendingIntent per id, so a type-2 alarm replaces a
     * type-0 alarm for the same item.
     */
    public void scheduleAtCalendar(Calendar at, NotificationItem notif) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device in Doze Mode
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), createRepeatingPendingIntent(notif));
        } else if( isExactAlarmSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Wakes up the device in Idle Mode
            alarmManager.setExact( AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), createRepeatingPendingIntent(notif) );
        }
        else {
            //Will be inexact in APi19+ to extend battery life
            alarmManager.set(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), createRepeatingPendingIntent(notif));
        }
    }

    private boolean isExactAlarmSupported(){
        // Reads the user's exact-alarm setting; it is consulted only below API 23.
        return NotificationPreferences.isExactAlarm( context );
    }

    /**
     * Copies the item into extras that the receiver reads by key. Android ignores extras when
     * matching PendingIntents, so the id-suffixed action keeps the alarms of different items
     * apart; for example, ids 4 and 5 give actions RECEIVER_NOTIFICATION_ALARM4 and
     * RECEIVER_NOTIFICATION_ALARM5.
     */
    private Intent buildAlarmIntent(NotificationItem notif) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", notif.getId());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_TITLE",notif.getTitle());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_DESCRIPTION",notif.getText());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_REMOVE_ON_CLICK",notif.isRemovable());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_PERMANENT",notif.isPermanent());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_APP_PACKAGE_NAME",notif.getExternalPackage());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_ICON_NAME",notif.getIconName());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_BACKGROUND_COLOR",notif.getLightColor());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_ALARM_TIME",notif.getTime());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_SPINNER_POSITION",notif.getRepeatType());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_REPEATING", notif.encodeDays());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_REPEATING_INTERVAL",notif.getRepeatInterval());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_HEADS_UP", notif.isHighPriority());
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_SOUND_URI", notif.getSound());
        intent.setAction("RECEIVER_NOTIFICATION_ALARM"+notif.getId());
        return intent;
    }

    private PendingIntent createAlarmPendingIntent(NotificationItem notif) {
        Intent intent = buildAlarmIntent(notif);
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_ALARM_TYPE", 0);
        // Every item uses request code 0. FLAG_UPDATE_CURRENT swaps in the new extras when an
        // intent with the same action already exists.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createRepeatingPendingIntent(NotificationItem notif) {
        Intent intent = buildAlarmIntent(notif);
        intent.putExtra("RECEIVER_ALARM_NOTIFICATION_ALARM_TYPE", 2);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only items whose repeatType is 0 or more are cancelled. The rebuilt intent lacks the
     * alarm-type extra, but it still matches whichever schedule method created the alarm, because
     * matching ignores extras.
     */
    public void cancel(NotificationItem notif) {
        if(notif.getRepeatType() >= 0) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, buildAlarmIntent(notif), 0));
        }
    }
}
