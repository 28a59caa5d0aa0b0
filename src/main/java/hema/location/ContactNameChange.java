/*
 * Copies the text typed into the contact-name input into the linkMan entry of the node's
 * inputAddress map. It then reports the change through the node's MarkInputChanged handler,
 * passing the key and the new text. When the text is empty, it also calls ShowInputBubble with
 * linkMan. Each handler is optional: a missing handler map or entry is skipped without error.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderListView;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class ContactNameChange implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A node without fields is ignored, so nothing is written and no handler runs.
            if (state.getFields() == null) {
                return;
            }
            // A null input is treated as an empty string, so it clears linkMan and also triggers
            // the bubble.
            String text = state.getInputText();
            if (text == null) {
                text = "";
            }
            // inputAddress is taken as a mutable map, changed under linkMan, and written back
            // whole, so its other keys keep their values.
            Map contactMap = JsonUtils.toMutableMap(state.getField("inputAddress"));
            contactMap.put("linkMan", text);
            state.updateFields(MapsKt.mapOf(new Pair[]{TuplesKt.to("inputAddress", contactMap)}));
            Map<String, OrderListView> handlers = state.getHandlers();
            if (handlers != null) {
                OrderListView orderListView = handlers.get("MarkInputChanged");
                if (orderListView != null) {
                    // Arguments are the key, then the text, e.g. ["linkMan", "abc"].
                    orderListView.call(CollectionsKt.listOf(new String[]{"linkMan", text}));
                }
            }
            // An empty name shows the input hint bubble.
            boolean isEmpty = text.length() == 0;
            // This check comes after MarkInputChanged, so an emptied name is still reported before
            // the bubble is requested.
            if (isEmpty) {
                Map<String, OrderListView> bubbleHandlers = state.getHandlers();
                if (bubbleHandlers != null) {
                    OrderListView bubbleHandler = bubbleHandlers.get("ShowInputBubble");
                    if (bubbleHandler != null) {
                        bubbleHandler.call(CollectionsKt.listOf("linkMan"));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
    }
}
