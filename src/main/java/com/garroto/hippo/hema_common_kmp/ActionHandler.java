package com.garroto.hippo.hema_common_kmp;

import androidx.annotation.Nullable;

import java.util.List;

/** Handles an action (a DX card event, a second-pay step) with the event's arguments; returns its result or null. */
public interface ActionHandler {
    @Nullable
    Object handle(@Nullable List<?> args);
}
