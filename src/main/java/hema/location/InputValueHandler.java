/*
 * Copies a node's input text into its value field, storing an empty string for null text and
 * skipping nodes without fields.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class InputValueHandler implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Without fields the node is left unchanged.
            if (state.getFields() == null) {
                return;
            }
            String value = state.getInputText();
            // Null becomes "", so every write made here stores a string and never null.
            if (value == null) {
                value = "";
            }
            state.updateFields(MapsKt.mapOf(new Pair[]{TuplesKt.to("value", value)}));
            return;
        }
        ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
    }
}
