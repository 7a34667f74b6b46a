/*
 * Static helpers that convert density-independent pixels to whole pixels and sort a list of files
 * by name.
 */
package com.share.util;

import android.content.Context;
import android.util.TypedValue;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonUtils {
    public static int dpToPx(Context context, int dp) {
        // applyDimension returns a float, and rounding gives the nearest pixel: for example, 16dp
        // at density 1.5 becomes 24.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        ));
    }
    public static List<File> sortFilesByName(List<File> files){
        // Sorts the given list in place, ignoring case, and returns that same list.
        Collections.sort(files, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((File) o1,(File) o2);
            }
            public int compareByName(File f1, File f2) {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });

        return files;
    }
}
