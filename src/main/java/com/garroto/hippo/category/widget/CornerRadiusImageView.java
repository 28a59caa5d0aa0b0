/*
 * Clips the picture to a rounded rectangle, then strokes an inner and an outer rounded border over
 * it, both kept inside the view's bounds. Each setter stores its value and invalidates, so the
 * next onDraw uses it; a width of zero skips that border.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A picture with rounded corners, an outer border and an inner border (a gap between picture and
 * border), as the category title tabs show their pictures.
 */
public class CornerRadiusImageView extends TUrlImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerRadius;
    private float borderWidth;
    private int innerBorderWidth;

    public CornerRadiusImageView(Context context) {
        this(context, null);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBorder(int color, float width) {
        borderPaint.setColor(color);
        borderWidth = width;
        invalidate();
    }

    public void setInnerBorder(int color, int width) {
        innerPaint.setColor(color);
        innerBorderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is saved and restored around the picture alone, so the borders are drawn
        // without it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (innerBorderWidth > 0) {
            // Strokes are centred on their path, so the inset places the inner border just inside
            // the outer one: with borderWidth 4 and innerBorderWidth 2, inset is 5 and the stroke
            // spans 4 to 6.
            float inset = borderWidth + innerBorderWidth / 2f;
            innerPaint.setStrokeWidth(innerBorderWidth);
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, innerPaint);
        }
        if (borderWidth > 0) {
            // Half the width keeps the stroke inside the view: width 4 gives inset 2, so the
            // stroke spans 0 to 4.
            float inset = borderWidth / 2f;
            borderPaint.setStrokeWidth(borderWidth);
            rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
