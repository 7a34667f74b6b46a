package com.dralenia.addnotification.lars.adapter;

import android.view.View;

/**
 * A generic interface to perform whichever logic needs to be taken when clicking on a single notification item.
 */
public interface NotificationItemListener {

    /**
     * Called when a certain {@link NotificationItem} within the current adapter got clicked.
     * @param button the clicked view
     * @param position the position in the item list for which the item was clicked
     */
    void onItemClick(View button, int position);

    /**
     * Called when a certain {@link NotificationItem} within the current adapter got long-clicked.
     * @param button the clicked view
     * @param position the position in the item list for which the item was long-clicked
     * @return whether the corresponding logic was executed or not
     */
    boolean onItemLongClick(View button, int position);
}
