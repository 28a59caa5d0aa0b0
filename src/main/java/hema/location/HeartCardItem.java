package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.recycle.DataItem;
import com.garroto.hippo.order.listUltron.OrderListAdapter;

/** The member "heart card" block the tip manager hands to the order list, drawn from its data. */
public class HeartCardItem extends DataItem {
    /** The list the card sits in. */
    public final OrderListAdapter adapter;

    public HeartCardItem(JSONObject data, OrderListAdapter adapter) {
        super("orderListHeartCard", data);
        this.adapter = adapter;
    }
}
