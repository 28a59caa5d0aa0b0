/*
 * Supplies a fixed tip row that carries no data. Creation inflates one layout and keeps the view
 * type, and binding leaves the holder untouched.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.UnLoginViewHolder;

public class UnLoginAdapter extends AddressViewDelegate {
    public UnLoginAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the address, location and nearby rows, this holder gets no choose listener from
        // the owning adapter, so no cast of that adapter is needed here.
        return new UnLoginViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_choose_address_unlogin_tip_view, parent, false), viewType);
    }

    /**
     * The unlogin tip view has no data to bind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

    }
}
