package com.dralenia.addnotification.lars.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.R;

import java.util.ArrayList;

/**
 * Adapter for removed notifications. New items always go to the front of the list.
 */
public class RemovedNotificationAdapter extends NotificationAdapter {

    private final String removedTag = getClass().getSimpleName();

    /**
     * Inherited from {@link NotificationAdapter}.
     * Creates the {@link RemovedViewHolder} instance for this adapter.
     *
     * @param parent   the parent view
     * @param viewType the type of the view that should inflated to a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overridden so every holder is a RemovedViewHolder, which bindItem casts to.
        return inflateRemovedViewHolder(parent, viewType);
    }

    /**
     * Inherited from {@link NotificationAdapter}.
     *
     * @param parent   the parent view
     * @param viewType the type of the view
     * @return the inflated view holder
     */
    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return inflateRemovedViewHolder(parent, viewType);
    }

    /**
     * The constructor that enforces the usage of the list of notifications.
     *
     * @param context the context of the calling component
     */
    public RemovedNotificationAdapter(Context context) {
        super(context);
    }

    /**
     * Prepends a new list of notifications to the current notification list.
     *
     * @param notificationList the list of new notifications
     */
    public void prependNotifications(ArrayList<NotificationItem> notificationList) {
        // The new items keep their given order ahead of the existing ones. For example, [C] plus
        // [A, B] gives [A, B, C].
        notifications.addAll(0, notificationList);
        notifyDataSetChanged();
    }

    /**
     * See {@link NotificationAdapter#addNotification(NotificationItem)}.
     * This method also ensures that the notification will always be put to the beginning of the list.
     * @param notification the notification
     */
    @Override
    public void addNotification(NotificationItem notification) {
        notifications.add(0, notification);
        // A full refresh rather than an insert notice, because every existing item moves down one
        // position.
        notifyDataSetChanged();
    }

    /**
     * See {@link NotificationAdapter#setNotifications(ArrayList)}.
     *
     * @param notifications the list of notifications to be set
     */
    @Override
    public void setNotifications(ArrayList<NotificationItem> notifications) {
        // Behaves like the base method: the list is stored as is and no change is signalled.
        super.setNotifications(notifications);
    }

    /**
     * Inflates a new Removed ViewHolder
     *
     * @param parent   the parent view
     * @param viewType the type of the view
     * @return viewholder
     */
    public RemovedViewHolder inflateRemovedViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.removed_notification_data, parent, false);
        return new RemovedViewHolder(view);
    }

    /**
     * Inherited from {@link NotificationAdapter}.
     * Binds the view holder to the data model.
     *
     * @param baseHolder the view holder to bind
     * @param position the position in the item list for which the view holder should be bound
     */
    @Override
    public void bindItem(BaseViewHolder baseHolder, int position) {
        RemovedViewHolder holder = (RemovedViewHolder) baseHolder;

        // The value of holder.getAdapterPosition() is captured once at bind time, and it is what every click on
        // this row reports.
        final int fPosition = holder.getAdapterPosition();

        loadIcon(holder.icon, getNotification(position).getIconName());
        holder.title.setText(getNotification(position).getTitle());
        holder.description.setText(getNotification(position).getText());

        // The restore and delete buttons and the row all report through the one listener, which
        // tells them apart by the clicked view.
        holder.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });

        holder.restoreButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onItemLongClick(v, fPosition);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });

        holder.deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onItemLongClick(v, fPosition);
            }
        });

        // The row itself has no long-click handler.
        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });
    }

    /**
     * The view holder that represents a single {@link NotificationItem} within the {@link RemovedNotificationAdapter}.
     */
    class RemovedViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView title;
        TextView description;
        ImageButton restoreButton;
        ImageButton deleteButton;
        RelativeLayout dataLayout;

        /**
         * Creates a new view holder that represents a list item.
         *
         * @param view the view to display
         */
        RemovedViewHolder(View view) {
            super(view);
            // These views come from removed_notification_data, inflated in
            // inflateRemovedViewHolder.
            icon = (ImageView) view.findViewById(R.id.ivNotificationIconNotificationOverview);
            title = (TextView) view.findViewById(R.id.tvTitle);
            description = (TextView) view.findViewById(R.id.tvDescription);
            restoreButton = (ImageButton) view.findViewById(R.id.ibRestore);
            deleteButton = (ImageButton) view.findViewById(R.id.ibDelete);
            dataLayout = (RelativeLayout) view.findViewById(R.id.rlNotificationData);
        }
    }
}
