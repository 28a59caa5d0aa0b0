package com.garroto.hippo.cart2.subscriber;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.TradeEvent;

/** Opens the URL of a cart component's "openUrl" event (its fields' url). */
public class OpenUrlSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        String url = getIDMEvent() == null || getIDMEvent().getFields() == null ? null : getIDMEvent().getFields().getString("url");
        if (!TextUtils.isEmpty(url) && mContext != null) {
            NavBuilder.from(mContext).openString(url);
        }
    }
}
