// Stand-in for the refresh header of the pull-to-refresh layout: a plain FrameLayout that
// TBSwipeRefreshLayout shows above its content and moves through the RefreshState steps.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TBRefreshHeader extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, PREPARE_TO_SECOND_FLOOR, SECOND_FLOOR_START,
        SECOND_FLOOR_END
    }

    protected RefreshState mState = RefreshState.NONE;

    public TBRefreshHeader(Context context) {
        super(context);
    }

    public abstract void changeToState(RefreshState state);

    public abstract View getRefreshView();

    public abstract View getSecondFloorView();

    public abstract void setProgress(float progress);

    public abstract void setRefreshAnimation(String[] frames, String refreshTime);

    public abstract void setRefreshTipColor(int color);

    public abstract void setRefreshTips(String[] tips);

    public abstract void setSecondFloorView(View view);
}
