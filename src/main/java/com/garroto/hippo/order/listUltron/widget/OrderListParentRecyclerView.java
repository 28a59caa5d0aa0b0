/*
 * Wraps any adapter that is set in a private FooterAdapter. The wrapper lists the inner rows
 * first, then one FrameLayout slot per footer view, and moves each footer into its slot at bind
 * time. Every change the inner adapter reports, and every footer added or removed, becomes a full
 * refresh. The nested scroll child is only stored here, for other code to read.
 */
package com.garroto.hippo.order.listUltron.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list: its adapter's rows, then footer views (the recommend list) below the last row.
 * The recommend list scrolls on inside it (its nested scroll child).
 */
public class OrderListParentRecyclerView extends RecyclerView {
    /**
     * Footers appear below the rows in the order they were added.
     */
    private final List<View> footers = new ArrayList<>();
    /**
     * Created once per view and reused across setAdapter calls. The RecyclerView always holds this
     * wrapper, so getAdapter returns the wrapper, not the caller's adapter.
     */
    private final FooterAdapter footerAdapter = new FooterAdapter();
    private RecyclerView nestedScrollChild;

    public OrderListParentRecyclerView(Context context) {
        super(context);
    }

    public OrderListParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the relay from the old inner adapter to the new one, so changes in the old adapter
        // stop refreshing this list.
        footerAdapter.setInner(adapter);
        super.setAdapter(footerAdapter);
    }

    public void addFooterView(View footer) {
        // A null footer, or one already added, is ignored.
        if (footer != null && !footers.contains(footer)) {
            footers.add(footer);
            footerAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View footer) {
        // The footer is also detached from its slot, so it can be added to another parent later.
        if (footers.remove(footer)) {
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footerAdapter.notifyDataSetChanged();
        }
    }

    public boolean hasFooterView(View footer) {
        return footers.contains(footer);
    }

    public void setNestedScrollChild(RecyclerView child) {
        nestedScrollChild = child;
    }

    public RecyclerView getNestedScrollChild() {
        return nestedScrollChild;
    }

    /** The inner adapter's rows at their own positions, then one row per footer view. */
    private final class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Footer view types count up from Integer.MIN_VALUE, one per footer position. With 3 inner
         * rows, position 3 gets MIN_VALUE and position 4 gets MIN_VALUE + 1. Inner view types
         * inside that range would be taken for footers.
         */
        private static final int FOOTER_TYPE = Integer.MIN_VALUE;
        private Adapter inner;
        /**
         * Ranges are not forwarded: each inner change becomes one full refresh of the wrapper,
         * because the footer positions and types depend on the inner count.
         */
        private final AdapterDataObserver relay = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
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
        };

        void setInner(Adapter adapter) {
            if (inner != null) {
                inner.unregisterAdapterDataObserver(relay);
            }
            inner = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(relay);
            }
        }

        private int innerCount() {
            return inner == null ? 0 : inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return innerCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < innerCount() ? inner.getItemViewType(position) : FOOTER_TYPE + position - innerCount();
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A type counts as a footer if it lies in [MIN_VALUE, MIN_VALUE + footers.size()).
            // Each footer gets an empty FrameLayout that is filled at bind time.
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                FrameLayout slot = new FrameLayout(parent.getContext());
                // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(slot) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < innerCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            // The footer index is the position minus the inner count. With 3 inner rows, position
            // 4 maps to footers.get(1).
            View footer = footers.get(position - innerCount());
            FrameLayout slot = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the footer is first taken out of any older slot.
            // removeAllViews then clears a recycled slot of the footer it held before. A footer
            // already in this slot is left alone.
            if (footer.getParent() != slot) {
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                slot.removeAllViews();
                slot.addView(footer);
            }
        }
    }
}
