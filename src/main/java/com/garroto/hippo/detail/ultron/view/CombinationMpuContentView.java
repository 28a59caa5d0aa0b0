/*
 * Holds a vertical RecyclerView of item cards backed by one CardSwitchingAdapter. bindData reads
 * the non-null entries of the module's items into MpuCardBizData and loads them into the adapter.
 * When at least one card results, it fires the ready callback. It also registers a CardsPanel over
 * that same adapter with CombinationUtils for the page context, which the footer then reaches to
 * recompute the checked count and prices or to add the checked cards to the cart. destroy undoes
 * the registration, drops the callback and empties the adapter.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.viewholder.a_2;
import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.adapter.CardSwitchingAdapter;
import com.garroto.hippo.detail.ultron.adapter.MpuCardBizData;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;

import hema.location.CheckoutHelper;
import hema.location.CombinationUtils;
import hema.location.DetailData;
import hema.location.UltronDetailFooterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The combination-led content of the MPU tab: the module's item cards, each with its check box;
 * tells its callback once there are cards to show. Its cards are its page's combination panel.
 */
public class CombinationMpuContentView extends FrameLayout {
    private final RecyclerView list;
    private final CardSwitchingAdapter adapter = new CardSwitchingAdapter();
    private DataReadyCallback callback;

    /** Hears that the cards are there. */
    public interface DataReadyCallback {
        void onDataReady();
    }

    public CombinationMpuContentView(Context context) {
        this(context, null);
    }

    public CombinationMpuContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDataReadyCallback(DataReadyCallback callback) {
        this.callback = callback;
    }

    public void bindData(MpuTabModule module, DetailData item) {
        CombinationUtils.register(getContext(), new CardsPanel(getContext(), adapter));
        List<MpuCardBizData> cards = readCards(module == null ? null : module.items);
        adapter.setItems(cards);
        // Checks the cards read, not the raw array, so items holding only null entries do not fire
        // the callback.
        if (!cards.isEmpty() && callback != null) {
            callback.onDataReady();
        }
    }

    /**
     * Package-private and static so MarketingMpuContentView reads cards the same way. Returns an
     * empty list, never null, for a null array; for example, [a, null, b] gives two cards.
     */
    static List<MpuCardBizData> readCards(JSONArray items) {
        List<MpuCardBizData> cards = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i) != null) {
                    cards.add(new MpuCardBizData(items.getJSONObject(i)));
                }
            }
        }
        return cards;
    }

    public CardSwitchingAdapter getCardListAdapter() {
        return adapter;
    }

    public void destroy() {
        CombinationUtils.unregister(getContext());
        callback = null;
        adapter.setItems(null);
    }

    /**
     * The MPU tab's cards as their page's combination panel: the footer shows the checked cards'
     * count and total, and its one-tap add adds them to the cart.
     */
    static class CardsPanel implements CombinationUtils.Panel {
        private final Context page;
        private final CardSwitchingAdapter cards;

        CardsPanel(Context page, CardSwitchingAdapter cards) {
            this.page = page;
            this.cards = cards;
        }

        @Override
        public void refreshSummary() {
            if (!(page instanceof DetailUltronActivity)) {
                return;
            }
            // Reached through the activity's UltronContext by the footer key; any other context or
            // holder type makes the refresh a no-op.
            a_2 footer = ((DetailUltronActivity) page).getUltronContext().findViewHolder("native$bottonfooter");
            if (!(footer instanceof UltronDetailFooterHolder)) {
                return;
            }
            // Select-all shows as on only when something is checked and every card is. With 3
            // cards and 3 checked it is true; with no cards it is false, even though both counts
            // are 0.
            List<MpuCardBizData> checked = cards.getSelectedItems();
            // Sums in long over the checked cards only; for example, checked prices 1990 and 500
            // give a total of 2490.
            long total = 0;
            long originalTotal = 0;
            for (MpuCardBizData card : checked) {
                total += card.getPrice();
                originalTotal += card.getOriginPrice();
            }
            ((UltronDetailFooterHolder) footer).updateComboPrice(checked.size(), total, originalTotal);
            ((UltronDetailFooterHolder) footer).updateSelectAllImage(!checked.isEmpty() && checked.size() == cards.getItemCount());
        }

        @Override
        public void addSelectedToCart() {
            for (MpuCardBizData card : cards.getSelectedItems()) {
                // Makes one addToCart call per checked card, with its item id as text and
                // Page_Detail as the page name.
                CheckoutHelper.addToCart(page, "Page_Detail", String.valueOf(card.getItemId()), null);
            }
        }
    }
}
