/*
 * Contract a checkout page implements so event handlers can reach it: its activity and business
 * parameter, order notices, event dispatch, tips, loading state, and page refresh or reload.
 */
package hema.location;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buycore.model.CreateOrderResult;

public interface ActionCallback {

    Activity getActivity();

    String getBizParam();

    void onOrderCreated(CreateOrderResult orderResult);

    /**
     * The submit handler calls this only when no Alipay-binding prompt has taken over the flow.
     */
    void onOrderSubmitted(CreateOrderResult orderResult);

    void onActionEvent(TradeEvent eventParams);

    void dispatchEvent(String eventName, int ultronEvent, Bundle bundle);

    void fireEvent(String eventName, TradeEvent params);

    void showTips(String title, String content);

    void setLoading(boolean showLoading);

    int getPageMode();

    void refreshPage();

    void dismissPopup();

    void updateComponent(IDMComponent component, boolean isForce);

    void reloadPage();
}
