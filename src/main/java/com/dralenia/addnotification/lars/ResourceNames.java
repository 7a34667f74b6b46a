/*
 * Holds the resource-name tables the app resolves at runtime, plus two shared adapter slots.
 * ICON_NAMES has 11 rows of 7 drawable names, indexed by IconAdapter as row and column. Each name
 * must match a drawable, or its lookup gives id 0 and loading the drawable fails. COLOR_NAMES has
 * 13 color families, each listing 5 shades from 200 to 900 in ascending order.
 */
package com.dralenia.addnotification.lars;

import com.dralenia.addnotification.lars.adapter.ActiveNotificationAdapter;
import com.dralenia.addnotification.lars.adapter.RemovedNotificationAdapter;

/**
 * All members are static, so no instance is needed. A new icon column shows only if the row layout
 * gets another child, and that child also needs a slot in the 7-element icons array of
 * IconAdapter.IconRowHolder.
 */
public class ResourceNames {

    //all icon names accessible
    public static final String[][] ICON_NAMES = {
            { "app_icon","ic_android","ic_sentiment_satisfied","ic_sentiment_dissatisfied",
                    "ic_sentiment_very_satisfied","ic_thumb_up","ic_thumb_down"},
            { "ic_brightness_low","ic_brightness_3","ic_cloud","ic_local_florist",
                    "ic_public","ic_flash_on","ic_favorite"},
            { "ic_directions_walk","ic_pool","ic_directions_bike","ic_motorcycle",
                    "ic_directions_car","ic_directions_bus","ic_directions_railway"},
            { "ic_directions_boat","ic_airplanemode_active","ic_shopping_cart","ic_print",
                    "ic_radio","ic_access_alarm","ic_sd_storage"},
            { "ic_phone_android","ic_tablet","ic_computer","ic_desktop_windows","ic_battery_90",
                    "ic_movie","ic_event"},
            { "ic_photo_camera","ic_videocam","ic_headset","ic_mic","ic_call","ic_keyboard",
                    "ic_mouse"},
            {"ic_info","ic_help","ic_play_arrow","ic_attach_money","ic_block","ic_delete",
                    "ic_credit_card"},
            {"ic_home","ic_hotel","ic_local_dining","ic_local_cafe","ic_local_bar",
                    "ic_burger","ic_cake"},
            {"ic_settings","ic_build","ic_network_cell","ic_network_wifi",
                    "ic_bluetooth","ic_gps_fixed","ic_lock"},
            {"ic_action_book","ic_description","ic_question_answer","ic_email",
                    "ic_work","ic_attach_file","ic_search"},
            {"ic_account_box","ic_create","ic_content_cut",
                    "ic_content_paste","ic_share","ic_code","ic_done"},
    };
    //all color names accessible
    public static final String[][] COLOR_NAMES = {
            //grey
            { "md_grey_200", "md_grey_400", "md_grey_600","md_grey_800", "md_grey_900" },
            //brown
            { "md_brown_200","md_brown_400", "md_brown_600","md_brown_800", "md_brown_900"},
            //red
            { "md_red_200","md_red_400", "md_red_600","md_red_800", "md_red_900"},
            //pink
            { "md_pink_200","md_pink_400", "md_pink_600","md_pink_800", "md_pink_900"},
            //purple
            { "md_purple_200","md_purple_400", "md_purple_600","md_purple_800", "md_purple_900"},
            //blue
            { "md_blue_200","md_blue_400", "md_blue_600","md_blue_800", "md_blue_900"},
            //cyan
            { "md_cyan_200","md_cyan_400", "md_cyan_600","md_cyan_800", "md_cyan_900" },
            //teal
            { "md_teal_200","md_teal_400", "md_teal_600","md_teal_800", "md_teal_900" },
            //blue_grey
            { "md_blue_grey_200","md_blue_grey_400","md_blue_grey_600","md_blue_grey_800",
                    "md_blue_grey_900"},
            //green
            { "md_green_200","md_green_400","md_green_600","md_green_800", "md_green_900" },
            //yellow
            { "md_yellow_200","md_yellow_400","md_yellow_600","md_yellow_800", "md_yellow_900" },
            //orange
            { "md_orange_200","md_orange_400","md_orange_600","md_orange_800", "md_orange_900" },
            //deep_orange
            { "md_deep_orange_200","md_deep_orange_400","md_deep_orange_600","md_deep_orange_800",
                    "md_deep_orange_900"}
    };

    /**
     * Because this field is static, a single active-list adapter is visible app-wide and lasts as
     * long as the process. It stays null until some code assigns it.
     */
    public static ActiveNotificationAdapter activeAdapter;
    /**
     * Works like activeAdapter, but holds the adapter for the list of removed notifications.
     */
    public static RemovedNotificationAdapter removedAdapter;


}
