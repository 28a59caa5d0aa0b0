/*
 * A ReplacementSpan that reserves fixed width for the icon and its margins, then paints the
 * drawable into that slot.
 */
package com.garroto.hippo.aisearch.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/** Draws an icon of the given size in place of its text, with space before and after it, centred on the line. */
public class AIStartIconSpan extends ReplacementSpan {

    private final Drawable drawable;
    private final int size;
    private final int marginStart;
    private final int marginEnd;

    public AIStartIconSpan(Drawable drawable, int size, int marginStart, int marginEnd) {
        this.drawable = drawable;
        this.size = size;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width only; fm is left untouched, so the span never changes the line's height.
        return marginStart + size + marginEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // With no drawable, the width is still reserved and the slot stays blank.
        if (drawable == null) {
            return;
        }
        int left = (int) x + marginStart;
        // Centres the icon vertically within the line: top 0, bottom 60, size 40 gives an iconTop
        // of 10.
        int iconTop = top + (bottom - top - size) / 2;
        drawable.setBounds(left, iconTop, left + size, iconTop + size);
        drawable.draw(canvas);
    }
}
