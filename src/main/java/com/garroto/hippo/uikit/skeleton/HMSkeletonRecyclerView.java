/*
 * Extends RecyclerView with a flag. While the flag is set by `showSkeleton`, `onDraw` paints six
 * grey rounded bars evenly down the view's height. `hideSkeleton` clears the flag and redraws,
 * leaving only the normal list.
 */
package com.garroto.hippo.uikit.skeleton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A goods list that shows grey placeholder rows (the skeleton) while its page loads the first
 * goods.
 */
public class HMSkeletonRecyclerView extends RecyclerView {
    private static final int ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean skeleton;

    public HMSkeletonRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HMSkeletonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMSkeletonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFEEEEEE);
        // A ViewGroup skips `onDraw` by default, so this must be turned off for the bars to
        // appear.
        setWillNotDraw(false);
    }

    public void showSkeleton() {
        skeleton = true;
        invalidate();
    }

    public void hideSkeleton() {
        skeleton = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bars are painted in `onDraw`, before the children are drawn, so any item views
        // already in the list paint over them.
        super.onDraw(canvas);
        if (!skeleton) {
            return;
        }
        // With a height of 1200 px each row is 200 px and the gap is 25 px, so bar 0 runs from y
        // 25 to 175 with 25 px corner radii.
        float rowHeight = getHeight() / (float) ROWS;
        float gap = rowHeight / 8f;
        for (int i = 0; i < ROWS; i++) {
            canvas.drawRoundRect(gap, i * rowHeight + gap, getWidth() - gap, (i + 1) * rowHeight - gap, gap, gap, paint);
        }
    }
}
