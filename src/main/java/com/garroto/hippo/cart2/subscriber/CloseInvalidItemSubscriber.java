/*
 * Handles closing an item's recommendation. It flags the component so the recommendation is
 * hidden, redraws it, and records the close for its cartId with an interval taken from the event's
 * mappingData or a default.
 */
package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DMEvent;
import com.garroto.hippo.CartPresenter;

import hema.location.CartDataUtils;
import hema.location.CartDisplayFlags;
import hema.location.TradeEvent;
import hema.location.ActionTarget;

public class CloseInvalidItemSubscriber extends c {
    @Override
    public void onHandleEvent(TradeEvent event) {
        IDMComponent component = event.getComponent();
        if (component != null) {
            // The flag is set even when the presenter is not a CartPresenter, but only a
            // CartPresenter redraws and records the close.
            CartDataUtils.setFieldValue(component, "closeInvalidItemRecommend", "true");
            ActionTarget presenter = event.getPresenter();
            if (presenter instanceof CartPresenter) {
                ((CartPresenter) presenter).notifyComponentChanged(component);
                DMEvent cardEvent = (DMEvent) event.getEvent();
                long interval = 0l;
                if (cardEvent != null) {
                    JSONObject mappingData = cardEvent.getFields().getJSONObject("mappingData");
                    if (mappingData != null) {
                        // A missing interval reads as 0, which triggers the default below.
                        interval = mappingData.getLongValue("interval");
                    }
                }
                // Default close interval when the event does not provide one
                if (interval == 0) {
                    interval = 172800L;
                }
                JSONObject fields = component.getFields();
                // Without a cartId the close is shown but not recorded.
                if (fields != null && fields.containsKey("cartId")) {
                    CartDisplayFlags.recordClosed(fields.getString("cartId"), interval);
                }
            }
        }
    }
}
