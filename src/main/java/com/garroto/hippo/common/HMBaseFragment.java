/*
 * Tracks whether the fragment is really on screen: it counts as shown only while it is resumed,
 * not hidden and marked visible to the user. The appear flag turns each change into a single
 * onAppear or onDisappear call. By default these open and close the page for tracking, unless the
 * page's send mode is NO_SEND. The view comes from createContentView, and initData runs once that
 * view exists. The loading dialog is made on first use and then reused.
 */
package com.garroto.hippo.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garroto.hippo.uikit.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import hema.location.UtTracker;

/**
 * Fragment 基类：在 resume/pause、hidden 切换和 setUserVisibleHint 之间合成“出现/消失”回调
 * （onAppear / onDisappear）；出现时按 getPageSendMode() 记页面进入（"NO_SEND" 时由子类自己记），
 * 另提供加载框。
 */
public class HMBaseFragment extends Fragment {

    public static final String SEND_MODE_AUTO = "AUTO";
    public static final String SEND_MODE_NO_SEND = "NO_SEND";

    /**
     * True between an onAppear and the next onDisappear; it stops repeats when several lifecycle
     * callbacks fire for one change.
     */
    private boolean appear;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    /** 页面内容视图，子类覆盖 */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** 视图建好后加载数据，子类覆盖 */
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchDisappear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchDisappear();
        } else {
            dispatchAppear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchAppear();
        } else {
            dispatchDisappear();
        }
    }

    private void dispatchAppear() {
        // All three conditions must hold. For example, a pager page that resumes with its visible
        // hint false does not appear; a later setUserVisibleHint(true), while it is still resumed
        // and not hidden, makes it appear; a second onResume then does nothing because appear is
        // already true.
        if (!appear && isResumed() && !isHidden() && getUserVisibleHint()) {
            appear = true;
            onAppear();
        }
    }

    private void dispatchDisappear() {
        // No other state is checked: any one of pause, hide or lost visibility ends the
        // appearance, but only once.
        if (appear) {
            appear = false;
            onDisappear();
        }
    }

    public boolean isAppear() {
        return appear;
    }

    /** 页面出现；默认记页面进入 */
    public void onAppear() {
        if (!SEND_MODE_NO_SEND.equals(getPageSendMode())) {
            Map<String, String> props = new HashMap<>();
            // The spm property is left out when the page names none.
            if (getPageSpm() != null) {
                props.put(UtTracker.PageProperties.SPM_KEY, getPageSpm());
            }
            UtTracker.trackPageEnter(this, getClass().getSimpleName(), props);
        }
    }

    /** 页面消失；默认结束页面 */
    public void onDisappear() {
        if (!SEND_MODE_NO_SEND.equals(getPageSendMode())) {
            UtTracker.releasePage(this);
        }
    }

    /** 页面 spm（a.b），子类覆盖 */
    public String getPageSpm() {
        return null;
    }

    /** 页面埋点方式：AUTO 由基类记，NO_SEND 由子类自己记 */
    public String getPageSendMode() {
        return SEND_MODE_AUTO;
    }

    public void showLoading() {
        // With no activity no dialog can be made, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
