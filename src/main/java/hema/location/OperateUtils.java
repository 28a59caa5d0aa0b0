package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The operated items of a cart request: the component keys the event names (operateItems) mapped
 * to their item ids, and the checked rows' ids when the whole cart is sent.
 */
public class OperateUtils {

    /** {"operateItems": [keys], "checkedItems": [item ids]} for the request's protocol data. */
    public static JSONObject collectOperateInfo(List items, a_2 context) {
        JSONObject info = new JSONObject();
        info.put("operateItems", items == null ? new ArrayList<>() : new ArrayList<Object>(items));
        List<String> checked = new ArrayList<>();
        for (IDMComponent component : ComponentUtils.getComponents(context)) {
            if (CartDataUtils.isItem(component) && component.getFields().getBooleanValue("isChecked")) {
                checked.add(CartDataUtils.getItemId(component));
            }
        }
        info.put("checkedItems", checked);
        return info;
    }

    /**
     * The item ids of the operated components (by key) among the given rows, else among all rows
     * of the context; with no operated items, the ids of the checked rows.
     */
    public static ArrayList<String> collectItemIds(List items, a_2 context, List<IDMComponent> components) {
        List<IDMComponent> rows = components != null ? components : ComponentUtils.getComponents(context);
        ArrayList<String> ids = new ArrayList<>();
        for (IDMComponent component : rows) {
            boolean operated = items != null && items.contains(component.getKey());
            boolean checked = items == null && CartDataUtils.isItem(component)
                    && component.getFields() != null && component.getFields().getBooleanValue("isChecked");
            String itemId = CartDataUtils.getItemId(component);
            if ((operated || checked) && itemId != null) {
                ids.add(itemId);
            }
        }
        return ids;
    }
}
