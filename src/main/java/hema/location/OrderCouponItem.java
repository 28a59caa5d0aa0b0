/*
 * Holds a coupon JSON object for one list row and names OrderCouponDataViewHolder as the view
 * holder class that binds it.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.recycle.BaseViewHolder;
import com.garroto.hippo.dx.recycle.ViewHolderItem;
import com.garroto.hippo.order.listUltron.viewholder.OrderCouponDataViewHolder;

public class OrderCouponItem extends ViewHolderItem {

    /**
     * Stored exactly as it was passed in.
     */
    public JSONObject couponData;

    public OrderCouponItem(JSONObject couponData) {
        this.couponData = couponData;
    }

    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass() {
        return OrderCouponDataViewHolder.class;
    }
}
