/*
 * Lists the modules of one card. setData copies the card's modules and keeps the card, which
 * binding reads, so it must come before any bind. getItemViewType keeps the four known module
 * types as view types and folds every other type into TYPE_OTHER. onCreateViewHolder builds a view
 * for each type, and onBindViewHolder dispatches on the holder's kind. The adapter remembers the
 * last banner holder it created and each BaseItemViewHolder it bound, so release can stop the
 * banner and destroy those holders.
 */
package com.garroto.hippo.detail.minidetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.viewholder.card.BaseItemViewHolder;
import com.garroto.hippo.detail.minidetail.viewholder.card.MiniBannerViewHolder;
import com.garroto.hippo.detail.minidetail.viewholder.card.MiniDXItemViewHolder;
import com.garroto.hippo.detail.minidetail.viewholder.card.MiniPageTypeViewHolder;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DXRootView;
import com.garroto.hippo.detail.minidetail.widget.MiniDetaiCommentContainer;
import com.garroto.hippo.detailmodel.module.CommentBigModule;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;

import java.util.ArrayList;
import java.util.List;

import hema.location.CardInfo;

/** The modules on the front of one mini detail card, top to bottom. */
public class MiniDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type shared by every module whose type is not banner, template, comment or page tape;
     * all of them get the same empty view.
     */
    private static final int TYPE_OTHER = 0;

    private final MiniDetailActivity activity;
    /**
     * Only passed on to the comment container when it is bound.
     */
    private final int cardPosition;
    private final List<DetailBaseModule> modules = new ArrayList<>();
    /**
     * Null until setData runs; every bind branch reads it.
     */
    private CardInfo card;
    /**
     * The banner holder most recently created; a later banner view replaces it here.
     */
    private MiniBannerViewHolder banner;
    /**
     * Filled on each bind and read by release, which calls onDestroy on each entry and then
     * empties the list.
     */
    private final List<BaseItemViewHolder> holders = new ArrayList<>();

    public MiniDetailItemAdapter(MiniDetailActivity activity, int cardPosition) {
        this.activity = activity;
        this.cardPosition = cardPosition;
    }

    public void setData(CardInfo card) {
        this.card = card;
        modules.clear();
        // The card's module list is copied, so positions here match getModules at the time of
        // setData.
        modules.addAll(card.getModules());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type = modules.get(position).moduleType;
        // For example, a module of an unlisted type returns TYPE_OTHER (0), and onCreateViewHolder
        // gives it the zero-size view.
        return type == CardInfo.MODULE_BANNER || type == CardInfo.MODULE_DX || type == CardInfo.MODULE_COMMENT
                || type == CardInfo.MODULE_PAGE_TAPE ? type : TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CardInfo.MODULE_BANNER) {
            // Kept so getBanner and release can reach it.
            banner = MiniBannerViewHolder.create(parent);
            return banner;
        }
        if (viewType == CardInfo.MODULE_DX) {
            // Template modules get a root view built in code, full width and as tall as its
            // content.
            DXRootView view = new DXRootView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MiniDXItemViewHolder(view, activity);
        }
        if (viewType == CardInfo.MODULE_PAGE_TAPE) {
            return new MiniPageTypeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mini_item_page_tape, parent, false), activity);
        }
        if (viewType == CardInfo.MODULE_COMMENT) {
            MiniDetaiCommentContainer comments = new MiniDetaiCommentContainer(activity);
            comments.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty subclass wraps the comment view; binding
            // recognises it by its itemView's class, not by the holder.
            return new RecyclerView.ViewHolder(comments) {
            };
        }
        // A module this page has no view for takes no room.
        View empty = new View(parent.getContext());
        // A 0 by 0 size keeps the module's position in the list while showing nothing.
        empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        return new RecyclerView.ViewHolder(empty) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checked in this order: banner holder, then comment container view, then module holder.
        // The empty view matches none and binds nothing. The comment module's JSON is turned into
        // a CommentBigModule before it is handed over.
        if (holder instanceof MiniBannerViewHolder) {
            ((MiniBannerViewHolder) holder).bind(card, activity.getVideoManager());
        } else if (holder.itemView instanceof MiniDetaiCommentContainer) {
            ((MiniDetaiCommentContainer) holder.itemView).setData(modules.get(position).data.toJavaObject(
                    CommentBigModule.class), card.getGlobalData(), card, cardPosition);
        } else if (holder instanceof BaseItemViewHolder) {
            ((BaseItemViewHolder) holder).bindData(modules.get(position), card, card.getGlobalData(), position);
            // Added on every bind, so release reaches each holder that was ever bound.
            holders.add((BaseItemViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * Null until a banner view has been created.
     */
    public MiniBannerViewHolder getBanner() {
        return banner;
    }

    /**
     * Stops the banner's picture turning, then calls its onStop, which also pauses its video. It
     * then destroys each bound module holder and clears the list, so a second call does not
     * destroy them again.
     */
    public void release() {
        if (banner != null) {
            banner.stop();
            banner.banner.onStop();
        }
        for (BaseItemViewHolder holder : holders) {
            holder.onDestroy();
        }
        holders.clear();
    }
}
