/*
 * Shows a tip popup for a node through its ShowTipPopup handler, passing a title and a content
 * string. Both come from the event arguments at positions 1 and 2 when there are at least three
 * arguments, otherwise from the tipsTitle and tipsContent fields. The popup is requested only when
 * both strings are non-empty and the handler exists.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderListView;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class TipPopupHandler implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A node without fields does nothing, even when its arguments carry a title and
            // content.
            if (state.getFields() == null) {
                return;
            }
            // Title and content come from the event arguments when present, else from the fields.
            List<Object> args = state.getArgs();
            String title = "";
            String content = "";
            // Index 0 is not read, e.g. args [x, "Note", "Body"] give title Note and content Body.
            if (args.size() >= 3) {
                Object titleArg = args.get(1);
                // A null title argument leaves the title empty; otherwise its string form is used,
                // e.g. 5 becomes "5".
                if (titleArg == null || (title = titleArg.toString()) == null) {
                    title = "";
                }
                Object contentArg = args.get(2);
                // A null content argument keeps content at its initial empty string.
                if (contentArg != null && (content = contentArg.toString()) == null) {
                    content = "";
                }
            } else {
                Object tipsTitle = state.getField("tipsTitle");
                // The field fallback follows the same rules as the arguments: a null value gives
                // an empty string.
                if (tipsTitle == null || (title = tipsTitle.toString()) == null) {
                    title = "";
                }
                Object tipsContent = state.getField("tipsContent");
                if (tipsContent != null && (content = tipsContent.toString()) == null) {
                    content = "";
                }
            }
            boolean showPopup = true;
            // Either part being empty suppresses the popup. The two sources are never mixed, so
            // arguments with an empty title do not fall back to tipsTitle.
            if (title.length() == 0 || content.length() == 0) {
                showPopup = false;
            }
            if (showPopup) {
                Map<String, OrderListView> handlers = state.getHandlers();
                if (handlers != null) {
                    OrderListView orderListView = handlers.get("ShowTipPopup");
                    if (orderListView != null) {
                        // Title first, then content.
                        orderListView.call(CollectionsKt.listOf(new String[]{title, content}));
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
