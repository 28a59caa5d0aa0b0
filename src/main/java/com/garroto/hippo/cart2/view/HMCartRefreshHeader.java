/*
 * Supplies the cart's pull-to-refresh header as one centred text line that the refresh framework
 * drives through changeToState. The line hides in the resting state and otherwise shows the tip
 * set for that state, in the colour set by setRefreshTipColor.
 */
package com.garroto.hippo.cart2.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;

/** The cart's pull-to-refresh header: a line of text that follows the refresh state. */
public class HMCartRefreshHeader extends TBRefreshHeader {
    private final TextView tip;
    private String[] tips;

    public HMCartRefreshHeader(Context context) {
        super(context);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setText(com.quadaren.txd.retail.R.string.cart_refresh_header);
        // The header lies behind the list: its line shows only while the list is pulled or refreshing.
        tip.setVisibility(View.INVISIBLE);
        addView(tip);
    }

    @Override
    public void changeToState(RefreshState state) {
        tip.setVisibility(state == RefreshState.NONE ? View.INVISIBLE : View.VISIBLE);
        // Tips are indexed by state ordinal: with three tips, ordinals 0 to 2 get their text,
        // while later states, or no tips at all, keep the text already shown.
        if (tips != null && state.ordinal() < tips.length) {
            tip.setText(tips[state.ordinal()]);
        }
    }

    @Override
    public View getRefreshView() {
        return tip;
    }

    @Override
    public View getSecondFloorView() {
        return null;
    }

    /**
     * Progress and animation frames are ignored.
     */
    @Override
    public void setProgress(float progress) {
    }

    @Override
    public void setRefreshAnimation(String[] frames, String refreshTime) {
    }

    @Override
    public void setRefreshTipColor(int color) {
        tip.setTextColor(color);
    }

    @Override
    public void setRefreshTips(String[] tips) {
        this.tips = tips;
    }

    @Override
    public void setSecondFloorView(View view) {
    }
}
