/*
 * Shows the about screen, appending the installed version name and code to the version label and
 * rendering the privacy text from HTML. Its one button opens a market: details link. On attach the
 * host must be a NotificationHandler: clear-all is disabled there in setContext and re-enabled in
 * onDetach, so the two calls stay paired over the fragment's life.
 */
package com.dralenia.addnotification.lars.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralenia.addnotification.lars.NotificationHandler;
import com.dralenia.addnotification.lars.R;

/**
 * Listens for clicks on its own button, which is registered in onCreateView().
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity as cast in setContext; kept so onDetach can undo the disableClearAll call made
     * on attach.
     */
    private NotificationHandler mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        Button bZahlenspiel= (Button) rootView.findViewById(R.id.bZahlenspiel);

        TextView tvAboutVersion = (TextView) rootView.findViewById(R.id.tvAboutVersion);
        try {
            // Builds "<label> <versionName> (<versionCode>)": a label "Version", name "2.1" and
            // code 21 give "Version 2.1 (21)". context is usable here because BaseFragment sets it
            // during attach, before onCreateView runs.
            tvAboutVersion.setText(tvAboutVersion.getText().toString().concat(" ").concat(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName)).concat(" (" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode) + ")"));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label is blanked rather than left showing only its
            // prefix.
            tvAboutVersion.setText("");
            e.printStackTrace();
        }
        TextView tvPrivacyPolicy = (TextView) rootView.findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setText(fromHtmlCompat(getString(R.string.fragment_about_privacy_policy_text)));

        bZahlenspiel.setOnClickListener(this);


        return rootView;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String source){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            return Html.fromHtml(source);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.bZahlenspiel:
                // ACTION_VIEW with a market: URI hands the details page for that package to
                // whichever app handles the scheme.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dralenia.zahlenspielpro.lars")));
                break;
            default:break;
        }
    }

    @Override
    protected void setContext(Context context) {
        try {
            // A host that is not a NotificationHandler ends here with a ClassCastException whose
            // message names the context.
            mainActivity = (NotificationHandler) context;
            mainActivity.disableClearAll();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NotificationHandler");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity.enableClearAll();
    }
}
