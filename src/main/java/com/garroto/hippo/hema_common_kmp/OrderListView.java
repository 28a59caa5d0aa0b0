package com.garroto.hippo.hema_common_kmp;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A handler of the page as a shared (KMP) component calls it by event name with the event's
 * arguments. The page's bridge handlers (KmpBridgeHandler, registered in KmpEventBridge) are these.
 */
public interface OrderListView {
    @Nullable
    Object call(@Nullable List<?> args);
}
