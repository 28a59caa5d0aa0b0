/*
 * Shows a watermark bitmap as the background of a view that takes no touches, focus or
 * accessibility attention. A WatermarkProvider given to setSource notifies the inner listener,
 * which copies the provider's bitmap and matrix into the shared WatermarkDrawable and redraws the
 * view. Size changes and attachment keep the drawable's bounds matched to the view. Detaching
 * drops the provider, so setSource must be called again after the view is reattached.
 */
package com.garroto.hippo.launcher.watermark.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import hema.location.WatermarkProvider;

/**
 * Watermark layer view which displays the watermark drawable.
 */
public final class WatermarkLayerView extends View {
    /**
     * Installed as the background in initView; the listener and the size callbacks update this one
     * instance rather than replacing it.
     */
    private final WatermarkDrawable drawable = new WatermarkDrawable();
    private final WatermarkProvider.WatermarkListener callback = new WatermarkProvider.WatermarkListener() {
        @Override
        public void onWatermarkChanged() {
            // With no provider there is nothing to copy, so the drawable keeps its last bitmap and
            // matrix.
            if (source == null) {
                return;
            }

            Bitmap newBMP = source.getBitmap();
            drawable.setBitmap(newBMP);
            drawable.setMatrix(source.getMatrix());

            invalidate();
        }
    };

    @Nullable
    private WatermarkProvider source;

    public WatermarkLayerView(Context context) {
        super(context);
        initView();
    }

    public WatermarkLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WatermarkLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // watermark view class never consume touch event
        // let it passed to watermark real target view
        setClickable(false);
        setFocusable(false);

        // watermark view's invisible for accessibility readers
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // the watermark is drawn as the view's background
        setBackground(drawable);
    }

    /**
     * set watermark source for view
     *
     * @param source The watermark source
     */
    public void setSource(WatermarkProvider source) {
        // Removes the listener from any previous provider first, so only one provider drives this
        // view at a time.
        clearSource();

        this.source = source;

        if (source != null) {
            source.addListener(callback);
            // Pulls the provider's current bitmap and matrix right away instead of waiting for its
            // next change.
            callback.onWatermarkChanged();
        }
    }

    /**
     * clear the current watermark source
     */
    public void clearSource() {
        if (source != null) {
            source.removeListener(callback);
            source = null;
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Bounds never go below 1x1, so a 0x0 layout gives bounds (0, 0, 1, 1).
        drawable.setBounds(0, 0, Math.max(1, width), Math.max(1, height));
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the same one-pixel floor as onSizeChanged, using whatever size the view has when
        // it is attached.
        drawable.setBounds(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight()));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener so the provider no longer calls into a detached view.
        clearSource();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled, so touches reach other views instead
        // of stopping here.
        return false;
    }
}
