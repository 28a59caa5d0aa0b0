package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.c;
import com.garroto.hippo.cart2.monitor.CartTrackReporter;

import hema.location.TradeEvent;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The cart answer could not be drawn in this client's protocol ("downgrade"): the failure is
 * reported with the answer, and the page's downgrade view shows.
 */
public class DowngradeEventSubscriber extends c {

    @Override
    public void onHandleEvent(TradeEvent event) {
        CartTrackReporter.reportResult("downgrade_show", (MtopResponse) event.getExtraData("mtopResponse"));
        if (mContext != null) {
            com.garroto.hippo.uikit.dialog.DialogToast.show(mContext.getString(com.quadaren.txd.retail.R.string.cart_downgrade));
        }
    }
}
