package com.garroto.hippo.bizcomponent.dx;

/**
 * A handler that ignores repeated taps: a second event within half a second is dropped.
 */
public abstract class IntervalEventHandler extends DxEventHandler {
    @Override
    public int getIntervalTime() {
        return 500;
    }
}
