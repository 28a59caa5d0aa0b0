package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.TradeEvent;

/**
 * The cart's plain component events (add to cart, item click, open URL, empty cart click, scene,
 * shop coupon, close banner): a close hides the component and sends the change; the others open
 * the event's url when it has one, or send the event to the server when it asks (fields.request).
 */
public class GenericSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        JSONObject fields = getIDMEvent() == null ? null : getIDMEvent().getFields();
        String type = event.getEventType();
        if ("HM_CloseBanner".equals(type) || "HM_CloseCommonBanner".equals(type)) {
            if (mComponent != null && mComponent.getFields() != null) {
                mComponent.getFields().put("closed", "true");
            }
            if (mPresenter instanceof CartPresenter) {
                ((CartPresenter) mPresenter).sendRespond(mComponent, event, false);
            }
            mPresenter.getViewManager().refresh();
            return;
        }
        if (fields == null) {
            return;
        }
        String url = fields.getString("url");
        if (!TextUtils.isEmpty(url) && mContext != null) {
            NavBuilder.from(mContext).openString(url);
        } else if (fields.getBooleanValue("request") && mPresenter instanceof CartPresenter) {
            ((CartPresenter) mPresenter).sendRespond(mComponent, event, true);
        }
    }
}
