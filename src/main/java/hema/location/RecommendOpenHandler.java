/*
 * Toggles a recommendation block stored in the node's recommend field. It flips the open flag on a
 * mutable copy of that map. Opening sets selectedId to the recommendation's timeId, and closing
 * sets it to "-2,-2". The new map and selectedId are written in one update, the open state is
 * saved to CheckoutStateStore, and the node is redrawn.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class RecommendOpenHandler implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
        } else {
            Map<String, Object> props = state.getFields();
            // A node without a recommend key is ignored, and so is one whose recommend value is
            // not a map.
            if (props != null && props.containsKey("recommend")) {
                Object recommend = state.getField("recommend");
                Map recommendMap = null;
                if (recommend instanceof Map) {
                    recommendMap = (Map) recommend;
                }
                if (recommendMap == null) {
                    return;
                }
                // Kotlin's toMutableMap builds a new map, so the node's current recommend map
                // stays unchanged until updateFields stores the copy.
                Map data = MapsKt.toMutableMap(recommendMap);
                if (data == null) {
                    return;
                }
                Object jsonElement = data.get("open");
                boolean wasOpen = false;
                // A missing open value, or any value that does not parse as true, counts as
                // closed, so the first toggle opens the block.
                if (jsonElement != null) {
                    String text = jsonElement.toString();
                    if (text != null) {
                        wasOpen = Boolean.parseBoolean(text);
                    }
                }
                // Toggle the recommendation; opening it selects its time slot.
                boolean open = !wasOpen;
                data.put("open", Boolean.valueOf(open));
                if (open) {
                    Pair[] pairs = new Pair[2];
                    Object timeIdValue = data.get("timeId");
                    String timeId = timeIdValue != null ? timeIdValue.toString() : null;
                    // A missing timeId gives an empty selectedId; any other value is stored in its
                    // string form.
                    pairs[0] = TuplesKt.to("selectedId", timeId == null ? "" : timeId);
                    pairs[1] = TuplesKt.to("recommend", data);
                    state.updateFields(MapsKt.mapOf(pairs));
                } else {
                    state.updateFields(MapsKt.mapOf(TuplesKt.to("selectedId", "-2,-2"), TuplesKt.to("recommend", data)));
                }
                // The store receives the new state, e.g. true after opening a block that was
                // closed.
                CheckoutStateStore.INSTANCE.setRecommendOpen(open);
                state.notifyChanged(state);
            }
        }
    }
}
