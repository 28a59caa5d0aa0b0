package com.garroto.hippo.homepage2.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.homepage2.HomeContext;

/**
 * The logo area of the home title bar: either the brand's images (the "mind" images of the brand
 * bar) or the tag layout with the delivery tips, white over a banner.
 */
public class TitleLogoView extends FrameLayout {
    private final TextView mindView;
    private final TextView tagView;
    private LogoActionListener listener;
    private boolean whiteMode;

    public TitleLogoView(Context context) {
        this(context, null);
    }

    public TitleLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mindView = new TextView(context);
        mindView.setGravity(Gravity.CENTER_VERTICAL);
        mindView.setVisibility(GONE);
        addView(mindView);
        tagView = new TextView(context);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setTextSize(11);
        addView(tagView);
        changeWhiteMode(false, false);
    }

    public void init(HomeContext homeContext, LogoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the brand's images (by their titles); while collapsed they give way to the tags.
     */
    public void showMindImg(JSONArray images, boolean collapsed, boolean hasTopBanner) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            String title = images.getJSONObject(i) == null ? null : images.getJSONObject(i).getString("title");
            if (title != null) {
                text.append(title);
            }
        }
        mindView.setText(text);
        mindView.setVisibility(collapsed ? GONE : VISIBLE);
    }

    public void hideMindImg() {
        mindView.setVisibility(GONE);
    }

    public void showTagLayout() {
        tagView.setVisibility(VISIBLE);
    }

    public void hideTagLayout() {
        tagView.setVisibility(GONE);
    }

    public void setTagText(CharSequence text) {
        tagView.setText(text);
    }

    public void changeWhiteMode(boolean white, boolean collapsed) {
        whiteMode = white && !collapsed;
        int color = whiteMode ? 0xFFFFFFFF : 0xFF333333;
        mindView.setTextColor(color);
        tagView.setTextColor(color);
    }

    /**
     * The bar collapsed or expanded: the brand images hide once it is collapsed.
     */
    public void onAppBarOffsetChanged() {
        if (listener != null && mindView.getText().length() > 0) {
            mindView.setVisibility(listener.getCurrentOffset() > 0 ? GONE : VISIBLE);
        }
    }

    public interface LogoActionListener {
        int getCurrentOffset();
    }
}
