/*
 * Keeps the attaching Context in the protected context field, which getContext returns, and passes
 * it to the overridable setContext hook from the attach callbacks.
 */
package com.dralenia.addnotification.lars.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    private final String className = getClass().getSimpleName();

    protected Context context;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // from API level 23 on, onAttach(Context) calls setContext
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setContext(activity);

    }

    /**
     * The default hook only stores the context; subclasses override it to check or use the host.
     */
    protected void setContext(Context context) { this.context = context; }

    @Override
    public Context getContext() { return context; }

}
