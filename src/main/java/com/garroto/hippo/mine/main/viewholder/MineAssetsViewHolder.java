/*
 * Shows the user's personal assets as one row of cells in a RecyclerView inside a header holder.
 * bindData copies the items, picks an AssetDisplayStyle from how many there are, and sets a grid
 * whose span count equals the item count. The adapter reads the shared items list and the current
 * style to choose the cell layout. Each cell builds a styled "prefix title value unit" text with
 * buildSpannable and runs the item's click action. A divider decoration puts a thin image between
 * cells, but not after the last one.
 */
package com.garroto.hippo.mine.main.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.hema_mine_kmp.KMinePersonalAssetItem;
import com.garroto.hippo.mine.main.EditAddressPresenter;
import com.garroto.hippo.ugc.base.BaseHolder;
import com.garroto.hippo.ugc.base.SimpleHolderFactory;
import com.garroto.hippo.uikit.text.ex.CustomTypefaceSpan;

import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资产
 */

public class MineAssetsViewHolder extends MineHolder<List<KMinePersonalAssetItem>> {

    /**
     * Registers this holder under the key "assets" with its constructor and outer layout, so the
     * header can create it from that key.
     */
    public static final BaseHolder.Factory FACTORY = new SimpleHolderFactory<>(
            "assets",
            MineAssetsViewHolder::new,
            R.layout.mine_main_header_person_assets_layout
    );

    /**
     * Shared with AssetAdapter, which reads it for item count and binding; bindData replaces its
     * contents in place.
     */
    private final List<KMinePersonalAssetItem> items = new ArrayList<>();
    private final RecyclerView recyclerView;
    private AssetAdapter adapter;
    /**
     * Set by each bindData before the adapter is notified; the adapter reads it for view type,
     * layout and text sizes.
     */
    private AssetDisplayStyle displayStyle = AssetDisplayStyle.COMPACT;

