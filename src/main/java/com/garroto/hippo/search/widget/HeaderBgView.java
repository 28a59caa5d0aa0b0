package com.garroto.hippo.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garroto.hippo.search.model.HeaderBgModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The picture behind the results' title bar (a hot rank's or the ad window's), as tall as the
 * title and status bars; a cover over it shows as the list scrolls (setFgAlpha).
 */
public class HeaderBgView extends FrameLayout {
    private final TUrlImageView imageView;
    private final View foreground;

    public HeaderBgView(Context context) {
        this(context, null);
    }

    public HeaderBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new TUrlImageView(context);
        imageView.setScaleType(TUrlImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        foreground = new View(context);
        foreground.setBackgroundColor(0xFFFFFFFF);
        foreground.setAlpha(0f);
        addView(foreground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(HeaderBgModel model, int height) {
        getLayoutParams().height = height;
        imageView.setPlaceHoldImageResId(model.getPlaceholderRes());
        imageView.setImageUrl(model.getPicUrl());
        setVisibility(VISIBLE);
        requestLayout();
    }

    /** Another picture of the same header (the ad window's picked item). */
    public void toggleImage(String picUrl) {
        imageView.setImageUrl(picUrl);
    }

    public void setFgAlpha(float alpha) {
        foreground.setAlpha(alpha);
    }

    public void reset() {
        foreground.setAlpha(0f);
        imageView.setImageUrl(null);
    }
}
