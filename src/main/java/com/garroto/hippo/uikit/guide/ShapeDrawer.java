package com.garroto.hippo.uikit.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws the lit hole of a guide around its target (rect: the target's bounds in the guide). */
public interface ShapeDrawer {
    void draw(Canvas canvas, RectF rect, Paint paint);
}
