/*
 * Ignores every event and only holds the mode passed to its constructor, where 0 counts as normal
 * mode and 2 as alt mode.
 */
package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

import hema.location.TradeEvent;

public class ModeEvent extends BaseSubscriber {
    public int mode;

    public ModeEvent(int mode) {
        this.mode = mode;
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        // nothing to do
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    public boolean isAltMode() {
        return mode == 2;
    }
}
