/*
 * Builds an AlertDialog from values collected by a fluent Builder, so every option must be set
 * before build() or show(). The constructor copies the builder's title, message and buttons onto
 * the dialog, and routes both buttons through one listener to a single ButtonCallback. It puts
 * either a tappable string list or an inflated layout below the message, never both. The builder
 * itself stays referenced by the listeners, so its callbacks are read at click time. Only the
 * negative button's colour is kept as a field and applied later, in onStart, because the button
 * views do not exist while the constructor runs.
 */
package com.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * The project's dialog: an AlertDialog set up through a small builder.
 * Unlike AlertDialog's own setItems, a list is shown together with the message.
 */
public class CustomDialog extends AlertDialog {
    /**
     * Colour resource id copied from the builder; 0 means keep the theme's default colour.
     */
    private final int negativeColor;

    protected CustomDialog(final Builder builder) {
        super(builder.context);
        negativeColor = builder.negativeColor;
        Context context = builder.context;

        // Title and message are only set when given, so a dialog built with neither shows no
        // header or message area.
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.message != null) {
            setMessage(builder.message);
        }
        // One listener serves both buttons; only positive and negative are ever attached, so any
        // other `which` falls to onNegative. AlertDialog still dismisses itself after a button
        // click whether or not a callback is set.
        OnClickListener buttons = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no ButtonCallback a click only closes the dialog.
                if (builder.buttonCallback == null) {
                    return;
                }
                if (which == BUTTON_POSITIVE) {
                    builder.buttonCallback.onPositive(CustomDialog.this);
                } else {
                    builder.buttonCallback.onNegative(CustomDialog.this);
                }
            }
        };
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttons);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttons);
        }
        // Adapts the no-argument DismissCallback to the platform listener. It also fires after a
        // list selection with dismissOnSelect, and after a button press.
        if (builder.dismissCallback != null) {
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    builder.dismissCallback.onDismiss();
                }
            });
        }
        // A list wins over customView: if both were set on the builder, the layout resource is
        // ignored.
        if (builder.items != null) {
            ListView listView = new ListView(context);
            listView.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, builder.items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.itemsCallback != null) {
                        builder.itemsCallback.onSelection(view, position, id);
                    }
                    if (builder.dismissOnSelect) {
                        dismiss();
                    }
                }
            });
            setView(listView);
        } else if (builder.customView != 0) {
            // Inflated with a null parent, so the layout's root layout_* attributes have no parent
            // to apply to; a customView of 0 means none.
            setView(LayoutInflater.from(context).inflate(builder.customView, null));
        }
    }

    /**
     * Colours the negative button here because getButton only returns a view once the dialog has
     * been created. Before that it returns null, and the null check skips a dialog without a
     * negative button.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (negativeColor != 0) {
            Button negative = getButton(BUTTON_NEGATIVE);
            if (negative != null) {
                negative.setTextColor(ContextCompat.getColor(getContext(), negativeColor));
            }
        }
    }

    /**
     * Every setter returns this for chaining; a later call to the same setter replaces the earlier
     * value.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int negativeColor;
        private boolean dismissOnSelect;
        private String[] items;
        private int customView;
        private ButtonCallback buttonCallback;
        private DismissCallback dismissCallback;
        private ItemsCallback itemsCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Resource overloads resolve the text through the builder's context at call time, so the
         * context must be able to read the app's resources.
         */
        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder message(int messageRes) {
            return message(context.getText(messageRes));
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        /** The negative button's text colour, as a colour resource id. */
        public Builder negativeColor(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        /**
         * Replaces any earlier list; passing null turns the list off, and customView applies
         * again.
         */
        public Builder items(boolean dismissOnSelect, String[] items) {
            this.dismissOnSelect = dismissOnSelect;
            this.items = items;
            return this;
        }

        public Builder customView(int layoutRes) {
            customView = layoutRes;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            buttonCallback = callback;
            return this;
        }

        public Builder dismissCallback(DismissCallback callback) {
            dismissCallback = callback;
            return this;
        }

        public Builder itemsCallback(ItemsCallback callback) {
            itemsCallback = callback;
            return this;
        }

        /**
         * Returns a new, unshown dialog on each call; the same builder can build several dialogs
         * that share its callbacks.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }

        public CustomDialog show() {
            CustomDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Abstract with empty bodies, so a caller overrides only the button it cares about.
     */
    public static abstract class ButtonCallback {
        public void onPositive(CustomDialog dialog) {
        }

        public void onNegative(CustomDialog dialog) {
        }
    }

    public static abstract class DismissCallback {
        public void onDismiss() {
        }
    }

    public static abstract class ItemsCallback {
        public void onSelection(View itemView, int position, long id) {
        }
    }
}
