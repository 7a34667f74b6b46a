/*
 * Builds Android notifications for NotificationItem objects and decides whether to post them now
 * or hand them to AlarmNotificationScheduler for a later or repeating time. buildNotification
 * creates a per-item channel on Android O and up, adds the actions chosen in preferences, and
 * applies sound, light and color from the item; handleNotification and scheduleNotification then
 * work out the next due time and, when the before-alarm preference is set, post early. Shown and
 * dismissed state lives in the shared static ResourceNames.activeAdapter, which is loaded from
 * NotificationPreferences when it is null and saved back after each change. When the bundled
 * preference is on, posting and cancelling rebuild one summary notification with id 100 instead of
 * showing each item on its own.
 */
package com.dralenia.addnotification.lars;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;

import com.dralenia.addnotification.lars.adapter.ActiveNotificationAdapter;
import com.dralenia.addnotification.lars.broadcastreceiver.NotificationBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationScheduler {

    private final String tag = getClass().getSimpleName();

    /**
     * Used for system services, resources, preferences and every PendingIntent built here.
     */
    private Context context;

    private NotificationManager notificationManager;

    public NotificationScheduler(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification buildNotification(NotificationItem item, boolean hasSound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);

            // The channel id is the item id, so each item gets its own channel, and the builder
            // below names the same string.
            String notificationChannelId = String.valueOf(item.getId());

            // Make sure that no wrong notification properties are used in notification channel
            mNotificationManager.deleteNotificationChannel(notificationChannelId);

            CharSequence name = item.getTitle();
            String description = item.getText();
            // Importance starts low; it is raised to default when sound is wanted and to high for
            // high-priority items, the later check winning.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel mChannel = new NotificationChannel(notificationChannelId, name, importance);

            mChannel.setDescription(description);

            mChannel.setShowBadge(false);

            if(hasSound) {
                mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

                // "DEFAULT" and "" both leave the channel's sound as it is; any other value is
                // parsed as a sound Uri. getSound must not be null here, since equals is called on
                // it.
                if(!item.getSound().equals("DEFAULT") && !item.getSound().equals("")) {
                    mChannel.setSound(Uri.parse(item.getSound()), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                }
            }

            if (item.isHighPriority()) {
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }

            // A light color of "0" means none. A numeric string is used directly as the color int;
            // otherwise parseInt throws and the string is looked up as a color resource name in
            // this package.
            if(NotificationPreferences.isLedColor(context) && !item.getLightColor().equals("0")) {
                try {
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Integer.parseInt(item.getLightColor()));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    mChannel.setLightColor(ContextCompat.getColor(context, context.getResources().getIdentifier(
                            item.getLightColor(), "color", context.getPackageName())));
                }
            }

            // Create channel
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // The channel id given here must match the one created above on Android O and up.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(item.getId()))
                .setSmallIcon(context.getResources().getIdentifier(item.getIconName(), "drawable", context.getPackageName()))
                .setContentTitle(item.getTitle())
                .setContentText(item.getText())
                .setOngoing(item.isPermanent())
                .setDeleteIntent(createSwipedIntent(item.getId()))
                .setContentIntent(createContentIntent(item.getId(), item.getExternalPackage(), item.isRemovable()))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(item.getText()));

        // Each action is added only if its preference is on, so a notification has between zero
        // and five buttons.
        if(NotificationPreferences.isActionEdit(context)) {
            builder.addAction(R.drawable.ic_action_edit,
                    context.getString(R.string.notification_action_edit), createEditIntent(item.getId()));
        }
        if(NotificationPreferences.isActionSnooze(context)) {
            builder.addAction(R.drawable.ic_action_snooze,
                    context.getString(R.string.notification_action_snooze), createSnoozeIntent(item.getId()));
        }
        if(NotificationPreferences.isActionRemove(context)) {
            builder.addAction(R.drawable.ic_action_remove,
                    context.getString(R.string.notification_action_remove), createRemovedIntent(item.getId()));
        }
        if(NotificationPreferences.isActionShare(context)) {
            builder.addAction(R.drawable.ic_action_share,
                    context.getString(R.string.notification_action_share), createShareIntent(item));
        }
        if(NotificationPreferences.isActionBundle(context)) {
            builder.addAction(R.drawable.ic_action_bundle,
                    context.getString(R.string.notification_action_bundle), createBundleIntent(item.getId()));
        }

        // defaults starts as ~0, every default flag set, and flags are cleared for what the item
        // sets itself. Example: a custom sound Uri clears DEFAULT_SOUND, so the builder's own
        // sound plays instead of the default one.
        if(hasSound) {
            // Set sound
            int defaults = ~0;
            if (!item.getSound().equals("DEFAULT")) {
                // An empty sound sets no Uri but still clears DEFAULT_SOUND, so no sound comes
                // from the defaults.
                if (!item.getSound().equals("")) {
                    builder.setSound(Uri.parse(item.getSound()));
                }
                defaults &= ~Notification.DEFAULT_SOUND;
            }

            // Set led
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && NotificationPreferences.isLedColor(context)) {
                if (!item.getLightColor().equals("0")) {
                    try {
                        // A numeric color blinks the light 500 ms on and 2000 ms off and drops
                        // DEFAULT_LIGHTS; a color name only sets the accent color and leaves
                        // DEFAULT_LIGHTS on.
                        builder.setLights(Integer.parseInt(item.getLightColor()), 500, 2000);
                        defaults &= ~Notification.DEFAULT_LIGHTS;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        builder.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier(
                                item.getLightColor(), "color", context.getPackageName())));
                    }
                }
            }
            builder.setDefaults(defaults);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && item.isHighPriority()) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // Sets the accent color whatever the light preference, with the same
        // numeric-or-resource-name rule as above.
        if(!item.getLightColor().equals("0")) {
            try {
                builder.setColor(Integer.parseInt(item.getLightColor()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                builder.setColor(ContextCompat.getColor(context, context.getResources().getIdentifier(
                        item.getLightColor(), "color", context.getPackageName())));
            }
        }

        if(NotificationPreferences.isNotificationBeforeAlarm(context)) {
            if (isFuture(item)) {
                // A future item posted early shows its due date and time first, as "(date time)
                // text" in the device's date and time formats.
                builder.setContentText("(" + DateFormat.getDateFormat(context).format(item.getTime()) + " " + DateFormat.getTimeFormat(context).format(item.getTime()) + ") " + item.getText());
            }
        }

        return builder.build();
    }

    /**
     * Moves a repeating item to its next occurrence and schedules it, counting from today's date
     * at the item's time of day. Any posted notification for the item is cancelled and marked not
     * shown first. The item's stored time is then set to tempCal and saved, so the next run steps
     * from the new occurrence; findNotificationById must find the item, since its result is used
     * directly.
     */
    public void scheduleNotification(NotificationItem item, Notification notification) {
        AlarmNotificationScheduler alarmNotificationScheduler = new AlarmNotificationScheduler(context);

        // Cancel old notification
        cancelNotification(item.getId());

        Calendar currentDate = Calendar.getInstance();
        int currentDay = currentDate.get(Calendar.DAY_OF_WEEK);

        Calendar itemDate = Calendar.getInstance();
        itemDate.setTimeInMillis(item.getTime());

        // Schedule next repeating notification
        Calendar tempCal = Calendar.getInstance();
        // tempCal keeps today's date but takes the item's hour, minute, second and millisecond.
        copyTime(tempCal, itemDate);
        if(isDaily(item)) {
            // Interval 0 means every day and adds 1 day; interval 2 adds 3 days.
            tempCal.add(Calendar.DATE, item.getRepeatInterval() + 1);
            alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
        } else if(isWeekly(item)) {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; this maps it to 0 for
            // Monday through 6 for Sunday, the days array index. Example: Sunday 1 gives 6,
            // Wednesday 4 gives 2.
            int todayIndex = (currentDay == 1 ? 6 : currentDay - 2);
            // tempCal moves one date for each index step, so when an enabled index is found
            // tempCal is already on that weekday. The search runs over eight days, from today up
            // to and including the same weekday a week on.
            for (int i = todayIndex, n = 0; n < 8; i = (i + 1) % 7, n++) {
                if (isDayEnabled(item, i)) {
                    // An enabled day is taken unless it is today and the current time of day is
                    // already past the item's time; then the search moves on, at most to the same
                    // weekday next week.
                    if (!isSameDay(currentDate, tempCal) || !isTimeAfter(currentDate, tempCal)) {
                        // Schedule intent
                        alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
                        break;
                    }
                }
                tempCal.add(Calendar.DATE, 1);
            }
        } else if(isMonthly(item)) {
            tempCal.add(Calendar.MONTH, item.getRepeatInterval() + 1);
            alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
        }

        if(NotificationPreferences.isNotificationBeforeAlarm(context)) {
            // Clearing defaults and sound and using default priority makes the early post carry no
            // default sound, vibration or lights.
            notification.defaults = 0;
            notification.sound = null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.priority = Notification.PRIORITY_DEFAULT;
            }

            postNotification(item, notification);
        }

        // Set new alarm time
        ResourceNames.activeAdapter.findNotificationById(item.getId()).setTime(tempCal.getTimeInMillis());

        // Update saved notifications
        NotificationPreferences.saveCurrentNotifications(context, ResourceNames.activeAdapter.getNotifications());
    }

    /**
     * Posts a past one-time item at once; otherwise cancels what is shown and schedules the item,
     * a one-time item at its own time and a repeating item at its first occurrence not in the
     * past. Unlike scheduleNotification, the daily and monthly steps here start from the item's
     * stored date, not today.
     */
    public void handleNotification(NotificationItem item, Notification notification) {
        // Example: a one-time item (type 0) whose time has passed is posted now; a future one-time
        // item goes to scheduleAt.
        if(!isFuture(item) && !isRepeating(item)) {
            // Just post notification
            postNotification(item, notification);
        } else {
            AlarmNotificationScheduler alarmNotificationScheduler = new AlarmNotificationScheduler(context);

            // Cancel old notification
            cancelNotification(item.getId());

            if (isOneTime(item)) {
                // Just set new notification
                alarmNotificationScheduler.scheduleAt(item.getTime(), item);
            } else {
                // Reschedule next daily/weekly/monthly notification
                if (isRepeating(item)) {
                    Calendar currentDate = Calendar.getInstance();
                    int currentDay = currentDate.get(Calendar.DAY_OF_WEEK);

                    Calendar itemDate = Calendar.getInstance();
                    itemDate.setTimeInMillis(item.getTime());

                    // Schedule next repeating notification
                    Calendar tempCal = Calendar.getInstance();
                    if (isDaily(item)) {
                        tempCal.setTimeInMillis(itemDate.getTimeInMillis());
                        // Set day ahead until next future day is reached
                        while (isPast(tempCal)) {
                            // Example: an item due three days ago at 9:00 with interval 0 steps
                            // one day at a time until the first 9:00 that is not before now.
                            tempCal.add(Calendar.DATE, item.getRepeatInterval() + 1);
                        }
                        alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
                    } else if (isWeekly(item)) {
                        // Same weekday search as in scheduleNotification, starting from today at
                        // the item's time of day.
                        copyTime(tempCal, itemDate);
                        int todayIndex = (currentDay == 1 ? 6 : currentDay - 2);
                        for (int i = todayIndex, n = 0; n < 8; i = (i + 1) % 7, n++) {
                            if (isDayEnabled(item, i)) {
                                if (!isSameDay(currentDate, tempCal) || !isTimeAfter(currentDate, tempCal)) {
                                    // Schedule intent
                                    alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
                                    break;
                                }
                            }
                            tempCal.add(Calendar.DATE, 1);
                        }
                    } else if (isMonthly(item)) {
                        tempCal.setTimeInMillis(itemDate.getTimeInMillis());
                        // Set month ahead until next future date is reached
                        while (isPast(tempCal)) {
                            tempCal.add(Calendar.MONTH, item.getRepeatInterval() + 1);
                        }
                        alarmNotificationScheduler.scheduleAtCalendar(tempCal, item);
                    }

                    // Set new alarm time
                    ResourceNames.activeAdapter.findNotificationById(item.getId()).setTime(tempCal.getTimeInMillis());

                    // Update saved notifications
                    NotificationPreferences.saveCurrentNotifications(context, ResourceNames.activeAdapter.getNotifications());
                }
            }

            // Reached for future one-time items as well as repeating ones, so any future item is
            // shown ahead of time when this preference is on.
            if(NotificationPreferences.isNotificationBeforeAlarm(context)) {
                notification.defaults = 0;
                notification.sound = null;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notification.priority = Notification.PRIORITY_DEFAULT;
                }

                postNotification(item, notification);
            }
        }
    }

    /**
     * Strictly before the current instant, so a time equal to now is not past.
     */
    private boolean isPast(Calendar calendar) {
        return calendar.before(Calendar.getInstance());
    }

    /**
     * Repeat types are 0 one time, 1 daily, 2 weekly and 3 monthly; isRepeating treats any value
     * of 1 or more as repeating.
     */
    private boolean isDaily(NotificationItem item) {
        return item.getRepeatType() == 1;
    }

    private boolean isWeekly(NotificationItem item) {
        return item.getRepeatType() == 2;
    }

    private boolean isMonthly(NotificationItem item) {
        return item.getRepeatType() == 3;
    }

    /**
     * The item is marked shown and saved before display, so a rebuilt bundle already includes it.
     * In bundled mode the given notification is not posted; the item appears only in the summary.
     */
    public void postNotification(NotificationItem item, Notification notification) {
        markNotified(item);

        if(NotificationPreferences.isBundledNotificationStatus(context)) {
            showBundledNotifications();
        } else {
            notificationManager.notify(item.getId(), notification);
        }
    }

    /**
     * Creates the two fixed channels used by the sticky notification and by the bundle summary,
     * which names "ID_LOW".
     */
    private void createNotificationChannels() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = context.getString(R.string.notification_channel_add_notification_name);
            // The user-visible description of the channel.
            String description = context.getString(R.string.notification_channel_add_notification_description);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannel = new NotificationChannel("ID_ADD_NOTIFICATION", name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);

            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);

            // Create channel
            mNotificationManager.createNotificationChannel(mChannel);

            // The user-visible name of the channel.
            CharSequence name2 = context.getString(R.string.notification_channel_low_name);
            // The user-visible description of the channel.
            String description2 = context.getString(R.string.notification_channel_low_description);
            int importance2 = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel2 = new NotificationChannel("ID_LOW", name2, importance2);
            // Configure the notification channel.
            mChannel2.setDescription(description2);
            mNotificationManager.createNotificationChannel(mChannel2);
        }
    }

    /**
     * The item is marked not shown before the bundle is rebuilt, so it drops out of the summary.
     */
    public void cancelNotification(int id) {
        markDismissed(id);

        if(NotificationPreferences.isBundledNotificationStatus(context)) {
            showBundledNotifications();
        }

        notificationManager.cancel(id);
    }

    /**
     * Loads the shared adapter from preferences when it is null, so this works even if nothing has
     * created it yet.
     */
    private void markNotified(NotificationItem item) {
        // Get active notifications
        if(ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(context);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(context));
        }

        // Mark item as shown
        NotificationItem notificationItem = ResourceNames.activeAdapter.findNotificationById(item.getId());
        // An id not in the list is skipped here, though the list is still saved.
        if (notificationItem != null) {
            notificationItem.setShown(true);
        }

        // Save current notifications
        NotificationPreferences.saveCurrentNotifications(context, ResourceNames.activeAdapter.getNotifications());
    }

    private void markDismissed(int id) {
        if(ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(context);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(context));
        }

        // The id must be in the list, because findNotificationById's result is used without a check.
        ResourceNames.activeAdapter.findNotificationById(id).setShown(false);

        // Save current notifications
        NotificationPreferences.saveCurrentNotifications(context, ResourceNames.activeAdapter.getNotifications());
    }

    /**
     * A time equal to the current millisecond is not future.
     */
    public boolean isFuture(NotificationItem item) {
        return item.getTime() > System.currentTimeMillis();
    }

    public boolean isRepeating(NotificationItem item) {
        return (item.getRepeatType() >= 1);
    }

    private boolean isOneTime(NotificationItem item) {
        return item.getRepeatType() == 0;
    }

    /**
     * Copies only the time of day, leaving calendarTo's date unchanged.
     */
    private void copyTime(Calendar calendarTo, Calendar calendarFrom) {
        calendarTo.set(Calendar.HOUR_OF_DAY, calendarFrom.get(Calendar.HOUR_OF_DAY));
        calendarTo.set(Calendar.MINUTE, calendarFrom.get(Calendar.MINUTE));
        calendarTo.set(Calendar.SECOND, calendarFrom.get(Calendar.SECOND));
        calendarTo.set(Calendar.MILLISECOND, calendarFrom.get(Calendar.MILLISECOND));
    }

    /**
     * day must be in 0 to 6, the Monday-first index.
     */
    private boolean isDayEnabled(NotificationItem item, int day) {
        return item.getDays()[day];
    }

    /**
     * Compares the date, so the same weekday a week on is another day.
     */
    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares time of day only, as milliseconds since midnight. Example: 09:30:00.000 is
     * 34,200,000 and 08:00:00.000 is 28,800,000, so 09:30 on any date counts as after 08:00 on any
     * other.
     */
    private boolean isTimeAfter(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.MILLISECOND) +
                cal1.get(Calendar.SECOND) * 1000 +
                cal1.get(Calendar.MINUTE) * 60 * 1000 +
                cal1.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) >
                (cal2.get(Calendar.MILLISECOND) +
                        cal2.get(Calendar.SECOND) * 1000 +
                        cal2.get(Calendar.MINUTE) * 60 * 1000 +
                        cal2.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000);
    }

    /**
     * Every PendingIntent here but the share one uses request code 0, and Intent matching ignores
     * extras. The item id is therefore appended to the action to keep each item's intent
     * separate. With flags 0, an existing matching PendingIntent keeps its first extras.
     */
    private PendingIntent createSnoozeIntent(int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", id);
        intent.setAction("RECEIVER_NOTIFICATION_SNOOZE_ACTION".concat(String.valueOf(id)));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent createEditIntent(int id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", id);
        intent.setAction("RECEIVER_NOTIFICATION_EDIT_ACTION".concat(String.valueOf(id)));
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    private PendingIntent createSwipedIntent(int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", id);
        intent.putExtra("RECEIVER_NOTIFICATION_REMOVE", true);
        intent.setAction("RECEIVER_NOTIFICATION_SWIPED_ACTION".concat(String.valueOf(id)));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent createRemovedIntent(int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", id);
        intent.putExtra("RECEIVER_NOTIFICATION_REMOVE", true);
        intent.setAction("RECEIVER_NOTIFICATION_REMOVED_ACTION".concat(String.valueOf(id)));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent createShareIntent(NotificationItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, new NotificationShareHelper(context).buildShareText(item));
        intent.setType("text/plain"); // "text/plain" MIME type

        // The chooser's action carries no id, so the item id is the request code that keeps each
        // item's share text apart.
        return PendingIntent.getActivity(context, item.getId(),
                Intent.createChooser(intent, context.getResources().getText(
                        R.string.notification_data_share_chooser)), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createBundleIntent(int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("RECEIVER_NOTIFICATION_BUNDLE_ACTION".concat(String.valueOf(id)));
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent createUnbundleIntent() {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("RECEIVER_NOTIFICATION_UNBUNDLE_ACTION");
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private PendingIntent createContentIntent(int id, String packageName, boolean remove) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("RECEIVER_NOTIFICATION_ID", id);
        intent.putExtra("RECEIVER_NOTIFICATION_CONTENT_START_EXTERNAL_APP_PACKAGE_NAME", packageName);
        intent.putExtra("RECEIVER_NOTIFICATION_REMOVE", remove);
        intent.setAction("RECEIVER_NOTIFICATION_CONTENT_ACTION".concat(String.valueOf(id)));
        // FLAG_UPDATE_CURRENT replaces the extras each time, so a changed package name or remove
        // flag reaches the receiver.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createAppIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        // Opens the main activity and serves as the bundle summary's content intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * On Android O the channels must exist before notify, because the builder names
     * "ID_ADD_NOTIFICATION".
     */
    public void showStickyNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ID_ADD_NOTIFICATION")
                .setSmallIcon(R.drawable.ic_alarm_add_white)
                .setContentTitle(context.getString(R.string.sticky_notification_add_notification_title))
                .setContentText(context.getString(R.string.sticky_notification_add_notification_description))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(createStickyIntent());

        builder.setGroup("GROUP_ADD_NOTIFICATION");

        // Id 10 is fixed, so showing it again replaces the existing sticky notification and
        // dismissNotification(10) removes it.
        notificationManager.notify(10, builder.build());
    }

    public void dismissNotification(int id) {
        notificationManager.cancel(id);
    }

    private PendingIntent createStickyIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("STICKY_NOTIFICATION_ADD_NOTIFICATION_EXTRA_KEY", 1);
        intent.setAction("STICKY_NOTIFICATION_ADD_NOTIFICATION");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Turns bundled mode on, gathers every shown item, cancels their individual notifications and
     * posts one summary under id 100, which replaces any earlier summary.
     */
    public void showBundledNotifications() {
        NotificationPreferences.setBundledNotificationStatus(context, true);

        // Get all shown notifications
        if(ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(context);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(context));
        }

        ArrayList<NotificationItem> allNotifications = new ArrayList<NotificationItem>();

        for (NotificationItem notificationItem : ResourceNames.activeAdapter.getNotifications()) {
            if (notificationItem.isShown()) {
                allNotifications.add(notificationItem);
            }
        }

        // Build bundled notification
        Notification bundleNotification = buildBundleNotification(allNotifications);

        // Delete all previous notifications
        cancelBundled(allNotifications);

        // Show bundled notification
        notificationManager.notify(100, bundleNotification);
    }

    private Notification buildBundleNotification(ArrayList<NotificationItem> active) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ID_LOW")
                .setSmallIcon(R.drawable.ic_alarm_add_white);

        // Set content intent
        builder.setContentIntent(createAppIntent());

        // Set title
        if(active.size() == 1) {
            // One item gives "1 " plus the singular string; two or more use the plural string;
            // with none no title is set.
            builder.setContentTitle((String.valueOf(active.size())).concat(" ").concat(context.getString(R.string.bundled_notification_notification)));
        } else {
            if(active.size() > 1) {
                builder.setContentTitle((String.valueOf(active.size())).concat(" ").concat(context.getString(R.string.bundled_notification_notifications)));
            }
        }

        // Set content text
        String contentText = "";
        for(NotificationItem notificationItem : active) {
            // Each title is followed by ", ", so titles "A" and "B" give "A, B, ".
            contentText = contentText.concat(notificationItem.getTitle()).concat(", ");
        }
        builder.setOngoing(true);
        builder.setContentText(contentText);

        // Set unbundle action
        builder.addAction(R.drawable.ic_action_bundle,
                context.getString(R.string.notification_action_unbundle), createUnbundleIntent());

        return builder.build();
    }

    private void cancelBundled(ArrayList<NotificationItem> active) {
        for(NotificationItem notificationItem : active) {
            notificationManager.cancel(notificationItem.getId());
        }
    }

    /**
     * Bundled mode is turned off first, so postNotification below notifies each item on its own
     * instead of rebuilding the summary. Items are rebuilt with hasSound false, so they reappear
     * without their sound and light settings.
     */
    public void unbundleAll() {
        NotificationPreferences.setBundledNotificationStatus(context, false);

        // Get all shown notifications
        if(ResourceNames.activeAdapter == null) {
            ResourceNames.activeAdapter = new ActiveNotificationAdapter(context);
            ResourceNames.activeAdapter.setNotifications(NotificationPreferences.loadCurrentNotifications(context));
        }

        for (NotificationItem notificationItem : ResourceNames.activeAdapter.getNotifications()) {
            if (notificationItem.isShown()) {
                postNotification(notificationItem, buildNotification(notificationItem, false));
            }
        }

        // Cancel bundle notification
        notificationManager.cancel(100);
    }

}
