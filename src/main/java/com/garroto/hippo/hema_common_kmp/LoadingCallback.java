package com.garroto.hippo.hema_common_kmp;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A handler of the page as a plugin's action reaches it: called with arguments, or with their JSON
 * text (setData / onResult).
 */
public interface LoadingCallback extends ActionHandler {
    default void setData(String json) {
        List<Object> args = json == null ? null : JSON.parseArray(json);
        handle(args);
    }

    default void onResult(String json) {
        setData(json);
    }
}
