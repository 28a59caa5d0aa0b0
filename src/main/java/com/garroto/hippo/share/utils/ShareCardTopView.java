package com.garroto.hippo.share.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

/** The head of a share card: its title and, for a chosen list, how many goods it holds. */
public class ShareCardTopView extends LinearLayout {

    private final TextView title;
    private final TextView count;

    public ShareCardTopView(Context context) {
        this(context, null);
    }

    public ShareCardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hm_share_card_top_view, this, true);
        title = findViewById(R.id.hm_share_card_top_title);
        count = findViewById(R.id.hm_share_card_goods_count);
    }

    /** An empty title keeps the default one. */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
    }

    public void setGoodsCount(int goodsCount) {
        count.setText(getResources().getString(R.string.share_goods_count, goodsCount));
        count.setVisibility(VISIBLE);
    }
}
