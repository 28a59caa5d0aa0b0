/*
 * Guideline that, once attached, sets its begin offset to the status bar height so views
 * constrained to it start just below the status bar.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import hema.location.DensityUtils;

public class MineHeaderStatusBarBottomLine extends Guideline {

    public MineHeaderStatusBarBottomLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MineHeaderStatusBarBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineHeaderStatusBarBottomLine(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (getLayoutParams() == null) {
            return;
        }

        // 将参考线定位在状态栏底部
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)getLayoutParams();
        layoutParams.guideBegin = DensityUtils.getStatusBarHeight();
        setLayoutParams(layoutParams);
    }
}
