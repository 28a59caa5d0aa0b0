/*
 * Shows one centred line of text whose words follow the refresh state and whose opacity follows
 * the pull progress; it draws no animation and no second floor.
 */
package com.garroto.hippo.common.ui.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;

/** The pull-to-refresh header of the app's lists: one line telling the pull's state. */
public class HMMouthRefreshHeader extends TBRefreshHeader {
    private final TextView tip;
    private String[] tips = {"Pull to refresh", "Release to refresh", "Refreshing"};

    public HMMouthRefreshHeader(Context context) {
        super(context);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        addView(tip);
    }

    @Override
    public void changeToState(RefreshState state) {
        mState = state;
        // NONE clears the line. Other states map to a tip by ordinal minus one, capped at the last
        // tip, so with the three default tips a state of ordinal 4 shows tips[2].
        tip.setText(state == RefreshState.NONE ? "" : tips[Math.min(state.ordinal() - 1, tips.length - 1)]);
    }

    @Override
    public View getRefreshView() {
        return tip;
    }

    @Override
    public View getSecondFloorView() {
        return null;
    }

    @Override
    public void setProgress(float progress) {
        // Progress is clamped to 0..1: 1.4 gives full opacity and -0.2 gives none.
        tip.setAlpha(Math.max(0f, Math.min(1f, progress)));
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
        // A null or empty array is ignored, which keeps at least one tip so the index in
        // changeToState stays valid.
        if (tips != null && tips.length > 0) {
            this.tips = tips;
        }
    }

    @Override
    public void setSecondFloorView(View view) {
    }
}
