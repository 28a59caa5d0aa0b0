package com.garroto.hippo.cart2.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.bizcomponent.guess.RecommendFixedViewAdapter;

import hema.location.CartRecommendTarget;

/**
 * The cart's list: the cart's rows through the page's adapter, with footer views (the
 * recommendations) after them; after a reload it goes back to its top when asked to reset.
 */
public class HMCartRecyclerView extends RecyclerView {
    private boolean needReset;
    private View nestedScrollChild;
    private CartPresenter presenter;

    public HMCartRecyclerView(Context context) {
        super(context);
    }

    public HMCartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, CartPresenter presenter, CartRecommendTarget target) {
        this.presenter = presenter;
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof RecommendFixedViewAdapter ? adapter
                : new RecommendFixedViewAdapter(adapter));
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    /** A reload was drawn: back at the top if a reset was asked for. */
    public void onReloaded() {
        if (needReset) {
            needReset = false;
            scrollToPosition(0);
        }
    }

    /** A change was drawn: the position stays. */
    public void onAdjusted() {
        needReset = false;
    }

    private RecommendFixedViewAdapter fixedAdapter() {
        return getAdapter() instanceof RecommendFixedViewAdapter ? (RecommendFixedViewAdapter) getAdapter() : null;
    }

    public boolean hasFooter(View view) {
        return fixedAdapter() != null && fixedAdapter().hasEndView(view);
    }

    public void addFooter(View view) {
        if (fixedAdapter() != null) {
            fixedAdapter().addEndView(view);
        }
    }

    public void removeFooter(View view) {
        if (fixedAdapter() != null) {
            fixedAdapter().removeEndView(view);
        }
    }

    public void setNestedScrollChild(View child) {
        this.nestedScrollChild = child;
    }

    /** Whether the list can scroll no further down. */
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }
}
