// Stand-in written for this project: the original colour-picker library is served by no registry.
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;

/** A colour picker dialog: the given colours as a grid of swatches. */
public class ColorPickerDialog extends DialogFragment {
    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerDialog() {
    }

    /** size 2 gives small swatches, anything else large ones. */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        int columns = Math.max(1, args.getInt(KEY_COLUMNS));
        float density = context.getResources().getDisplayMetrics().density;
        int swatch = (int) ((args.getInt(KEY_SIZE) == 2 ? 48 : 64) * density);
        int margin = (int) (4 * density);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int color = colors[i];
            // Each swatch here is a plain coloured square in a row of LinearLayouts, and the
            // selected colour gets a black border; the library's own dialog builds its palette
            // from its own swatch views and marks the chosen colour with a check mark.
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            if (color == selected) {
                background.setStroke(margin, 0xFF000000);
            }
            View view = new View(context);
            view.setBackgroundDrawable(background);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatch, swatch);
            params.setMargins(margin, margin, margin, margin);
            row.addView(view, params);
        }

        return new AlertDialog.Builder(context)
                .setTitle(args.getInt(KEY_TITLE))
                .setView(grid)
                .create();
    }
}
