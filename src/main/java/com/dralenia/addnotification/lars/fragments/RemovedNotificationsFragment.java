/*
 * Displays removed notifications in a list and routes each user action to the hosting activity.
 * onCreateView inflates the layout, lets the base class set up the list and wires the floating
 * button, and may also remove one notification named in the fragment arguments. onResume binds the
 * shared static adapter with a listener built here. Taps dispatch by view id to restore, delete or
 * an action dialog. Restore and delete call mainActivity before the base class.
 */
package com.dralenia.addnotification.lars.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.share.CustomDialog;
import com.dralenia.addnotification.lars.R;
import com.dralenia.addnotification.lars.ResourceNames;
import com.dralenia.addnotification.lars.adapter.NotificationItemListener;

/**
 * Fragment class for removed notification.
 *
 * @see BaseListFragment
 */
public class RemovedNotificationsFragment extends BaseListFragment implements View.OnClickListener{

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_removed_notifications, container, false);
        final FloatingActionButton fabDeleteNotification;

        // This runs before onResume, which attaches the adapter to recyclerView.
        setupRecyclerView(v);
        fabDeleteNotification = (FloatingActionButton) v.findViewById(R.id.fabDeleteNotification);
        fabDeleteNotification.setOnClickListener(this);

        // Arguments are absent on a normal open. A missing flag reads as false, and a missing
        // NOTIFICATION_ID would read as 0.
        if (getArguments() != null) {
            final Bundle bundle = getArguments();
            if (bundle.getBoolean("NOTIFICATION_REMOVE_ON_CLICK")) {
                final int id = bundle.getInt("NOTIFICATION_ID");
                // This passes the notification id, not a list position. removeItemById skips super,
                // so only the activity receives it.
                removeItemById(id);
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        // removedAdapter is static and shared, so each call replaces its listener with one bound to
        // this fragment before the adapter is attached.
        ResourceNames.removedAdapter.setListener(createItemListener());
        recyclerView.setAdapter(ResourceNames.removedAdapter);

        // The base class resume runs only after the listener and adapter are in place.
        super.onResume();
    }

    /**
     * Creates a item listener that handles a delete or restore actions. Also shown a info toast.
     *
     * @return a new generated ItemListener instance
     */
    private NotificationItemListener createItemListener() {
        return new NotificationItemListener() {
            @Override
            public void onItemClick(final View v, final int itemPosition) {
                // Ids other than these three are ignored, so the click does nothing.
                switch (v.getId()) {
                    case R.id.ibDelete:
                        deleteItem(itemPosition);
                        break;
                    case R.id.ibRestore:
                        restoreItem(itemPosition);
                        break;
                    case R.id.rlNotificationData:
                        showActionDialog(itemPosition);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(final View v, final int i) {
                // Long presses on the two buttons show a toast offset from the button. For
                // example, a button at x 600, y 1000 with height 48 and a text width of 50 gives x
                // 600 - 150 = 450 and y 1000 - 48 = 952.
                final int[] location = new int[2];
                float txtLen;

                switch (v.getId()) {
                    case R.id.ibDelete:
                        v.getLocationOnScreen(location);
                        // The text is measured with a default Paint, not the toast's own text
                        // style.
                        txtLen = new Paint().measureText(RemovedNotificationsFragment.this.getString(R.string.notification_data_delete));
                        // The cast truncates the float offset toward zero.
                        final int x1 = (int) (location[0] - (txtLen * 3));
                        final int y1 = location[1] - v.getHeight();
                        final Toast mToastDelete = Toast.makeText(context, R.string.notification_data_delete, Toast.LENGTH_SHORT);
                        mToastDelete.setGravity(Gravity.TOP | Gravity.START, x1, y1);
                        mToastDelete.show();

                        return true;
                    case R.id.ibRestore:
                        v.getLocationOnScreen(location);
                        txtLen = new Paint().measureText(RemovedNotificationsFragment.this.getString(R.string.notification_data_restore));
                        final int x2 = (int) (location[0] - (txtLen * 3));
                        final int y2 = location[1] - v.getHeight();
                        final Toast mToastRestore = Toast.makeText(context, R.string.notification_data_restore, Toast.LENGTH_SHORT);
                        mToastRestore.setGravity(Gravity.TOP | Gravity.START, x2, y2);
                        mToastRestore.show();

                        return true;
                }

                // Any other view reports the long click as not handled.
                return false;
            }

        };
    }

    /**
     * Shows a action dialog for each item.
     *
     * @param itemPosition The position of the item. This is used for remember the position of the item in the array.
     */
    private void showActionDialog(final int itemPosition) {
        // The order of this array sets the positions in the selection switch: index 0 restores and
        // index 1 deletes.
        final String[] arrayAction = {
                getString(R.string.notification_data_restore),
                getString(R.string.notification_data_delete)
        };

        // itemPosition is captured here, so the dialog acts on the item that was tapped when it
        // opened.
        new CustomDialog.Builder(getActivity())
                .title(ResourceNames.removedAdapter.getTitle(itemPosition))
                .negativeText(R.string.context_menu_cancel)
                .negativeColor(R.color.colorCancel)
                .items(true, arrayAction)
                .dismissCallback(new CustomDialog.DismissCallback() {})
                .itemsCallback(new CustomDialog.ItemsCallback() {
                    @Override
                    public void onSelection(final View itemView, final int position, final long itemId) {
                        // The base callback runs before the chosen action is dispatched.
                        super.onSelection(itemView, position, itemId);

                        switch (position) {
                            case 0:
                                restoreItem(itemPosition);
                                break;
                            case 1:
                                deleteItem(itemPosition);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    protected void restoreItem(final int position) {
        // The activity is called with the list position before the base class handles the same
        // position.
        mainActivity.restoreNotification(position);
        super.restoreItem(position);
    }

    @Override
    protected void deleteItem(final int position) {
        // As with restore, the activity call comes first and the base class handling follows.
        mainActivity.deleteRemovedNotification(position);
        super.deleteItem(position);
    }

    @Override
    protected void removeItemById(final int notificationId) {
        mainActivity.removeNotificationById(notificationId);
    }

    @Override
    public void onClick(View v) {
        // Only the floating button registers this listener, so the clicked view is not checked.
        mainActivity.confirmDeleteRemovedNotifications();
    }
}
