/*
 * Shared setup for the Robolectric tests, run before each test. It clears the static adapters,
 * advances the simulated clock and registers the app icon with the shadow package manager. Its
 * helpers start MainActivity the way a launcher or another intent would. They drain the main
 * looper, write stored lists and preferences before launch, and build sample NotificationItems.
 */
package com.dralenia.addnotification.lars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part for the tests: a fresh process (the static list adapters reset), a device that
 * has been up for more than a second (MainActivity's click guard) and a package manager that knows
 * the app's icon.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpHost() {
        // Both static adapters must be cleared before launch; a value left over from an earlier
        // test would be kept instead of the list the activity loads.
        ResourceNames.activeAdapter = null;
        ResourceNames.removedAdapter = null;
        app = RuntimeEnvironment.getApplication();
        // 1500 ms on Robolectric's simulated clock clears the one-second guard with room to spare.
        SystemClock.sleep(1500);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getResources().getDrawable(R.drawable.app_icon, null));
    }

    /** Starts MainActivity as the launcher does. */
    protected ActivityController<MainActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Mutates the passed intent by setting its class, so a caller that reuses an intent should
     * pass a copy. setup() runs create, start and resume before the looper is drained.
     */
    protected ActivityController<MainActivity> launch(Intent intent) {
        intent.setClass(app, MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs what is posted to the main thread and lets the click guard's second pass. */
    protected static void idle() {
        // The first pass runs work posted during the last action. The sleep lets the guard allow
        // another click, and the second pass runs anything posted while that time passed.
        ShadowLooper.idleMainLooper();
        SystemClock.sleep(1500);
        ShadowLooper.idleMainLooper();
    }

    /** Saves a current list as the app keeps it between runs. */
    protected void saveCurrent(NotificationItem... items) {
        // Copies the varargs into a mutable ArrayList; no items stores an empty list.
        NotificationPreferences.saveCurrentNotifications(app, new ArrayList<>(Arrays.asList(items)));
    }

    protected void saveRemoved(NotificationItem... items) {
        NotificationPreferences.saveRemovedNotifications(app, new ArrayList<>(Arrays.asList(items)));
    }

    /** A one-time item with the given id, title and time, on the default options. */
    protected static NotificationItem item(int id, String title, long time) {
        // The weekday array is seven falses, so no weekday is chosen. The description is always
        // "text " plus the title, which later assertions rely on.
        return new NotificationItem(id, title, "text " + title, true, false, "com.dralenia.addnotification.lars",
                "app_icon", "0", time, 0, 0, new boolean[7], false, "DEFAULT");
    }

    protected void setPreference(String key, boolean value) {
        // commit() writes synchronously, so the activity started next reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }
}
