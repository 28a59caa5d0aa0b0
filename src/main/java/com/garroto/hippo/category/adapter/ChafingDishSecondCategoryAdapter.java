/*
 * Shows second-level categories as fixed-size ChafingDishSecItemView tiles. One tile is marked as
 * selected and scaled up, and the rest are scaled down. setSelectedPosition moves that mark by
 * rebinding only the old and new tiles. setSelectedCounts supplies per-category counts that flag
 * tiles whose count is above zero. Taps go to the OnItemClickListener, and each bind reports a
 * view to TrackHelper.
 */
package com.garroto.hippo.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garroto.hippo.category.model.StyleAttribute;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.ChafingDishSecItemView;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;

import hema.location.DensityUtils;
import hema.location.TrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tile size is chosen once, from CategoryConstants.largeMode, when the adapter is built.
 */
public class ChafingDishSecondCategoryAdapter extends RecyclerView.Adapter<ChafingDishSecondCategoryAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor rather than copied, so a caller that changes this
     * list must notify the adapter itself.
     */
    private final List<KClassResourceSecond> categories;
    /**
     * Applied to a ViewHolder only when the holder is created, so tiles that already exist keep
     * the style they were built with.
     */
    private StyleAttribute style;
    private OnItemClickListener listener;
    private final boolean compact = CategoryConstants.largeMode;
    /**
     * Compact mode gives 165 by 220 tiles and otherwise 132 by 190, each passed through
     * DensityUtils.toPx.
     */
    private final int itemWidth = DensityUtils.toPx(compact ? 165 : 132);
    private final int itemHeight = DensityUtils.toPx(compact ? 220 : 190);
    private final int itemPadding = DensityUtils.toPx(3);

    /**
     * Starts at 0, so the first tile shows as selected until another position is set.
     */
    private int selectedPosition = 0;

    // 按二级分类 id 记录的数量，大于 0 时标记该项
    private final Map<String, Integer> selectedCounts = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ChafingDishSecondCategoryAdapter(List<KClassResourceSecond> categories) {
        this.categories = categories;
        setHasStableIds(true);
    }

    public void setStyle(StyleAttribute style) {
        this.style = style;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ids equal positions, so an item's id changes whenever the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Setting the current value does nothing. Otherwise only two tiles are rebound: moving from 0
     * to 3 refreshes tiles 0 and 3, so one scales down and the other scales up.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        ChafingDishSecItemView itemView = new ChafingDishSecItemView(parent.getContext());
        // These params must be set before the ViewHolder constructor runs, because it overwrites
        // their width and height through getLayoutParams.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // Positions outside the list are skipped, leaving the tile as it was last bound.
        if (position >= 0 && position < categories.size()) {
            KClassResourceSecond category = categories.get(position);
            holder.bind(category, position, selectedCounts);
            final KClassResourceSecond toShow = category;
            final int currentPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, toShow, currentPosition);
                    }
                    // The hover-enter accessibility event is sent on the tapped view 10 ms after
                    // the listener runs.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        }
                    }, 10L);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * 设置每个二级分类对应的数量
     */
    public void setSelectedCounts(Map<String, Integer> counts) {
        selectedCounts.clear();
        if (counts != null) {
            selectedCounts.putAll(counts);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as ChafingDishSecItemView so that bindData and the scale methods can be called
         * without a cast; it refers to the same view as the inherited itemView.
         */
        private final ChafingDishSecItemView itemView;

        public ViewHolder(@NonNull ChafingDishSecItemView itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setAttribute(style);

            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
            itemView.setPadding(itemPadding, 0, itemPadding, 0);
        }

        public void bind(KClassResourceSecond category, int position, Map<String, Integer> selectedCounts) {
            // Counts are keyed by category id. A missing entry, 0 or a negative number leaves the
            // tile unmarked, while a count of 2 marks it.
            Integer count = selectedCounts.get(category.getCatId());
            boolean hasSelected = count != null && count > 0;
            itemView.bindData(category, (position == selectedPosition), hasSelected);

            if (position == selectedPosition) {
                itemView.scaleUp();
            } else {
                itemView.scaleDown();
            }

            // Called on every bind, with the category's track params converted first.
            TrackHelper.trackView(itemView, null, TrackParamsUtils.convert(category.getTrackParams()));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, KClassResourceSecond category, int position);
    }
}
