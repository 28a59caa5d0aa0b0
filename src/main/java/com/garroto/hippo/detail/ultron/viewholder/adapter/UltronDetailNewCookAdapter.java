package com.garroto.hippo.detail.ultron.viewholder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detailmodel.module.NewCookInfoBO;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import hema.location.DensityUtils;
import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.List;

/** The item's recipes, one card each (picture and title); a tap is handed to the listener with the card's position. */
public class UltronDetailNewCookAdapter extends RecyclerView.Adapter<UltronDetailNewCookAdapter.CardHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final List<NewCookInfoBO> list;
    private final OnItemClickListener listener;

    public UltronDetailNewCookAdapter(ViewEngine engine, List<NewCookInfoBO> list, DetailData detailData, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CardHolder.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, final int position) {
        NewCookInfoBO cook = list.get(position);
        holder.bind(cook.picUrl, cook.title);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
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
            int size = DensityUtils.dp2px(100);
            card.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
            TUrlImageView picture = new TUrlImageView(context);
            card.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size - DensityUtils.dp2px(8)));
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            card.addView(title);
            return new CardHolder(card, picture, title);
        }

        public void bind(String pictureUrl, String text) {
            picture.setImageUrl(pictureUrl);
            title.setText(text);
        }
    }
}
