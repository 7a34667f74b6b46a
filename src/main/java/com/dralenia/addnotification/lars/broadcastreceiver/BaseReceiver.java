/*
 * Common BroadcastReceiver base whose onReceive ignores every broadcast, so subclasses override
 * it.
 */
package com.dralenia.addnotification.lars.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseReceiver extends BroadcastReceiver {

    private final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
