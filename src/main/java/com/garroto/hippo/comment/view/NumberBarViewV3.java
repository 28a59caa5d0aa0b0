/*
 * Builds eleven tappable number cells, 0 through 10, in equal-width slots. A tap and setStar share
 * one path that records the score and restyles every cell; only a tap also reaches the listener.
 */
package com.garroto.hippo.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of scores 0 to 10 (the "would you recommend us" question); tapping one selects it and
 * tells the listener.
 */
public class NumberBarViewV3 extends LinearLayout {

    public interface OnNumberChangeListener {
        void onNumberChanged(NumberBarViewV3 bar, int number);
    }

    static final int MAX = 10;

    private OnNumberChangeListener listener;
    private int rating = -1;

    public NumberBarViewV3(Context context) {
        this(context, null);
    }

    public NumberBarViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The bound is inclusive, so MAX 10 gives eleven cells, and each cell's child index equals
        // its number, which setStar relies on.
        for (int i = 0; i <= MAX; i++) {
            final int number = i;
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(i));
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(v -> {
                // The cells are restyled first, so the listener already reads the new score from
                // getCurrentRating.
                setStar(number);
                if (listener != null) {
                    listener.onNumberChanged(this, number);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // No cell has index -1, so every cell starts in the unselected colours and the rating
        // starts as none.
        setStar(-1);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    /** Selects a score (-1 none). */
    public void setStar(int number) {
        rating = number;
        for (int i = 0; i < getChildCount(); i++) {
            TextView cell = (TextView) getChildAt(i);
            // A number outside 0 to 10 selects no cell but is still stored as the rating.
            boolean selected = i == number;
            cell.setSelected(selected);
            cell.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            cell.setBackgroundColor(selected ? 0xFFFF7A00 : 0xFFF1F1F1);
        }
    }

    public int getCurrentRating() {
        return rating;
    }
}
