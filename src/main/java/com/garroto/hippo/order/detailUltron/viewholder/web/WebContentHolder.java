/*
 * Wraps a web view made by a hybrid provider so that order-detail content can show a block of
 * HTML. The constructor builds the view once. attachTo adds it to a parent, loadHtml and
 * resetContent swap its content and padding, and release empties the constructor's container and
 * destroys the controller. hybridView and webView stay null when the provider or the view is
 * unavailable, and the public methods then do nothing.
 */
package com.garroto.hippo.order.detailUltron.viewholder.web;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.hybrid.HybridPageController;

import hema.location.AppContextHolder;
import hema.location.DensityUtils;

/**
 * @Description: 包含一个webView
 **/
public class WebContentHolder {
    /**
     * When this static hook is set, each method below hands its call and arguments to it and skips
     * its own body.
     */
    public static transient volatile IpChange $ipChange;
    private ViewGroup container;

    /**
     * 外部容器
     */
    public WebContentHolder(ViewGroup container) {
        // The container is kept only for release, which clears it; attachTo receives its parent
        // separately.
        this.container = container;
        initWebView();
    }

    /**
     * 挂载到容器
     */
    public void attachTo(ViewGroup container) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9a1860a7", new Object[]{this, container});
            return;
        }

        // Uses the parent passed in here, which need not be the one given to the constructor.
        if (container != null && webView != null) {
            container.addView(webView);
        }
    }

    /**
     * 加载数据
     */
    public void loadHtml(String html) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, html});
            return;
        }

        if (hybridView == null) {
            return;
        }
        hybridView.prepare();
        // prepare runs before each load, and the HTML goes in as UTF-8 text/html with empty base
        // and history URLs.
        hybridView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // Padding of 12 dp on the sides and 8 dp at the bottom is kept only while content is
        // shown; resetContent sets it back to zero.
        webView.setPadding(DensityUtils.dp2px(12.0f), 0, DensityUtils.dp2px(12.0f), DensityUtils.dp2px(8.0f));
    }

    /**
     * 重置数据
     */
    public void resetContent() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

        if (hybridView == null) {
            return;
        }
        // Loading an empty document clears the previous HTML without destroying the controller, so
        // loadHtml can reuse it.
        hybridView.loadData("", "text/html; charset=UTF-8 ", null);
        webView.setPadding(0, 0, 0, 0);
    }

    private HybridPageController hybridView;
    private View webView;

    /**
     * 初始化webView
     */
    private void initWebView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }

        IHybridProvider hybridProvider = com.ali.adapt.api.a_2.a().a(IHybridProvider.class);
        // A missing provider or view leaves the fields null and the holder inert.
        if (hybridProvider == null) {
            return;
        }
        hybridView = hybridProvider.createHybridView(AppContextHolder.getContext());
        if (hybridView == null) {
            return;
        }
        webView = hybridView.getView();
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewLayoutParams.setMargins(0, 0, 0, 0);
        if (webView == null) {
            return;
        }
        webView.setLayoutParams(webViewLayoutParams);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Color 0 is transparent; the drawable set next becomes the card background.
        webView.setBackgroundColor(0);
        webView.setBackgroundResource(R.drawable.hm_oder_list_card_bg);
    }

    /**
     * 释放
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        if (hybridView != null) {
            if (container == null) {
                return;
            }
            // Removes every child of the constructor's container, not only the web view, and drops
            // the references before destroying the controller. With hybridView set to null, a
            // repeat call does nothing.
            container.removeAllViews();
            container = null;
            webView = null;
            hybridView.destroy();
            hybridView = null;
        }
    }
}
