package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.view.View;

import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

/**
 * A handler that ignores repeated taps: a second event within half a second is dropped.
 */
public abstract class IntervalEventHandler extends DxEventHandler {
    /**
     * Nothing beyond the interval the dispatcher keeps; a subclass adds its work.
     */
    @Override
    public void handleEvent(DxEvent event, Context context, View view, Map<String, Object> params) {
    }

    @Override
    public int getIntervalTime() {
        return 500;
    }
}
