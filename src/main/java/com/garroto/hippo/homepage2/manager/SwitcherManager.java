/*
 * Keeps one FrameLayout whose children are the native container plus one view per H5 or channel
 * tab, and shows only one of them at a time. handleResult should run before a channel tab is first
 * selected, since it stores the shop id that the channel's data source is built with. selectTab
 * then hides the old H5 page, builds the new tab's view if needed, and tells the listener which
 * kind of content is shown.
 */
package com.garroto.hippo.homepage2.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.model.HomeResultModel;
import com.quadaren.txd.retail.R;

import hema.location.ChannelDataSource;
import hema.location.ChannelTabManager;
import hema.location.HomeTabH5Host;
import hema.location.HomeTabItem;

/**
 * Shows the content of the selected top tab: the native list (type 0), an H5 page (type 1) or a
 * channel page (type 2). H5 and channel pages are made the first time their tab is chosen.
 */
public class SwitcherManager {
    /**
     * These strings, not the tab's numeric type, are what the listener receives.
     */
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_CHANNEL = "channel";

    private final HomeContext homeContext;
    private FrameLayout switcher;
    private View nativeView;
    private Listener listener;
    private HomeTabItem current;
    private String shopId;

    public SwitcherManager(HomeContext homeContext) {
        this.homeContext = homeContext;
    }

    public void bindView(View view) {
        switcher = (FrameLayout) view;
        nativeView = switcher.findViewById(R.id.home_page_native_container);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes a new page: true when it has top tabs to switch between.
     */
    public boolean handleResult(HomeResultModel data, String error) {
        if (data == null) {
            showOnly(nativeView);
            current = null;
            return false;
        }
        // Kept for channel tabs made later; a channel page already made keeps the shop id it was
        // built with.
        shopId = data.currentShopId;
        return data.hasHomeTab();
    }

    public void selectTab(HomeTabItem item) {
        if (item == null || switcher == null) {
            return;
        }
        // True only when a different tab was shown before: the first selection and reselecting the
        // same tab both give false.
        boolean fromUser = current != null && current != item;
        if (current != null && current.getHomeTabH5Host() != null && current != item) {
            current.getHomeTabH5Host().onHide();
        }
        current = item;
        String type;
        if (item.isH5()) {
            type = TYPE_H5;
            HomeTabH5Host host = item.getHomeTabH5Host();
            if (host == null) {
                host = new HomeTabH5Host(switcher.getContext(), item.getUrl());
                item.setHomeTabH5Host(host);
                item.setView(host.getH5Container());
                switcher.addView(item.getView());
                // The page loads once, when its host is made; later selections only show it and
                // call onShow.
                host.load();
            }
            showOnly(item.getView());
            host.onShow();
        } else if (item.isChannel()) {
            type = TYPE_CHANNEL;
            ChannelTabManager channel = item.getExtra();
            if (channel == null) {
                channel = new ChannelTabManager(homeContext, new ChannelDataSource(item.getKey(), shopId));
                item.setExtra(channel);
                item.setView(channel.createView());
                switcher.addView(item.getView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            showOnly(item.getView());
            // Called on every selection of the channel tab, not just the first.
            channel.ensureLoaded();
        } else {
            type = TYPE_NATIVE;
            showOnly(nativeView);
        }
        if (listener != null) {
            listener.onSwitched(type, indexOf(item.getView()), fromUser);
        }
    }

    private int indexOf(View view) {
        // A null view, or one not in the switcher (indexOfChild gives -1), reports index 0.
        return view == null ? 0 : Math.max(0, switcher.indexOfChild(view));
    }

    private void showOnly(View shown) {
        for (int i = 0; i < switcher.getChildCount(); i++) {
            View child = switcher.getChildAt(i);
            // Every child other than the one given is set GONE, so a view that is not a child
            // leaves nothing visible.
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The header's tab row scrolled. Tab content does not page sideways; it changes only when a
     * tab is selected, so nothing moves here.
     */
    public void onScrolled(int index, int start, int end) {
    }

    public interface Listener {
        void onSwitched(String type, int index, boolean fromUser);
    }
}
