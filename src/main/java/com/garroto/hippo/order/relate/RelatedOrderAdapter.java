/*
 * Lists related orders in a RecyclerView, with one row per RelevanceResult showing the order id,
 * the formatted total fee and the item count. setItems swaps in a new list and refreshes the whole
 * view. onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and bindItem,
 * which inflate the row layout and, after a bounds check, pass the item to the holder's bindData.
 * The holder reads string resources through the adapter's context using the static getContext
 * accessor. Apart from the constructors, each method first checks the static $ipChange hook and
 * forwards to its ipc$dispatch when it is set.
 */
package com.garroto.hippo.order.relate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.order.model.RelevanceResult;
import com.garroto.hippo.uikit.price.PriceFormatter;

import java.util.List;

public class RelatedOrderAdapter extends RecyclerView.Adapter {
    public static transient volatile IpChange $ipChange;
    private final Context context;
    /**
     * This is null until setItems is called; getItemCount treats null as empty, so nothing is
     * bound.
     */
    private List<RelevanceResult> items;

    /**
     * Static accessor that the inner holder uses to reach the adapter's context for string
     * resources.
     */
    public static Context getContext(RelatedOrderAdapter relatedOrderAdapter) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? relatedOrderAdapter.context : (Context) ipChange.ipc$dispatch("542f42a0", new Object[]{relatedOrderAdapter});
    }

    public class RelatedOrderViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        private final TextView countView;
        private final TextView orderIdView;
        private final TextView priceView;

        public RelatedOrderViewHolder(@NonNull View view) {
            super(view);
            this.orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
            this.priceView = (TextView) view.findViewById(R.id.tv_price);
            this.countView = (TextView) view.findViewById(R.id.tv_count);
        }

        public void bindData(int position, RelevanceResult relevanceResult) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // bizOrderId is shown as it is; actTotalFee goes through PriceFormatter, and the
                // result becomes text with String.valueOf.
                this.orderIdView.setText(relevanceResult.bizOrderId);
                this.priceView.setText(String.valueOf(PriceFormatter.format(relevanceResult.actTotalFee)));
                // The count label is the total string, then orderCnt, then the jian string, joined
                // with no separator; e.g. orderCnt 3 gives total + "3" + jian.
                this.countView.setText(RelatedOrderAdapter.getContext(RelatedOrderAdapter.this).getResources().getString(R.string.total) + relevanceResult.orderCnt + RelatedOrderAdapter.getContext(RelatedOrderAdapter.this).getResources().getString(R.string.jian));
                return;
            }
            ipChange.ipc$dispatch("8d883220", new Object[]{this, new Integer(position), relevanceResult});
        }
    }

    public RelatedOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list reference is kept as it is, not copied, and notifyDataSetChanged rebinds
     * every row; passing null leaves the list empty.
     */
    public void setItems(List<RelevanceResult> items) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.items = items;
            notifyDataSetChanged();
            return;
        }
        ipChange.ipc$dispatch("c7052959", new Object[]{this, items});
    }

    @NonNull
    public RelatedOrderViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        // The row is inflated with the parent but with attachToRoot set to false, so the parent's
        // layout params apply while RecyclerView attaches the view itself.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new RelatedOrderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_relate_order, viewGroup, false)) : (RelatedOrderViewHolder) ipChange.ipc$dispatch("e7c50cdf", new Object[]{this, viewGroup, new Integer(viewType)});
    }

    public void bindItem(@NonNull RelatedOrderViewHolder relatedOrderViewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Positions outside 0 to getItemCount()-1 are ignored and the row keeps its old
            // content; with a null list the count is 0, so every position is skipped.
            if (position >= 0 && position < getItemCount()) {
                relatedOrderViewHolder.bindData(position, this.items.get(position));
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d3c3a298", new Object[]{this, relatedOrderViewHolder, new Integer(position)});
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            List<RelevanceResult> list = this.items;
            // A null list counts as empty, so the RecyclerView shows no rows before setItems runs.
            if (list == null) {
                return 0;
            }
            return list.size();
        }
        return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The cast relies on every holder coming from onCreateViewHolder, which only creates
            // RelatedOrderViewHolder instances.
            bindItem((RelatedOrderViewHolder) viewHolder, position);
        } else {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, viewHolder, new Integer(position)});
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        // This delegates to createItemViewHolder; viewType is passed along, but every row uses the
        // same layout.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? createItemViewHolder(viewGroup, viewType) : (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, viewGroup, new Integer(viewType)});
    }
}
