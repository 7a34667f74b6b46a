package com.dralenia.addnotification.lars.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralenia.addnotification.lars.R;

/**
 * Adapter for active notifications. Rows use current_notification_data, and every button forwards
 * its clicks to the shared listener.
 */
public class ActiveNotificationAdapter extends NotificationAdapter {

    private final String activeTag = getClass().getSimpleName();

    /**
     * Inherited from {@link NotificationAdapter}.
     * Creates the {@link ActiveViewHolder} instance for this adapter.
     *
     * @param parent   the parent view
     * @param viewType the type of the view that should inflated to a view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overridden so every holder is an ActiveViewHolder, which bindItem casts to.
        return inflateActiveViewHolder(parent, viewType);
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
        return inflateActiveViewHolder(parent, viewType);
    }

    /**
     * The constructor that enforces the usage of the list of notifications.
     *
     * @param context the context of the calling component
     */
    public ActiveNotificationAdapter(Context context) {
        super(context);
    }

    /**
     * Updates all settings of the notification with the given ID and assigns it its new ID.
     *
     * @return the new ID of the notification
     */
    public int updateNotification(int notificationID, String notificationTitle,
                                  String notificationDescription, boolean notificationRemoveOnClick,
                                  boolean notificationPermanent, String notificationPackage, String notificationIconName,
                                  String notificationBackgroundColor, long notificationAlarmTime,
                                  int notificationSpinnerPos, int notificationRepeatingInterval, boolean[] notificationCheckboxState, boolean notificationHeadsUp, String notificationSound) {
        // Each setter looks the item up again by the old ID. An item with this ID must exist, or
        // the call on null throws NullPointerException.
        findNotificationById(notificationID).setTitle(notificationTitle);
        findNotificationById(notificationID).setText(notificationDescription);
        findNotificationById(notificationID).setRemovable(notificationRemoveOnClick);
        findNotificationById(notificationID).setPermanent(notificationPermanent);
        findNotificationById(notificationID).setExternalPackage(notificationPackage);
        findNotificationById(notificationID).setIconName(notificationIconName);
        findNotificationById(notificationID).setLightColor(notificationBackgroundColor);
        findNotificationById(notificationID).setTime(notificationAlarmTime);
        findNotificationById(notificationID).setRepeatType(notificationSpinnerPos);
        findNotificationById(notificationID).setRepeatInterval(notificationRepeatingInterval);
        findNotificationById(notificationID).setDays(notificationCheckboxState);
        findNotificationById(notificationID).setHighPriority(notificationHeadsUp);
        findNotificationById(notificationID).setSound(notificationSound);

        int newNotificationID;
        // On Android O and later a new ID is taken from the clock in tenths of a second, keeping
        // only the low 32 bits after the cast. Channel IDs here are the notification ID as a
        // string, so a new ID means a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            newNotificationID = (int) (System.currentTimeMillis() / 100);
        } else {
            // Below Android O the ID stays unchanged.
            newNotificationID = notificationID;
        }

        // This must stay last: every lookup above uses the old ID, and after this line the item is
        // only found under the new one.
        findNotificationById(notificationID).setId(newNotificationID);

        // A full refresh, because the position of the edited item is not tracked here.
        notifyDataSetChanged();

        return newNotificationID;
    }

    /**
     * Inflates a new Active ViewHolder
     *
     * @param parent   the parent view
     * @param viewType the type of the view
     * @return the inflated view holder
     */
    public ActiveViewHolder inflateActiveViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_notification_data, parent, false);
        return new ActiveViewHolder(view);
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
        ActiveViewHolder holder = (ActiveViewHolder) baseHolder;

        // The value of holder.getAdapterPosition() is captured once at bind time, and it is what every click on
        // this row reports.
        final int fPosition = holder.getAdapterPosition();

        // Row content is read by the position argument, while clicks report fPosition.
        loadIcon(holder.icon, getNotification(position).getIconName());
        holder.title.setText(getNotification(position).getTitle());
        holder.description.setText(getNotification(position).getText());

        // The share, edit and remove buttons and the row all report through one listener, which
        // tells them apart by the clicked view. listener is read at click time, so it must be set
        // before the first click.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });

        holder.shareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onItemLongClick(v, fPosition);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });

        holder.editButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener.onItemLongClick(v, fPosition);
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, fPosition);
            }
        });

        holder.removeButton.setOnLongClickListener(new View.OnLongClickListener() {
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
     * The view holder that represents a single {@link NotificationItem} within the {@link ActiveNotificationAdapter}.
     */
    class ActiveViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView title;
        TextView description;
        ImageButton shareButton;
        ImageButton editButton;
        ImageButton removeButton;
        RelativeLayout dataLayout;

        /**
         * Creates a new view holder that represents a list item.
         *
         * @param view the view to display
         */
        ActiveViewHolder(View view) {
            super(view);
            // These views come from current_notification_data, inflated in
            // inflateActiveViewHolder.
            icon = (ImageView) view.findViewById(R.id.ivNotificationIconNotificationOverview);
            title = (TextView) view.findViewById(R.id.tvTitle);
            description = (TextView) view.findViewById(R.id.tvDescription);
            shareButton = (ImageButton) view.findViewById(R.id.ibShare);
            editButton = (ImageButton) view.findViewById(R.id.ibEdit);
            removeButton = (ImageButton) view.findViewById(R.id.ibRemove);
            dataLayout = (RelativeLayout) view.findViewById(R.id.rlNotificationData);
        }
    }
}
