package com.garroto.hippo.cart2.manage;

import com.garroto.hippo.dx.DXEvent2;
import com.garroto.hippo.dx.DxEvent;

/**
 * The manage page templates' event ("cartManage"): its arguments name the action (close,
 * checkItem, checkGroup, checkAll, favorite, delete) and what it acts on; the manager runs it.
 */
public class ManageObserver extends DXEvent2 {
    private final CartManager manager;

    public ManageObserver(CartManager manager) {
        this.manager = manager;
    }

    @Override
    public String getEventName() {
        return "cartManage";
    }

    @Override
    public void handleEvent(DxEvent event) {
        manager.onAction(event.args, event.data);
    }
}
