package com.garroto.hippo.detail.minidetail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.viewholder.card.MiniBannerViewHolder;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;

/** The modules on the front of one mini detail card, top to bottom. */
public class MiniDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_OTHER = 0;

    private final MiniDetailActivity activity;
    private final int cardPosition;
    private final List<DetailBaseModule> modules = new ArrayList<>();
    private CardInfo card;
    private MiniBannerViewHolder banner;

    public MiniDetailItemAdapter(MiniDetailActivity activity, int cardPosition) {
        this.activity = activity;
        this.cardPosition = cardPosition;
    }

    public void setData(CardInfo card) {
        this.card = card;
        modules.clear();
        modules.addAll(card.getModules());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = modules.get(position).moduleType;
        return type == CardInfo.MODULE_BANNER ? type : TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CardInfo.MODULE_BANNER) {
            banner = MiniBannerViewHolder.create(parent);
            return banner;
        }
        // A module this page has no view for takes no room.
        View empty = new View(parent.getContext());
        empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MiniBannerViewHolder) {
            ((MiniBannerViewHolder) holder).bind(card, activity.getVideoManager());
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public MiniBannerViewHolder getBanner() {
        return banner;
    }

    public void release() {
        if (banner != null) {
            banner.stop();
            banner.banner.onStop();
        }
    }
}
