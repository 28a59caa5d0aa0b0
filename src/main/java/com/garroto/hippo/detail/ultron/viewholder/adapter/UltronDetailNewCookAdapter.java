/*
 * Binds a list that may mix two card types into fixed-size vertical cards, built in code by
 * CardHolder.create, each showing a picture URL and a title. The adapter itself only reports taps,
 * with their position, to the listener. The static openCard helper is what a caller can use to
 * open a card's URL and send click tracking with the page's item and shop ids.
 */
package com.garroto.hippo.detail.ultron.viewholder.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detailmodel.module.NewCookInfoBO;
import com.garroto.hippo.detailmodel.mtop.model.detail.MateriaCookDO;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.DensityUtils;
import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.HashMap;
import java.util.List;

/**
 * The item's recipe cards, one each (picture and title): its recipes (NewCookInfoBO) or the food
 * tips of its material (MateriaCookDO); a tap is handed to the listener with the card's position.
 */
public class UltronDetailNewCookAdapter extends RecyclerView.Adapter<UltronDetailNewCookAdapter.CardHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Holds the caller's list as given; a null list shows no cards.
     */
    private final List<?> list;
    private final OnItemClickListener listener;

    public UltronDetailNewCookAdapter(ViewEngine engine, List<?> list, DetailData detailData, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    /**
     * Opens a card's link and tracks the tap with the item, shop and category ids and the extra
     * key/value pairs; a card without a link does nothing.
     */
    protected static void openCard(Activity activity, String url, DetailData detailData, String categoryId,
                                   String controlName, String spmUrl, String... extra) {
        // Returns before both navigation and tracking, so a card with no URL is not tracked
        // either.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NavBuilder.from(activity).openString(url);
        HashMap<String, String> params = new HashMap<>();
        params.put("itemid", String.valueOf(detailData.itemId));
        params.put("shopid", String.valueOf(detailData.shopId));
        params.put("categoryid", categoryId);
        // Extra values are read as key, value pairs, and an odd trailing key is dropped, so ("a",
        // "1", "b") adds only a=1.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            params.put(extra[i], extra[i + 1]);
        }
        // Sent after the navigation call, with the page name fixed to Page_Detail.
        DetailTrackUtil.clickUT(controlName, "Page_Detail", spmUrl, params);
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CardHolder.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, final int position) {
        // Each element must be a MateriaCookDO or a NewCookInfoBO; anything else reaches the
        // NewCookInfoBO cast and throws ClassCastException.
        Object card = list.get(position);
        if (card instanceof MateriaCookDO) {
            holder.bind(((MateriaCookDO) card).picUrl, ((MateriaCookDO) card).title);
        } else {
            holder.bind(((NewCookInfoBO) card).picUrl, ((NewCookInfoBO) card).title);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Hands over the position captured when this holder was bound.
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /** A recipe card: its picture over its title. */
    public static class CardHolder extends RecyclerView.ViewHolder {
        private final TUrlImageView picture;
        private final TextView title;

        private CardHolder(LinearLayout card, TUrlImageView picture, TextView title) {
            super(card);
            this.picture = picture;
            this.title = title;
        }

        public static CardHolder create(Context context) {
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            // Cards are 100 dp wide with 4 dp of padding on each side. The picture is 100 - 8 = 92
            // dp tall, so it is square within the 92 dp inner width.
            int size = DensityUtils.dp2px(100);
            card.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
            TUrlImageView picture = new TUrlImageView(context);
            card.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size - DensityUtils.dp2px(8)));
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            // Long titles stop at two lines and end with an ellipsis.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(title);
            return new CardHolder(card, picture, title);
        }

        public void bind(String pictureUrl, String text) {
            // Both views are set on every bind, since holders are recycled across positions.
            picture.setImageUrl(pictureUrl);
            title.setText(text);
        }
    }
}
