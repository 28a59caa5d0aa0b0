/*
 * Builds both tabs in code, side by side with equal weight. Tab 0 is a lone text; tab 1 is a
 * container holding its text, the badge and the slogan, so a tap anywhere on it counts. The
 * selected index is the one piece of state. A user tap goes through onTabClick, which switches and
 * then calls the listener, while switchTab called directly only updates state and colors.
 * setTabClickable freezes user taps but leaves switchTab usable.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

import hema.location.ColorUtils;
import hema.location.DensityUtils;

/**
 * The two tabs of the item detail's MPU module: the single item (tab 0) and the combination
 * (tab 1), which carries a badge or a slogan. A tap on a tab selects it and tells the listener.
 */
public class MpuTabSwitchView extends LinearLayout {
    private final TextView singleTab;
    private final LinearLayout comboContainer;
    private final TextView comboTab;
    private final TextView badgeView;
    private final TextView sloganView;
    private TabSwitchListener listener;
    private boolean tabClickable = true;
    /**
     * Starts at 0 through the constructor's switchTab(0).
     */
    private int selected;

    /** Hears a tab chosen by the user. */
    public interface TabSwitchListener {
        void onTabSwitch(int index, boolean needLogin);
    }

    public MpuTabSwitchView(Context context) {
        this(context, null);
    }

    public MpuTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        singleTab = tabText(context, R.string.detail_mpu_tab_single);
        addView(singleTab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        comboContainer = new LinearLayout(context);
        comboContainer.setGravity(Gravity.CENTER);
        comboTab = tabText(context, R.string.detail_mpu_tab_combination);
        badgeView = new TextView(context);
        badgeView.setTextSize(10);
        badgeView.setVisibility(GONE);
        sloganView = new TextView(context);
        sloganView.setTextSize(10);
        sloganView.setVisibility(GONE);
        comboContainer.addView(comboTab);
        comboContainer.addView(badgeView);
        comboContainer.addView(sloganView);
        addView(comboContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        singleTab.setOnClickListener(v -> onTabClick(0));
        comboContainer.setOnClickListener(v -> onTabClick(1));
        switchTab(0);
    }

    private static TextView tabText(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        return view;
    }

    private void onTabClick(int index) {
        // Ignores taps while frozen and taps on the tab already shown, so the listener hears only
        // real changes.
        if (!tabClickable || index == selected) {
            return;
        }
        switchTab(index);
        if (listener != null) {
            // This path always passes needLogin as false.
            listener.onTabSwitch(index, false);
        }
    }

    public void setOnTabSwitchListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    public void setTabClickable(boolean clickable) {
        this.tabClickable = clickable;
    }

    /** Selects a tab without telling the listener. */
    public void switchTab(int index) {
        // setSelected lets state-aware backgrounds given to setTabBackgrounds follow the choice.
        // Any index other than 0 or 1 leaves both tabs unselected and grey (#333333) instead of
        // orange (#FF6200).
        selected = index;
        singleTab.setSelected(index == 0);
        comboContainer.setSelected(index == 1);
        singleTab.setTextColor(index == 0 ? Color.parseColor("#FF6200") : Color.parseColor("#333333"));
        comboTab.setTextColor(index == 1 ? Color.parseColor("#FF6200") : Color.parseColor("#333333"));
    }

    public int getSelectedTab() {
        return selected;
    }

    /** The slogan beside the combination tab; empty hides it. */
    public void setSlogan(String slogan) {
        sloganView.setText(slogan);
        // Null counts as empty here too.
        sloganView.setVisibility(TextUtils.isEmpty(slogan) ? GONE : VISIBLE);
    }

    /** The badge of the combination tab; an empty text hides it (the icon is kept as its description). */
    public void setTabBadge(String text, String textColor, String bgColor, String icon) {
        // An empty text hides the badge and returns before any style or description changes.
        if (TextUtils.isEmpty(text)) {
            badgeView.setVisibility(GONE);
            return;
        }
        badgeView.setText(text);
        // Colors go through ColorUtils, with white text and an #FF6200 background as fallbacks.
        // They sit on a 4dp rounded shape made anew on each call.
        badgeView.setTextColor(ColorUtils.parseColor(textColor, Color.WHITE));
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils.parseColor(bgColor, Color.parseColor("#FF6200")));
        background.setCornerRadius(DensityUtils.dp2px(4));
        badgeView.setBackground(background);
        badgeView.setContentDescription(icon);
        badgeView.setVisibility(VISIBLE);
    }

    public void setTabBackgrounds(Drawable single, Drawable combination) {
        singleTab.setBackground(single);
        // The combination background goes on the container, so it also covers the badge and
        // slogan.
        comboContainer.setBackground(combination);
    }

    public View getTabSingleView() {
        return singleTab;
    }

    public View getTabComboContainerView() {
        return comboContainer;
    }
}
