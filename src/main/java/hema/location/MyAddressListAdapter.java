/*
 * Binds one saved address row at a time from the item, the item after it and the item's index in
 * the whole list. These are passed with a cache key to the holder. The holder's enabled state is
 * set from whether the owning MyAddressAdapter highlights the address id.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.MyAddressViewHolder;

public class MyAddressListAdapter extends AddressViewDelegate {
    private String cacheKey;

    public MyAddressListAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
        // The key is read once, when the delegate is built, and the field is never reassigned, so
        // every bind by this instance uses the same value.
        cacheKey = LocationManager2.INSTANCE.getShopIdsByUserAddr();
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyAddressViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_address_item_my_address_list, parent, false), viewType,
                ((MyAddressAdapter) adapter).getChooseListener()
        );
    }

    /**
     * bind viewHolder with data according to viewHolder type
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyAddressViewHolder) {
            final MyAddressViewHolder addressViewHolder = (MyAddressViewHolder) holder;

            final Result2 item = adapter.getItem(position);

            // For the last row, position + 1 lies past the end. The check below treats a null here
            // as no next item.
            final Result2 nextData = adapter.getItem(position + 1);

            // The index is taken by looking the item up rather than from position.
            final int globalPosition = adapter.indexOfItem(item);

            final boolean isHighLight = item.value instanceof KAddressModel &&
                    ((MyAddressAdapter) adapter).isHighlighted(((KAddressModel) item.value).getAddreid());

            // The third argument is true when there is no next item or the next item's code is not
            // 10002. For example, on the last row nextData is null, so the argument is true.
            addressViewHolder.bind(item, cacheKey, nextData == null || nextData.code != 10002,
                    false, globalPosition);
            addressViewHolder.setItemEnabled(isHighLight, ((MyAddressAdapter) adapter).getChooseListener());
        }
    }
}
