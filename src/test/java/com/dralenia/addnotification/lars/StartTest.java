/*
 * Launches MainActivity over lists and a theme saved beforehand, and checks that both tabs, the
 * two lists, the dark theme and the launch count appear after start.
 */
package com.dralenia.addnotification.lars;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsBothTabsWithTheSavedListsAndTheme() {
        saveCurrent(item(1, "Tea", 0), item(2, "Call", 0));
        saveRemoved(item(3, "Old", 0));
        // Theme 1 is the value that the settings switch saves for the dark theme.
        NotificationPreferences.saveTheme(app, 1);

        MainActivity activity = launch().get();

        TabLayout tabs = activity.findViewById(R.id.tlMain);
        assertEquals("Current", tabs.getTabAt(0).getText().toString());
        assertEquals("Removed", tabs.getTabAt(1).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvNotifications);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, ResourceNames.removedAdapter.getItemCount());
        assertEquals(R.style.AppThemeDark, (int) org.robolectric.Shadows.shadowOf(activity).callGetThemeResId());
        // One launch must raise launch_count in the apprater preferences to 1.
        assertEquals(1L, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }
}
