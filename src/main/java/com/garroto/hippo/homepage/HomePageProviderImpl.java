package com.garroto.hippo.homepage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.homepage.HomePageHost;
import com.garroto.hippo.base.homepage.IHomePageProvider;
import com.garroto.hippo.homepage2.HomeContext;

import hema.location.HomeCache;

/**
 * The home page's services for other parts: the stored home page answer, and the ten channels it
 * names (the categories the CLASSIFY tab falls back to).
 */
public class HomePageProviderImpl implements IHomePageProvider {
    /**
     * The home page fragment, set when it is bound to its activity.
     */
    public static HomePageHost homePageHost;

    @Override
    public String getHomePageData() {
        return HomeCache.getInstance().getHomePageData();
    }

    /**
     * The entries of the stored page's ten-channel block, or null without one.
     */
    @Override
    public JSONArray getTenChannelData() {
        String data = getHomePageData();
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject tenChannel = JSON.parseObject(data).getJSONObject("tenChannelObj");
            return tenChannel == null ? null : tenChannel.getJSONArray("resources");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reloads the home page when it is up.
     */
    @Override
    public void refresh() {
        if (homePageHost instanceof HomeContext) {
            ((HomeContext) homePageHost).refreshPage(true, false);
        }
    }

    @Override
    public JSONArray getChannelCats() {
        return getTenChannelData();
    }
}
