/*
 * Callbacks for a shop decision: a failure with a code and a message, a decided entity, and a
 * boolean-returning attempt to handle a decision given an entity, a string and an action.
 */
package com.garroto.hippo.hema_location_kmp.service.decision;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;

import hema.location.Action2;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface ShopDecideListener {
    void onDecideFailed(@NotNull String str, @NotNull String str2);

    void onShopDecided(@NotNull KShopDecideEntity kShopDecideEntity);

    boolean tryHandleDecision(@NotNull KShopDecideEntity kShopDecideEntity, @NotNull String str, @NotNull Action2<Unit> action2);
}
