package hema.location;

import com.garroto.hippo.hema_common_kmp.ComponentNode;
import com.garroto.hippo.hema_common_kmp.json.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * The remark popup's check before it is confirmed: some unit (a contact way or a place for the
 * goods) of the popup's component tree is checked.
 */
public final class RemarkValidator {
    private RemarkValidator() {
    }

    /** True when a unit in the groups of the tree the node belongs to is checked. */
    public static boolean hasSelection(ComponentNode node) {
        if (node == null) {
            return false;
        }
        return hasChecked(node.getRoot() != null ? node.getRoot() : node);
    }

    private static boolean hasChecked(ComponentNode node) {
        List<?> groups = JsonUtils.toList(node.getField("groups"));
        if (groups != null) {
            for (Object group : groups) {
                Map<?, ?> groupMap = JsonUtils.toMap(group);
                List<?> units = groupMap == null ? null : JsonUtils.toList(groupMap.get("units"));
                if (units == null) {
                    continue;
                }
                for (Object unit : units) {
                    Map<?, ?> unitMap = JsonUtils.toMap(unit);
                    if (unitMap != null && unitMap.get("checked") != null
                            && Boolean.parseBoolean(unitMap.get("checked").toString())) {
                        return true;
                    }
                }
            }
        }
        List<ComponentNode> children = node.getChildren();
        if (children != null) {
            for (ComponentNode child : children) {
                if (hasChecked(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
