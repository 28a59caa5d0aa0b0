/*
 * Shows group charge rows in a RecyclerView, where each row has a title, a formatted quantity, a
 * price and a divider. update stores the list together with the host and component, then redraws
 * every row, so it must run before any row is inflated. Each row's tap builds a "cartSubmit"
 * TradeEvent from the host's handler, adds the shared component and that item's event params, and
 * dispatches it. After that the tap calls the optional click listener. The anonymous row listener
 * reads host, component and listener through the static accessors at tap time, so it always sees
 * the latest update and setClickListener values.
 */
package com.garroto.hippo.cart2.view.groupCharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.alicart.groupcharge.GroupChargeItem;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.uikit.price.HMPriceTextView;

import hema.location.TradeEvent;

import java.util.List;

public class CartGroupChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When non-null, every method that checks it passes its call and arguments to this object
     * under a fixed key and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Taken from host in update, so it stays null until update has run.
     */
    private Context context;
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<GroupChargeItem> items;
    /**
     * Optional, and it runs only after the trade event has been dispatched.
     */
    private View.OnClickListener clickListener;
    private IDMComponent component;
    private CartPresenter host;

    /**
     * Replaces all four fields and redraws every row. host must be non-null because its context is
     * read here, and the inflater in onCreateViewHolder needs that context.
     */
    public void update(List<GroupChargeItem> datas, CartPresenter host, IDMComponent component){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56eaea8c", new Object[]{this, datas, host, component});
            return;
        }

        this.items = datas;
        this.host = host;
        this.context = host.getContext();
        this.component = component;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (RecyclerView.ViewHolder)ipChange.ipc$dispatch("9e3c0169", new Object[]{this, parent, new Integer(viewType)});
        }

        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the root its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.cart2_group_charge_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
        }

        // For example, a null list gives 0 rows and three items give 3.
        return items != null ? items.size() : 0;
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, holder, new Integer(position)});
            return;
        }

        // A null entry is skipped without touching the holder's views.
        GroupChargeItem item = items.get(position);
        if (item == null) {
            return;
        }

        // The cast holds because onCreateViewHolder returns an ItemViewHolder for every viewType.
        bindItem((ItemViewHolder) holder, item, position);

    }

    private void bindItem(ItemViewHolder holder, final GroupChargeItem item, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8511452", new Object[]{this, holder, item, new Integer(position)});
            return;
        }


        // A new listener is set on each bind, so a recycled holder's charge view captures the item
        // it currently shows.
        holder.chargeView.setTag(position);
        holder.chargeView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                final IpChange ipChange = $ipChange;
                if (ipChange != null && ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                    return;
                }

                // Send the cart submit event for this group, then notify the listener
                TradeEvent tradeEvent = getHost(CartGroupChargeAdapter.this).getTradeEventHandler().buildEvent();
                tradeEvent.setEventType("cartSubmit");
                tradeEvent.setComponent(getComponent(CartGroupChargeAdapter.this));
                tradeEvent.setTriggerArea("");
                // A null item sends null event params, but the event is still dispatched.
                tradeEvent.setEventParams(item != null ? item.getEventParams() : null);
                // The event is dispatched through the same handler that built it.
                getHost(CartGroupChargeAdapter.this).getTradeEventHandler().dispatchEvent(tradeEvent);

                // With no listener set, the tap only dispatches the event.
                if(getClickListener(CartGroupChargeAdapter.this) != null) {
                    getClickListener(CartGroupChargeAdapter.this).onClick(v);
                }
            }
        });

        if(item != null) {
            // The format string comes from resources and is filled with the item's quantity.
            String quantity = context.getResources().getString(R.string.cart2_group_charge_quantity);

            holder.quantityView.setText(String.format(quantity,item.getQuantity()));

            holder.titleView.setText(item.getTitle());

            holder.priceView.setPrice(item.getPrice());

            // Only the last row hides its divider. With 3 items, position 2 equals 3 - 1 and gets
            // GONE, while positions 0 and 1 stay VISIBLE.
            holder.dividerView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        }

    }

    /**
     * These static accessors read the adapter's fields at call time, which is how the row listener
     * picks up later updates.
     */
    public static CartPresenter getHost(CartGroupChargeAdapter cartGroupChargeAdapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (CartPresenter) ipChange.ipc$dispatch("aba6566e", new Object[]{cartGroupChargeAdapter});
        }

        return cartGroupChargeAdapter.host;
    }

    public static IDMComponent getComponent(CartGroupChargeAdapter cartGroupChargeAdapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (IDMComponent) ipChange.ipc$dispatch("bd41c0fc", new Object[]{cartGroupChargeAdapter});
        }

        return cartGroupChargeAdapter.component;
    }

    public static View.OnClickListener getClickListener(CartGroupChargeAdapter cartGroupChargeAdapter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View.OnClickListener) ipChange.ipc$dispatch("ed5a8962", new Object[]{cartGroupChargeAdapter});
        }

        return cartGroupChargeAdapter.clickListener;
    }



    /**
     * Looks up the five child views once per inflated row so that binding does not search the
     * layout again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        public static transient volatile IpChange $ipChange;

        private final TextView titleView;          // 优惠标题
        private final TextView quantityView;       // 总件数
        private final HMPriceTextView priceView;           // 总价
        private final View chargeView;
        private final View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cart_group_item_title);
            quantityView = itemView.findViewById(R.id.cart_group_item_total_quantity);
            priceView = itemView.findViewById(R.id.cart_group_item_total_price);
            chargeView = itemView.findViewById(R.id.cart_group_item_charge);
            dividerView = itemView.findViewById(R.id.tv_divider);
        }

        /**
         * Always throws InstantReloadException, with the key and its hash code in the message.
         */
        public static Object ipc$super(ItemViewHolder holder, String s, Object... os) throws InstantReloadException {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/garroto/hippo/cart2/view/groupCharge/CartGroupChargeAdapter$ItemViewHolder"));
        }
    }

    /**
     * Takes effect on the next tap without a rebind, because the row listener fetches the listener
     * at click time.
     */
    public void setClickListener(View.OnClickListener clickListener){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7931bad1", new Object[]{this, clickListener});
            return;
        }

        this.clickListener = clickListener;
    }

    public static Object ipc$super(CartGroupChargeAdapter adapter, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/wudaokou/hippo/cart2/view/groupCharge/CartGroupChargeAdapter"));
    }
}
