/*
 * Lays out the icon, title and sub-title in one row built in code. setBeltData fills them from a
 * JumpBeltModule and sets or clears the tap handler that opens its jumpUrl through NavBuilder.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroto.hippo.detail.ultron.viewholder.module.JumpBeltModule;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.DensityUtils;
import hema.location.DetailData;

/** The jump belt of the detail page: its icon, title and sub-title; a tap opens its link. */
public class UltronJumpBelt extends LinearLayout {
    private final TUrlImageView iconView;
    private final TextView titleView;
    private final TextView subTitleView;

    /**
     * Only the attribute constructor exists, so the belt is made by inflation or by passing attrs.
     */
    public UltronJumpBelt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(12);
        // Padding is 12dp on the sides and half that, 6dp, above and below; the title later uses
        // the same 6dp on its sides.
        setPadding(padding, padding / 2, padding, padding / 2);
        iconView = new TUrlImageView(context);
        addView(iconView, new LayoutParams(DensityUtils.dp2px(20), DensityUtils.dp2px(20)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setPadding(padding / 2, 0, padding / 2, 0);
        addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setGravity(Gravity.END);
        // Weight 1 gives the sub-title all leftover width, and END gravity pushes its text to the
        // right.
        addView(subTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBeltData(final JumpBeltModule module, DetailData detailData) {
        // A null module leaves the last bound content in place.
        if (module == null) {
            return;
        }
        iconView.setVisibility(TextUtils.isEmpty(module.icon) ? GONE : VISIBLE);
        iconView.setImageUrl(module.icon);
        titleView.setText(module.title);
        subTitleView.setText(module.subTitle);
        // An empty link removes the previous handler, so a reused belt does not open a stale link.
        setOnClickListener(TextUtils.isEmpty(module.jumpUrl) ? null : v -> NavBuilder.from(getContext()).openString(module.jumpUrl));
    }
}
