/*
 * Delegate for a fixed row in the address chooser's list: onCreateViewHolder inflates the row and
 * sets its tap handler once, and binding does nothing, so the row looks the same at every
 * position.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;

/** The row closing the nearby places: picks a place on the map instead. */
public class NearAddressAdapter extends AddressViewDelegate {

    /** The map page's style for a pick that switches the address. */
    private static final int MAP_VIEW_STYLE_SWITCH = 1;

    public NearAddressAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_address_item_near_address_map, parent, false), viewType);
        // The tap only acts when the owning adapter is a MyAddressAdapter with a choose listener
        // set; otherwise it is silently ignored.
        holder.itemView.setOnClickListener(v -> {
            if (adapter instanceof MyAddressAdapter && ((MyAddressAdapter) adapter).getChooseListener() != null) {
                ((MyAddressAdapter) adapter).getChooseListener().launchMapView(MAP_VIEW_STYLE_SWITCH);
            }
        });
        return holder;
    }

    /**
     * Left empty because the listener set at creation stays with the holder when it is reused.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
