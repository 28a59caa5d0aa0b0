package com.garroto.hippo.bizcomponent.guess.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One item of a feed rendered from templates: its raw JSON and the key of the template it takes.
 * Only getBizData is required; the rest have the values a plain item has.
 */
public interface BizData {

    JSONObject getBizData();

    default String getBizKey() {
        return null;
    }

    /**
     * The key for the given layout flag; by default the same key for every layout.
     */
    default String getBizKey(boolean flag) {
        return getBizKey();
    }

    default long getItemId() {
        return 0;
    }

    default String getSpmUrl() {
        return null;
    }

    default String getPicUrl() {
        return null;
    }

    default int getSpanCount(boolean isBigFeeds) {
        return 1;
    }
}
