package com.garroto.hippo.detail.ultron.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.ultron.viewholder.adapter.UltronDetailNewCookAdapter.CardHolder;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detailmodel.module.NewCookInfoBO;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.HashMap;
import java.util.List;

/** The item's unified recipes, one card each; a tap opens the recipe and is tracked with its position. */
public class UltronDetailUnifylCookAdapter extends RecyclerView.Adapter<CardHolder> {
    private final Activity activity;
    private final List<NewCookInfoBO> list;
    private final DetailData detailData;
    private final String categoryId;

    public UltronDetailUnifylCookAdapter(Activity activity, List<NewCookInfoBO> list, DetailData detailData, ViewEngine engine, String categoryId) {
        this.activity = activity;
        this.list = list;
        this.detailData = detailData;
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CardHolder.create(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, final int position) {
        final NewCookInfoBO recipe = list.get(position);
        holder.bind(recipe.picUrl, recipe.title);
        holder.itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(recipe.linkUrl)) {
                return;
            }
            NavBuilder.from(activity).openString(recipe.linkUrl);
            HashMap<String, String> params = new HashMap<>();
            params.put("itemid", String.valueOf(detailData.itemId));
            params.put("shopid", String.valueOf(detailData.shopId));
            params.put("categoryid", categoryId);
            DetailTrackUtil.clickUT("recommend_cookbook", "Page_Detail", "a211289.8208021.recommend.cookbook_" + (position + 1), params);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
