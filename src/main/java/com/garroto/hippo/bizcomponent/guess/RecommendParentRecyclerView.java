package com.garroto.hippo.bizcomponent.guess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page's list that hosts a recommendation list (RecommendRecyclerView) under its own rows: its
 * adapter's items come first, then each added child as one more row. Once the page is scrolled to its
 * end, the rest of a scroll goes on in the nested scroll child; scrolling back up, the child returns
 * to its top before the page moves.
 */
public class RecommendParentRecyclerView extends RecyclerView {
    private final List<View> children = new ArrayList<>();
    /** A hosted child's view type: its own, never reused, so a held row is never bound to another child. */
    private final Map<View, Integer> childTypes = new HashMap<>();
    private static final int FIRST_CHILD_TYPE = Integer.MIN_VALUE + 1;
    private int nextChildType = FIRST_CHILD_TYPE;
    private Adapter pageAdapter;
    private View nestedScrollChild;

    public RecommendParentRecyclerView(Context context) {
        this(context, null);
    }

    public RecommendParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's own rows; the hosted children follow them. */
    @Override
    public void setAdapter(Adapter adapter) {
        if (pageAdapter != null) {
            pageAdapter.unregisterAdapterDataObserver(pageObserver);
        }
        pageAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(pageObserver);
        }
        super.setAdapter(new HostAdapter());
    }

    /** Adds the view as the last row. */
    public void addChild(View child) {
        if (children.contains(child)) {
            return;
        }
        if (getAdapter() == null) {
            setAdapter(null);
        }
        children.add(child);
        childTypes.put(child, nextChildType++);
        getAdapter().notifyDataSetChanged();
    }

    public boolean hasChild(View child) {
        return children.contains(child);
    }

    public boolean containsChild(View child) {
        return hasChild(child);
    }

    /** Takes a reused child out, to be added again once its first page renders anew. */
    public void resetChild(View child) {
        if (child == nestedScrollChild) {
            nestedScrollChild = null;
        }
        childTypes.remove(child);
        if (children.remove(child) && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** The child that goes on scrolling when this list is at its end. */
    public void setNestedScrollChild(View child) {
        this.nestedScrollChild = child;
    }

    @Override
    public void scrollBy(int x, int y) {
        View child = nestedScrollChild;
        if (child != null && y < 0 && child.canScrollVertically(-1)) {
            child.scrollBy(0, y);
            return;
        }
        int before = computeVerticalScrollOffset();
        super.scrollBy(x, y);
        int moved = computeVerticalScrollOffset() - before;
        if (child != null && y > 0 && moved < y) {
            child.scrollBy(0, y - moved);
        }
    }

    private final AdapterDataObserver pageObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    private boolean isChildType(int viewType) {
        return viewType >= FIRST_CHILD_TYPE && viewType < nextChildType;
    }

    private int pageCount() {
        return pageAdapter == null ? 0 : pageAdapter.getItemCount();
    }

    /** The page's rows, then one row per hosted child (its view itself, of a view type of its own). */
    private final class HostAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return pageCount() + children.size();
        }

        @Override
        public int getItemViewType(int position) {
            int page = pageCount();
            if (position < page) {
                return pageAdapter.getItemViewType(position);
            }
            return childTypes.get(children.get(position - page));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            for (View child : children) {
                if (childTypes.get(child) == viewType) {
                    if (child.getParent() instanceof ViewGroup) {
                        ((ViewGroup) child.getParent()).removeView(child);
                    }
                    return new ViewHolder(child) {
                    };
                }
            }
            return pageAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position < pageCount()) {
                pageAdapter.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (pageAdapter != null && !isChildType(holder.getItemViewType())) {
                pageAdapter.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (pageAdapter != null && !isChildType(holder.getItemViewType())) {
                pageAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (pageAdapter != null && !isChildType(holder.getItemViewType())) {
                pageAdapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
