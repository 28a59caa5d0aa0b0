/*
 * Interface for the behaviour-sensing service, called by pages and features. Implementations
 * override init, triggerEvent and onPageShow, and each default method forwards to one of these.
 */
package com.garroto.hippo.buzz;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 行为感知（buzz）服务：启动时初始化，接收页面、事件，据此触发运营策略。
 */
public interface IBuzzProvider {

    void init();

    /** 上报一个行为事件：页面、页面对象、事件名、控件、参数 */
    void triggerEvent(String pageName, Object page, String eventName, Object control, JSONObject params);

    /**
     * Same as triggerEvent, with the arguments passed through unchanged.
     */
    default void track(String pageName, Object page, String eventName, Object control, JSONObject params) {
        triggerEvent(pageName, page, eventName, control, params);
    }

    /** 页面展示 */
    void onPageShow(Context context, String pageName);

    default void onPageVisible(Context context, String pageName) {
        onPageShow(context, pageName);
    }

    /** 页面再次可见（如切回它的页卡），按页面重新判断要不要触发 */
    default void triggerBuzz(Context context, String pageName) {
        // Does exactly what onPageShow does, so a revisited page is judged as if it had just been
        // shown.
        onPageShow(context, pageName);
    }
}
