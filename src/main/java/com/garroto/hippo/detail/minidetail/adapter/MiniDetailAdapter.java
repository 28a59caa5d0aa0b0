/*
 * Feeds the mini detail page's list of cards. setCards copies the given list and redraws
 * everything. onCreateViewHolder asks the factory for a new delegate for each view it creates, and
 * that delegate picks the layout and builds the holder. Every later bind, show and hide goes
 * through the delegate stored on that holder. All delegates share one SparseBooleanArray of
 * exposed positions and one RecycledViewPool, so whatever they keep there spans cards.
 */
package com.garroto.hippo.detail.minidetail.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.viewholder.BaseMainViewHolder;

import java.util.ArrayList;
import java.util.List;

import hema.location.BaseDetailDelegate;
import hema.location.CardInfo;
import hema.location.DelegateFactory;

/**
 * The cards of the mini detail page. Each card view gets its own delegate from the factory, which
 * binds it and hears when it comes on and goes off the screen.
 */
public class MiniDetailAdapter extends RecyclerView.Adapter<BaseMainViewHolder> {
    private final MiniDetailActivity activity;
    private final DelegateFactory factory;
    /**
     * One array handed to every delegate the factory creates, so what one card's delegate records
     * under a position the others see too.
     */
    private final SparseBooleanArray exposedPositions = new SparseBooleanArray();
    /**
     * Handed to each delegate, so any list inside a card that takes it draws recycled views from
     * this one pool.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * The adapter's own copy: setCards clears and refills it, so later changes to the caller's
     * list do not reach it.
     */
    private final List<CardInfo> cards = new ArrayList<>();

    public MiniDetailAdapter(MiniDetailActivity activity, DelegateFactory factory) {
        this.activity = activity;
        this.factory = factory;
    }

    public void setCards(List<CardInfo> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        // The whole list is replaced, so no finer change notice applies.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseMainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used: each created view gets its own new delegate, one delegate per
        // holder.
        BaseDetailDelegate delegate = factory.create(activity, exposedPositions, recycledViewPool);
        View view = LayoutInflater.from(parent.getContext()).inflate(delegate.getLayoutRes(), parent, false);
        BaseMainViewHolder holder = delegate.createViewHolder(view);
        // Bind, attach and detach all read holder.delegate, so it is set here before the holder is
        // returned.
        holder.delegate = delegate;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMainViewHolder holder, int position) {
        holder.delegate.bind(holder, cards.get(position), position, cards.size());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseMainViewHolder holder) {
        // During list changes the position can be -1 or, right after setCards shrinks the list,
        // past its end; the range check skips onItemShown then.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < cards.size()) {
            holder.delegate.onItemShown(position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseMainViewHolder holder) {
        // No range check here: the delegate gets whatever position the holder reports, and is then
        // told to unregister the holder.
        holder.delegate.onItemHidden(holder.getAdapterPosition(), 0);
        holder.delegate.unregisterCart(holder);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
