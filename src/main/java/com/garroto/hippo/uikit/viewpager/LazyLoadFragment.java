/*
 * Tracks whether a pager page is really on screen and fires its hooks only when that changes.
 * onResume, setUserVisibleHint and onHiddenChanged all go through updateVisible, which compares
 * the combined visibility with the appear flag, so a hook never fires twice in a row. onPause and
 * onDestroyView clear that flag. The root view survives view recreation, and data loads once: on
 * the first appearance, or earlier through forceLoad.
 */
package com.garroto.hippo.uikit.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment（ViewPager 页）：视图只建一次（initViews），第一次可见时才 initData；
 * 每次可见调 onVisible/onAppear，不可见调 onInvisible/onDisappear。
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Kept after onDestroyView, so a later onCreateView reuses this view instead of calling
     * initViews again.
     */
    protected View rootView;
    /**
     * Shared by updateVisible and forceLoad and set before initData runs, so data loads at most
     * once per fragment instance.
     */
    private boolean dataInitialized;
    private boolean appear;

    /** 创建页面视图 */
    public abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** 第一次可见时加载数据 */
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and adding a view that already
        // has a parent throws, so it is detached first.
        if (rootView == null) {
            rootView = initViews(inflater, container, savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appear) {
            appear = false;
            onInvisible();
            onDisappear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared without firing onInvisible or onDisappear, so the next appearance fires
        // onVisible and onAppear again.
        appear = false;
    }

    private void updateVisible() {
        // All four conditions must hold. The rootView check stops hooks from firing when
        // setUserVisibleHint arrives before the view exists.
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && rootView != null;
        if (visible && !appear) {
            appear = true;
            if (!dataInitialized) {
                dataInitialized = true;
                initData();
            }
            onVisible();
            onAppear();
        } else if (!visible && appear) {
            appear = false;
            onInvisible();
            onDisappear();
        }
    }

    /** 未可见也立即加载数据（只加载一次；视图未建时不加载） */
    public void forceLoad() {
        // forceLoad needs the view to exist. Before onCreateView it does nothing, and the first
        // appearance loads the data instead.
        if (!dataInitialized && rootView != null) {
            dataInitialized = true;
            initData();
        }
    }

    public boolean isAppear() {
        return appear;
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void onAppear() {
    }

    public void onDisappear() {
    }
}