    /**
     * Made once per holder so bindData can remove and re-add the same instance; its image loads
     * asynchronously, and dividers are drawn only after the load succeeds.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(itemView.getContext(), "https://gw.alicdn.com/imgextra/i4/O1CN01Wkydj31OSwFx1VMD0_!!6000000001705-2-tps-3-163.png");

    public MineAssetsViewHolder(View itemView, @NonNull EditAddressPresenter presenter) {
        super(itemView, presenter);
        recyclerView = itemView.findViewById(R.id.rv_list);
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public void bindData(@NonNull List<KMinePersonalAssetItem> datas, int position) {
        // An empty list hides the holder and returns early, leaving items and the previous style
        // as they were.
        if (CollectionUtils.isEmpty(datas)) {
            setVisible(false);
            return;
        }
        items.clear();
        items.addAll(datas);

        int itemCount = items.size();
        displayStyle = AssetDisplayStyle.fromItemCount(itemCount);
        // The span count equals the item count, so every item sits in a single row and the last
        // item is always the last column.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), itemCount));
        // Removing before adding keeps repeated binds from stacking the same decoration on the
        // list.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is created once; later binds only notify it. Its view type then reflects the
        // new style, so the matching layout is inflated.
        if (adapter == null) {
            adapter = new AssetAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Padding comes from the style; GRID's top value is negative, so its content is pulled
        // upward.
        recyclerView.setPadding(0, displayStyle.getTopPaddingPx(), 0, displayStyle.getBottomPaddingPx());
        setVisible(true);
    }

    /**
     * Builds "frontWord title value unit", dropping empty parts and their spaces, then styles it.
     * For example, with no frontWord, title "Coupons", value "3" and unit "pcs", the text is
     * "Coupons 3 pcs": the value covers 8..9, the space at 7 becomes a titleNumberGapDp-wide gap,
     * and the space at 9 becomes 1dp.
     */
    private SpannableString buildSpannable(Typeface typeface, String title, String indicatorValue,
                                           String unit, String frontWord, int titleSizeDp, int numberSizeDp,
                                           int titleNumberGapDp) {
        // 拼接字符串“前缀 标题 数字 单位”
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(frontWord)) {
            sb.append(frontWord).append(' ');
        }
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append(' ');
        }
        sb.append(indicatorValue);
        // Taken after the value is appended, so start and end cover exactly the value, even when
        // no prefix or title comes before it.
        int indicatorStartIndex = sb.length() - indicatorValue.length();
        int indicatorEndIndex = sb.length();
        if (!TextUtils.isEmpty(unit)) {
            sb.append(' ').append(unit);
        }
        String fullText = sb.toString();

        SpannableString spannableString = new SpannableString(fullText);
        // Only the title and unit size go through adjustPx, so large-font mode enlarges them and
        // leaves the number size as it is.
        int titleSizePx = DensityUtils.dp2px(adjustPx(titleSizeDp));
        int numberSizePx = DensityUtils.dp2px(numberSizeDp);
        int textColor = Color.parseColor("#333333");
        // 前缀和标题大小
        spannableString.setSpan(new AbsoluteSizeSpan(titleSizePx), 0, indicatorStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 数字大小 + 加粗字体
        spannableString.setSpan(new AbsoluteSizeSpan(numberSizePx), indicatorStartIndex, indicatorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indicatorStartIndex, indicatorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), indicatorStartIndex, indicatorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 数字颜色
        spannableString.setSpan(new ForegroundColorSpan(textColor), indicatorStartIndex, indicatorEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 单位大小 + 数字颜色
        if (!TextUtils.isEmpty(unit)) {
            // The unit begins one character past the value because of the separating space added
            // above.
            spannableString.setSpan(new AbsoluteSizeSpan(titleSizePx), indicatorEndIndex + 1, indicatorEndIndex + 1 + unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(textColor), indicatorEndIndex + 1, indicatorEndIndex + 1 + unit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 标题和数字之间：固定宽度（由样式配置）
        if (indicatorStartIndex > 0 && fullText.charAt(indicatorStartIndex - 1) == ' ') {
            // Guarded by the character check, because the value may be the first text and then has
            // no space before it.
            spannableString.setSpan(new FixedWidthSpan(DensityUtils.dp2px(titleNumberGapDp)),
                    indicatorStartIndex - 1, indicatorStartIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // 数字和单位之间：固定1dp宽度
        if (indicatorEndIndex < fullText.length() && fullText.charAt(indicatorEndIndex) == ' ') {
            // The space after the value exists only when a unit was appended.
            spannableString.setSpan(new FixedWidthSpan(DensityUtils.dp2px(1f)),
                    indicatorEndIndex, indicatorEndIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // title和前面前缀之间：固定1dp宽度
        int firstSpace = fullText.indexOf(' ');
        // This matches only a space that comes before the one in front of the value. With
        // frontWord "A", title "B" and value "5", the text "A B 5" has firstSpace 1 and value
        // start 4, and 1 < 3 holds. With only a frontWord, "A 5" gives 1 < 1, so nothing is added.
        if (firstSpace >= 0 && firstSpace < indicatorStartIndex - 1) {
            spannableString.setSpan(new FixedWidthSpan(DensityUtils.dp2px(1f)),
                    firstSpace, firstSpace + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Takes a dp size, not pixels, and adds 3 to it in large-font mode before the caller converts
     * it.
     */
    private int adjustPx(int basePx) {
        if (DeviceUtils2.isLargeFontMode()) {
            return basePx + 3;
        }
        return basePx;
    }

    /**
     * Used for content descriptions: "-" and "0" both read as "0", and a null unit is dropped. For
     * example, "-" with "pcs" gives "0pcs".
     */
    private String joinValueAndUnit(String indicatorValue, String unit) {
        String valueText = "-".equals(indicatorValue) || "0".equals(indicatorValue) ? "0" : indicatorValue;
        String unitText = unit == null ? "" : unit;
        return valueText + unitText;
    }

    /**
     * Replaces its characters with a blank of fixed pixel width, so the gaps between text parts do
     * not depend on the font's space width.
     */
    public static class FixedWidthSpan extends ReplacementSpan {
        private final int width;

        public FixedWidthSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            // 透明无绘制
        }
    }

    /**
     * The arguments are, in order: cell layout, top and bottom list padding in dp, title size,
     * number size, and the gap between title and number in dp.
     */
    public enum AssetDisplayStyle {
        LINK_ROW(R.layout.mine_main_header_personal_assets_horizontal_layout, 0, 9, 13, 21, 3),
        COMPACT(R.layout.mine_main_header_personal_assets_single_line_layout, 4, 15, 11, 20, 1),
        GRID(R.layout.mine_main_header_personal_assets_multi_line_layout, -4.5f, 9, 11, 20, 1);

        public final int layoutRes;
        public final float topPaddingDp;
        public final float bottomPaddingDp;
        public final int titleSizeDp;
        public final int numberSizeDp;
        public final int titleNumberGapDp;

        AssetDisplayStyle(int layoutRes, float topPaddingDp, float bottomPaddingDp,
                          int titleSizeDp, int numberSizeDp, int titleNumberGapDp) {
            this.layoutRes = layoutRes;
            this.topPaddingDp = topPaddingDp;
            this.bottomPaddingDp = bottomPaddingDp;
            this.titleSizeDp = titleSizeDp;
            this.numberSizeDp = numberSizeDp;
            this.titleNumberGapDp = titleNumberGapDp;
        }

        public int getTopPaddingPx() {
            return DensityUtils.dp2px(topPaddingDp);
        }

        public int getBottomPaddingPx() {
            return DensityUtils.dp2px(bottomPaddingDp);
        }

        /**
         * 1 item gives LINK_ROW, 2 give COMPACT, and 3 or more give GRID; 0 would give COMPACT,
         * but bindData returns before this on an empty list.
         */
        public static AssetDisplayStyle fromItemCount(int itemCount) {
            if (itemCount == 1) {
                return LINK_ROW;
            }
            if (itemCount <= 2) {
                return COMPACT;
            }
            return GRID;
        }
    }

    public class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private AssetAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // All positions share one type, the current style's ordinal, so a style change after
            // notifyDataSetChanged makes new holders with the new layout.
            return displayStyle.ordinal();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is an ordinal from getItemViewType, so values() maps it back to the
            // style.
            AssetDisplayStyle style = AssetDisplayStyle.values()[viewType];
            View view = LayoutInflater.from(parent.getContext()).inflate(style.layoutRes, parent, false);
            switch (style) {
                case LINK_ROW:
                    return new LinkViewHolder(view);
                case COMPACT:
                    return new NameViewHolder(view);
                case GRID:
                default:
                    return new AmountViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Indexes the outer holder's shared items list, which bindData filled before
            // notifying.
            KMinePersonalAssetItem item = items.get(position);
            ((BaseAssetViewHolder) holder).bindItem(item);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        public abstract class BaseAssetViewHolder extends RecyclerView.ViewHolder {
            /**
             * Each holder loads the typeface from the app assets when it is created and passes it
             * to buildSpannable for the number.
             */
            public final Typeface boldTypeface = Typeface.createFromAsset(AppContextHolder.getContext().getAssets(), "HMPrice-Bd.ttf");

            public BaseAssetViewHolder(@NonNull View view) {
                super(view);
                // Set once at creation, it reads the item from the view tag. A recycled holder
                // therefore runs the action of the item it is bound to now, as long as bindItem
                // has set the tag.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KMinePersonalAssetItem minePersonalAssetEntity = (KMinePersonalAssetItem) v.getTag();
                        if (minePersonalAssetEntity.getOnClick() != null) {
                            minePersonalAssetEntity.getOnClick().invoke();
                        }
                    }
                });
            }

            public abstract void bindItem(KMinePersonalAssetItem item);

            public void setItemTag(KMinePersonalAssetItem item) {
                itemView.setTag(item);
            }
        }

        public class AmountViewHolder extends BaseAssetViewHolder {
            private final TextView amountView;
            private final TextView nameView;

            public AmountViewHolder(View view) {
                super(view);
                amountView = view.findViewById(R.id.tv_amount);
                nameView = view.findViewById(R.id.tv_name);
            }

            @Override
            public void bindItem(KMinePersonalAssetItem item) {
                // The title is null here, so the amount text holds only prefix, value and unit,
                // and the name goes in its own view.
                SpannableString title = buildSpannable(boldTypeface, null, item.getIndicatorNumber(), item.getUnitWord(), item.getFrontWord(), displayStyle.titleSizeDp, displayStyle.numberSizeDp, displayStyle.titleNumberGapDp);
                amountView.setText(title);
                nameView.setText(item.getName());
                setItemTag(item);
                // Name plus the normalized value and unit, for example name "Points" with "-" and
                // no unit gives "Points0".
                itemView.setContentDescription(item.getName() + joinValueAndUnit(item.getIndicatorNumber(), item.getUnitWord()));
            }
        }

        public class NameViewHolder extends BaseAssetViewHolder {
            private final TextView nameView;

            public NameViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.tv_name);
            }

            @Override
            public void bindItem(KMinePersonalAssetItem item) {
                // The name goes inline before the value, so the whole cell is one styled TextView.
                SpannableString title = buildSpannable(boldTypeface, item.getName(), item.getIndicatorNumber(), item.getUnitWord(), item.getFrontWord(), displayStyle.titleSizeDp, displayStyle.numberSizeDp, displayStyle.titleNumberGapDp);
                nameView.setText(title);
                setItemTag(item);
                itemView.setContentDescription(item.getName() + joinValueAndUnit(item.getIndicatorNumber(), item.getUnitWord()));
            }
        }

        public class LinkViewHolder extends BaseAssetViewHolder {
            private final TextView nameView;
            private final LinearLayout linkLayout;

            public LinkViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.tv_name);
                linkLayout = view.findViewById(R.id.ll_link);
            }

            @Override
            public void bindItem(KMinePersonalAssetItem item) {
                SpannableString title = buildSpannable(boldTypeface, item.getName(), item.getIndicatorNumber(), item.getUnitWord(), item.getFrontWord(), displayStyle.titleSizeDp, displayStyle.numberSizeDp, displayStyle.titleNumberGapDp);
                nameView.setText(title);
                setItemTag(item);
                // The listener is set again on each bind and reads the tag from itemView, which
                // setItemTag set just before.
                linkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KMinePersonalAssetItem minePersonalAssetEntity = (KMinePersonalAssetItem) itemView.getTag();
                        if (minePersonalAssetEntity.getOnClick() != null) {
                            minePersonalAssetEntity.getOnClick().invoke();
                        }
                    }
                });
                itemView.setContentDescription(item.getName() + joinValueAndUnit(item.getIndicatorNumber(), item.getUnitWord()));
            }
        }
    }

    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable dividerDrawable;
        /**
         * The divider is 28dp tall and 1dp wide; the width also sets the gap reserved by
         * getItemOffsets.
         */
        private int dividerHeightPx = DensityUtils.dp2px(28.0f);
        private int dividerWidthPx = DensityUtils.dp2px(1.0f);

        public DividerItemDecoration(Context context, String drawableUrl) {
            // Load failure is ignored, so the divider drawable stays null and onDraw draws
            // nothing.
            ImageLoader2.load(drawableUrl, context, new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onFailure(String url) {
                }

                @Override
                public void onSuccess(String url, Drawable drawable) {
                    dividerDrawable = drawable;
                }
            });
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 计算分割线位置（居中）
            int paddingTop = parent.getPaddingTop() + (parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - dividerHeightPx) / 2;
            // The divider is centered in the list's content height. For example, a 100px list with
            // no padding and an 84px divider gives a top of 8 and a bottom of 92.
            int paddingBottom = paddingTop + dividerHeightPx;

            // 遍历所有可见 Item，绘制分割线
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();

                // 去掉每行最后一列的分割线
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int currentSpanIndex = params.getSpanIndex(); // 当前列索引
                int totalSpanCount = layoutManager.getSpanCount(); // 总列数
                // With 3 items the span indexes are 0, 1 and 2; for 2, (2+1) % 3 == 0, so the last
                // column gets no divider.
                if ((currentSpanIndex + 1) % totalSpanCount == 0) {
                    continue;
                }

                // 计算分割线位置
                int paddingStart = child.getRight() + params.rightMargin;
                // The divider starts at the child's right edge and margin, inside the space
                // getItemOffsets reserves on that side.
                int paddingEnd = paddingStart + dividerWidthPx;

                // 绘制分割线
                if (dividerDrawable != null) {
                    dividerDrawable.setBounds(paddingStart, paddingTop, paddingEnd, paddingBottom);
                    dividerDrawable.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            // 去掉每行最后一列的分割线
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int currentSpanIndex = params.getSpanIndex(); // 当前列索引
            int totalSpanCount = layoutManager.getSpanCount(); // 总列数
            // This uses the same last-column test as onDraw, so space is reserved exactly where a
            // divider is drawn.
            if ((currentSpanIndex + 1) % totalSpanCount == 0) {
                return;
            }

            // 设置右侧分割线空间
            outRect.right = dividerWidthPx;
        }
    }
}
