/*
 * Process-wide holder, reached through a singleton instance, for the most recent reminder action
 * string and a ShopDecisionService reference, both kept in static fields. recordAction overwrites
 * the action and getLastAction reads it back.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.service.decision.ShopDecisionService;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReminderState {
    @NotNull
    public static final ReminderState instance;
    /**
     * Null until recordAction first runs; each call replaces the value, so only the latest action
     * is kept.
     */
    @Nullable
    private static String lastAction;
    /**
     * Stored by setDecisionService; a later call replaces the earlier service.
     */
    @Nullable
    private static ShopDecisionService decisionService;

    private ReminderState() {
    }

    static {
        instance = new ReminderState();
    }

    public static transient volatile IpChange $ipChange;

    public final void setDecisionService(@NotNull ShopDecisionService service) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("ecc06549", new Object[]{this, service});
            return;
        } else {
            decisionService = service;
        }
    }

    public final void recordAction(@NotNull String action) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, action});
            return;
        } else {
            lastAction = action;
            String str = "recordReminderAction: " + action;
        }
    }

    @Nullable
    public final String getLastAction() {
         IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        } else {
            return lastAction;
        }
    }
}
