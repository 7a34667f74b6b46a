/*
 * Base for fragments that show notifications in a list. setupRecyclerView binds the
 * rvNotifications list to a vertical linear layout, and setContext requires the host to implement
 * NotificationHandler. The item-action hooks below are empty here, so a subclass overrides the
 * ones its clicks should trigger.
 */
package com.dralenia.addnotification.lars.fragments;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralenia.addnotification.lars.NotificationHandler;
import com.dralenia.addnotification.lars.R;

public class BaseListFragment extends BaseFragment {

    /**
     * Host activity, assigned in setContext; subclasses forward item actions to it.
     */
    protected NotificationHandler mainActivity;

    protected RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;


    /**
     * The view passed in must contain rvNotifications. The fixed-size flag tells the RecyclerView
     * that item changes do not alter its own size.
     */
    protected void setupRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rvNotifications);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setContext(Context context) {
        try {
            // Any host that does not implement NotificationHandler fails here, and the exception
            // is rethrown with a message that names the context.
            mainActivity = (NotificationHandler) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " +
                    "NotificationHandler");
        }
    }

    /**
     * These hooks do nothing by default, and subclasses override the ones they use. Each position
     * is an index into the adapter's list; removeItemById takes an id.
     */
    protected void duplicateItem(int position) {}

    protected void shareItem(int position) {}

    protected void editItem(int position) {}

    protected void removeItem(int position) {}

    protected void removeItemById(int notificationId) {}

    protected void restoreItem(int position) {}

    protected void deleteItem(int position) {}

}
