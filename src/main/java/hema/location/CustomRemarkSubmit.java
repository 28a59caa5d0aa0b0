/*
 * Submits the custom remark popup. The submit is refused with a fixed toast unless
 * RemarkValidator.hasSelection passes. Otherwise it walks the whole component tree from the root,
 * collecting every checked unit and the remark text of units flagged for a custom place. It writes
 * these, together with isPopConfirm true, into the wdkRemark component, fires MarkRemarkChanged,
 * redraws that component and dismisses the popup. If wdkRemark is not found, the popup is
 * dismissed and nothing is written.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.ItemSource;
import com.garroto.hippo.hema_common_kmp.OrderListView;
import com.garroto.hippo.hema_common_kmp.OrderPresenter;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;
import com.garroto.hippo.hema_common_kmp.ui.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class CustomRemarkSubmit implements OrderPresenter {
    public static transient volatile IpChange $ipChange;

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void bind(@NotNull ItemSource model) {
        OrderPresenter.super.bind(model);
    }

    @Override // com.garroto.hippo.hema_common_kmp.OrderPresenter
    public void handle(@NotNull ComponentNode state) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Validation runs before the tree walk, so a failed check leaves the popup open and
            // every field unchanged.
            if (!RemarkValidator.hasSelection(state)) {
                ToastHelper.INSTANCE.show("请至少选择一项联系方式或商品放置地点");
                return;
            }
            // Collection starts at the root, not at the given node, so units anywhere in the tree
            // are counted.
            ComponentNode rootItem = state.getRoot();
            List selectedUnits = new ArrayList();
            StringBuilder customRemarks = new StringBuilder();
            // Depth first: a node's own groups are read before its children, so selectedUnits
            // holds units in that order.
            appendSelectedUnits(rootItem, selectedUnits, customRemarks);
            ComponentNode remarkItem = state.findComponent("wdkRemark", null, state.getContext());
            if (remarkItem == null) {
                state.dismiss();
                return;
            }
            // customPlaceText is the last non-empty remarkValue found in the walk, or "" if there
            // is none. choiceUnits may be an empty list if no unit was checked.
            remarkItem.updateFields(MapsKt.mapOf(TuplesKt.to("choiceUnits", selectedUnits), TuplesKt.to("customPlaceText", customRemarks.length() > 0 ? customRemarks.toString() : ""), TuplesKt.to("isPopConfirm", "true")));
            Map<String, OrderListView> handlers = state.getHandlers();
            if (handlers != null) {
                OrderListView orderListView = handlers.get("MarkRemarkChanged");
                if (orderListView != null) {
                    // The handler is called with a null argument list rather than an empty one.
                    orderListView.call((List) null);
                }
            }
            // The redraw comes after the fields and the change mark are set, and the popup closes
            // last.
            remarkItem.notifyChanged(remarkItem);
            state.dismiss();
            return;
        }
        ipChange.ipc$dispatch("4fe03971", new Object[]{this, state});
    }

    // Walks the component tree, collecting checked units and the custom place remarks.
    private final void appendSelectedUnits(ComponentNode node, List<Object> selected, StringBuilder customRemarks) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("8389a609", new Object[]{this, node, selected, customRemarks});
        } else if (node != null) {
            // groups is read as a list of entries, each converted to a map that holds a units
            // list. Entries that do not convert are skipped, along with their units.
            Object groupsRaw = node.getField("groups");
            List groups = groupsRaw != null ? JsonUtils.toList(groupsRaw) : null;
            if (groups != null) {
                for (Object groupItem : groups) {
                    Map group = JsonUtils.toMap(groupItem);
                    if (group != null) {
                        Object jsonElement = group.get("units");
                        List units = jsonElement != null ? JsonUtils.toList(jsonElement) : null;
                        if (units != null) {
                            for (Object unitItem : units) {
                                Map unit = JsonUtils.toMap(unitItem);
                                if (unit != null) {
                                    // A unit counts as checked only when the string form of
                                    // checked parses as true, ignoring case. A missing flag or any
                                    // other value means unchecked.
                                    Object checkedValue = unit.get("checked");
                                    boolean checked = false;
                                    if (checkedValue != null) {
                                        String text = checkedValue.toString();
                                        if (text != null) {
                                            checked = Boolean.parseBoolean(text);
                                        }
                                    }
                                    // The raw unitItem is kept, not the converted map, so
                                    // choiceUnits receives units in their stored form.
                                    if (checked && unitItem != null) {
                                        selected.add(unitItem);
                                    }
                                    Object customRemarkForPlace = unit.get("customRemarkForPlace");
                                    boolean useCustomPlace = false;
                                    if (customRemarkForPlace != null) {
                                        String text2 = customRemarkForPlace.toString();
                                        if (text2 != null) {
                                            useCustomPlace = Boolean.parseBoolean(text2);
                                        }
                                    }
                                    // Checked and custom-place flags are independent. A unit can
                                    // add remark text without being checked.
                                    if (useCustomPlace) {
                                        Object remarkValue = unit.get("remarkValue");
                                        String value = remarkValue != null ? remarkValue.toString() : null;
                                        if (value == null) {
                                            value = "";
                                        }
                                        String remark = value;
                                        // An empty remarkValue leaves earlier text in place.
                                        if (remark.length() > 0) {
                                            // Clearing before appending makes a later remark
                                            // replace an earlier one, e.g. remarks "A" then "B"
                                            // leave "B", not "AB".
                                            StringsKt.clear(customRemarks);
                                            customRemarks.append(remark);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Children are visited after this node's units, so a remark found in a child overrides
            // one found in its parent.
            List<ComponentNode> children = node.getChildren();
            boolean noChildren = children == null || children.isEmpty();
            if (!noChildren) {
                for (ComponentNode child : children) {
                    appendSelectedUnits(child, selected, customRemarks);
                }
            }
        }
    }
}
