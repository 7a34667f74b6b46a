/*
 * Callback through which IconAdapter reports a tapped icon's row, column and name.
 */
package com.dralenia.addnotification.lars;

import android.view.View;

public interface OnIconClickListener {
    void onIconClick(View view, int row, int column, String name);
}
