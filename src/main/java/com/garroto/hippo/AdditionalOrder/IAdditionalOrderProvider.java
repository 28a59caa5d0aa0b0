/*
 * Declares the add-on order service, which callers fetch from the service locator. The location
 * receiver does this to call quitAdditionalOrder when the address no longer matches. Listeners
 * added here hear the add-on order's state changes until they are removed.
 */
package com.garroto.hippo.AdditionalOrder;

import android.app.Activity;
import android.content.Context;

/**
 * 追加订单服务：进入、退出、恢复追加状态，查询当前追加的订单，以及状态监听。
 */
public interface IAdditionalOrderProvider {

    void startAdditionalOrder(long bizOrderId, Context context, Activity curActivity);

    void startAdditionalOrderWithoutNavigation(long bizOrderId, Context context, Activity curActivity);

    void quitAdditionalOrder();

    void quitAdditionalAlert();

    void tryReStartAdditionalOrder();

    boolean tryHideGuide();

    boolean isAdditionalOrder();

    boolean isAdditionOrderV2();

    String getAdditionalOrderContextStr();

    String getAdditionOrderId();

    String getAdditionOrderFullFillInfo();

    void addAdditionalOrderListener(AdditionalOrderListener listener);

    void removeAdditionalOrderListener(AdditionalOrderListener listener);
}
