/*
 * Forwards a downgrade event to CartTrackReporter as a "downgrade" result, along with the
 * MtopResponse stored under the event's "mtopResponse" extra data.
 */
package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.cart2.monitor.CartTrackReporter;

import hema.location.TradeEvent;

import mtopsdk.mtop.domain.MtopResponse;

/**
 *
 * 降级订阅器
 *
 */
public class DowngradeSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        CartTrackReporter.reportResult("downgrade",
                (MtopResponse) event.getExtraData("mtopResponse"));
    }
}
