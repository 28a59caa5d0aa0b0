/*
 * Home page service contract; getChannelCats defaults to the ten channel entries, so an
 * implementer overrides it only when the two differ.
 */
package com.garroto.hippo.base.homepage;

import com.alibaba.fastjson.JSONArray;

/**
 * 首页服务：首页数据、频道分类、刷新。
 */
public interface IHomePageProvider {

    /** 首页数据（JSON 文本） */
    String getHomePageData();

    /** 首页十个频道入口 */
    JSONArray getTenChannelData();

    default JSONArray getChannelCats() {
        return getTenChannelData();
    }

    void refresh();
}
