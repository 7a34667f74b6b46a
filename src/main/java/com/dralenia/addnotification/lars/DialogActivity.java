/*
 * Shows a one-button dialog inside an otherwise empty activity, with a ticked "remember" checkbox
 * set as the dialog's view. Pressing the positive button stores the inverse of the checkbox state
 * through NotificationPreferences, then finishes. The dismiss callback also finishes the activity,
 * so the activity closes together with the dialog.
 */
package com.dralenia.addnotification.lars;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.share.CustomDialog;

public class DialogActivity extends Activity{

    private final String tag = getClass().getSimpleName();

    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkBox = new CheckBox(this);
        // Starts ticked, so by default the dialog will not be shown again.
        checkBox.setChecked(true);
        checkBox.setText(R.string.receiver_repeating_dialog_remember);

        CustomDialog dialog = new CustomDialog.Builder(this)
                .title(R.string.receiver_repeating_dialog)
                .message(R.string.receiver_repeating_dialog_message)
                .positiveText(R.string.receiver_repeating_dialog_understood)
                .callback(new CustomDialog.ButtonCallback() {
                    @Override
                    public void onPositive(CustomDialog dialog) {
                        super.onPositive(dialog);

                        // A ticked box means "don't show again", so the stored flag is false when
                        // the box stays ticked.
                        NotificationPreferences.setShowSwipingDialog(getApplicationContext(), !checkBox.isChecked());
                        finish();
                    }
                })
                .dismissCallback(new CustomDialog.DismissCallback(){
                    @Override
                    public void onDismiss() {
                        super.onDismiss();

                        finish();
                    }
                })
                .build();
        dialog.setView(checkBox);
        dialog.show();
    }
}
