package com.garroto.hippo.order.listUltron;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.recycle.BaseViewHolder;
import com.garroto.hippo.dx.recycle.DataItem;
import com.garroto.hippo.dx.recycle.RecycleContext;
import com.garroto.hippo.dx.recycle.RecycleItem;
import com.garroto.hippo.dx.recycle.ViewHolderItem;
import com.garroto.hippo.order.model.RateType;
import com.quadaren.txd.retail.R;

import hema.location.DXTemplateItem;
import hema.location.FeedsCardsItem;
import hema.location.OrderActionListener;
import hema.location.OrderExtraItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an order list tab: the blocks handed in (coupon, heart card, often-bought), then one
 * card per order (OrderExtraItem "order" with the order's JSON), then a status row when the tab has
 * no orders or failed to load. A card is drawn with the DX template the page publishes for its name
 * (remote config hm_dynamic_template, the presenter's biz type); without one it shows the order's
 * values (a tap fires the card's jumpDetail event), and an unpaid order (one with payInfo) a pay
 * control that fires the card's hm_continue_pay event.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String ORDER_CARD = "order";
    /** Status: the tab has no orders. */
    public static final int STATUS_EMPTY = 2;
    private static final int TYPE_CARD = 0;
    private static final int TYPE_STATUS = 1;

    private final RecycleContext recycleContext;
    private final OrderActionListener listener;
    private final List<RecycleItem> blocks = new ArrayList<>();
    private final List<OrderExtraItem> orders = new ArrayList<>();
    private final List<Class<? extends BaseViewHolder>> holderTypes = new ArrayList<>();
    private StatusItem status;
    private boolean loadFailed;
    private boolean hasMore = true;

    public OrderListAdapter(RecycleContext recycleContext, OrderActionListener listener) {
        this.recycleContext = recycleContext;
        this.listener = listener;
    }

    /** The status row of the list: empty (2) or a failed load with its error code; retry offers reloading. */
    private static final class StatusItem extends RecycleItem {
        final int status;
        final String errorCode;
        final boolean retry;

        StatusItem(int status, String errorCode, boolean retry) {
            this.status = status;
            this.errorCode = errorCode;
            this.retry = retry;
        }
    }

    private List<RecycleItem> rows() {
        List<RecycleItem> rows = new ArrayList<>(blocks);
        rows.addAll(orders);
        if (status != null) {
            rows.add(status);
        }
        return rows;
    }

    public RecycleItem getItem(int position) {
        return rows().get(position);
    }

    @Override
    public int getItemCount() {
        return blocks.size() + orders.size() + (status == null ? 0 : 1);
    }

    /** Whether the next page may hold more orders: the last page had orders and nothing failed. */
    public boolean hasMore() {
        return hasMore && !loadFailed;
    }

    /** Adds a block above the orders (an often-bought block, a coupon, a heart card); one of each kind. */
    public void addItem(RecycleItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getClass() == item.getClass()) {
                blocks.set(i, item);
                notifyDataSetChanged();
                return;
            }
        }
        blocks.add(0, item);
        notifyDataSetChanged();
    }

    /** Page 1 replaces the orders, a later page adds to them; a first page without orders shows the empty row. */
    public void setData(int page, JSONArray ordersInfo, int tabId) {
        loadFailed = false;
        if (page <= 1) {
            orders.clear();
        }
        int added = 0;
        for (int i = 0; ordersInfo != null && i < ordersInfo.size(); i++) {
            JSONObject order = ordersInfo.getJSONObject(i);
            if (order != null) {
                orders.add(new OrderExtraItem(ORDER_CARD, order));
                added++;
            }
        }
        hasMore = added > 0;
        status = orders.isEmpty() ? new StatusItem(STATUS_EMPTY, null, false) : null;
        notifyDataSetChanged();
    }

    /** A page of search results: as setData, with whether the server has more pages. */
    public void setData(int page, JSONArray ordersInfo, JSONObject data, boolean hasMore) {
        setData(page, ordersInfo, 0);
        this.hasMore = hasMore;
    }

    /** Empties the list (all rows too, or only the orders). */
    public void reset(boolean all) {
        orders.clear();
        status = null;
        if (all) {
            blocks.clear();
        }
        notifyDataSetChanged();
    }

    /** Redraws a searched order's card with new data; drop true takes it out instead. */
    public void refreshOrder(JSONObject orderData, String orderId, boolean drop) {
        updateOrder(orderData, orderId, !drop);
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /** Shows the failed load with the server's code in place of the orders' end. */
    public void setErrorCode(String errorCode, boolean retry) {
        status = new StatusItem(0, errorCode, retry);
        notifyDataSetChanged();
    }

    public void setStatusItem(int statusCode, boolean retry) {
        status = new StatusItem(statusCode, null, retry);
        notifyDataSetChanged();
    }

    /** Keeps the often-bought block at the given (1-based) row of the blocks above the orders. */
    public void setOftenBuyData(int row) {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i) instanceof FeedsCardsItem) {
                RecycleItem oftenBuy = blocks.remove(i);
                blocks.add(Math.max(0, Math.min(row - 1, blocks.size())), oftenBuy);
                notifyDataSetChanged();
                return;
            }
        }
    }

    private int indexOf(String orderId) {
        for (int i = 0; i < orders.size(); i++) {
            if (orderId != null && orderId.equals(orders.get(i).getExtras().getString("bizOrderId"))) {
                return i;
            }
        }
        return -1;
    }

    /** Drops the order's card; false when the list does not show it. */
    public boolean removeOrder(String orderId) {
        int index = indexOf(orderId);
        if (index < 0) {
            return false;
        }
        orders.remove(index);
        if (orders.isEmpty()) {
            status = new StatusItem(STATUS_EMPTY, null, false);
        }
        notifyDataSetChanged();
        return true;
    }

    /** Redraws the order's card with new data; keep false drops it instead. */
    public void updateOrder(JSONObject orderData, String orderId, boolean keep) {
        if (!keep) {
            removeOrder(orderId);
            return;
        }
        int index = indexOf(orderId);
        if (index >= 0 && orderData != null) {
            orders.get(index).setExtras(orderData);
            notifyItemChanged(blocks.size() + index);
        }
    }

    /** On the to-review tab an order whose goods are all rated leaves the tab; otherwise its card is redrawn. */
    public void updateOrder(JSONObject orderData, String orderId, RateType rateType) {
        updateOrder(orderData, orderId, rateType != RateType.RATED);
    }

    /** Draws every card again. */
    public void reload() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        RecycleItem item = getItem(position);
        if (item instanceof ViewHolderItem) {
            Class<? extends BaseViewHolder> type = ((ViewHolderItem) item).getViewHolderClass();
            if (!holderTypes.contains(type)) {
                holderTypes.add(type);
            }
            return 2 + holderTypes.indexOf(type);
        }
        return item instanceof StatusItem ? TYPE_STATUS : TYPE_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= 2) {
            return BaseViewHolder.create(holderTypes.get(viewType - 2), parent);
        }
        View view = viewType == TYPE_STATUS ? new TextView(parent.getContext()) : new FrameLayout(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecycleItem item = getItem(position);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<ViewHolderItem>) holder).bind((ViewHolderItem) item, position);
        } else if (item instanceof StatusItem) {
            bindStatus((TextView) holder.itemView, (StatusItem) item);
        } else if (item instanceof OrderExtraItem) {
            OrderExtraItem card = (OrderExtraItem) item;
            bindCard((FrameLayout) holder.itemView, holder, position, card.getName(), card.getExtras());
        } else if (item instanceof FeedsCardsItem) {
            FeedsCardsItem block = (FeedsCardsItem) item;
            JSONObject data = new JSONObject();
            data.put("feedsCards", block.feedsCards);
            bindCard((FrameLayout) holder.itemView, holder, position, "orderListOftenBuy", data);
        } else if (item instanceof DataItem) {
            bindCard((FrameLayout) holder.itemView, holder, position, null, null);
        }
    }

    private void bindStatus(TextView view, StatusItem item) {
        if (item.status == STATUS_EMPTY) {
            view.setText(R.string.order_list_empty);
        } else {
            view.setText(view.getResources().getString(R.string.order_list_load_failed, item.errorCode));
        }
        view.setOnClickListener(item.retry && listener != null ? v -> listener.onRefresh() : null);
    }

    private void bindCard(FrameLayout container, RecyclerView.ViewHolder holder, int position, String name, JSONObject data) {
        container.removeAllViews();
        HMDXPresenter presenter = recycleContext.getHMDXPresenter();
        DXTemplateItem template = presenter == null || name == null ? null : HMDXPresenter.findTemplate(presenter.getBizType(), name);
        View card = template == null ? null : presenter.createView(template);
        if (card != null) {
            container.addView(card);
            presenter.render(card, data, position, holder, data);
            return;
        }
        container.addView(plainCard(container, presenter, data));
    }

    /** The order's values in one line, and for an unpaid order its pay control. */
    private View plainCard(ViewGroup parent, final HMDXPresenter presenter, final JSONObject order) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(parent.getContext());
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, Object> entry : order == null ? Collections.<String, Object>emptyMap().entrySet() : order.entrySet()) {
            if (entry.getValue() instanceof String || entry.getValue() instanceof Number) {
                values.append(values.length() == 0 ? "" : "  ").append(entry.getValue());
            }
        }
        text.setText(values);
        card.addView(text);
        card.setBackgroundResource(R.drawable.hm_oder_list_card_bg);
        if (order != null && presenter != null) {
            card.setOnClickListener(v -> fire(presenter, "jumpDetail", order));
        }
        if (order != null && order.getJSONObject("payInfo") != null && presenter != null) {
            Button pay = new Button(parent.getContext());
            pay.setId(R.id.order_card_pay);
            pay.setText(R.string.order_card_pay);
            pay.setOnClickListener(v -> fire(presenter, "hm_continue_pay", order));
            card.addView(pay);
        }
        return card;
    }

    /** Sends a card event with the order's fields, as the card's template does. */
    private static void fire(HMDXPresenter presenter, String eventName, JSONObject order) {
        Map<String, Object> params = new HashMap<>(order);
        params.put("orderId", order.getString("bizOrderId"));
        DxEvent event = new DxEvent();
        event.eventName = eventName;
        event.data = order;
        event.args = new ArrayList<>(Collections.singletonList(params));
        event.dispatcher = presenter.eventHandler;
        event.serialId = System.nanoTime();
        presenter.eventHandler.dispatchContext(event);
    }
}
