/*
 * A text span that applies one typeface to the text it covers, both when measuring and when
 * drawing, with subpixel text enabled.
 */
package com.share.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {
    private static LruCache<String, Typeface> typefaceCache =
            new LruCache<String, Typeface>(12);

    private Typeface typeface;

    /**
     * Creates a span that applies the given {@link Typeface}.
     */
    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Measuring uses the same typeface and flag as drawing, so the laid-out widths match the drawn
     * text.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);

        // The OR keeps the paint's existing flags while adding subpixel positioning.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
