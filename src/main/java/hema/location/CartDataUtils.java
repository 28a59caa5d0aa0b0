package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.alicart.data.model.CartGlobal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reading the cart's Ultron answer: rows by tag (items are the tags the answer's tagTypeMap lists
 * under "item", invalid ones under "invalidItem"), the footer (submit bar), global and extra
 * data, and small writes the cart's subscribers make on a row.
 */
public class CartDataUtils {
    public static boolean isItem(IDMComponent component) {
        return component != null && ComponentTypes.isTagType(component.getTag());
    }

    /** An invalid row: tagged as an invalid item, or a row whose fields say isValid false. */
    public static boolean isInvalid(IDMComponent component) {
        if (component == null) {
            return false;
        }
        JSONObject fields = component.getFields();
        return (fields != null && fields.containsKey("isValid") && !fields.getBooleanValue("isValid"))
                || (component.getTag() != null && component.getTag().toLowerCase().startsWith("invalid"));
    }

    /** Whether the rows hold at least one valid item. */
    public static boolean isValidData(List<IDMComponent> components) {
        if (components == null) {
            return false;
        }
        for (IDMComponent component : components) {
            if (isItem(component) && !isInvalid(component)) {
                return true;
            }
        }
        return false;
    }

    public static List<IDMComponent> getValidComponents(CartActionParams context) {
        List<IDMComponent> list = new ArrayList<>();
        for (IDMComponent component : ComponentUtils.getComponents(context)) {
            if (isItem(component) && !isInvalid(component)) {
                list.add(component);
            }
        }
        return list;
    }

    public static List<IDMComponent> getInvalidComponents(CartActionParams context) {
        List<IDMComponent> list = new ArrayList<>();
        for (IDMComponent component : ComponentUtils.getComponents(context)) {
            if (isItem(component) && isInvalid(component)) {
                list.add(component);
            }
        }
        return list;
    }

    public static List<IDMComponent> findByTag(List<IDMComponent> components, String tag) {
        List<IDMComponent> list = new ArrayList<>();
        if (components != null) {
            for (IDMComponent component : components) {
                if (TextUtils.equals(tag, component.getTag())) {
                    list.add(component);
                }
            }
        }
        return list;
    }

    public static List<IDMComponent> findComponentsByTag(CartActionParams context, String tag) {
        return findByTag(ComponentUtils.getComponents(context), tag);
    }

