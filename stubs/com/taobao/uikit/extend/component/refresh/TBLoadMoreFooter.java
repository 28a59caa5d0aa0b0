// Stand-in for the load-more footer of the pull-to-refresh layout: a FrameLayout with one line of
// text, the tip of its current state (pull up / release / loading / no more), as setLoadMoreTips gives them.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TBLoadMoreFooter extends FrameLayout {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    private final TextView tipView;
    private String[] tips;
    private LoadMoreState state = LoadMoreState.NONE;

    public TBLoadMoreFooter(Context context) {
        super(context);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Tips for the states PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING (and a fourth: no more data). */
    public void setLoadMoreTips(String[] tips) {
        this.tips = tips;
        changeToState(state);
    }

    public void changeToState(LoadMoreState newState) {
        state = newState;
        int index = newState.ordinal() - 1;
        tipView.setText(tips != null && index >= 0 && index < tips.length ? tips[index] : "");
    }
}
