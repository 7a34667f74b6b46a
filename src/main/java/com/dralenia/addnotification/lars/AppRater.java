/*
 * Counts app launches in the private "apprater" preferences. After at least three launches and
 * three days since the first one, it asks the user to rate the app, and the positive button opens
 * the app's store page.
 */
package com.dralenia.addnotification.lars;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

import com.share.CustomDialog;

public class AppRater {

	/**
	 * Each call adds one to the count and records the first-launch time only once. For example, a
	 * third launch two days after the first shows nothing, and a launch a day later shows the
	 * prompt. Neither value is ever reset, so choosing Later brings the prompt back on every later
	 * launch.
	 */
	public static void countLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);

        if(prefs.getBoolean("dontshowagain", false)){
            return ;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count",0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long first_date = prefs.getLong("date_firstlaunch",0);
        // Zero means no first launch is stored yet, so the current time becomes the start of the
        // three-day wait.
        if(first_date == 0){
            first_date = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", first_date);
        }

        // Wait at least 3 days before showing
        if(launch_count >= 3 &&
                System.currentTimeMillis() >= first_date + DateUtils.DAY_IN_MILLIS * 3){
            showRatePrompt( context, editor );
        }

        // Saves the count and the first-launch time whether or not the prompt was shown.
        editor.apply();
    }

    private static void showRatePrompt(final Context context, final SharedPreferences.Editor editor) {
        new CustomDialog.Builder(context)
                .title(R.string.rate_dialog_title)
                .message(R.string.rate_dialog_message)
                .positiveText(R.string.rate_dialog_rate)
                .negativeText(R.string.rate_dialog_later)
                .callback(new CustomDialog.ButtonCallback() {
                    @Override
                    public void onPositive(CustomDialog dialog) {
                        super.onPositive(dialog);
                        // Rating stops the counting for good; "Later" leaves it on.
                        editor.putBoolean("dontshowagain", true);
                        editor.apply();
                        // The market: scheme opens the app's store listing, found by package name.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                }).show();
    }
}
