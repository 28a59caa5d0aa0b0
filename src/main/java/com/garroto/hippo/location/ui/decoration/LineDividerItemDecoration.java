/*
 * Draws a coloured line below list rows, reserving its height under each row and painting it
 * across the list width minus the side insets.
 */
package com.garroto.hippo.location.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hema.location.DensityUtils;

/** A line under each row but the last, inset by the given left and right margins (dp). */
public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int height;
    private final Paint paint = new Paint();

    public LineDividerItemDecoration(float leftDp, float rightDp, float heightDp, int color) {
        this.left = DensityUtils.dp2px(leftDp);
        this.right = DensityUtils.dp2px(rightDp);
        // At least 1 pixel, so a tiny or zero dp height still leaves a visible line.
        this.height = Math.max(1, DensityUtils.dp2px(heightDp));
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so the last attached child gets no line; each line
        // starts at its child's bottom, inside the reserved gap.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), parent.getWidth() - right, child.getBottom() + height, paint);
        }
    }
}
