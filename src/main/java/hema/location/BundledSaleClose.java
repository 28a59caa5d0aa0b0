/*
 * Closes the bundled-sale bottom component. handle finds that component from the given node,
 * dismisses the node, sets the component's isChecked to false and close to true, redraws it, and
 * saves its fields to CheckoutStateStore. When $ipChange is set, handle passes its arguments to
 * that object and none of these steps run.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class BundledSaleClose implements OrderPresenter {
    /**
     * When non-null, handle passes its arguments to this object's ipc$dispatch and skips its own
     * body.
     */
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ComponentNode rootItem = state.findComponent("bundledSaleBottom", "bundled_sale_bottom", state.getContext());
            if (rootItem == null) {
                return;
            }
            // A component without fields is left alone, so the node is not dismissed and nothing
            // is saved.
            if (rootItem.getFields() == null) {
                return;
            }
            state.dismiss();
            rootItem.updateFields(MapsKt.mapOf(TuplesKt.to("isChecked", "false"), TuplesKt.to("close", "true")));
            rootItem.notifyChanged(rootItem);
            // Fields are saved after the update, so the store receives them as read back after
            // updateFields.
            CheckoutStateStore.INSTANCE.saveBundledSale(rootItem.getFields());
        } else {
            ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
        }
    }
}
