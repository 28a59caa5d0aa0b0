/*
 * Shows the location status tip row. At creation the holder receives the owning adapter's choose
 * listener. On bind it receives the item's value, or null when there is no item.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.LocateStatusViewHolder;

public class LocateStatusAdapter extends AddressViewDelegate {

    public LocateStatusAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The owning adapter must be a MyAddressAdapter, since it is cast without a check to fetch
        // the listener; any other type throws ClassCastException.
        return  new LocateStatusViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_choose_address_locate_tip_view, parent, false), viewType,
                ((MyAddressAdapter) adapter).getChooseListener()
        );
    }

    /**
     * bind viewHolder with data according to viewHolder type
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getItem is called twice for the same position. A null item makes bindStatus receive null
        // instead of dereferencing it.
        if (holder instanceof LocateStatusViewHolder) {
            ((LocateStatusViewHolder) holder).bindStatus(adapter.getItem(position) != null
                    ? adapter.getItem(position).value : null);
        }
    }
}
