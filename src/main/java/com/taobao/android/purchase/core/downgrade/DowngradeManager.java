/*
 * Decides from a protocol version string whether the purchase page must be downgraded, and tells
 * the presenter's trade event handler when it is or stops being. A version that parses below
 * mMinProtocolVersion means downgrade. The CartActionParams overload first reads the version from
 * the params. Each notify method builds an event from the presenter's handler, sets its type to
 * "downgrade" or "undowngrade" and dispatches it through that same handler.
 */
package com.taobao.android.purchase.core.downgrade;

import android.text.TextUtils;

import com.taobao.android.purchase.core.PurchasePresenter;

import hema.location.CartActionParams;
import hema.location.TradeEvent;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 根据协议版本判断是否需要降级, 并分发降级 / 取消降级事件
 */
public class DowngradeManager {

    private static final float DEFAULT_PROTOCOL_VERSION = 3.0f;
    /**
     * 用于标识降级事件中提供的mtop返回
     */
    public static final String KEY_EVENT_DATA_RESPONSE  = "mtopResponse";

    /**
     * Threshold shared by both needDowngrade overloads, 3.0 unless setMinProtocolVersion changes
     * it; the test is strictly less-than, so a version equal to it does not downgrade.
     */
    private float                  mMinProtocolVersion   = DEFAULT_PROTOCOL_VERSION;

    /**
     * @param protocolVersion
     *            协议版本
     * @return true: 降级
     */
    public boolean needDowngrade(String protocolVersion) {
        // A version that fails to parse (null or non-numeric) is caught here and ends as false.
        // Example: "2.5" gives 2.5 < 3.0, so true; "3.0" gives false; "abc" gives false.
        try {
            if (Float.parseFloat(protocolVersion) < mMinProtocolVersion) {
                return true;
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * @return true: 降级
     */
    public boolean needDowngrade(CartActionParams cartActionParams) {
        String protocolVersion = cartActionParams.getProtocolVersion();
        // An absent or empty version counts as no downgrade, without any parse attempt.
        if (TextUtils.isEmpty(protocolVersion)) {
            return false;
        }
        return needDowngrade(protocolVersion);
    }

    public void setMinProtocolVersion(float version) {
        this.mMinProtocolVersion = version;
    }

    /**
     * 分发降级事件, 事件中携带mtop返回
     */
    public void notifyPurchaseDowngrade(PurchasePresenter presenter, MtopResponse mtopResponse) {
        TradeEvent event = presenter.getTradeEventHandler().buildEvent();
        // Listeners get the mtop response back under KEY_EVENT_DATA_RESPONSE.
        event.putExtraData(KEY_EVENT_DATA_RESPONSE, mtopResponse);
        event.setEventType("downgrade");
        presenter.getTradeEventHandler().dispatchEvent(event);
    }

    /**
     * 取消降级
     */
    public void notifyPurchaseUndowngrade(PurchasePresenter presenter) {
        TradeEvent event = presenter.getTradeEventHandler().buildEvent();
        event.setEventType("undowngrade");
        presenter.getTradeEventHandler().dispatchEvent(event);
    }
}
