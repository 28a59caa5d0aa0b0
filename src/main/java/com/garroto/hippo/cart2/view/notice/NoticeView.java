package com.garroto.hippo.cart2.view.notice;

import com.alibaba.fastjson.JSONObject;

/**
 * The cart page's notice host: the cart fragment tells it of each render (manage state, valid
 * items), of the notice component's data and of a tab switch's outcome.
 */
public interface NoticeView {
    /** After a render: whether the cart is in manage mode and has valid items. */
    void update(boolean managing, boolean hasValidItems);

    /** The notice component's data and its events. */
    void bind(JSONObject notice, JSONObject events);

    /** Shows a notice element (the previous one given for comparison). */
    void showNotice(JSONObject element, JSONObject previous);

    /** A render started over: the host refreshes its tabs. */
    void reset();

    /** The pending tab switch rendered (true) or failed (false). */
    void setVisible(boolean visible);
}