    public static IDMComponent findFirstByTag(List<IDMComponent> components, String tag) {
        List<IDMComponent> found = findByTag(components, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    public static IDMComponent findComponentByTag(CartActionParams context, String tag) {
        return findFirstByTag(ComponentUtils.getComponents(context), tag);
    }

    /** The footer carrying the page's delete events: the submit bar. */
    public static IDMComponent findFooterComponent(CartActionParams context) {
        return ComponentUtils.findSubmitComponent(context);
    }

    /** The component with the cart's totals (the submit bar). */
    public static IDMComponent getCartComponent(CartActionParams context) {
        return ComponentUtils.findSubmitComponent(context);
    }

    /** The first row of a list that carries an activity resource (hemaActivityResource). */
    public static IDMComponent getComponent(List<IDMComponent> components) {
        if (components != null) {
            for (IDMComponent component : components) {
                if (component.getFields() != null && component.getFields().containsKey("hemaActivityResource")) {
                    return component;
                }
            }
        }
        return null;
    }

    /** A row and the rows bound to it (its parent's children when the parent is a relation group). */
    public static List<IDMComponent> findRelatedComponents(IDMComponent component, List<IDMComponent> components) {
        List<IDMComponent> related = new ArrayList<>();
        related.add(component);
        IDMComponent parent = component.getParent();
        if (parent != null && parent.getFields() != null && parent.getFields().getBooleanValue("isRelationItem")
                && parent.getChildren() != null && components != null) {
            for (IDMComponent child : parent.getChildren()) {
                if (child != component && components.contains(child)) {
                    related.add(child);
                }
            }
        }
        return related;
    }

    /** A row not bound to others: its parent is no relation group. */
    public static boolean isStandalone(IDMComponent component) {
        IDMComponent parent = component == null ? null : component.getParent();
        return parent == null || parent.getFields() == null || !parent.getFields().getBooleanValue("isRelationItem");
    }

    /** Whether a change of this row needs the totals recomputed at once (a checked row). */
    public static boolean isRefreshNeeded(IDMComponent component) {
        return component != null && component.getFields() != null && component.getFields().getBooleanValue("isChecked");
    }

    public static JSONObject getGlobalData(CartActionParams context) {
        return context == null ? null : context.getGlobal();
    }

    public static JSONObject getExtraData(CartActionParams context) {
        JSONObject global = getGlobalData(context);
        return global == null ? null : global.getJSONObject("extraData");
    }

    public static JSONObject getExtraData(IDMComponent component) {
        return component == null || component.getFields() == null ? null : component.getFields().getJSONObject("extraData");
    }

    public static JSONObject getFields(IDMComponent component) {
        return component == null ? null : component.getFields();
    }

    public static String getItemId(IDMComponent component) {
        return component == null || component.getFields() == null ? null : component.getFields().getString("itemId");
    }

    /** The bundle group (a component whose fields name this bundleId) of the cart. */
    public static IDMComponent findBundleComponent(CartActionParams context, String bundleId) {
        for (IDMComponent component : ComponentUtils.getComponents(context)) {
            if (component.getFields() != null && bundleId != null
                    && bundleId.equals(component.getFields().getString("bundleId")) && !isItem(component)) {
                return component;
            }
        }
        return null;
    }

    public static String getCartId(IDMComponent component) {
        return component == null || component.getFields() == null ? null : component.getFields().getString("cartId");
    }

    /** How many items one checkout may take (the answer's feature checkMax); 0 for no limit. */
    public static int getMaxChargeCount(CartGlobal global) {
        return global == null || global.getFeature() == null ? 0 : global.getFeature().getCheckMax();
    }

    /** The discount detail the answer offers (the feature's calculatorTips), else null. */
    public static String getDiscountDetail(CartGlobal global) {
        JSONObject other = global == null || global.getFeature() == null ? null : global.getFeature().getOtherParams();
        return other == null ? null : other.getString("calculatorTips");
    }

    public static void setField(IDMComponent component, String key, Object value) {
        if (component != null && component.getFields() != null) {
            component.getFields().put(key, value);
        }
    }

    public static void setFieldValue(IDMComponent component, String key, Object value) {
        setField(component, key, value);
    }

    /** Folds or unfolds a group: its fields' isFolded. */
    public static void setFolded(IDMComponent group, boolean expand) {
        setField(group, "isFolded", String.valueOf(!expand));
    }

    public static void setItemFolded(IDMComponent item, boolean folded) {
        setField(item, "isFolded", String.valueOf(folded));
    }

    /** Of a component's events of one type, the one the view named (by index), else the first. */
    public static b findEventModel(List<b> events, Object eventParams) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        if (eventParams instanceof Integer && (Integer) eventParams < events.size()) {
            return events.get((Integer) eventParams);
        }
        return events.get(0);
    }

    /** Drops the rows the answer marked as filtered (fields filtered true). */
    public static void filter(List<IDMComponent> components) {
        Iterator<IDMComponent> iterator = components.iterator();
        while (iterator.hasNext()) {
            IDMComponent component = iterator.next();
            if (component.getFields() != null && component.getFields().getBooleanValue("filtered")) {
                iterator.remove();
            }
        }
    }

    /** The cart as one JSON object: its global extension data and its valid rows' fields. */
    public static JSONObject toCartJson(CartPresenter presenter) {
        JSONObject cart = new JSONObject();
        CartActionParams context = presenter.getDataContext();
        JSONObject global = getGlobalData(context);
        cart.put("extensionMap", global == null ? null : global.getJSONObject("extensionMap"));
        JSONArray items = new JSONArray();
        for (IDMComponent component : getValidComponents(context)) {
            items.add(component.getFields());
        }
        cart.put("items", items);
        return cart;
    }

    /** The cart's global settings of the last answer: its tag kinds become the ones rows are read by. */
    public static void updateGlobal(CartGlobal global) {
        ComponentTypes.setTagTypeMap(global == null ? null : global.getTagTypeMap());
    }

    /**
     * Puts the tab's fold state (expanded or not, as the user last left it) back on the folder
     * groups of a newly drawn cart; a drawn change keeps the groups as they are.
     */
    public static void applyKeyedFlag(boolean expanded, CartPresenter presenter, boolean adjust) {
        if (adjust) {
            return;
        }
        for (IDMComponent component : ComponentUtils.getComponents(presenter.getDataContext())) {
            if (ComponentTypes.isFolderTag(component.getTag())) {
                setFolded(component.getParent(), expanded);
            }
        }
    }

    /** The order remark rows ("wdkRemark") show only when the checkout allows them; refresh redraws the rows. */
    public static void updateRemarkState(boolean showRemark, ActionTarget presenter, boolean refresh) {
        if (presenter == null) {
            return;
        }
        for (IDMComponent component : ComponentUtils.getComponents(presenter.getDataContext())) {
            if ("wdkRemark".equals(component.getTag()) && component.getData() != null) {
                component.getData().put("status", showRemark ? "normal" : "hidden");
            }
        }
        if (refresh && presenter.getViewManager() != null) {
            presenter.getViewManager().refresh();
        }
    }
}
