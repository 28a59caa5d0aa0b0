// Stand-in for the Ultron trade subscriber with a frequency limit: after enableControlFrequency(),
// an event that comes within intervalTime ms of the last one handled is dropped.
package com.alibaba.android.ultron.trade.event;

import android.os.SystemClock;

import hema.location.TradeEvent;

public abstract class BaseSubscriber extends c {

    protected long intervalTime = 500;
    private boolean controlFrequency;
    private long lastHandled = -1;

    public void enableControlFrequency() {
        controlFrequency = true;
    }

    @Override
    public void handleEvent(TradeEvent event) {
        long now = SystemClock.uptimeMillis();
        if (controlFrequency && lastHandled >= 0 && now - lastHandled < intervalTime) {
            return;
        }
        lastHandled = now;
        super.handleEvent(event);
    }
}
