/*
 * Registers one event under the key "hmPriceDetailDXEvent" with an EventRegistry, mapped to a
 * lambda that builds a PriceDetailEvent. attach() only delegates to EventRegistrar's default
 * implementation. register() does the actual work unless the $ipChange hook is set.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.EventRegistrar;
import com.garroto.hippo.hema_common_kmp.EventRegistry;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class PriceDetailEventRegistrar implements EventRegistrar {
    public static transient volatile IpChange $ipChange;

    @Override
    public void attach(@NotNull EventRegistry registry) {
        EventRegistrar.super.attach(registry);
    }

    @Override
    public void register(@NotNull EventRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("35221c91", new Object[]{this, registry});
        } else {
            // The lambda calls createEvent each time it runs, so every call yields a fresh
            // PriceDetailEvent rather than a shared one.
            registry.registerAll(MapsKt.mapOf(new Pair[]{TuplesKt.to("hmPriceDetailDXEvent", (Action2<PriceDetailEvent>) () -> createEvent())}));
        }
    }

    private static final PriceDetailEvent createEvent() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new PriceDetailEvent() : (PriceDetailEvent) ipChange.ipc$dispatch("a6fe2ce6", new Object[0]);
    }
}
