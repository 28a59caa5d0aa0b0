/*
 * Draws the pull-to-refresh header: a loading indicator and a status text that follow the refresh
 * state. The constructor inflates the layout and sets the indicator to a gray, non-animated look.
 * changeToState then switches the text, the indicator and the first-floor view's visibility for
 * each new state. Second-floor support is only a lazily created empty view, and the progress, tip
 * and animation setters leave the header unchanged.
 */
package com.garroto.hippo.order.detailUltron.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.garroto.hippo.uikit.HMLoadingView;

public class RefreshHeader extends TBRefreshHeader {
    public static transient volatile IpChange $ipChange;


    private final View mRootView;
    private final HMLoadingView mLoadingView;
    private final TextView mRefreshTextView;
    private final View mFirstView;
    private View view;

    public RefreshHeader(Context context) {
        super(context);

        // Inflated without attaching, then added with full-size params. The findViewById calls
        // below search this header's tree, so addView must come first.
        mRootView = LayoutInflater.from(context).inflate(R.layout.page_refresh_header, this, false);
        addView(mRootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        mFirstView = findViewById(R.id.home_page_refresh_first_view);

        mLoadingView = findViewById(R.id.home_page_refresh_loading);
        mLoadingView.setGrayProgressMode(true);
        // Posted, so this progress is applied when the view's queue runs it, after the rest of the
        // constructor.
        mLoadingView.post(() -> {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("36d8d5c4", new Object[]{this});
                return;
            }
            mLoadingView.setLoadingProgress(100);
        });
        mLoadingView.setAutoAnim(false);
        mLoadingView.setThemeColor(1725816285, Color.parseColor("#FF6200"));
        mLoadingView.stopLoading();

        mRefreshTextView = findViewById(R.id.home_page_refresh_text);
        mRefreshTextView.setTextColor(Color.parseColor("#FF333333"));

    }

    @Override
    public void changeToState(RefreshState refreshState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2396ba61", new Object[]{this, refreshState});
            return;
        }
        // Repeating the current state returns early, so REFRESHING does not restart the loading
        // animation.
        if (mState == refreshState) {
            return;
        }
        this.mState = refreshState;
        // The first switch sets the text and the indicator for the four pull states. The second
        // shows the first-floor view for those states and hides it for the three second-floor
        // states. A state missing from a switch changes nothing there.
        switch (this.mState) {
            // NONE returns the indicator to gray and stops it, while the text keeps its last
            // value.
            case NONE:
                mLoadingView.setGrayProgressMode(true);
                mLoadingView.stopLoading();
                break;
            case PULL_TO_REFRESH:
                mRefreshTextView.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                mRefreshTextView.setText("松开刷新");
                break;
            // Only REFRESHING colors the indicator and starts it.
            case REFRESHING:
                mLoadingView.setGrayProgressMode(false);
                mLoadingView.startLoading();
                mRefreshTextView.setText("正在刷新");
                break;
        }

        switch (this.mState) {
            case NONE:
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
            case REFRESHING:
                mFirstView.setVisibility(VISIBLE);
                break;
            case SECOND_FLOOR_START:
            case PREPARE_TO_SECOND_FLOOR:
            case SECOND_FLOOR_END:
                mFirstView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public View getRefreshView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("378be073", new Object[]{this});
        }
        return mRootView;
    }

    @Override
    public View getSecondFloorView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("d44bd650", new Object[]{this});
        }
        // Created on the first call and reused, so every call returns the same empty view.
        if (view == null) {
            view = new View(getContext());
        }
        return view;
    }

    /**
     * Apart from the hook, pull progress is ignored, and the indicator keeps the progress posted
     * in the constructor.
     */
    @Override
    public void setProgress(float v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7bf028ca", new Object[]{this, v});
        }
    }

    /**
     * This setter and the three below have empty bodies, so supplied tips, colors, animations and
     * second-floor views are not used; the text comes only from changeToState.
     */
    @Override
    public void setRefreshAnimation(String[] strings, @Nullable String s) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a9e81f7", new Object[]{this, strings, s});
        }
    }

    @Override
    public void setRefreshTipColor(int color) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1e29913b", new Object[]{this, new Integer(color)});
        }
    }

    @Override
    public void setRefreshTips(String[] strings) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e253df27", new Object[]{this, strings});
        }
    }

    @Override
    public void setSecondFloorView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cf1b4090", new Object[]{this, view});
        }
    }
}
