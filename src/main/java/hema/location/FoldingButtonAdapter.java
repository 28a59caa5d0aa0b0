/*
 * Supplies the row that folds and unfolds the address list. Clicking the row calls toggleExpand on
 * the owning adapter when that adapter is a MyAddressAdapter. Binding reads the item's value as a
 * Boolean to show the expanded or folded state. It then records an exposure event for the row when
 * the row's context is a TrackFragmentActivity.
 */
package hema.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.AddressViewDelegate;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.base.BaseViewHolder;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.FoldingButtonViewHolder;

public class FoldingButtonAdapter extends AddressViewDelegate {
    public FoldingButtonAdapter(Context context, BaseAdapter<BaseViewHolder> adapter) {
        super(context, adapter);
    }

    /**
     * create ViewHolder by view type
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView. The
        // view type is kept on the holder.
        final FoldingButtonViewHolder holder = new FoldingButtonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hm_address_folding_button_item_view, parent, false), viewType);

        // The listener is set once per holder here rather than in each bind, so recycled holders
        // keep it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other adapter type the click does nothing.
                if (adapter instanceof MyAddressAdapter) {
                    ((MyAddressAdapter) adapter).toggleExpand();
                }
            }
        });

        return holder;
    }

    /**
     * bind viewHolder with data according to viewHolder type
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof FoldingButtonViewHolder) {
            // The item's value must be a non-null Boolean; anything else makes the cast or the
            // unboxing throw.
            Result2 result = adapter.getItem(position);
            ((FoldingButtonViewHolder) holder).setExpanded(((Boolean) result.value).booleanValue());

            // The page name comes from the row's own context, while the tracker is taken for the
            // top activity of ActivityStack.
            if (holder.itemView.getContext() instanceof TrackFragmentActivity) {
                SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName(((TrackFragmentActivity) holder.itemView.getContext()).getUtPageName())
                        .setControlId("ChooseAddr_Expand").setSpmSite("a211289.9783951").setSpmModule("address").setSpmPosition("expand")
                        .trackExposure(holder.itemView);
            }
        }
    }
}
