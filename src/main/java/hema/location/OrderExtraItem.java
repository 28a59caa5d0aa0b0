/*
 * A DataItem that exposes its inherited name and extras through getters, and lets extras be
 * replaced after construction.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.recycle.DataItem;

public class OrderExtraItem extends DataItem {

    public OrderExtraItem(String name, JSONObject extra) {
        super(name, extra);
    }

    public JSONObject getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
