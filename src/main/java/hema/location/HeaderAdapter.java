/*
 * Builds and binds the header row of the address chooser. Creation inflates a fixed layout, and
 * binding hands the whole list item, not just its value, to the holder.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.HeaderViewHolder;

public class HeaderAdapter extends AddressViewDelegate {

    public HeaderAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation goes through the public createHeaderViewHolder, so code holding this delegate
        // can build the same holder directly.
        return createHeaderViewHolder(parent, viewType);
    }

    /**
     * create HeaderViewHolder
     */
    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_choose_address_header_view, parent, false), viewType);
    }

    /**
     * bind viewHolder with data according to viewHolder type
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(adapter.getItem(position));
        }
    }
}
