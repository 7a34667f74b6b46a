// Stand-in written for this project: the original colour-picker library is served by no registry.
package com.android.colorpicker;

/**
 * Only holds the listener here; the library's ColorPickerSwatch is itself the swatch view.
 */
public class ColorPickerSwatch {
    /** Told which colour was picked. */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
