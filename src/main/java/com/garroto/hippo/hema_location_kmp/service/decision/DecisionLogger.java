/*
 * Implements ShopDecideListener as a logger bound to one tag. A failed decision becomes one KLog
 * line under that tag, a decided shop writes nothing locally, and tryHandleDecision declines by
 * returning false. Each method first checks the static $ipChange dispatcher and, when one is set,
 * forwards the call to it instead.
 */
package com.garroto.hippo.hema_location_kmp.service.decision;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.KLog;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;

import hema.location.Action2;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class DecisionLogger implements ShopDecideListener {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private final String tag;

    public DecisionLogger(@NotNull String tag) {
        // The tag is fixed at construction and is used for every failure line this instance
        // writes.
        this.tag = tag;
    }

    @Override // com.garroto.hippo.hema_location_kmp.service.decision.ShopDecideListener
    public void onDecideFailed(@NotNull String errorCode, @NotNull String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, errorCode, errorMsg});
            return;
        }
        // The message is the fixed prefix followed by errorCode, " - " and errorMsg; the third
        // argument to log is null.
        KLog.INSTANCE.log(this.tag, "判店失败: " + errorCode + " - " + errorMsg, null);
    }

    @Override // com.garroto.hippo.hema_location_kmp.service.decision.ShopDecideListener
    public void onShopDecided(@NotNull KShopDecideEntity kShopDecideEntity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bc05c50c", new Object[]{this, kShopDecideEntity});
        }
    }

    @Override // com.garroto.hippo.hema_location_kmp.service.decision.ShopDecideListener
    public boolean tryHandleDecision(@NotNull KShopDecideEntity kShopDecideEntity, @NotNull String str, @NotNull Action2<Unit> action2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With no dispatcher this returns false without reading the entity or invoking
            // action2.
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("7980082b", new Object[]{this, kShopDecideEntity, str, action2})).booleanValue();
    }
}
