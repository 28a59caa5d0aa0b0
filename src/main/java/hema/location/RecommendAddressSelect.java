/*
 * Selects a recommended address. It reads the recommendAddress map from the node's fields, stores
 * that map's addreid value as the node's selectedId, redraws the node, and logs an Address_Use
 * click on Page_Checkout. SpmPairSplitter splits the spm code into its first two segments and the
 * rest, and both parts are passed to the tracker.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class RecommendAddressSelect implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A node without fields is ignored.
            if (state.getFields() == null) {
                return;
            }
            Object recommendAddress = state.getField("recommendAddress");
            Map address = null;
            // A missing or non-map recommendAddress ends the call with no change and no click
            // event.
            if (recommendAddress instanceof Map) {
                address = (Map) recommendAddress;
            }
            if (address == null) {
                return;
            }
            Object addressId = address.get("addreid");
            // Without addreid nothing is selected or logged. Any other value type is stored in its
            // string form, e.g. 12 becomes "12".
            if (addressId != null) {
                String id = addressId.toString();
                if (id == null) {
                    return;
                }
                state.updateFields(MapsKt.mapOf(new Pair[]{TuplesKt.to("selectedId", id)}));
                state.notifyChanged(state);
                // For "a211289.9739442.address.use", splitSpm returns ("a211289.9739442",
                // "address.use").
                Pair<String, String> splitSpm = SpmPairSplitter.splitSpm("a211289.9739442.address.use");
                String first = splitSpm.component1();
                String second = splitSpm.component2();
                // The event carries an empty parameter map. It is logged only after the selection
                // has been stored and redrawn.
                DefaultAnalyticsTracker.instance.click(
                        false, "Page_Checkout", "Address_Use",
                        first, second, new LinkedHashMap<>());
            }
        } else {
            ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
        }
    }
}
