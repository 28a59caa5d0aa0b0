/*
 * Lays the list out as one flat run of positions: the header at 0, the found goods from 1, then,
 * when the recommendation section is shown, its title row and its goods, and a footer always last.
 * getItemCount, getItemViewType and itemAt all derive positions from the sizes of goods and
 * wantBuy and the showingWantBuy flag, so each change to them ends with notifyDataSetChanged.
 * Goods rows bind title, price and a cart button; the footer's text and click come from
 * footerState, and only the expand state runs the expandMore callback.
 */
package com.garroto.hippo.search.widget.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.search.model.SearchServiceItem;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.LayoutOption;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The rows of the goods list: the header, the goods found, the goods recommended under them
 * ("want buy"), and the footer (loading, more to expand, or the end). A goods row shows its
 * picture (not in text style), title and price, and a cart button that adds the item through the
 * cart provider.
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types; the want-buy title shares the footer layout, since onCreateViewHolder inflates
     * that layout for every type but header and goods.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_WANT_BUY_TITLE = 2;
    private static final int TYPE_FOOTER = 3;

    /** Footer states. */
    public static final int FOOTER_NONE = 0;
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_EXPAND = 2;
    public static final int FOOTER_END = 3;

    /**
     * One view shared by every header holder; see onCreateViewHolder.
     */
    private final View headerView;
    private final Runnable expandMore;
    private final List<SearchServiceItem> goods = new ArrayList<>();
    private final List<SearchServiceItem> wantBuy = new ArrayList<>();
    /**
     * True when the last setWantBuy got a list; it decides whether the title row and the want-buy
     * goods take positions.
     */
    private boolean showingWantBuy;
    private boolean textStyle;
    private int footerState = FOOTER_NONE;

    public GoodsListAdapter(View headerView, Runnable expandMore) {
        this.headerView = headerView;
        this.expandMore = expandMore;
    }

    /** Replaces the goods (a first page). */
    public void setData(List<SearchServiceItem> items, LayoutOption option) {
        // Empties the goods, then appendData adds the items and refreshes; a null list leaves the
        // goods empty.
        goods.clear();
        appendData(items);
    }

    public void appendData(List<SearchServiceItem> items) {
        if (items != null) {
            goods.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan by itemId with TextUtils.equals, so a null id matches a goods item whose id is
     * also null.
     */
    public boolean contains(String itemId) {
        for (SearchServiceItem item : goods) {
            if (TextUtils.equals(item.itemId, itemId)) {
                return true;
            }
        }
        return false;
    }

    public int getGoodsCount() {
        return goods.size();
    }

    public void setWantBuy(List<SearchServiceItem> items, boolean append) {
        // append keeps earlier recommendations; otherwise they are replaced.
        if (!append) {
            wantBuy.clear();
        }
        // A null list hides the section even when appending, though earlier items stay stored
        // until the next replace or clear.
        showingWantBuy = items != null;
        if (items != null) {
            wantBuy.addAll(items);
        }
        notifyDataSetChanged();
    }

    public boolean isShowingWantBuy() {
        return showingWantBuy;
    }

    public void clear() {
        goods.clear();
        wantBuy.clear();
        showingWantBuy = false;
        footerState = FOOTER_NONE;
        notifyDataSetChanged();
    }

    public void setTextStyle(boolean textStyle) {
        this.textStyle = textStyle;
        notifyDataSetChanged();
    }

    public boolean isTextStyle() {
        return textStyle;
    }

    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    /**
     * First position of the want-buy goods, after header, goods and title row; with 3 goods and
     * the section shown it is 5.
     */
    private int wantBuyStart() {
        return 1 + goods.size() + (showingWantBuy ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Header and footer are always counted. With 3 goods and 2 shown recommendations: 5 + 2 +
        // 1 = 8 rows, that is 0 header, 1 to 3 goods, 4 title, 5 and 6 recommendations, 7 footer;
        // with the section hidden it is 1 + 3 + 1 = 5.
        return wantBuyStart() + (showingWantBuy ? wantBuy.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With nothing to show the count is 2 and position 1 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (showingWantBuy && position == 1 + goods.size()) {
            return TYPE_WANT_BUY_TITLE;
        }
        return TYPE_GOODS;
    }

    private SearchServiceItem itemAt(int position) {
        // Positions 1 to goods.size() map to goods at position - 1; later goods positions are
        // recommendations offset by wantBuyStart, e.g. with 3 goods position 5 is wantBuy item 0.
        return position <= goods.size() ? goods.get(position - 1) : wantBuy.get(position - wantBuyStart());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The shared header view is taken off any earlier parent first, since Android won't
            // add a view that already has a parent.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            view = headerView;
        } else if (viewType == TYPE_GOODS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_goods, parent, false);
        } else {
            // Both the footer and the want-buy title use the footer layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list_footer, parent, false);
        }
        // An empty anonymous holder; rows are bound by looking views up by id in onBindViewHolder.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header holder is not bound; its view is the shared header.
        int type = getItemViewType(position);
        if (type == TYPE_GOODS) {
            bindGoods(holder.itemView, itemAt(position));
        } else if (type == TYPE_WANT_BUY_TITLE) {
            TextView text = holder.itemView.findViewById(R.id.search_list_footer_text);
            text.setText(R.string.hm_search_want_buy);
            // The title row takes no taps.
            holder.itemView.setOnClickListener(null);
        } else if (type == TYPE_FOOTER) {
            bindFooter(holder.itemView);
        }
    }

    private void bindGoods(View view, final SearchServiceItem item) {
        // Text style hides the picture; setTextStyle refreshes every row to apply it.
        view.findViewById(R.id.search_goods_pic).setVisibility(textStyle ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.search_goods_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.search_goods_price)).setText(
                TextUtils.isEmpty(item.price) ? "" : "¥" + item.price);
        // The listener is set on each bind, so a recycled row adds the item it now shows.
        final TextView cart = view.findViewById(R.id.search_goods_cart);
        cart.setOnClickListener(v -> addToCart(v, item));
    }

    private void addToCart(final View button, SearchServiceItem item) {
        ICartProvider cart = ServiceLocator.getInstance().findService(ICartProvider.class);
        // Does nothing when no cart provider is registered or the item has no id.
        if (cart == null || TextUtils.isEmpty(item.itemId)) {
            return;
        }
        // The button stays disabled until the cart answers, either way, so further taps send no
        // more add requests meanwhile.
        button.setEnabled(false);
        cart.addToCart(button.getContext(), "Page_List", item.itemId, "search", new CartRequestCallback() {
            @Override
            public void onSuccess(CartRequestStatus status, MtopResponse response) {
                button.setEnabled(true);
            }

            @Override
            public void onFailure(CartRequestStatus status, MtopResponse response) {
                // Failure shows a toast; success shows nothing here.
                DialogToast.show(button.getContext().getString(R.string.hm_search_add_cart_failed));
                button.setEnabled(true);
            }
        });
    }

    private void bindFooter(View view) {
        TextView text = view.findViewById(R.id.search_list_footer_text);
        // The footer row always holds the last position; FOOTER_NONE only hides it.
        view.setVisibility(footerState == FOOTER_NONE ? View.GONE : View.VISIBLE);
        if (footerState == FOOTER_LOADING) {
            text.setText(R.string.hm_search_loading);
        } else if (footerState == FOOTER_EXPAND) {
            text.setText(R.string.hm_search_expand_more);
        } else {
            // FOOTER_END and any unknown state show the no-more text.
            text.setText(R.string.hm_search_no_more);
        }
        // Only the expand state is tappable, and its tap runs expandMore; other states clear the
        // listener.
        view.setOnClickListener(footerState == FOOTER_EXPAND ? v -> expandMore.run() : null);
    }
}
