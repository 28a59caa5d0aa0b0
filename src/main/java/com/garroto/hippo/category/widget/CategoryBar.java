/*
 * Shows a vertical list of second-level category tabs and keeps track of which one is selected.
 * setData loads the items and picks the tab to select from a category id, falling back to the
 * first item. It can also attach a dynamic tag parsed from JSON to matching items. The bar, the
 * inner ViewHolder and CategoryAdapter share the fields selectedTab, themeColor and selectedColor
 * and the two listeners. Selection goes through selectTab, which notifies the change listener,
 * rebinds every row and then scrolls to the row after a delay. Each bind restyles the whole row
 * and reports it to the exposure listener.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KBaseClassify;
import com.garroto.hippo.uikit.layoutmanager.CenterLinearLayoutManager;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类二级条item
 **/
public class CategoryBar extends RecyclerView {

    /**
     * Called from selectTab with the new index and the previous one; the previous index is -1 when
     * nothing was selected before, as after setData.
     */
    public interface OnTabChangeListener {
        void onTabChanged(int newTab, int oldTab);
    }

    /**
     * Called once for every bind of a row, so the same position can be reported many times as rows
     * are scrolled and rebound.
     */
    public interface OnTabExposedListener {
        void onTabExposed(View view, int position);
    }

    private final LayoutInflater inflater;
    private final CategoryAdapter adapter;
    /**
     * Index of the selected row, or -1 for none; ViewHolder.bind compares it with each position to
     * pick the selected styling.
     */
    private int selectedTab = -1;
    @ColorInt
    private int themeColor = -40448;
    /**
     * Zero means unset, and selected rows then fall back to white.
     */
    private int selectedColor;

    private OnTabChangeListener onTabChangeListener;
    private OnTabExposedListener onTabExposedListener;
    /**
     * One shared listener for all rows; it reads the row position from the view tag that bind
     * writes.
     */
    private final OnClickListener onItemClickListener = (v) -> onItemClick(v);

    public CategoryBar(@NonNull final Context context) {
        this(context, null);
    }

