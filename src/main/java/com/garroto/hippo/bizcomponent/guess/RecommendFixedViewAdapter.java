/*
 * Presents an inner adapter's rows followed by a list of extra views. Positions below the inner
 * count go to the inner adapter, and each later position maps to one end view through a view type
 * derived from its index. Changes that the inner adapter reports are forwarded to this adapter's
 * own observers.
 */
package com.garroto.hippo.bizcomponent.guess;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter with fixed views after its rows (e.g. the recommendations under the
 * cart): the inner adapter's rows first, then each end view.
 */
public class RecommendFixedViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * End view i gets the type END_VIEW_TYPE + i, so the inner adapter's view types must stay
     * below this base or they would be taken for end views.
     */
    private static final int END_VIEW_TYPE = 0x7f000000;

    private final RecyclerView.Adapter inner;
    private final List<View> endViews = new ArrayList<>();

    public RecommendFixedViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions equal outer ones because no views come before the inner rows, so
                // range changes pass through unchanged. Inserts, removes and moves refresh
                // everything instead.
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public int getStartViewCount() {
        return 0;
    }

    public int getEndViewCount() {
        return endViews.size();
    }

    public boolean hasEndView(View view) {
        return endViews.contains(view);
    }

    public void addEndView(View view) {
        if (!endViews.contains(view)) {
            endViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeEndView(View view) {
        if (endViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + endViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        // For example, with 5 inner rows and 2 end views, position 6 yields END_VIEW_TYPE + 1,
        // which onCreateViewHolder maps back to endViews.get(1).
        return position < innerCount ? inner.getItemViewType(position) : END_VIEW_TYPE + position - innerCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= END_VIEW_TYPE && viewType - END_VIEW_TYPE < endViews.size()) {
            View view = endViews.get(viewType - END_VIEW_TYPE);
            // A view can have only one parent, so an end view still attached elsewhere is detached
            // before it is wrapped; otherwise adding it to the list would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // End views are shown as they are and need no binding.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
