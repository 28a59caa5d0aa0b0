package com.garroto.hippo.hema_common_kmp;

import androidx.annotation.Nullable;

import java.util.List;

/** Handles one event a shared (KMP) component sends through the page's bridge, with its arguments. */
public interface KmpBridgeHandler extends OrderListView {
    @Nullable
    Object handle(@Nullable List<?> args);

    @Nullable
    @Override
    default Object call(@Nullable List<?> args) {
        return handle(args);
    }
}