    public CategoryBar(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryBar(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        CenterLinearLayoutManager layoutManager = new CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        layoutManager.setItemPrefetchEnabled(false);
        // All rows use view type 0, so the pool can hold up to 20 spare rows; with the item view
        // cache at 0, every row that scrolls back into view is rebound.
        getRecycledViewPool().setMaxRecycledViews(0, 20);
        setItemViewCacheSize(0);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // No item animator, so the frequent notifyDataSetChanged calls redraw rows in place
        // without change animations.
        setItemAnimator(null);
        adapter = new CategoryAdapter();
        adapter.setHasStableIds(true);
        setAdapter(adapter);
        setTag("CategoryL2");
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                // Gives only the last row an extra 50 dp bottom offset. getCount is read on each
                // layout pass, so the offset follows the row that is currently last.
                if (parent.getChildAdapterPosition(view) == getCount() - 1) {
                    outRect.bottom = DensityUtils.dp(50);
                }
            }
        });
    }


    public void setScene(boolean sceneFlag) {
        adapter.setSceneFlag(sceneFlag);
    }

    /**
     * 设置分类tabs
     */
    @SuppressWarnings("rawtypes")
    public void setData(List<? extends KBaseClassify> items, String catId, String tagInfo) {
        // Empty or null items clear the list instead, and no tab change is reported.
        if (CollectionUtils.isNotEmpty(items)) {
            int selectedIndex = -1;
            // Resetting to -1 makes the selectTab call below see a change for any index of 0 or
            // more, so the change listener fires on every load with oldTab -1.
            selectedTab = -1;
            // Dynamic tags from a previous load are cleared first. If tagInfo is empty or fails to
            // parse, no item keeps a tag.
            for (KBaseClassify kBaseClassify : items) {
                kBaseClassify.setDynamicTagInfo(null);
            }

            JSONObject selectedTabTag = null;
            if (!TextUtils.isEmpty(tagInfo)) {
                try {
                    selectedTabTag = JSONObject.parseObject(tagInfo);
                    // Every item whose resolved id equals tagCatId gets the same parsed object, so
                    // duplicate ids all show the tag.
                    for (int i = 0; i < items.size(); i++) {
                        if (TextUtils.equals(selectedTabTag.getString("tagCatId"), items.get(i).resolveCatId())) {
                            items.get(i).setDynamicTagInfo(selectedTabTag);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // Only the first matching id is used; a missing, empty or unmatched catId selects
            // index 0.
            if (!TextUtils.isEmpty(catId)) {
                for (int i = 0; i < items.size(); i++) {
                    if (catId.equals(items.get(i).resolveCatId())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (selectedIndex == -1) {
                selectedIndex = 0;
            }

            adapter.setItems(items);
            // Selection is reported and the scroll is delayed 500 ms here, against the 10 ms used
            // by the two-argument selectTab.
            if (!selectTab(selectedIndex, 500, true)) {
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 选中index的item
     */
    public boolean selectTab(final int index, boolean needNotify) {
        return selectTab(index, 10, needNotify);
    }

    /**
     * Returns false and does nothing when the index is already selected or negative; the upper
     * bound is not checked. For example, going from tab 1 to tab 3 calls onTabChanged(3, 1),
     * rebinds all rows and scrolls to 3 after delayScrollTime milliseconds.
     */
    public boolean selectTab(final int index, int delayScrollTime, boolean needNotify) {
        if (selectedTab != index && index >= 0) {
            final int old = selectedTab;
            selectedTab = index;
            if (needNotify && null != onTabChangeListener) {
                // The listener runs before the rows are rebound, but selectedTab already holds the
                // new index, so getCurrentTab returns the new tab inside the callback.
                onTabChangeListener.onTabChanged(index, old);
            }
            adapter.notifyDataSetChanged();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(index);
                }
            }, delayScrollTime);
            return true;
        }

        return false;
    }

    /**
     * No rebind happens here; the color is used the next time rows are bound.
     */
    public void setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Rebinding updates the selected name color. The indicator drawable is built from themeColor
     * when each holder is created, so holders made earlier keep the color they had then.
     */
    public void setThemeColor(@ColorInt int themeColor) {
        this.themeColor = themeColor;
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取指定index的item的数据
     */
    @SuppressWarnings("unchecked")
    public <T extends KBaseClassify> T getItem(int index) {
        // Returns null for an index out of range. The cast is unchecked, so the caller's type T
        // must match the stored items.
        if (index >= 0 && index < adapter.getItems().size()) {
            return (T) adapter.getItems().get(index);
        }

        return null;
    }

    /**
     * 分类二级标签总长度
     */
    public int getCount() {
        return adapter.getItemCount();
    }

    public boolean hasPrevious() {
        return selectedTab > 0;
    }

    /**
     * When nothing is loaded this compares -1 with -1 and returns false. With items loaded but no
     * selection it returns true.
     */
    public boolean hasNext() {
        return selectedTab < getCount() - 1;
    }

    public void setCartCounts(Map<String, Integer> cartCounts) {
        adapter.setCartCounts(cartCounts);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The tag is always an Integer because bind sets it before the row can be clicked.
     */
    private void onItemClick(View v) {
        int index = (Integer) v.getTag(R.id.category_tag_position);
        selectTab(index, true);
    }

    /**
     * Non-static so that rows can read the bar's selection, colors, adapter and listeners
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public View rightLine;
        public View bottomLine;
        public View itemContainer;
        public LinearLayout bottomContainer;
        public TextView nameText;
        public View indicator;
        public TextView tagText;
        public TUrlImageView tagImage;
        public TUrlImageView tagImageTop;
        public TextView cartNumText;

        public ViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.cat_bar_line_top);
            rightLine = itemView.findViewById(R.id.cat_bar_line_right);
            bottomLine = itemView.findViewById(R.id.cat_bar_line_bottom);
            itemContainer = itemView.findViewById(R.id.cat_bar_item);
            bottomContainer = itemView.findViewById(R.id.cat_bar_item_bottom);
            nameText = itemView.findViewById(R.id.second_category_name);
            indicator = itemView.findViewById(R.id.second_category_indicator);
            tagText = itemView.findViewById(R.id.second_category_tag);
            tagImage = itemView.findViewById(R.id.second_category_tag_img);
            tagImageTop = itemView.findViewById(R.id.second_category_tag_img_top);
            cartNumText = itemView.findViewById(R.id.cat_bar_cart_num);

            // Rounded 4 dp background for the selection indicator, filled with the themeColor in
            // effect when this holder is created.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(DensityUtils.dp(4));
            gd.setColor(themeColor);
            indicator.setBackground(gd);
            itemView.setOnClickListener(onItemClickListener);
        }

        /**
         * The adapter passes its dynamicStyle as sceneStyle and its sceneFlag as showTopImage.
         * Every size and visibility is set again on each call because recycled rows keep whatever
         * a previous item left on them.
         */
        public void bind(final @NonNull KBaseClassify item, final int position, Map<String, Integer> cartCounts, boolean sceneStyle, boolean showTopImage) {
            // The top image needs both the flag and a non-empty tag image URL. A row with it is
            // 148 dp tall, otherwise 95 dp.
            final boolean hasTopImage = showTopImage && !TextUtils.isEmpty(item.resolveTagsImg());
            itemView.getLayoutParams().height = hasTopImage ? DensityUtils.dp(148) : DensityUtils.dp(95);
            bottomContainer.getLayoutParams().height = hasTopImage ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
            indicator.getLayoutParams().width = DensityUtils.dp(8);
            tagImage.getLayoutParams().width = tagImage.getLayoutParams().height = DensityUtils.dp(24);
            tagImageTop.setVisibility(hasTopImage ? VISIBLE : GONE);
            MarginLayoutParams tagImageLayoutParams = (MarginLayoutParams) tagImageTop.getLayoutParams();
            tagImageLayoutParams.width = tagImageLayoutParams.height = DensityUtils.dp(72);
            tagImageLayoutParams.topMargin = DensityUtils.dp(18);
            tagImageLayoutParams.bottomMargin = DensityUtils.dp(4);
            if (hasTopImage) {
                // 顶部图片加载
                ImageLoader2.load(item.resolveTagsImg(), tagImageTop, true);
            }
            // 字体等比伸缩
            tagText.getLayoutParams().width = DensityUtils.dp(24);
            tagText.getLayoutParams().height = DensityUtils.dp(24);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(18));
            itemView.requestLayout();

            // The position tag drives click handling, and the category id tag records which
            // category the row shows.
            itemView.setTag(R.id.category_tag_position, position);
            itemView.setTag(R.id.category_tag_value, item.resolveCatId());
            boolean selected = selectedTab == position;
            if (selected) {
                // The first row hides its top line and the last row hides its bottom line. When
                // there is only one row, the first-row branch is the one that applies.
                if (position == 0) {
                    topLine.setVisibility(GONE);
                    bottomLine.setVisibility(VISIBLE);
                } else if (position == adapter.getItemCount() - 1) {
                    topLine.setVisibility(VISIBLE);
                    bottomLine.setVisibility(GONE);
                } else {
                    topLine.setVisibility(VISIBLE);
                    bottomLine.setVisibility(VISIBLE);
                }
                rightLine.setVisibility(GONE);
                itemContainer.setBackgroundColor(selectedColor != 0 ? selectedColor : Color.WHITE);
                indicator.setVisibility(VISIBLE);
                // Stroking the glyphs with width 1 thickens the selected name. Unselected names
                // get a 0.5 stroke in scene style, or no stroke.
                nameText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                nameText.getPaint().setStrokeWidth(1.0f);
                nameText.setTextColor(themeColor);
            } else {
                topLine.setVisibility(GONE);
                bottomLine.setVisibility(GONE);
                rightLine.setVisibility(VISIBLE);
                itemContainer.setBackgroundColor(Color.TRANSPARENT);
                indicator.setVisibility(INVISIBLE);
                if (sceneStyle) {
                    nameText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                    nameText.getPaint().setStrokeWidth(0.5f);
                } else {
                    nameText.getPaint().setStyle(Paint.Style.FILL);
                    nameText.getPaint().setStrokeWidth(0.0f);
                }
                nameText.setTextColor(0xff333333);
            }
            nameText.setText(item.getTitle());
            nameText.setMaxLines(2);
            nameText.setGravity(Gravity.CENTER);
            // Small text or image tags show only when neither style flag is set. Tag type 1 means
            // an image tag and any other type means a text tag, and an empty value hides the tag.
            // In the other styles the name is 26 dp with the top image or 32 dp without it, and no
            // tag is shown.
            if (!sceneStyle && !showTopImage) {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(26));
                if (item.resolveTagType() != 1) {
                    tagImage.setVisibility(GONE);
                    if (TextUtils.isEmpty(item.resolveTags())) {
                        tagText.setVisibility(GONE);
                    } else {
                        tagText.setVisibility(VISIBLE);
                        tagText.setText(item.resolveTags());
                    }
                } else {
                    tagText.setVisibility(GONE);
                    if (TextUtils.isEmpty(item.resolveTagsImg())) {
                        tagImage.setVisibility(GONE);
                    } else {
                        tagImage.setVisibility(VISIBLE);
                        ImageLoader2.load(item.resolveTagsImg(), tagImage, true);
                    }
                }
            } else {
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(showTopImage ? 26 : 32));
                tagImage.setVisibility(GONE);
                tagText.setVisibility(GONE);
            }

            // This local String hides the tagText TextView field for the rest of the method.
            String tagText = null;
            // 动态标签
            if (item.getDynamicTagInfo() != null) {
                JSONObject tagInfo = TrackParamsUtils.resolveTagInfo(item.getDynamicTagInfo());
                tagText = tagInfo.getString("tagText");
            }
            // A dynamic tag takes the badge view ahead of the cart count, using its own background
            // and a 3.5 sp top margin.
            if (!TextUtils.isEmpty(tagText)) {
                // 显示tagText
                cartNumText.setVisibility(VISIBLE);
                cartNumText.setText(tagText);
                cartNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp(9));
                cartNumText.setBackgroundResource(R.drawable.hm_category_shape_second_tag_bg);
                cartNumText.getLayoutParams().height = DensityUtils.sp(14);
                ((MarginLayoutParams) cartNumText.getLayoutParams()).topMargin = DensityUtils.sp(3.5f);
                cartNumText.requestLayout();
            } else {
                // 购物车角标
                Integer count = cartCounts.get(item.resolveCatId());
                if (count != null && count > 0) {
                    if (count > 99) {
                        cartNumText.setText("x99+");
                    } else {
                        cartNumText.setText("x" + count);
                    }
                    cartNumText.setVisibility(VISIBLE);
                    cartNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp(9));
                    cartNumText.setBackgroundResource(R.drawable.uikit_add_cart_num_bg);
                    cartNumText.getLayoutParams().height = DensityUtils.sp(14);
                    ((MarginLayoutParams) cartNumText.getLayoutParams()).topMargin = DensityUtils.sp(4.5f);
                    cartNumText.requestLayout();

                } else {
                    cartNumText.setVisibility(GONE);
                }
            }

            // The selection state prefixes the name so accessibility services announce whether the
            // tab is selected.
            itemView.setContentDescription((selected ? "已选中，" : "未选中，") + nameText.getText().toString());
            if (onTabExposedListener != null) {
                onTabExposedListener.onTabExposed(itemView, position);
            }
        }
    }

    /**
     * Its private constructor means only CategoryBar creates it. It holds copies of the item list
     * and cart count map, which callers then cannot change from outside.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<KBaseClassify> items = new ArrayList<>();

        private final Map<String, Integer> cartCounts = new HashMap<>();

        private boolean sceneFlag;

        private boolean dynamicStyle = CategoryConstants.DYNAMIC_STYLE;

        private CategoryAdapter() {
        }

        @SuppressWarnings("unchecked")
        public void setItems(List<? extends KBaseClassify> data) {
            items.clear();
            if (null != data) {
                items.addAll(data);
            }
        }

        public void clearItems() {
            items.clear();
        }

        private List<KBaseClassify> getItems() {
            return items;
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_category_bar_item_old, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Guards against binding a position that is out of range for the current list.
            if (!items.isEmpty() && position >= 0 && position < items.size()) {
                holder.bind(items.get(position), position, cartCounts, dynamicStyle, sceneFlag);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSceneFlag(boolean sceneFlag) {
            // Skips the rebind when the flag is unchanged.
            if (this.sceneFlag == sceneFlag) return;
            this.sceneFlag = sceneFlag;
            notifyDataSetChanged();
        }

        public void setCartCounts(Map<String, Integer> data) {
            // Does nothing when both the new map and the current one are empty. Otherwise it
            // replaces the contents, with null clearing them, and rebinds all rows.
            if (CollectionUtils.isEmpty(data) && CollectionUtils.isEmpty(cartCounts)) return;
            cartCounts.clear();
            if (null != data) {
                cartCounts.putAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public int getCurrentTab() {
        return selectedTab;
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public void setOnTabExposedListener(OnTabExposedListener onTabExposedListener) {
        this.onTabExposedListener = onTabExposedListener;
    }
}
