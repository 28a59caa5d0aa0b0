/*
 * Supplies a DX event handler named "qaSelectTabRefreshItemList" whose handling does nothing of
 * its own. When the static $ipChange field is set, both methods instead pass the call, with its
 * arguments packed in an array, to that field's ipc$dispatch.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * Event handler registered under "qaSelectTabRefreshItemList"; it does no work of its own.
 */
public class QaSelectTabRefreshEvent extends DxEventHandler {
    public static transient volatile IpChange $ipChange;

    /**
     * Always throws InstantReloadException with the requested method name and its hash code. No
     * method name is ever matched.
     */
    public static Object ipc$super(QaSelectTabRefreshEvent target, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/bizcomponent/dx/y"));
    }

    @Override
    public String getEventName() {
        IpChange ipChange = this.$ipChange;
        // The literal name is returned only while $ipChange is null; otherwise the dispatched
        // result is cast to String.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "qaSelectTabRefreshItemList" : (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
    }

    @Override
    public void handleEvent(com.garroto.hippo.dx.DxEvent dxEvent, Context context, View view, Map<String, Object> params) {
        IpChange ipChange = this.$ipChange;
        // With $ipChange null the event is dropped without reading any argument, so null arguments
        // pass through harmlessly.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, params});
        }
    }
}
