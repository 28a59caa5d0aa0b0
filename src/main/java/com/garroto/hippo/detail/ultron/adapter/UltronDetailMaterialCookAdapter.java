package com.garroto.hippo.detail.ultron.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.ultron.viewholder.adapter.UltronDetailNewCookAdapter.CardHolder;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detailmodel.mtop.model.detail.MateriaCookDO;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.DetailData;
import hema.location.ViewEngine;

import java.util.HashMap;
import java.util.List;

/** The food tips of the item's material, one card each; a tap opens the tip and is tracked with its position. */
public class UltronDetailMaterialCookAdapter extends RecyclerView.Adapter<CardHolder> {
    private final Activity activity;
    private final List<MateriaCookDO> list;
    private final DetailData detailData;
    private final String categoryId;

    public UltronDetailMaterialCookAdapter(Activity activity, List<MateriaCookDO> list, DetailData detailData, ViewEngine engine, String categoryId) {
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
        final MateriaCookDO tip = list.get(position);
        holder.bind(tip.picUrl, tip.title);
        holder.itemView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(tip.jumpUrl)) {
                return;
            }
            NavBuilder.from(activity).openString(tip.jumpUrl);
            HashMap<String, String> params = new HashMap<>();
            params.put("itemid", String.valueOf(detailData.itemId));
            params.put("shopid", String.valueOf(detailData.shopId));
            params.put("categoryid", categoryId);
            params.put("contentId", tip.contentId);
            DetailTrackUtil.clickUT("foodtips" + (position + 1), "Page_Detail", "a211289.8208021.content.show_" + (position + 1), params);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
