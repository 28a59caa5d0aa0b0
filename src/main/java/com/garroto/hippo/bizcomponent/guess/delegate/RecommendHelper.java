/*
 * Holds one shared record of the latest recommendation list and its current page of items. Call
 * attach before update for a new list, since attach discards the page whenever the list changes.
 */
package com.garroto.hippo.bizcomponent.guess.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.bizcomponent.guess.bean.BizData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐插卡的当前列表：列表页每次加载完一页后把列表（attach）和这一页的数据（update）交给它，
 * 它只持有最近一次的列表（弱引用，不延长页面生命周期）和那一页的数据。
 */
public final class RecommendHelper {

    private static final RecommendHelper INSTANCE = new RecommendHelper();

    private WeakReference<RecyclerView> listRef = new WeakReference<>(null);
    private final List<BizData> pageData = new ArrayList<>();

    private RecommendHelper() {
    }

    public static RecommendHelper getInstance() {
        return INSTANCE;
    }

    /** 换了列表时，上一列表的页数据作废 */
    public void attach(RecyclerView recyclerView) {
        // Compared by identity; once the old list has been collected get() returns null, so any
        // list passed then counts as new.
        if (listRef.get() != recyclerView) {
            listRef = new WeakReference<>(recyclerView);
            pageData.clear();
        }
    }

    public void update(List<? extends BizData> items) {
        pageData.clear();
        if (items != null) {
            pageData.addAll(items);
        }
    }
}
