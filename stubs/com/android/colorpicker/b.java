// Stand-in written for this project: the original colour-picker library is served by no registry.
package com.android.colorpicker;

public class b {
    /** Told which colour was picked. */
    public interface a {
        void d(int color);
    }
}
