/*
 * A scroll container that wraps one AISearchMarkdownView, limits its own height to maxHeight and
 * scrolls whatever content goes past it. init adds the child and sets a background resource and
 * vertical padding; setupGradientBackground can replace that background with two layered gradients
 * that form a thin gradient border. During touch handling, whenever the content is taller than the
 * visible area, the parent is asked not to intercept, so drags scroll this box. setMarkdownText
 * and reset show and hide this view together with its child.
 */
package com.garroto.hippo.aisearch.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.quadaren.txd.retail.R;

import hema.location.DensityUtils;

public class AISearchQueryView extends NestedScrollView {

    private AISearchMarkdownView markdownView;

    /**
     * The height limit enforced in onMeasure; taller content scrolls inside the view.
     */
    private int maxHeight = DensityUtils.dp(100f);

    public AISearchQueryView(@NonNull Context context) {
        this(context, null);
    }

    public AISearchQueryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AISearchQueryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        markdownView = new AISearchMarkdownView(getContext());
        // 将 markdownView 添加到 NestedScrollView 中
        addView(markdownView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        setClipToPadding(false);
        // setupGradientBackground replaces this default background when it is called.
        setBackgroundResource(R.drawable.hm_search_ai_markdown_bg);
        int padding = DensityUtils.dp(6f);
        // This vertical padding is counted in canScrollContent.
        setPadding(0, padding, 0, padding);
    }

    public void setupGradientBackground() {
        // 1. 定义基础尺寸常量
        final float radiusPx = DensityUtils.dp(9f);     // 整体圆角半径 9dp
        final float strokePx = DensityUtils.dp(0.5f);           // 描边宽度 0.5dp

        // ============ Layer 0: 外层渐变（边缘露出作为描边） ============
        GradientDrawable bgLayer = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, // 从左向右
                new int[]{
                        0x6609AFFF, // #09AFFF，40% 透明度
                        0x6663E99F, // #63E99F，40% 透明度
                        0x6609AFFF  // #09AFFF，40% 透明度
                }
        );
        // The outer layer keeps the full radius; the inner one uses radius minus stroke, so its
        // corners follow the outer curve.
        bgLayer.setCornerRadius(radiusPx);

        // ============ Layer 1: 内层填充渐变 ============
        GradientDrawable strokeLayer = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, // 从左向右
                new int[]{
                        0xFFEAFDF3, // #EAFDF3
                        0xFFE7F9FA  // #E7F9FA
                }
        );
        // 内层圆角减去描边宽度
        strokeLayer.setCornerRadius(radiusPx - strokePx);

        // ============ 组装 LayerList ============
        Drawable[] layers = new Drawable[2];
        layers[0] = bgLayer;
        layers[1] = strokeLayer;

        LayerDrawable finalDrawable = new LayerDrawable(layers);

        // 内层向内收缩 strokePx，使外层渐变从边缘显露出来
        int insetPx = (int) Math.ceil(strokePx);

        // Inset is ceil(strokePx), so 1.5px of stroke becomes a 2px inset on every side, leaving a
        // ring of the outer gradient showing.
        finalDrawable.setLayerInset(1, insetPx, insetPx, insetPx, insetPx);

        setBackground(finalDrawable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The NestedScrollView measures first, and only the height is then capped; shorter content
        // keeps its own height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        if (measuredHeight > maxHeight) {
            // For example, content measured at 250px with maxHeight 200 becomes 200, and the
            // remaining 50px scrolls.
            measuredHeight = maxHeight;
        }
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asking before super runs means a parent scroller cannot take over a drag that starts
        // here while the content overflows.
        if (canScrollContent()) {
            // 禁止父容器拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The request is repeated on every event the view handles, so the parent cannot take the
        // drag back partway through.
        if (canScrollContent()) {
            // 禁止父容器拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    private boolean canScrollContent() {
        if (getChildCount() == 0) return false;
        // 获取第一个子View（MarkdownView）的高度
        View child = getChildAt(0);
        int contentHeight = child.getMeasuredHeight();
        // 判断内容高度是否大于可见区域高度
        return (contentHeight + getPaddingTop() + getPaddingBottom() > getMeasuredHeight());
    }


    public void setMarkdownText(CharSequence text) {
        // Both this view and its child must be visible, because reset hides both.
        setVisibility(VISIBLE);
        markdownView.setMarkdownText(text);
    }

    public void reset() {
        // hide() also clears the child's markdown, so stale text does not reappear on the next
        // show.
        setVisibility(GONE);
        markdownView.hide();
    }
}
