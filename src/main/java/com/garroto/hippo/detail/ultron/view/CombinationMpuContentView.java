package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.detail.ultron.adapter.CardSwitchingAdapter;
import com.garroto.hippo.detail.ultron.adapter.MpuCardBizData;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;

import hema.location.DetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * The combination-led content of the MPU tab: the module's item cards, each with its check box;
 * tells its callback once there are cards to show.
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
        List<MpuCardBizData> cards = readCards(module == null ? null : module.items);
        adapter.setItems(cards);
        if (!cards.isEmpty() && callback != null) {
            callback.onDataReady();
        }
    }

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
        callback = null;
        adapter.setItems(null);
    }
}
