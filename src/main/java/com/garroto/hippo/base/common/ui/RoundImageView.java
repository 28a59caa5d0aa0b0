/*
 * Network image that rounds its corners by clipping to an outline built from cornerRadius. It also
 * draws an optional stroke border in onDraw, on top of the image. Setting the radius refreshes
 * both the outline and the drawing, while border width and color changes only redraw.
 */
package com.garroto.hippo.base.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.garroto.hippo.uikit.image.HMTUrlImageView;

/**
 * 圆角网络图片，可加描边。
 */
public class RoundImageView extends HMTUrlImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int cornerRadius;
    private int borderWidth;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The provider reads cornerRadius each time it is asked, so calling invalidateOutline
        // after a change is enough to update the clip.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidateOutline();
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** 第一个地址为空时用第二个 */
    public void setImageUrl(String url, String fallbackUrl) {
        setImageUrl(TextUtils.isEmpty(url) ? fallbackUrl : url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 or less draws no border.
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the border inside the view; for example, width 4 on a 100x100 view gives a rectangle
            // from 2 to 98.
            float half = borderWidth / 2f;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
