/*
 * Contract for an embedded cart. A caller attaches it to a container with a CartConfiguration and
 * a FragmentManager, then shows, hides or queries it by an int type. It registers cart and
 * tracking callbacks, can show a topic guide, and calls destroy when done.
 */
package com.garroto.hippo.base.cart;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;

/**
 * 页面内嵌的购物车（底部购物车条与弹层），由购物车模块创建。
 */
public interface ICartHandler {

    /**
     * Implementers must provide onCartInfo; onCartCleared is optional and does nothing by default.
     */
    interface CartCallback {
        void onCartInfo(JSONObject cartInfo);

        /** The topic cart was emptied. */
        default void onCartCleared(JSONObject cartInfo) {
        }
    }

    interface TopicGuideCallback {
        void onAction(JSONObject params);
    }

    interface TrackCallback {
        void onTrack(JSONObject trackParam);
    }

    /** 把购物车放进页面的容器，按设置显示 */
    void attach(ViewGroup container, CartConfiguration configuration, FragmentManager fragmentManager);

    View getCartView();

    void show(int type);

    void hide(int type);

    boolean isShowing(int type);

    void destroy();

    void setCartCallback(CartCallback callback);

    void setTrackCallback(TrackCallback callback);

    void showTopicGuide(String title, String nextTitle, JSONObject ext, TopicGuideCallback callback);
}
