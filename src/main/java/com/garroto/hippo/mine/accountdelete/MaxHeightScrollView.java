/*
 * A ScrollView whose height is capped by a pixel limit taken from the mhsv_max_height attribute,
 * defaulting to 500dp converted to pixels; content below the cap sizes the view, content above it
 * scrolls. Each attach to a window also sends a component-usage event while component tracking is
 * enabled. ipc$super lets the $ipChange hook reach the two overridden superclass methods.
 */
package com.garroto.hippo.mine.accountdelete;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;

import hema.location.ComponentTrackConfig;
import hema.location.DensityUtils;
import hema.location.SpmTracker;

/**
 * 最大高度ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

    public static transient volatile IpChange $ipChange;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute is read once at construction, so later changes to the styled value do not
        // alter the cap; recycle returns the TypedArray and must follow the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsv_max_height, DensityUtils.dp2px(500.0F));
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("26cb6a66", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }
        // The parent's height spec is replaced outright by an AT_MOST cap: with a 600px cap, 800px
        // of content measures 600 and scrolls, while 300px of content measures 300.
        int height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("60eb4d95", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // The event fires on every attach, so a view detached and reattached reports more than
        // once.
        if (ComponentTrackConfig.isComponentTrackEnabled()) {
            SpmTracker.create()
                    .setPageName("Page_ComponentUsage")
                    .setControlId("component_expose")
                    .setSpmSite("a211289.component_usage")
                    .setSpm("mine.expose")
                    .putParam("module", "mine")
                    .putParam("component", "MaxHeightScrollView")
                    .putParam("type", "View")
                    .sendEvent("19999");
        }
    }

    public static Object ipc$super(MaxHeightScrollView view, String methodName, Object... args) throws InstantReloadException {
        int hashCode = methodName.hashCode();
        // One hash code maps to super$onMeasure with its two int specs, another to
        // super$onAttachedToWindow, and any other name throws.
        if (hashCode != 650865254) {
            if (hashCode != 1626033557) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/mine/accountdelete/MaxHeightScrollView"));
            }
            view.super$onAttachedToWindow();
            return null;
        }
        view.super$onMeasure(((Number) args[0]).intValue(), ((Number) args[1]).intValue());
        return null;
    }

    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
