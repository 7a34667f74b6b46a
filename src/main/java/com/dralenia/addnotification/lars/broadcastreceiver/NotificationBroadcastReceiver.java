package com.dralenia.addnotification.lars.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dralenia.addnotification.lars.AlarmNotificationScheduler;
import com.dralenia.addnotification.lars.DialogActivity;
import com.dralenia.addnotification.lars.MainActivity;
import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.NotificationScheduler;
import com.dralenia.addnotification.lars.NotificationShareHelper;
import com.dralenia.addnotification.lars.ResourceNames;
import com.dralenia.addnotification.lars.adapter.ActiveNotificationAdapter;
import com.dralenia.addnotification.lars.adapter.RemovedNotificationAdapter;

/**
 * Handles the actions sent from posted notifications. Actions are matched by prefix, so any suffix
 * after the prefix is accepted.
 */
public class NotificationBroadcastReceiver extends BaseReceiver {

    private final String notificationTag = getClass().getSimpleName();

    private AlarmNotificationScheduler alarmScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must not be null, since every is...Action check calls startsWith on it.
        String action = intent.getAction();
        NotificationScheduler notificationScheduler = new NotificationScheduler(context);
        alarmScheduler = new AlarmNotificationScheduler(context);

        if (isSwipedAction(action) || isContentAction(action) || isRemovedAction(action)) {
            // get the notification id from the extra
            int notificationId = intent.getIntExtra("RECEIVER_NOTIFICATION_ID", 0);
            // An adapter that already exists is reused with its in-memory list, and only a missing
            // one is loaded from preferences.
            initAdapters(context);
            NotificationItem notification = ResourceNames.activeAdapter.findNotificationById(notificationId);
            // For these three actions, an ID that is not in the active list is ignored.
            if (notification != null) {
                if (shouldRemove(intent)) {
                    if (isRemovedAction(action)) {
                        // The alarm is cancelled while the item is still in the active list,
                        // because cancelAlarmById looks it up there.
                        cancelAlarmById(notification.getId());
                    }
                    notificationScheduler.cancelNotification(notification.getId());
                    if (isNonRepeating(notification) || isRemovedAction(action)) {
                        // Repeating items that are swiped or opened stay active. One-off items,
                        // and any item removed through the remove action, move to the removed
                        // list.
                        moveToRemoved(notification.getId(), context);
                    }
                    // Both lists are saved after any move, so the stored state matches the
                    // adapters.
                    saveAdapters(context);
                    // The dialog appears only when a repeating item was swiped and the preference
                    // allows it.
                    if (isSwipedAction(action) && isRepeating(notification) && NotificationPreferences.isShowSwipingDialog(context)) {
                        showDialog(context);
                    }
                }
                if (isContentAction(action)) {
                    Intent startIntent;
                    // This needs the package-name extra, which is compared against this app's own
                    // package.
                    if (isExternalPackage(intent)) {
                        PackageManager packageManager = context.getPackageManager();
                        String packageName = intent.getStringExtra("RECEIVER_NOTIFICATION_CONTENT_START_EXTERNAL_APP_PACKAGE_NAME");
                        startIntent = packageManager.getLaunchIntentForPackage(packageName);
                        // the external app may no longer be installed
                        if (startIntent == null) {
                            return;
                        }
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // When the activity is already visible, opening the content does nothing
                        // more.
                        if (NotificationPreferences.isActivityVisible(context)) {
                            return;
                        }
                        startIntent = new Intent(context, MainActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver's context.
                        // CLEAR_TOP reuses an existing MainActivity instead of stacking another
                        // one.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // notification still refers to the object found before any move, so its
                        // fields are still readable here.
                        if (isNonRepeating(notification) && notification.isRemovable()) {
                            // to show the tab containing the removed notifications
                            startIntent.putExtra("INTENT_SHOW_REMOVED_TAB", true);
                        }
                    }
                    context.startActivity(startIntent);
                }
            }
        } else if (isSnoozeAction(action)) {
            int notificationId = intent.getIntExtra("RECEIVER_NOTIFICATION_ID", 0);
            initAdapters(context);
            NotificationItem notification = ResourceNames.activeAdapter.findNotificationById(notificationId);
            // The snooze duration is in minutes. For example, 10 gives 10 * 60 * 1000 = 600,000 ms
            // from now.
            alarmScheduler.scheduleAt(System.currentTimeMillis() + NotificationPreferences.getSnoozeDuration(context) * 60 * 1000, notification);
            // The shown notification is cancelled only after the new alarm has been set.
            notificationScheduler.cancelNotification(notificationId);
        } else if (isShareAction(action)) {
            int notificationId = intent.getIntExtra("RECEIVER_NOTIFICATION_ID", 0);
            initAdapters(context);
            NotificationItem notification = ResourceNames.activeAdapter.findNotificationById(notificationId);
            NotificationShareHelper shareHelper = new NotificationShareHelper(context);
            shareHelper.shareNotification(notification);
        } else if (isBundleAction(action)) {
            notificationScheduler.showBundledNotifications();
        } else if (isUnbundleAction(action)) {
            notificationScheduler.unbundleAll();
        }
    }

