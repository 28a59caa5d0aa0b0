/*
 * Handles a tap on one item of a list held in the component's fields and makes that item the
 * single selected one. loadItems resolves the list from extra params. The tap is ignored when the
 * item is unavailable, or when it is already selected and allowUnselect is off. Otherwise every
 * flag is cleared and the tapped one flipped, then the index is recorded, linkage is requested
 * from the data manager and the click is tracked.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.c;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SelectItemEvent extends c {

    private String index;
    private String fieldName;
    private JSONArray items;
    private String selectedKey;

    @Override
    public void onHandleEvent(TradeEvent event) {
        // The action is attached before any early return, so it is set even when the tap is
        // ignored.
        event.setComponentAction(new ComponentAction(mComponent, mPresenter));
        loadItems();
        JSONObject obj = items.getJSONObject(Integer.parseInt(index));
        // Missing flags default as follows: allowUnselect false, selected false, available true.
        boolean allowUnselect = obj.getBoolean("allowUnselect") == null ? false : obj.getBoolean("allowUnselect");
        boolean selected = obj.getBoolean(selectedKey) == null ? false : obj.getBoolean(selectedKey);
        boolean available = obj.getBoolean("available") == null ? true : obj.getBoolean("available");
        if (!available) {
            return;
        }
        if (!allowUnselect && selected) {
            return;
        }

        for (JSONObject item : (Iterable<JSONObject>) (Iterable) items) {
            // Selection flags are stored as the strings "true" and "false", not as booleans.
            item.put(selectedKey, "false");
        }
        // With allowUnselect true, tapping the selected item clears every flag and writes "false"
        // back to it, leaving nothing selected.
        obj.put(selectedKey, (!selected)+"");

        mComponent.getFields().put("selectIndex", index);
        mPresenter.getDataManager().respondToLinkage(mComponent, event);
        LinkageUtils.trackClick(mPresenter, mComponent);
    }
    private void loadItems() {
        String arguments = (String) getExtraParams(1);
        if (TextUtils.isEmpty(arguments)) {
            // On an empty path the method returns early, so items, index and selectedKey keep
            // whatever an earlier event set, or null on the first event.
            return;
        }
        JSONObject fields = mComponent.getFields();
        // The first extra parameter is a dotted path; its last part names the array field
        String[] path = arguments.split("\\.");
        // Walks every part but the last: "a.b.list" descends into fields.a.b and reads the array
        // "list".
        for (int i = 0; i < path.length - 1; i++) {
            fields = fields.getJSONObject(path[i]);
        }
        fieldName = path[path.length - 1];
        index = (String) getExtraParams(2);
        selectedKey = (String) getExtraParams(3);
        items = fields.getJSONArray(fieldName);
    }
}
