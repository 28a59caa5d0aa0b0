/*
 * Builds a row of equally wide text options, one per range between consecutive price points plus
 * an open-ended last range, and keeps the chosen range in startPrice and endPrice. Each option
 * carries its start and end in its view tag, so updateSelection can mark whichever option matches
 * the stored pair. Clicks go through select, which stores the range, marks the options again and
 * then tells the listener.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The price ranges a category offers, from its price points: with points 10 and 30 the ranges
 * are "0-10", "10-30" and "30以上". Picking a range reports it; picking it again clears the filter
 * (0 to Integer.MAX_VALUE).
 */
public class PriceRangeSliderView extends LinearLayout {
    /**
     * The default pair of 0 and Integer.MAX_VALUE means no filter and matches no option, except
     * when the last point is 0: points [0] give a last option of 0 to MAX_VALUE.
     */
    private int startPrice;
    private int endPrice = Integer.MAX_VALUE;
    private PriceRangeListener listener;

    public PriceRangeSliderView(Context context) {
        this(context, null);
    }

    public PriceRangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPriceRangeChangedListener(PriceRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Points are used in the given order and are not sorted. For example, [10, 30] gives the
     * options 0-10, 10-30 and the open-ended range from 30.
     */
    public void setPriceRange(List<Integer> points) {
        // The old options are removed before the null or empty check, so an empty list leaves the
        // row empty while the stored range stays as it was.
        removeAllViews();
        if (points == null || points.isEmpty()) {
            return;
        }
        int from = 0;
        for (int point : points) {
            addOption(from, point, from + "-" + point);
            from = point;
        }
        addOption(from, Integer.MAX_VALUE, from + "以上");
        // A stored range that matches one of the new options stays highlighted.
        updateSelection();
    }

    private void addOption(final int start, final int end, String label) {
        TextView option = new TextView(getContext());
        option.setText(label);
        option.setGravity(Gravity.CENTER);
        // updateSelection reads this pair back. It casts every child's tag, so any child that is
        // not added here would fail there.
        option.setTag(new int[]{start, end});
        option.setOnClickListener(v -> {
            // Tapping the option that is already chosen reports 0 to Integer.MAX_VALUE instead of
            // its own range.
            if (start == startPrice && end == endPrice) {
                select(0, Integer.MAX_VALUE);
            } else {
                select(start, end);
            }
        });
        // A width of 0 with weight 1 shares the row equally among the options.
        addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void select(int start, int end) {
        // The range is stored before the listener runs, so getStartPrice and getEndPrice already
        // return the new values inside the callback.
        startPrice = start;
        endPrice = end;
        updateSelection();
        if (listener != null) {
            listener.onPriceRangeChanged(start, end);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            int[] range = (int[]) getChildAt(i).getTag();
            getChildAt(i).setSelected(range[0] == startPrice && range[1] == endPrice);
        }
    }

    /**
     * Clears the chosen range without reporting it.
     */
    public void resetPriceRange() {
        startPrice = 0;
        endPrice = Integer.MAX_VALUE;
        updateSelection();
    }

    public int getStartPrice() {
        return startPrice;
    }

    public int getEndPrice() {
        return endPrice;
    }

    public interface PriceRangeListener {
        void onPriceRangeChanged(int min, int max);
    }
}
