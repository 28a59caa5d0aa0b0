/*
 * Builds and binds one nearby point-of-interest row. Creation inflates the row with the owning
 * adapter's choose listener. Binding passes the item's value as a KPoi together with the item's
 * index in the full list.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.NearbyPoiViewHolder;

public class NearbyPoiAdapter extends AddressViewDelegate {

    public NearbyPoiAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Requires the owning adapter to be a MyAddressAdapter; the unchecked cast throws
        // ClassCastException otherwise.
        return new NearbyPoiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_address_item_address_nearby, parent, false), viewType,
                ((MyAddressAdapter) adapter).getChooseListener()
        );
    }

    /**
     * bind viewHolder with data according to viewHolder type
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof NearbyPoiViewHolder) {
            final NearbyPoiViewHolder poiViewHolder = (NearbyPoiViewHolder) holder;
            final Result2 result = adapter.getItem(position);
            // The value must be a KPoi or null, or the cast throws. The index comes from
            // indexOfItem, not from position.
            poiViewHolder.bindPoi((KPoi) result.value, adapter.indexOfItem(result));
        }
    }
}
