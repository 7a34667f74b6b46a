package com.dralenia.addnotification.lars.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.NotificationScheduler;

import java.util.ArrayList;

/**
 * The {@link BootOrUpdateBroadcastReceiver} takes care of rescheduling notifications upon device boot completion
 * or rescheduling notifications when the application gets updated.
 */
public class BootOrUpdateBroadcastReceiver extends BaseReceiver {

    private final String bootTag = getClass().getSimpleName();

    /**
     * Set in onReceive before rescheduleAll, which depends on it.
     */
    private NotificationScheduler scheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action != null) {
            if (isBootCompleted(action) || isPackageReplaced(action)) {
                scheduler = new NotificationScheduler(context);
                // Only the active list is rescheduled; removed notifications are left alone.
                rescheduleAll(NotificationPreferences.loadCurrentNotifications(context));
                if (NotificationPreferences.isStickyNotification(context)) {
                    scheduler.showStickyNotification();
                }
            }
        }
    }

    /**
     * Checks whether the ACTION_BOOT_COMPLETED notification was triggered.
     *
     * @param action the action triggered by the OS
     * @return the result whether the ACTION_BOOT_COMPLETED notification was triggered
     */
    private boolean isBootCompleted(String action) {
        return action.equals(Intent.ACTION_BOOT_COMPLETED);
    }

    /**
     * Checks whether the ACTION_MY_PACKAGE_REPLACED notification was triggered or not.
     *
     * @param action the action triggered by the OS
     * @return whether the ACTION_MY_PACKAGE_REPLACED notification was triggered or not
     */
    private boolean isPackageReplaced(String action) {
        return action.equals(Intent.ACTION_MY_PACKAGE_REPLACED);
    }

    /**
     * Checks through all notifications in the current notifications list and differentiates between shown, time-scheduled and repeating
     * notifications and reschedules them.
     *
     * @param notificationList the list of notifications
     */
    private void rescheduleAll(ArrayList<NotificationItem> notificationList) {
        for (NotificationItem notification : notificationList) {
            // Items due in the future or repeating are handled, shown or not, so a past one-off
            // item gets no alarm. Items for which isShown() is true are then posted right away,
            // after handleNotification has cancelled them.
            if (isScheduledInFuture(notification) || isRepeating(notification)) {
                scheduler.handleNotification(notification, scheduler.buildNotification(notification, true));
            }
            if (isShown(notification)) {
                scheduler.postNotification(notification, scheduler.buildNotification(notification, false));
            }
        }
    }

    /**
     * Checks whether the notification was shown.
     *
     * @param notification the notification
     * @return the result whether the notification was shown
     */
    private boolean isShown(NotificationItem notification) {
        return notification.isShown();
    }

    /**
     * Checks whether the notification is scheduled in the future.
     *
     * @param notification the notification
     * @return the result whether the notification is scheduled in the future
     */
    private boolean isScheduledInFuture(NotificationItem notification) {
        // Strictly later than now; a time equal to now counts as past.
        return notification.getTime() > System.currentTimeMillis();
    }

    /**
     * Checks whether the notification is repeating or not.
     *
     * @param notification the notification
     * @return the result whether the notification is repeating or not
     */
    private boolean isRepeating(NotificationItem notification) {
        // Repeat type 0 means one-off; any value of 1 or above counts as repeating.
        return notification.getRepeatType() >= 1;
    }
}
