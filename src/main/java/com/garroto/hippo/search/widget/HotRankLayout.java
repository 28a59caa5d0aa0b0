package com.garroto.hippo.search.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.model.HotRankInfo;

/** The hot rank banner over the results of a word from a hot rank list: the list's name. */
public class HotRankLayout extends LinearLayout {
    private final TextView titleView;

    public HotRankLayout(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView);
    }

    public void bindData(HotRankInfo info) {
        titleView.setText(getResources().getString(R.string.hm_search_hot_rank, info.hotListType == null ? "" : info.hotListType));
    }
}
