/*
 * Turns a notification item into a three-line plain-text message: its title, its text, and its
 * alarm date and time formatted for the current locale. shareNotification builds the message and
 * opens a system chooser to send it, while buildShareText builds the same message and only returns
 * it.
 */
package com.dralenia.addnotification.lars;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

/**
 * Easy add notifications.
 * Helper-Class which share notifications.
 * You have the possibility to get a shareText with buildShareText() or to start a share-Intent with shareNotification()
 */
public class NotificationShareHelper {

  /**
   * Used both to format the date with the device's locale settings and to start the chooser
   * activity.
   */
  private Context mContext;

  public NotificationShareHelper(Context context) {
    this.mContext = context;
  }

  public void shareNotification(NotificationItem notificationItem) {
    String shareText = buildShareMessage(notificationItem, formatAlarmDateTime(notificationItem));
    startShareIntent(shareText);
  }

  public String buildShareText(NotificationItem notificationItem) {
    return buildShareMessage(notificationItem, formatAlarmDateTime(notificationItem));
  }

  private String formatAlarmDateTime(NotificationItem notificationItem) {
    // The date, with the year, and the time are formatted in two calls and then joined with one
    // space, for example a date string, a space, then a time string.
    String alarmDateTimeFormat = DateUtils.formatDateTime(mContext, notificationItem.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    String alarmTimeFormat = DateUtils.formatDateTime(mContext, notificationItem.getTime(), DateUtils.FORMAT_SHOW_TIME);
    String alarmDateTime = alarmDateTimeFormat.concat(" ").concat(alarmTimeFormat);
    return alarmDateTime;
  }

  private String buildShareMessage(NotificationItem notificationItem, String time) {
    // A null title or text makes concat throw a NullPointerException, so both must be non-null.
    return notificationItem.getTitle().concat("\n")
        .concat(notificationItem.getText()).concat("\n")
        .concat(time);
  }

  private void startShareIntent(String shareText) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, shareText);
    intent.setType("text/plain");
    // The chooser is titled with a string resource and wraps the ACTION_SEND intent, so the user
    // picks a target app each time.
    mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getText(R.string.notification_data_share_chooser)));
  }

}
