/*
 * Holds one user notification's settings and schedule, plus a shown flag that
 * NotificationScheduler sets when the notification is posted and clears when it is cancelled.
 * Besides plain getters and setters, it converts the seven weekday flags to and from a single
 * decimal int, so the repeat days can be stored as a number and rebuilt through the int-days
 * constructor.
 */
package com.dralenia.addnotification.lars;

public class NotificationItem {

    private final String tag = getClass().getSimpleName();

    private int id;
    private String title;
    private String text;
    private boolean removable;
    private String externalPackage;
    private String iconName;
    private String lightColor;
    private boolean permanent;
    private long time;
    private int repeatType;
    private int repeatInterval;
    /**
     * Seven flags indexed 0 for Monday through 6 for Sunday, the same index NotificationScheduler
     * derives from Calendar.DAY_OF_WEEK.
     */
    private boolean[] days;
    private boolean shown;
    private boolean highPriority;
    private String sound;

    public NotificationItem() {
        // Allocated so encodeDays and decodeDays can run on an item built this way; all seven
        // flags start false.
        days = new boolean[7];
    }

    public NotificationItem(int id, String title, String text, boolean removable, boolean permanent,
                            String externalPackage, String iconName, String lightColor, long time,
                            int repeatType, int repeatInterval, boolean[] days, boolean highPriority, String sound) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.removable = removable;
        this.permanent = permanent;
        this.externalPackage = externalPackage;
        this.iconName = iconName;
        this.lightColor = lightColor;
        this.time = time;
        this.repeatType = repeatType;
        this.repeatInterval = repeatInterval;
        this.days = days;
        this.shown = false;
        this.highPriority = highPriority;
        this.sound = sound;
    }

    public NotificationItem(int id, String title, String text, boolean removable, boolean permanent,
                            String externalPackage, String iconName, String lightColor, long time,
                            int repeatType, int repeatInterval, int days, boolean highPriority, String sound) {
        // A fresh seven-slot array is passed in so decodeDays can write into it; decoding then
        // sets every one of the seven slots.
        this(id, title, text, removable, permanent, externalPackage, iconName,
                lightColor, time, repeatType, repeatInterval, new boolean[7], highPriority, sound);
        decodeDays(days);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getExternalPackage() {
        return externalPackage;
    }

    public void setExternalPackage(String externalPackage) {
        this.externalPackage = externalPackage;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Returns the array itself, so changes made by the caller alter this item's repeat days.
     */
    public boolean[] getDays() {
        return days;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setDays(boolean[] days) {
        this.days = days;
    }

    /**
     * Writes one decimal digit per day after the leading 1, from index 0 to 6, with 0 for an
     * enabled day and 1 for a disabled one. Example: only Monday enabled gives 1 then 0111111,
     * that is 10111111; all days enabled gives 10000000.
     */
    public int encodeDays() {
        int encoded = 1; // Add fake first digit, to avoid 000000001 to be written as 1
        for(boolean day : days) {
            if (day) {
                encoded *= 10;
            } else {
                encoded *= 10;
                encoded += 1;
            }
        }

        return encoded;
    }

    /**
     * Reads digits from the least significant end, so the last digit fills index 6 and the seventh
     * from the end fills index 0; a 0 digit enables the day and any other digit disables it. The
     * leading 1 remains after seven divisions and is ignored. Example: 10111111 enables only index
     * 0. this.days must already hold seven slots.
     */
    public void decodeDays(int days) {
        for(int i = 0; i < 7; i++) {
            boolean day;
            day = (days % 10) == 0;
            days = days / 10;

            this.days[6-i] = day;
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
