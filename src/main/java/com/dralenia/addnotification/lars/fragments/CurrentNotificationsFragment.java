package com.dralenia.addnotification.lars.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.share.CustomDialog;
import com.dralenia.addnotification.lars.NotificationItem;
import com.dralenia.addnotification.lars.R;
import com.dralenia.addnotification.lars.ResourceNames;
import com.dralenia.addnotification.lars.adapter.NotificationItemListener;

public class CurrentNotificationsFragment extends BaseListFragment implements View.OnClickListener {

    public CurrentNotificationsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_current_notifications, container, false);

        setupRecyclerView(v);

        FloatingActionButton bAddNotification = (FloatingActionButton)
                v.findViewById(R.id.fabAddNotification);
        bAddNotification.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        // The adapter is the shared static ResourceNames.activeAdapter, so its listener is replaced
        // each time this runs. Clicks then go to whichever fragment ran this last.
        ResourceNames.activeAdapter.setListener(createItemListener());
        // Positions delivered to the listener are indexes into activeAdapter, and the context menu
        // and item actions use them as such.
        recyclerView.setAdapter(ResourceNames.activeAdapter);
        super.onResume();
    }

    /**
     * Creates a new item click listener with all its callback methods.
     * @return Returns a {@link NotificationItemListener} to handle clicks for the list entries.
     */
    private NotificationItemListener createItemListener() {
        return new NotificationItemListener() {

            /**
             * Handle clicks for the edit, delete, share button and the complete row.
             * @param view View of the item that has been clicked.
             * @param position Position of the item in the list.
             */
            @Override
            public void onItemClick(View view, int position) {
                // Each button in a row, and the row's data area, reports its own view id. Ids not
                // listed here are ignored.
                switch (view.getId()) {
                    case R.id.rlNotificationData:
                        showContextMenu(position);
                        break;
                    case R.id.ibEdit:
                        editItem(position);
                        break;
                    case R.id.ibRemove:
                        removeItem(position);
                        break;
                    case R.id.ibShare:
                        shareItem(position);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Display short info toasts when long-clicking on one of the edit, delete or share button.
             * @param view View of the item that has been long clicked.
             * @param position Position of the item in the list.
             */
            @Override
            public boolean onItemLongClick(View view, int position) {
                // All three cases place a toast at the same spot relative to the long-clicked
                // button. Only the string differs.
                Paint paint;
                float offset;
                int[] coordinates = new int[2];
                int yCoordinate;
                int xCoordinate;
                switch (view.getId()) {
                    case R.id.ibEdit:
                        view.getLocationOnScreen(coordinates);
                        paint = new Paint();
                        offset = paint.measureText(getString(R.string.notification_data_edit));
                        // The label's width is measured with a new default Paint, not the toast's
                        // text style, then tripled and subtracted from the button's left edge.
                        // Example: edge at 900 px and text at 40 px gives 900 - 120 = 780 px.
                        xCoordinate = (int) (coordinates[0] - offset * 3.0F);
                        // One button height above the button's top edge, so the toast does not
                        // cover the button.
                        yCoordinate = coordinates[1] - view.getHeight();
                        Toast toast = Toast.makeText(context, R.string.notification_data_edit,
                                Toast.LENGTH_SHORT);
                        // Offsets are taken from the top-left corner because of TOP|START.
                        toast.setGravity(Gravity.TOP|Gravity.START, xCoordinate, yCoordinate);
                        toast.show();
                        return true;
                    case R.id.ibRemove:
                        view.getLocationOnScreen(coordinates);
                        paint = new Paint();
                        offset = paint.measureText(getString(R.string.notification_data_delete));
                        xCoordinate = (int) (coordinates[0] - offset * 3.0F);
                        yCoordinate = coordinates[1] - view.getHeight();
                        toast = Toast.makeText(context, R.string.notification_data_delete,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP|Gravity.START, xCoordinate, yCoordinate);
                        toast.show();
                        return true;
                    case R.id.ibShare:
                        view.getLocationOnScreen(coordinates);
                        paint = new Paint();
                        offset = paint.measureText(getString(R.string.notification_data_share));
                        xCoordinate = (int) (coordinates[0] - offset * 3.0F);
                        yCoordinate = coordinates[1] - view.getHeight();
                        toast = Toast.makeText(context, R.string.notification_data_share,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP|Gravity.START, xCoordinate, yCoordinate);
                        toast.show();
                        return true;
                    default:
                        // Returning false leaves long clicks on other views unhandled.
                        return false;
                }
            }
        };
    }

    /**
     * Show the context menu when clicking on a row.
     * @param itemPosition Position of the item in the list.
     */
    private void showContextMenu(final int itemPosition) {

        // The order here must match the case numbers in the selection callback below. Reordering
        // one without the other runs the wrong action.
        final String[] items =
                {getString(R.string.notification_data_duplicate), getString(R.string.notification_data_share),
                        getString(R.string.notification_data_edit), getString(R.string.notification_data_remove)};

        // The item is read once, to build the menu title and description. The selected action is
        // run with itemPosition, not with this object.
        final NotificationItem item = ResourceNames.activeAdapter.getNotification(itemPosition);

        new CustomDialog.Builder(getActivity())
                .title(item.getTitle())
                .message(buildDescription(item))
                .negativeText(R.string.context_menu_cancel)
                .negativeColor(R.color.colorCancel)
                .items(true, items)
                .dismissCallback(new CustomDialog.DismissCallback() {})
                .itemsCallback(new CustomDialog.ItemsCallback() {
                    @Override
                    public void onSelection(View itemView, int position, long id) {
                        super.onSelection(itemView, position, id);
                        // position is the entry's index in items: 0 duplicate, 1 share, 2 edit, 3
                        // remove.
                        switch (position) {
                            case 0:
                                duplicateItem(itemPosition);
                                break;
                            case 1:
                                shareItem(itemPosition);
                                break;
                            case 2:
                                editItem(itemPosition);
                                break;
                            case 3:
                                removeItem(itemPosition);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Create a formatted description for the item in the context menu.
     * @param item The item that was clicked.
     * @return Returns a String which descripes the content of the item.
     */
    private String buildDescription(NotificationItem item) {

        // Each part ends in a newline and is added only when present. The repeat text is always
        // appended last. Example: "Buy milk\n<date> - <time>\n<repeat text>".
        String description = "";

        // Set notification description.
        if (item.getText() != null && item.getText().length() != 0) {
            description += item.getText() + "\n";
        }

        // Set time and date information.
        if (item.getTime() > System.currentTimeMillis()) {
            description += DateFormat.getDateFormat(context).format(item.getTime()) + " - " +
                    DateFormat.getTimeFormat(context).format(item.getTime()) + "\n";
        }

        // Set repeat information.
        description += getRepeatText(item.getRepeatType());

        return description;
    }

    /**
     * Returns the repeat option string for the description.
     * @param repeat The repeat option selected.
     */
    private String getRepeatText(int repeat) {
        // repeat indexes the array directly. A value outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        return getResources().getStringArray(R.array.repeat_spinner_items)[repeat];
    }

    @Override
    protected void duplicateItem(int position) {
        mainActivity.duplicateNotification(position);
    }

    @Override
    protected void shareItem(int position) {
        mainActivity.shareNotification(position);
    }

    @Override
    protected void editItem(int position) {
        mainActivity.editNotification(position);
    }

    @Override
    protected void removeItem(int position) {
        mainActivity.removeNotification(position);
    }

    /**
     * Handle clicks on the FAB for adding a new notification.
     * @param v View of the item that has been clicked.
     */
    @Override
    public void onClick(View v) {
        mainActivity.showAddNotification();
    }
}
