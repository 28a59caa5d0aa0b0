package hema.location;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What an adjust request carries besides the page's data: the ids of the items operated on and
 * the page's extra data (collect control), set on the data context before the request is written.
 */
public class ActionHelper {
    private List<String> itemIds = new ArrayList<>();
    private JSONObject extraData;

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds == null ? new ArrayList<String>() : itemIds;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