    /**
     * Checks whether the notification was swiped away.
     *
     * @param action the action of the received intent
     * @return the result whether the notification was swiped away.
     */
    private boolean isSwipedAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_SWIPED_ACTION");
    }

    /**
     * Checks whether the content intent of the notification should be triggered.
     *
     * @param action the action of the received intent
     * @return the result whether the content intent of the notification should be triggered
     */
    private boolean isContentAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_CONTENT_ACTION");
    }

    /**
     * Checks whether the remove intent of the notification should be triggered.
     *
     * @param action the action of the received intent
     * @return the result whether the remove intent of the notification should be triggered
     */
    private boolean isRemovedAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_REMOVED_ACTION");
    }

    /**
     * Checks whether an action to share the notification was performed .
     *
     * @param action the action of the received intent
     * @return the result whether an action to share the notification was performed
     */
    private boolean isShareAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_SHARE_ACTION");
    }

    /**
     * Checks whether notifications should be bundled or not.
     *
     * @param action the action of the received intent
     * @return the result whether notifications should be bundled or not
     */
    private boolean isBundleAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_BUNDLE_ACTION");
    }

    /**
     * Checks whether the notifications should be unbundled or not.
     *
     * @param action the action of the received intent
     * @return whether the notifications should be unbundled or not
     */
    private boolean isUnbundleAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_UNBUNDLE_ACTION");
    }

    /**
     * @param intent the received intent
     * @return the result whether the notification should be removed or not.
     */
    private boolean shouldRemove(Intent intent) {
        // Defaults to true, so the notification is removed unless the sender sets this extra to
        // false.
        return intent.getBooleanExtra("RECEIVER_NOTIFICATION_REMOVE", true);
    }

    /**
     * Checks whether the notification is non-repeating or not.
     *
     * @param notification the notification
     * @return the result whether the notification is non-repeating or not
     */
    private boolean isNonRepeating(NotificationItem notification) {
        // Only repeat type 0 counts as one-off.
        return notification.getRepeatType() == 0;
    }

    /**
     * Checks whether the notification is repeating or not.
     *
     * @param notification the notification
     * @return the result whether the notification is repeating or not
     */
    private boolean isRepeating(NotificationItem notification) {
        return notification.getRepeatType() >= 1;
    }

    /**
     * Shows the {@link DialogActivity}.
     *
     * @param context the context of the broadcast receiver
     */
    private void showDialog(Context context) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks whether the content action should start an app other than this one.
     *
     * @param intent the received intent
     * @return the result whether the package to start is an external app
     */
    private boolean isExternalPackage(Intent intent) {
        return !intent.getStringExtra("RECEIVER_NOTIFICATION_CONTENT_START_EXTERNAL_APP_PACKAGE_NAME").equals("com.dralenia.addnotification.lars");
    }

    /**
     * Checks whether a snooze action was performed on a notification.
     *
     * @param action the action of the received intent
     * @return the result whether a snooze action was performed on a notification
     */
    private boolean isSnoozeAction(String action) {
        return action.startsWith("RECEIVER_NOTIFICATION_SNOOZE_ACTION");
    }

    /**
     * Cancels the scheduled alarm of the notification with the given ID.
     *
     * @param notificationId the id of the notification
     */
    private void cancelAlarmById(int notificationId) {
        // Looks the item up in the active list, so this must run before the item is moved out of
        // it.
        alarmScheduler.cancel(ResourceNames.activeAdapter.findNotificationById(notificationId));
    }

    /**
     * inits the adapters.
     *
     * @param context the context of the broadcast receiver
     */
    private void initAdapters(Context context) {
        // Each adapter is created at most once and filled from saved data. Later calls keep the
        // in-memory lists.
        if (ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(context);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(context));
        }
        if (ResourceNames.removedAdapter == null) {
            ResourceNames.removedAdapter = new RemovedNotificationAdapter(context);
            ResourceNames.removedAdapter.setNotifications(NotificationPreferences.loadRemovedNotifications(context));
        }
    }

    /**
     * Adds a notification by ID to the list of removed notifications and removes it from the list of active notifications.
     *
     * @param notificationId the id of the notification that should be removed
     * @param context        context
     */
    private void moveToRemoved(int notificationId, Context context) {
        // Order matters: the item is read from the active list before removeNotificationById drops
        // it. The removed adapter puts it at the front.
        ResourceNames.removedAdapter.addNotification(ResourceNames.activeAdapter.findNotificationById(notificationId));
        ResourceNames.activeAdapter.removeNotificationById(notificationId, context);
    }

    /**
     * Saves active and removed notifications.
     *
     * @param context the context of the broadcast receiver
     */
    private void saveAdapters(Context context) {
        // Both lists are written on every save, even if only one has changed.
        NotificationPreferences.saveCurrentNotifications(context, ResourceNames.activeAdapter.getNotifications());
        NotificationPreferences.saveRemovedNotifications(context, ResourceNames.removedAdapter.getNotifications());
    }
}
