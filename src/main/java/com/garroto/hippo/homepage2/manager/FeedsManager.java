package com.garroto.hippo.homepage2.manager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.homepage2.HomeContext;
import com.garroto.hippo.homepage2.adapter.HomePageAdapter;
import com.garroto.hippo.homepage2.model.FeedsResultModel;
import com.garroto.hippo.homepage2.model.HomeScene;

import hema.location.ChannelDataSource;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The feeds below a channel's scenes: the first feeds page comes with the channel page's answer
 * (its "scenes" and "hasMore", and an attached page after it); its scenes go after the scenes in
 * the list, and the callback hears of each page shown.
 */
public class FeedsManager {

    public interface Callback {
        void onError(@Nullable MtopResponse response, String tabId);

        void onSuccess(@Nullable MtopResponse response, FeedsResultModel result, String tabId,
                       boolean refresh, boolean isSwitchTab);
    }

    private final HomeContext pageContext;
    private final ChannelDataSource dataSource;
    private RecyclerView recyclerView;
    private Callback callback;
    /** The feeds tab's settings (its first dynamic resource). */
    private JSONObject tabConfig;
    private boolean feedsEnabled = true;
    private boolean hasMore;

    public FeedsManager(HomeContext pageContext, ChannelDataSource dataSource) {
        this.pageContext = pageContext;
        this.dataSource = dataSource;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTabConfig(JSONObject tabConfig) {
        this.tabConfig = tabConfig;
    }

    public void setFeedsEnabled(boolean enabled) {
        this.feedsEnabled = enabled;
    }

    /** Forgets the feeds shown so far, before the channel's scenes are shown again. */
    public void reset() {
        feedsEnabled = true;
        hasMore = false;
    }

    /**
     * Shows the first feeds page and the page attached to it after the scenes.
     */
    public void loadFirstPage(JSONObject firstPage, JSONObject attachPage, boolean fewScenes, boolean refresh) {
        if (!feedsEnabled || firstPage == null) {
            return;
        }
        FeedsResultModel result = parse(firstPage);
        if (attachPage != null) {
            FeedsResultModel attached = parse(attachPage);
            result.scenes.addAll(attached.scenes);
        }
        hasMore = result.hasMore;
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter instanceof HomePageAdapter) {
            ((HomePageAdapter) adapter).updateScenes(result.scenes, false, true);
            ((HomePageAdapter) adapter).setFeedsState(result.hasMore, false);
        }
        if (callback != null) {
            callback.onSuccess(null, result, null, refresh, false);
        }
    }

    private static FeedsResultModel parse(JSONObject page) {
        FeedsResultModel result = new FeedsResultModel();
        JSONArray scenes = page.getJSONArray("scenes");
        if (scenes != null) {
            for (int i = 0; i < scenes.size(); i++) {
                JSONObject scene = scenes.getJSONObject(i);
                if (scene != null) {
                    result.scenes.add(HomeScene.from(scene));
                }
            }
        }
        result.hasMore = page.getBooleanValue("hasMore");
        return result;
    }

    public void destroy() {
        callback = null;
        recyclerView = null;
    }
}
