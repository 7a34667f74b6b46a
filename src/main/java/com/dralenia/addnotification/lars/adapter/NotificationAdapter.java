package com.dralenia.addnotification.lars.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.NotificationPreferences;
import com.dralenia.addnotification.lars.R;

import java.util.ArrayList;

/**
 * Base adapter for the active and removed lists. It owns the backing list, and on Android O and
 * later it deletes the matching notification channel when items are removed. Subclasses supply the
 * view holder and the binding.
 */
public class NotificationAdapter extends RecyclerView.Adapter {

    private final String tag = getClass().getSimpleName();

    protected NotificationItemListener listener;
    protected ArrayList<NotificationItem> notifications;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemViewHolder and the subclass overrides of
        // onCreateViewHolder only return BaseViewHolder subclasses.
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * The constructor that instantiates the list of notifications.
     *
     * @param context the context of the calling component
     */
    public NotificationAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount is 0 until items are added or a list is set.
        notifications = new ArrayList<>();
    }

    /**
     * Gets the list of notifications.
     *
     * @return the list of notifications
     */
    public ArrayList<NotificationItem> getNotifications() {
        return notifications;
    }

    /**
     * Sets the list of notifications.
     *
     * @param notifications the list of notifications to be set
     */
    public void setNotifications(ArrayList<NotificationItem> notifications) {
        // The given list is stored as is, without a copy. No change is signalled, so callers must
        // refresh the view themselves if it is already shown.
        this.notifications = notifications;
    }

    /**
     * A specialized {@link NotificationItemListener} for this custom adapter.
     *
     * @param listener specific item click listener
     */
    public void setListener(NotificationItemListener listener) {
        this.listener = listener;
    }

    /**
     * Gets a single notification from the list within this adapter.
     *
     * @param position the position of the notification to get
     * @return the notification on the specified position
     */
    public NotificationItem getNotification(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size - 1.
        return getNotifications().get(position);
    }

    /**
     * Finds a notification by its ID in the specific this adapter's data list.
     *
     * @param id the id of the notification that should be returned
     * @return the notification with the specified id
     */
    public NotificationItem findNotificationById(int id) {
        // A linear scan that returns the first match, or null when no item has this ID, so callers
        // must handle null.
        for (int i = 0; i < getNotifications().size(); i++) {
            if (getNotification(i).getId() == id) {
                return getNotification(i);
            }
        }
        return null;
    }

    /**
     * Adds a new notification to the list of notifications to be displayed within this adapter.
     * Also notifies about the inserted item, causing the view to re-render.
     *
     * @param notification the notification to be added
     */
    public void addNotification(NotificationItem notification) {
        getNotifications().add(notification);
        // The new item sits at the end. For example, adding to 3 items gives a size of 4 and
        // reports index 3.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes all notifications from this adapter.
     */
    public void removeAll() {
        int size = notifications.size();
        if (size > 0) {
            // Walks from the end so each removal leaves the indices of the items not yet visited
            // unchanged, and notifyItemRemoved(i) reports the right slot.
            for (int i = size - 1; i >= 0; i--) {
                NotificationItem item = notifications.get(i);
                // Notification channels exist only from Android O. Each item's channel ID is its
                // notification ID as a string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.getSystemService(NotificationManager.class).deleteNotificationChannel(String.valueOf(item.getId()));
                }
                notifications.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Removes a notification from the list of notifications to be displayed within this adapter.
     * Also notifies about the removed item, causing the view to re-render.
     *
     * @param position the position of the notification to be removed
     */
    public void removeNotification(int position) {
        NotificationItem item = notifications.get(position);
        notifications.remove(position);
        notifyItemRemoved(position);
        // Items after the removed one shift down by one, so their positions are rebound. For
        // example, removing position 1 from 5 items leaves 4 and refreshes 3 items starting at 1.
        notifyItemRangeChanged(position, getItemCount() - position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).deleteNotificationChannel(String.valueOf(item.getId()));
        }
    }

    /**
     * Removes a notification from the list by ID to be displayed within this adapter.
     * Also notifies about the removed item, causing the view to re-render.
     *
     * @param notificationId the ID of the notification to be removed
     */
    public void removeNotificationById(int notificationId, Context context) {
        for (int i = 0; i < getNotifications().size(); i++) {
            if (getNotification(i).getId() == notificationId) {
                getNotifications().remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getItemCount() - i);
            }
        }
        // The channel is deleted even when no item with this ID was found in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).deleteNotificationChannel(String.valueOf(notificationId));
        }
    }

    /**
     * Gets the last added notification within this adapter.
     *
     * @return the last added notification
     */
    public NotificationItem getLastNotification() {
        // Throws on an empty list.
        return notifications.get(notifications.size() - 1);
    }

    /**
     * Gets the title of the notification at the specific position within this adapter.
     *
     * @param position the position in the item list for which the title should be returned
     * @return the title of the notification item at the specified position
     */
    public String getTitle(int position) {
        return notifications.get(position).getTitle();
    }

    /**
     * Creates a {@link RecyclerView.ViewHolder} derivable view holder instance.
     * Each time when an view holder instance needs to be inflated, this method will be called by the parent.
     *
     * @param parent   the parent view
     * @param viewType the type of the view that should inflated to a view holder
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.current_notification_data, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Inflates and loads the icon for the active and removed tab
     *
     * @param icon     the icon view to display the loaded icon on
     * @param iconName the icon name string
     */
    protected void loadIcon(ImageView icon, String iconName) {
        // Looks up the drawable by name at runtime in this app's package, so the name must match
        // an existing drawable resource.
        Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        // Wrapping lets DrawableCompat apply the tint across API levels.
        drawable = DrawableCompat.wrap(drawable);
        // Theme 0 tints black and theme 1 tints white. Any other value keeps the drawable's own
        // colour.
        if (NotificationPreferences.getTheme(context) == 0) {
            DrawableCompat.setTint(drawable, Color.BLACK);
        } else if (NotificationPreferences.getTheme(context) == 1) {
            DrawableCompat.setTint(drawable, Color.WHITE);
        }
        icon.setImageDrawable(drawable);
    }

    /**
     * Binds the view holder to the data model. Should get overridden by subclasses.
     *
     * @param view     the view holder to bind
     * @param position the position in the item list
     */
    public void bindItem(BaseViewHolder view, int position) {
    }

    /**
     * The base class for the view holder that represents a single {@link NotificationItem} within this custom adapter.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Creates a new view holder that represents a list item.
         *
         * @param view the view to display
         */
        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
