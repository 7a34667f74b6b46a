/*
 * Keeps app state in the Context's default SharedPreferences: a theme number, two lists of
 * notification items, an activity-visible flag, defaults for new notifications, and a set of
 * boolean and int settings. Every method is static and opens the default preferences itself, so
 * there is no shared in-memory state besides what SharedPreferences caches. Each list is flattened
 * into one key per field per item, with the item's index appended to the key, plus a size key.
 * Each loader reads only indexes below that size, so a save and its load must use exactly the same
 * key strings.
 */
package com.dralenia.addnotification.lars;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
* Easy add notifications.
* Helper-Class for Shared Preferences.
*/
public class NotificationPreferences {
  
  // THEME
  public static void saveTheme(Context context, int theme) {
    // Writes go through apply(), which updates the in-memory preferences at once and writes to
    // disk in the background, so a getTheme call right after sees the new value.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    sharedPreferences.edit().putInt("THEME_KEY", theme).apply();
  }
  
  /**
   * Returns 0 when no theme has ever been saved.
   */
  public static int getTheme(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    int theme = sharedPreferences.getInt("THEME_KEY", 0);
    return theme;
  }
  
  // CURRENT NOTIFICATIONS
  public static void saveCurrentNotifications(Context context, ArrayList<NotificationItem> notificationsData) {
    // The list is written as flat indexed keys. The item at position 2, for example, has its title
    // under "CURRENT_NOTIFICATION_DATAS_TITLE_KEY2". Keys left from an earlier, longer list are
    // not removed, but the loader ignores them because it stops at the stored size.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // One editor collects every field of every item, so the single apply() at the end commits the
    // whole list and its size together.
    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
    
    // The counter is both the suffix for each item's keys and, after the loop, the number of items
    // written.
    int counter = 0;
    // Items are written in iteration order, so index 0 is the first element of the list. That
    // order is the order loadCurrentNotifications rebuilds.
    for (NotificationItem notificationItem : notificationsData) {
      sharedPreferencesEditor.putInt("CURRENT_NOTIFICATION_DATAS_ID_KEY" + String.valueOf(counter), notificationItem.getId());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_DATAS_TITLE_KEY" + String.valueOf(counter), notificationItem.getTitle());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_DATAS_DESCRIPTION_KEY" + String.valueOf(counter), notificationItem.getText());
      sharedPreferencesEditor.putBoolean("CURRENT_NOTIFICATION_DATAS_REMOVE_ON_CLICK_KEY" + String.valueOf(counter), notificationItem.isRemovable());
      // The PERMANENT_NOTIFICATION key holds isPermanent() and is read back into setPermanent.
      // Renaming either side alone breaks the round trip.
      sharedPreferencesEditor.putBoolean("CURRENT_NOTIFICATION_DATAS_PERMANENT_NOTIFICATION_KEY" + String.valueOf(counter), notificationItem.isPermanent());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_DATAS_START_EXTERNAL_APP_KEY" + String.valueOf(counter), notificationItem.getExternalPackage());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_DATAS_ICON_NAME_KEY" + String.valueOf(counter), notificationItem.getIconName());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_DATAS_COLOR_NAME_KEY" + String.valueOf(counter), notificationItem.getLightColor());
      // The alarm time is a long, so it needs putLong; reading it with getInt on load would not
      // match.
      sharedPreferencesEditor.putLong("CURRENT_NOTIFICATION_DATAS_ALARM_TIME_KEY" + String.valueOf(counter), notificationItem.getTime());
      // The repeat type is stored under a key named SPINNER_POSITION, and the loader reads it back
      // through the same key name.
      sharedPreferencesEditor.putInt("CURRENT_NOTIFICATION_DATAS_SPINNER_POSITION_KEY" + String.valueOf(counter), notificationItem.getRepeatType());
      // The repeat days are packed into one int by encodeDays. The loader passes that int to
      // decodeDays to restore them, so the two methods must stay inverse to each other.
      sharedPreferencesEditor.putInt("CURRENT_NOTIFICATION_DATAS_REPEATING_KEY" + String.valueOf(counter), notificationItem.encodeDays());
      sharedPreferencesEditor.putInt("CURRENT_NOTIFICATION_DATAS_REPEATING_INTERVAL_KEY" + String.valueOf(counter), notificationItem.getRepeatInterval());
      sharedPreferencesEditor.putBoolean("CURRENT_NOTIFICATION_DATAS_VISIBLE_KEY" + String.valueOf(counter), notificationItem.isShown());
      // The heads-up and sound keys lack the DATAS part that the other keys have. The loader uses
      // these exact spellings.
      sharedPreferencesEditor.putBoolean("CURRENT_NOTIFICATION_HEADS_UP_KEY" + String.valueOf(counter), notificationItem.isHighPriority());
      sharedPreferencesEditor.putString("CURRENT_NOTIFICATION_SOUND_URI_KEY" + String.valueOf(counter), notificationItem.getSound());
      counter++;
    }
    // The size is written last, from the final counter. For three items, suffixes 0, 1 and 2 are
    // written and the size is 3. An empty list writes a size of 0, so the next load returns an
    // empty list.
    sharedPreferencesEditor.putInt("CURRENT_NOTIFICATION_DATAS_SIZE_KEY", counter);
    sharedPreferencesEditor.apply();
  }
  
  /**
   * Rebuilds the list from indexes 0 to size minus 1, in saved order, creating a new
   * NotificationItem for each index. Every read has a fallback for a missing key. Title and text
   * fall back to a loading-error string resource, removable to true, permanent to false, the
   * external package to null, the icon to "app_icon", the colour to "0", the time to now, the
   * repeat fields to 0, shown and heads-up to false, and the sound to "DEFAULT".
   */
  public static ArrayList<NotificationItem> loadCurrentNotifications(Context context) {
    ArrayList<NotificationItem> notificationsData = new ArrayList<>();
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // If nothing was ever saved, the size is 0, the loop does not run and an empty, non-null list
    // is returned.
    int size = sharedPreferences.getInt("CURRENT_NOTIFICATION_DATAS_SIZE_KEY", 0);
    for (int i = 0; i < size; i++) {
      NotificationItem notificationItem = new NotificationItem();
      notificationItem.setId(sharedPreferences.getInt("CURRENT_NOTIFICATION_DATAS_ID_KEY" + String.valueOf(i), 0));
      // The fallback string is fetched from resources on every read, even when the key exists,
      // because Java evaluates the argument before getString runs.
      notificationItem.setTitle(sharedPreferences.getString("CURRENT_NOTIFICATION_DATAS_TITLE_KEY" + String.valueOf(i), context.getString(R.string.shared_preferences_loading_error)));
      notificationItem.setText(sharedPreferences.getString("CURRENT_NOTIFICATION_DATAS_DESCRIPTION_KEY" + String.valueOf(i), context.getString(R.string.shared_preferences_loading_error)));
      notificationItem.setRemovable(sharedPreferences.getBoolean("CURRENT_NOTIFICATION_DATAS_REMOVE_ON_CLICK_KEY" + String.valueOf(i), true));
      notificationItem.setPermanent(sharedPreferences.getBoolean("CURRENT_NOTIFICATION_DATAS_PERMANENT_NOTIFICATION_KEY" + String.valueOf(i), false));
      notificationItem.setExternalPackage(sharedPreferences.getString("CURRENT_NOTIFICATION_DATAS_START_EXTERNAL_APP_KEY" + String.valueOf(i), null));
      notificationItem.setIconName(sharedPreferences.getString("CURRENT_NOTIFICATION_DATAS_ICON_NAME_KEY" + String.valueOf(i), "app_icon"));
      notificationItem.setLightColor(sharedPreferences.getString("CURRENT_NOTIFICATION_DATAS_COLOR_NAME_KEY" + String.valueOf(i), "0"));
      // The fallback is the current time in milliseconds. An item whose time key is missing
      // therefore loads with the moment of loading as its alarm time.
      notificationItem.setTime(sharedPreferences.getLong("CURRENT_NOTIFICATION_DATAS_ALARM_TIME_KEY" + String.valueOf(i), System.currentTimeMillis()));
      notificationItem.setRepeatType(sharedPreferences.getInt("CURRENT_NOTIFICATION_DATAS_SPINNER_POSITION_KEY" + String.valueOf(i), 0));
      // decodeDays receives 0 when the key is missing, the same value used for a missing repeat
      // type and interval.
      notificationItem.decodeDays(sharedPreferences.getInt("CURRENT_NOTIFICATION_DATAS_REPEATING_KEY" + String.valueOf(i), 0));
      notificationItem.setRepeatInterval(sharedPreferences.getInt("CURRENT_NOTIFICATION_DATAS_REPEATING_INTERVAL_KEY" + String.valueOf(i), 0));
      notificationItem.setShown(sharedPreferences.getBoolean("CURRENT_NOTIFICATION_DATAS_VISIBLE_KEY" + String.valueOf(i), false));
      notificationItem.setHighPriority(sharedPreferences.getBoolean("CURRENT_NOTIFICATION_HEADS_UP_KEY" + String.valueOf(i), false));
      notificationItem.setSound(sharedPreferences.getString("CURRENT_NOTIFICATION_SOUND_URI_KEY" + String.valueOf(i), "DEFAULT"));
      // Each item is added at the end of the list, so position i in the result matches suffix i in
      // storage.
      notificationsData.add(notificationItem);
    }
    return notificationsData;
  }
  
  // REMOVED NOTIFICATIONS
  public static void saveRemovedNotifications(Context context, ArrayList<NotificationItem> notificationsData) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
    
    // As in the current list, the counter supplies each key suffix and becomes the stored size.
    int counter = 0;
    for (NotificationItem notificationItem : notificationsData) {
      sharedPreferencesEditor.putInt("REMOVED_NOTIFICATION_DATAS_ID_KEY" + String.valueOf(counter), notificationItem.getId());
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_DATAS_TITLE_KEY" + String.valueOf(counter), notificationItem.getTitle());
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_DATAS_DESCRIPTION_KEY" + String.valueOf(counter), notificationItem.getText());
      sharedPreferencesEditor.putBoolean("REMOVED_NOTIFICATION_DATAS_REMOVE_ON_CLICK_KEY" + String.valueOf(counter), notificationItem.isRemovable());
      sharedPreferencesEditor.putBoolean("REMOVED_NOTIFICATION_DATAS_PERMANENT_NOTIFICATION_KEY" + String.valueOf(counter), notificationItem.isPermanent());
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_DATAS_START_EXTERNAL_APP_KEY" + String.valueOf(counter), notificationItem.getExternalPackage());
      // The key reads ICON_ID while the value is the icon name. loadRemovedNotifications reads
      // this same key, so the two must be renamed together.
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_DATAS_ICON_ID_KEY" + String.valueOf(counter), notificationItem.getIconName());
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_DATAS_COLOR_ID_KEY" + String.valueOf(counter), notificationItem.getLightColor());
      sharedPreferencesEditor.putLong("REMOVED_NOTIFICATION_DATAS_ALARM_TIME_KEY" + String.valueOf(counter), notificationItem.getTime());
      sharedPreferencesEditor.putInt("REMOVED_NOTIFICATION_DATAS_SPINNER_POSITION_KEY" + String.valueOf(counter), notificationItem.getRepeatType());
      sharedPreferencesEditor.putInt("REMOVED_NOTIFICATION_DATAS_REPEATING_KEY" + String.valueOf(counter), notificationItem.encodeDays());
      sharedPreferencesEditor.putInt("REMOVED_NOTIFICATION_DATAS_REPEATING_INTERVAL_KEY" + String.valueOf(counter), notificationItem.getRepeatInterval());
      sharedPreferencesEditor.putBoolean("REMOVED_NOTIFICATION_HEADS_UP_KEY" + String.valueOf(counter), notificationItem.isHighPriority());
      sharedPreferencesEditor.putString("REMOVED_NOTIFICATION_SOUND_URI_KEY" + String.valueOf(counter), notificationItem.getSound());
      counter++;
    }
    // The size key is distinct from the current list's, so saving one list never changes how many
    // items the other list loads.
    sharedPreferencesEditor.putInt("REMOVED_NOTIFICATION_DATAS_SIZE_KEY", counter);
    sharedPreferencesEditor.apply();
  }
  
  /**
   * Mirrors loadCurrentNotifications with the REMOVED keys and the same fallbacks. setShown is
   * never called here, so each loaded item keeps whatever value new NotificationItem() gives it.
   */
  public static ArrayList<NotificationItem> loadRemovedNotifications(Context context) {
    ArrayList<NotificationItem> notificationsData = new ArrayList<>();
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing size key gives 0 and so an empty list.
    int size = sharedPreferences.getInt("REMOVED_NOTIFICATION_DATAS_SIZE_KEY", 0);
    for (int i = 0; i < size; i++) {
      NotificationItem notificationItem = new NotificationItem();
      notificationItem.setId(sharedPreferences.getInt("REMOVED_NOTIFICATION_DATAS_ID_KEY" + String.valueOf(i), 0));
      notificationItem.setTitle(sharedPreferences.getString("REMOVED_NOTIFICATION_DATAS_TITLE_KEY" + String.valueOf(i), context.getString(R.string.shared_preferences_loading_error)));
      notificationItem.setText(sharedPreferences.getString("REMOVED_NOTIFICATION_DATAS_DESCRIPTION_KEY" + String.valueOf(i), context.getString(R.string.shared_preferences_loading_error)));
      notificationItem.setRemovable(sharedPreferences.getBoolean("REMOVED_NOTIFICATION_DATAS_REMOVE_ON_CLICK_KEY" + String.valueOf(i), true));
      notificationItem.setPermanent(sharedPreferences.getBoolean("REMOVED_NOTIFICATION_DATAS_PERMANENT_NOTIFICATION_KEY" + String.valueOf(i), false));
      notificationItem.setExternalPackage(sharedPreferences.getString("REMOVED_NOTIFICATION_DATAS_START_EXTERNAL_APP_KEY" + String.valueOf(i), null));
      // Reads the ICON_ID and COLOR_ID keys that saveRemovedNotifications writes, not the
      // ICON_NAME and COLOR_NAME keys of the current list.
      notificationItem.setIconName(sharedPreferences.getString("REMOVED_NOTIFICATION_DATAS_ICON_ID_KEY" + String.valueOf(i), "app_icon"));
      notificationItem.setLightColor(sharedPreferences.getString("REMOVED_NOTIFICATION_DATAS_COLOR_ID_KEY" + String.valueOf(i), "0"));
      notificationItem.setTime(sharedPreferences.getLong("REMOVED_NOTIFICATION_DATAS_ALARM_TIME_KEY" + String.valueOf(i), System.currentTimeMillis()));
      notificationItem.setRepeatType(sharedPreferences.getInt("REMOVED_NOTIFICATION_DATAS_SPINNER_POSITION_KEY" + String.valueOf(i), 0));
      notificationItem.decodeDays(sharedPreferences.getInt("REMOVED_NOTIFICATION_DATAS_REPEATING_KEY" + String.valueOf(i), 0));
      notificationItem.setRepeatInterval(sharedPreferences.getInt("REMOVED_NOTIFICATION_DATAS_REPEATING_INTERVAL_KEY" + String.valueOf(i), 0));
      notificationItem.setHighPriority(sharedPreferences.getBoolean("REMOVED_NOTIFICATION_HEADS_UP_KEY" + String.valueOf(i), false));
      notificationItem.setSound(sharedPreferences.getString("REMOVED_NOTIFICATION_SOUND_URI_KEY" + String.valueOf(i), "DEFAULT"));
      notificationsData.add(notificationItem);
    }
    return notificationsData;
  }
  
  // ACTIVITY VISIBILITY STATUS
  public static void setActivityVisible(Context context, boolean isActivityVisible) {
    // The flag is stored in preferences rather than a field, so any component with a Context can
    // read it later through isActivityVisible.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    sharedPreferences.edit().putBoolean("ACTIVITY_VISIBILITY_STATUS_KEY", isActivityVisible).apply();
  }
  
  public static boolean isActivityVisible(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns false until setActivityVisible has stored a value.
    return sharedPreferences.getBoolean("ACTIVITY_VISIBILITY_STATUS_KEY", false);
  }
  
  // DEFAULT VALUES
  public static void saveDefaultNotification(Context context, boolean removeOnClick, boolean permanentNotification, String startExternalAppPackageName, String iconName, String backgroundColor, String soundUri) {
    // Each value is written with its own edit() and apply(), so these are six separate commits
    // rather than one. The heads-up default is not among them and is stored by
    // setDefaultHeadsUpNotification. Passing null as a string value to putString removes that key,
    // so the matching getter then returns its fallback.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    sharedPreferences.edit().putBoolean("DEFAULT_NOTIFICATION_REMOVE_ON_CLICK_KEY", removeOnClick).apply();
    sharedPreferences.edit().putBoolean("DEFAULT_NOTIFICATION_PERMANENT_NOTIFICATION_KEY", permanentNotification).apply();
    sharedPreferences.edit().putString("DEFAULT_NOTIFICATION_START_EXTERNAL_APP_PACKAGE_NAME_KEY", startExternalAppPackageName).apply();
    sharedPreferences.edit().putString("DEFAULT_NOTIFICATION_NOTIFICATION_ICON_NAME_KEY", iconName).apply();
    sharedPreferences.edit().putString("DEFAULT_NOTIFICATION_NOTIFICATION_BACKGROUND_COLOR_NAME_KEY", backgroundColor).apply();
    sharedPreferences.edit().putString("DEFAULT_NOTIFICATION_NOTIFICATION_SOUND_URI_KEY", soundUri).apply();
  }
  
  public static boolean isDefaultRemoveOnClick(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns true when no default has been saved, the same fallback loadCurrentNotifications uses
    // for a missing removable flag.
    return sharedPreferences.getBoolean("DEFAULT_NOTIFICATION_REMOVE_ON_CLICK_KEY", true);
  }
  
  public static boolean isDefaultPermanentNotification(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns false when unset, matching the permanent fallback used when loading lists.
    return sharedPreferences.getBoolean("DEFAULT_NOTIFICATION_PERMANENT_NOTIFICATION_KEY", false);
  }
  
  public static String getDefaultStartExternalAppPackageName(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // When the key is absent or was removed by a null save, the fallback is the app's own package
    // name string. List items, by contrast, fall back to null for a missing package.
    return sharedPreferences.getString("DEFAULT_NOTIFICATION_START_EXTERNAL_APP_PACKAGE_NAME_KEY", "com.dralenia.addnotification.lars");
  }
  
  public static String getDefaultIconName(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The fallback "app_icon" is the same icon name the list loaders use for a missing icon key.
    return sharedPreferences.getString("DEFAULT_NOTIFICATION_NOTIFICATION_ICON_NAME_KEY", "app_icon");
  }
  
  public static String getDefaultSoundUri(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // "DEFAULT" is the same sound fallback the list loaders use.
    return sharedPreferences.getString("DEFAULT_NOTIFICATION_NOTIFICATION_SOUND_URI_KEY", "DEFAULT");
  }
  
  public static String getDefaultBackgroundColorName(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The background colour fallback is the string "0", matching the colour fallback of the list
    // loaders.
    return sharedPreferences.getString("DEFAULT_NOTIFICATION_NOTIFICATION_BACKGROUND_COLOR_NAME_KEY", "0");
  }
  
  public static boolean isDefaultHeadsUpNotification(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    return sharedPreferences.getBoolean("DEFAULT_NOTIFICATION_HEADS_UP_NOTIFICATION_KEY", false);
  }
  
  public static void setDefaultHeadsUpNotification(Context context, boolean isHeadsUpNotification) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    sharedPreferences.edit().putBoolean("DEFAULT_NOTIFICATION_HEADS_UP_NOTIFICATION_KEY", isHeadsUpNotification).apply();
  }
  
  // SETTINGS
  public static void setNotificationBeforeAlarm(Context context, boolean notificationBeforeAlarm) {
    // Setters and getters in this section share one key per setting, and the getter's fallback
    // applies only until the setter is first called.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    sharedPreferences.edit().putBoolean("SETTINGS_NOTIFICATION_BEFORE_ALARM_KEY", notificationBeforeAlarm).apply();
  }
  
  public static boolean isNotificationBeforeAlarm(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    return sharedPreferences.getBoolean("SETTINGS_NOTIFICATION_BEFORE_ALARM_KEY", false);
  }
  
  public static void setCloseAppAfterAdd(Context context, boolean closeAppAfterAdd) {
    // Each of these settings is a single boolean that the app reads back with isCloseAppAfterAdd.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    sharedPreferences.edit().putBoolean("SETTINGS_CLOSE_APP_AFTER_ADD_KEY", closeAppAfterAdd).apply();
  }
  
  public static boolean isCloseAppAfterAdd(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    return sharedPreferences.getBoolean("SETTINGS_CLOSE_APP_AFTER_ADD_KEY", false);
  }
  
  public static void setStickyNotification(Context context, boolean setStickyNotification) {
    // Stored under its own SETTINGS key, separate from the per-item permanent flag in the
    // notification lists.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    sharedPreferences.edit().putBoolean("SETTINGS_STICKY_NOTIFICATION_KEY", setStickyNotification).apply();
  }
  
  public static boolean isStickyNotification(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    return sharedPreferences.getBoolean("SETTINGS_STICKY_NOTIFICATION_KEY", false);
  }
  
  public static void setLedColor(Context context, boolean ledColor) {
    // Despite the name, only a boolean is stored here, not a colour value.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    sharedPreferences.edit().putBoolean("SETTINGS_LED_COLOR_KEY", ledColor).apply();
  }
  
  public static boolean isLedColor(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default false
    return sharedPreferences.getBoolean("SETTINGS_LED_COLOR_KEY", false);
  }
  
  // SETTINGS ALL VERSIONS
  public static boolean isFirstTimeOpeningAddNotificationFragment(Context context) {
    // Returns true until setFirstTimeOpeningAddNotificationFragment stores a value, so the first
    // read on a fresh install is true.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    return sharedPreferences.getBoolean("FIRST_TIME_OPENING_ADD_NOTIFICATION_FRAGMENT_KEY", true);
  }
  
  public static void setFirstTimeOpeningAddNotificationFragment(Context context, boolean firstTimeOpeningAddNotificationFragment) {
    // Once false is stored, isFirstTimeOpeningAddNotificationFragment returns false from then on,
    // unless true is stored again.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    sharedPreferences.edit().putBoolean("FIRST_TIME_OPENING_ADD_NOTIFICATION_FRAGMENT_KEY", firstTimeOpeningAddNotificationFragment).apply();
  }
  
  public static void setSnoozeDuration(Context context, int snoozeDuration) {
    // The number is stored as given, with no range check.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    sharedPreferences.edit().putInt("SETTINGS_SNOOZE_DURATION_KEY", snoozeDuration).apply();
  }
  
  public static int getSnoozeDuration(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns 5 when no snooze duration has been saved. The unit depends on how callers use the
    // value.
    return sharedPreferences.getInt("SETTINGS_SNOOZE_DURATION_KEY", 5);
  }
  
  public static void setShowSwipingDialog(Context context, boolean showSwipingDialog) {
    // Writing false makes isShowSwipingDialog return false, and its fallback of true no longer
    // applies.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    sharedPreferences.edit().putBoolean("SETTINGS_SHOW_SWIPING_DIALOG_KEY", showSwipingDialog).apply();
  }
  
  public static boolean isShowSwipingDialog(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    return sharedPreferences.getBoolean("SETTINGS_SHOW_SWIPING_DIALOG_KEY", true);
  }
  
  public static void setExactAlarm(Context context, boolean exactAlarm) {
    // Stored as a plain boolean. How alarms are scheduled from it is up to the callers.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    sharedPreferences.edit().putBoolean("SETTINGS_EXACT_ALARM_KEY", exactAlarm).apply();
  }
  
  public static boolean isExactAlarm(Context context) {
    // A missing key reads as true, so exact alarms count as on until turned off.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // default true
    return sharedPreferences.getBoolean("SETTINGS_EXACT_ALARM_KEY", true);
  }
  
  public static boolean isActionEdit(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The edit, snooze and remove action flags fall back to true, so those actions count as on
    // until a setter stores false.
    return sharedPreferences.getBoolean("SETTINGS_ACTION_EDIT_KEY", true);
  }
  
  public static void setActionEdit(Context context, boolean actionEdit) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Writes the flag that isActionEdit reads.
    sharedPreferences.edit().putBoolean("SETTINGS_ACTION_EDIT_KEY", actionEdit).apply();
  }
  
  public static boolean isActionSnooze(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Like edit, snooze counts as on when the key is missing.
    return sharedPreferences.getBoolean("SETTINGS_ACTION_SNOOZE_KEY", true);
  }
  
  public static void setActionSnooze(Context context, boolean actionSnooze) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Writes the flag that isActionSnooze reads.
    sharedPreferences.edit().putBoolean("SETTINGS_ACTION_SNOOZE_KEY", actionSnooze).apply();
  }
  
  public static boolean isActionRemove(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The remove action counts as on when the key is missing.
    return sharedPreferences.getBoolean("SETTINGS_ACTION_REMOVE_KEY", true);
  }
  
  public static void setActionRemove(Context context, boolean actionRemove) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Writes the flag that isActionRemove reads.
    sharedPreferences.edit().putBoolean("SETTINGS_ACTION_REMOVE_KEY", actionRemove).apply();
  }
  
  public static boolean isActionShare(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The share and bundle action flags fall back to false, unlike edit, snooze and remove, so
    // these actions count as off until turned on.
    return sharedPreferences.getBoolean("SETTINGS_ACTION_SHARE_KEY", false);
  }
  
  public static void setActionShare(Context context, boolean actionShare) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Writes the flag that isActionShare reads.
    sharedPreferences.edit().putBoolean("SETTINGS_ACTION_SHARE_KEY", actionShare).apply();
  }
  
  public static boolean isActionBundle(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The bundle action counts as off when the key is missing.
    return sharedPreferences.getBoolean("SETTINGS_ACTION_BUNDLE_KEY", false);
  }
  
  public static void setActionBundle(Context context, boolean actionBundle) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // This flag is separate from BUNDLED_NOTIFICATION_STATUS_KEY below. The two have their own
    // keys and do not affect each other.
    sharedPreferences.edit().putBoolean("SETTINGS_ACTION_BUNDLE_KEY", actionBundle).apply();
  }
  
  public static void setBundledNotificationStatus(Context context, boolean bundledNotificationStatus) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Holds a separate status flag with no SETTINGS prefix in its key.
    sharedPreferences.edit().putBoolean("BUNDLED_NOTIFICATION_STATUS_KEY", bundledNotificationStatus).apply();
  }
  
  public static boolean isBundledNotificationStatus(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Returns false until setBundledNotificationStatus stores a value.
    return sharedPreferences.getBoolean("BUNDLED_NOTIFICATION_STATUS_KEY", false);
  }

}
