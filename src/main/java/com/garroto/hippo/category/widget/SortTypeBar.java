/*
 * A filter row for a second-level category page, with a sales sort, a discount toggle, a price
 * sort that cycles through ascending and descending, and a price-range slider that expands and
 * collapses. bindClassify decides which items show, based on the bound KClassResourceSecond, and
 * then refreshViewSize sizes the row. A click goes through onClick, which works out a sort type
 * and a tracking event. onSortChange then updates the selected states, bold text and accessibility
 * text, and notifies OnSortTypeChangedListener. Slider changes pass straight to
 * OnPriceRangeChangedListener. Every method except the constructors first checks $ipChange and,
 * when it is set, hands its arguments to ipc$dispatch and skips its own body.
 */
package com.garroto.hippo.category.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.flexbox.FlexboxLayout;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类二级页，排序、优惠、价格区间等筛选行。
 */
public class SortTypeBar extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so one hook is shared by every instance; while it is null the instanceof checks fail
     * and each method runs its own body.
     */
    public static transient volatile IpChange $ipChange;

    private TextView mTvSales;
    private TextView mTvDiscount;
    private TextView mTvPrice;
    private View mPriceSortView;
    private HMIconFontTextView mPriceDesc;
    private HMIconFontTextView mPriceAsc;
    private View mPriceRangeView;
    private TextView mTvPriceRange;
    private HMIconFontTextView mPriceRangeArrow;
    private FrameLayout mPriceRangeContainer;
    private PriceRangeSliderView mPriceRangeSlider;

    /**
     * Holds one of the 0–3 codes listed on OnSortTypeChangedListener; only reset and onSortChange
     * write it.
     */
    private int currentSortType;
    private FlexboxLayout mFlexboxSortBar;
    private KClassResourceSecond resourceSecond;
    /**
     * Opaque ARGB colour used as the selected-state colour by createTextColor; the views only pick
     * it up once setThemeColor runs.
     */
    private int themeColor = 0xFFFF6200;
    private OnSortTypeChangedListener onSortTypeChangedListener;
    private OnPriceRangeChangedListener onPriceRangeChangedListener;
    /**
     * Read by createTextColor and refreshViewSize, so changing it has no visible effect until one
     * of them runs again.
     */
    private boolean elderPageMode;
    /**
     * True while the slider container is shown; expandPriceRange and collapsePriceRange are the
     * only writers.
     */
    private boolean priceRangeExpanded;

    /** 排序或优惠变化回调 */
    public interface OnSortTypeChangedListener {
        /**
         * sortType：0 默认，1 销量，2 价格升，3 价格降。
         */
        void onSortTypeChanged(int sortType, boolean discountSelected);
    }

    /** 价格区间变化回调 */
    public interface OnPriceRangeChangedListener {
        /**
         * Values are passed on exactly as the slider reports them.
         */
        void onPriceRangeChanged(int min, int max);
    }

    public SortTypeBar(Context context) {
        this(context, null);
    }

    public SortTypeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortTypeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView ends with reset, so a new bar starts on the default sort with the price range
        // collapsed.
        initView();
    }

    /** 初始化布局与点击。 */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's views children of the bar, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.category_sort_type_layout, this, true);
        mFlexboxSortBar = findViewById(R.id.flexbox_sort_bar);
        mTvSales = findViewById(R.id.tv_category_sort_sales);
        AccessibilityChecker.setContentDescription(mTvSales, "销量排序", false);

        mTvDiscount = findViewById(R.id.tv_category_discount);
        AccessibilityChecker.setContentDescription(mTvDiscount, "优惠筛选", false);

        mPriceSortView = findViewById(R.id.view_category_sort_price);
        mTvPrice = findViewById(R.id.tv_category_sort_price);
        mPriceDesc = findViewById(R.id.view_category_sort_price_desc);
        mPriceAsc = findViewById(R.id.view_category_sort_price_asc);
        AccessibilityChecker.setContentDescription(mPriceSortView, "价格排序", false);

        mPriceRangeView = findViewById(R.id.view_category_price_range);
        mTvPriceRange = findViewById(R.id.tv_category_price_range);
        mPriceRangeArrow = findViewById(R.id.iv_category_price_range_arrow);
        mPriceRangeContainer = findViewById(R.id.fl_category_price_range_container);
        mPriceRangeSlider = findViewById(R.id.view_category_price_range_slider);
        AccessibilityChecker.setContentDescription(mPriceRangeView, "价格区间筛选", false);

        mTvSales.setOnClickListener(this);
        mTvDiscount.setOnClickListener(this);
        mPriceSortView.setOnClickListener(this);
        mPriceRangeView.setOnClickListener(this);
        // The outer listener field is read at event time, so it can be registered after
        // construction.
        mPriceRangeSlider.setOnPriceRangeChangedListener(new PriceRangeSliderView.PriceRangeListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onPriceRangeChanged(int min, int max) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(min), new Integer(max)});
                    return;
                }
                if (onPriceRangeChangedListener != null) {
                    onPriceRangeChangedListener.onPriceRangeChanged(min, max);
                }
            }
        });
        // Must stay last, because reset touches the views and the slider found above.
        reset();
    }

    /** 设置主题色，影响各项文字与图标的选中颜色。 */
    public void setThemeColor(int themeColor) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("74294bc0", new Object[]{this, new Integer(themeColor)});
            return;
        }
        // Stored before the colours are built, because createTextColor reads this field.
        this.themeColor = themeColor;
        // Each view gets its own ColorStateList: selected views show themeColor, and the rest show
        // the mode-dependent grey.
        mTvSales.setTextColor(createTextColor());
        mTvDiscount.setTextColor(createTextColor());
        mTvPrice.setTextColor(createTextColor());
        mPriceDesc.setTextColor(createTextColor());
        mPriceAsc.setTextColor(createTextColor());
        mTvPriceRange.setTextColor(createTextColor());
        mPriceRangeArrow.setTextColor(createTextColor());
    }

    /** 长辈模式：影响未选中字色与左侧内边距。 */
    public void setElderPageMode(boolean elderPageMode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1d6a93b3", new Object[]{this, new Boolean(elderPageMode)});
            return;
        }
        // Only stores the flag; call setThemeColor or refreshViewSize afterwards to apply it.
        this.elderPageMode = elderPageMode;
    }

    /** 按可见项数与长辈模式刷新 Flexbox 内边距、高度与字号。 */
    public void refreshViewSize() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b4061c48", new Object[]{this});
            return;
        }
        // Starts from 4 and subtracts one each for a hidden discount item and a hidden price-range
        // item. Sales and price sort are not checked, so INVISIBLE ones still count. Example: both
        // subtracted items hidden gives 2, so padding is 380 design px (480 in elder mode); one
        // hidden gives 3, so 330 (400).
        int count = defaultFilterSortCount();
        if (mTvDiscount.getVisibility() != VISIBLE) {
            --count;
        }
        if (mPriceRangeView.getVisibility() != VISIBLE) {
            --count;
        }
        int paddingStart = 0;
        if (elderPageMode) {
            paddingStart = count > 2 ? 400 : 480;
        } else {
            paddingStart = count > 2 ? 330 : 380;
        }
        // Left padding pushes the items toward the end of the row; the right padding is a fixed 24
        // design px.
        mFlexboxSortBar.setPadding(DensityUtils.designPxToPx(paddingStart), 0, DensityUtils.designPxToPx(24), 0);
        // Sets the height on the flexbox's existing layout params object.
        mFlexboxSortBar.getLayoutParams().height = DensityUtils.dpToPx(56);
        // The global largeFont flag picks 32 instead of 24 design px for all four labels.
        mTvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designPxToPx(CategoryConstants.largeFont ? 32 : 24));
        mTvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designPxToPx(CategoryConstants.largeFont ? 32 : 24));
        mTvSales.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designPxToPx(CategoryConstants.largeFont ? 32 : 24));
        mTvPriceRange.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.designPxToPx(CategoryConstants.largeFont ? 32 : 24));
    }

    /** 绑定当前二级分类信息。 */
    public void bindClassify(KClassResourceSecond resourceSecond) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e42f476a", new Object[]{this, resourceSecond});
            return;
        }
        // Stored even when null; onClick and setVisibility then skip tracking because they check
        // it.
        this.resourceSecond = resourceSecond;
        if (resourceSecond == null) {
            // Goes through the overridden setVisibility, but GONE sends no exposure.
            setVisibility(GONE);
            return;
        }
        // Removes from index 0 while more than 4 children exist, so the last four stay. Example: 6
        // children means the first two are removed.
        while (mFlexboxSortBar.getChildCount() > defaultFilterSortCount()) {
            mFlexboxSortBar.removeViewAt(0);
        }
        boolean visible = false;
        // When enableOrder is not 1, sales and price sort become INVISIBLE, so they keep their
        // space in the row.
        if (resourceSecond.getEnableOrder() == 1) {
            mTvSales.setVisibility(VISIBLE);
            mPriceSortView.setVisibility(VISIBLE);
            visible = true;
        } else {
            mTvSales.setVisibility(INVISIBLE);
            mPriceSortView.setVisibility(INVISIBLE);
        }
        if (resourceSecond.enableDiscountSelect()) {
            mTvDiscount.setVisibility(VISIBLE);
            visible = true;
        } else {
            // GONE here makes refreshViewSize count one item fewer.
            mTvDiscount.setVisibility(GONE);
        }
        // 绑定价格区间
        if (CollectionUtils.isNotEmpty(resourceSecond.getPriceRange())) {
            // Runs after the order branch, so the GONE below overrides a VISIBLE price sort: a
            // price range and a price sort never show together.
            mPriceRangeView.setVisibility(VISIBLE);
            mPriceRangeSlider.setPriceRange(resourceSecond.getPriceRange());
            // 有价格区间时隐藏价格排序
            mPriceSortView.setVisibility(GONE);
            visible = true;
        } else {
            mPriceRangeView.setVisibility(GONE);
            // Without a range, the slider is also folded away and its header state is recomputed.
            collapsePriceRange();
        }
        // The row shows if any of the order, discount or range groups is enabled. refreshViewSize
        // runs after all visibilities are set, because it reads them.
        if (visible) {
            // Each bind that ends visible sends an exposure event through the override below.
            setVisibility(VISIBLE);
            refreshViewSize();
        } else {
            setVisibility(GONE);
        }
    }

    /** 注册排序/优惠回调。 */
    public void setOnSortTypeChangedListener(OnSortTypeChangedListener onSortTypeChangedListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("767f436b", new Object[]{this, onSortTypeChangedListener});
            return;
        }
        this.onSortTypeChangedListener = onSortTypeChangedListener;
    }

    /** 重置为默认排序。 */
    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("788e6256", new Object[]{this});
            return;
        }
        // Clears every selection but does not notify onSortTypeChangedListener.
        currentSortType = 0;
        mTvSales.setSelected(false);
        mTvDiscount.setSelected(false);
        mTvPrice.setSelected(false);
        mPriceDesc.setSelected(false);
        mPriceAsc.setSelected(false);
        setTextBoldStyle(mTvPrice, false);
        setTextBoldStyle(mTvDiscount, false);
        setTextBoldStyle(mTvSales, false);

        // 重置价格区间
        mPriceRangeSlider.resetPriceRange();
        // Must follow resetPriceRange, because collapsePriceRange decides the header's selected
        // state from the slider's current bounds.
        collapsePriceRange();
    }

    /** 根据主题与长辈模式生成字色状态列表。 */
    private ColorStateList createTextColor() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ColorStateList) ipChange.ipc$dispatch("7f85d7d3", new Object[]{this});
        }
        // Android uses the first state spec that matches, and the empty spec matches anything, so
        // it has to be last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        // Unselected text is a darker grey in elder mode.
        int[] colors = new int[]{themeColor, elderPageMode ? 0xFF333333 : 0xFF999999};
        return new ColorStateList(states, colors);
    }

    /** 处理点击：销量、优惠、价格排序、价格区间。 */
    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            return;
        }
        // A value of -1 means this click does not change the sort.
        int sortType = -1;
        boolean discountSelected = false;
        String event = null;
        String spm = null;
        int id = view.getId();
        if (id == R.id.tv_category_sort_sales) {
            // Sales toggles: unselected gives 1, and already selected gives 0.
            if (!mTvSales.isSelected()) {
                sortType = 1;
                event = "sales_check";
                spm = "a211289.8454515.sales.check";
            } else {
                sortType = 0;
                event = "sales_uncheck";
                spm = "a211289.8454515.sales.uncheck";
            }
        } else if (id == R.id.tv_category_discount) {
            // A discount tap also sends sort type 0, so it clears any active sales or price sort.
            discountSelected = true;
            sortType = 0;
            if (!mTvDiscount.isSelected()) {
                event = "discount_check";
                spm = "a211289.8454515.discount.check";
            } else {
                event = "discount_uncheck";
                spm = "a211289.8454515.discount.uncheck";
            }
        } else if (id == R.id.view_category_sort_price) {
            // Only provisional; onSortChange sets mTvPrice again from the chosen sort type.
            mTvPrice.setSelected(true);
            // Taps cycle none → ascending (2) → descending (3) → none (0). The middle branch is
            // reached when descending is selected.
            if (!mPriceAsc.isSelected() && !mPriceDesc.isSelected()) {
                sortType = 2;
                event = "price_low";
                spm = "a211289.8454515.price.low";
            } else if (!mPriceAsc.isSelected()) {
                sortType = 0;
                event = "price_cancal";
                spm = "a211289.8454515.price.cancel";
            } else {
                sortType = 3;
                event = "price_high";
                spm = "a211289.8454515.price.high";
            }
        } else if (id == R.id.view_category_price_range) {
            // 价格区间点击处理
            togglePriceRange();
            // Returns early, so a range tap changes neither the sort nor the discount and sends no
            // click event.
            return;
        }
        // Discount flips only when it was tapped; any other sort click turns it off. It must run
        // before onSortChange, which reads this state.
        mTvDiscount.setSelected(discountSelected && !mTvDiscount.isSelected());
        if (sortType >= 0) {
            onSortChange(sortType);
        }
        // Tracking needs both strings and a bound resource; the only extra parameter is catId.
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(spm) && resourceSecond != null) {
            Map<String, String> params = new HashMap<>();
            params.put("catId", resourceSecond.getCatId());
            UtTracker.click("Page_SubNavigation", event, spm, params);
        }
    }

    /** 同步 UI 选中态与 currentSortType，触发 onSortTypeChangedListener。 */
    public void onSortChange(int sortType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a8712d4f", new Object[]{this, new Integer(sortType)});
            return;
        }
        // Public, so callers can set a type directly. Values other than 1–3 fall to the default
        // branch, which deselects everything, but the raw value is still stored and reported.
        currentSortType = sortType;
        switch (sortType) {
            case 3:
                mTvSales.setSelected(false);
                mTvPrice.setSelected(true);
                mPriceAsc.setSelected(false);
                mPriceDesc.setSelected(true);
                break;
            case 2:
                mTvSales.setSelected(false);
                mTvPrice.setSelected(true);
                mPriceAsc.setSelected(true);
                mPriceDesc.setSelected(false);
                break;
            case 1:
                mTvSales.setSelected(true);
                mTvPrice.setSelected(false);
                mPriceAsc.setSelected(false);
                mPriceDesc.setSelected(false);
                break;
            default:
                mTvSales.setSelected(false);
                mTvPrice.setSelected(false);
                mPriceAsc.setSelected(false);
                mPriceDesc.setSelected(false);
                break;
        }
        // Sales is bold only for type 1, and price only for types 2 and 3.
        setTextBoldStyle(mTvSales, currentSortType == 1);
        setTextBoldStyle(mTvPrice, sortType == 2 || sortType == 3);
        switch (sortType) {
            case 3:
                AccessibilityChecker.setContentDescription(mPriceSortView, "按价格高到低排序", true);
                break;
            case 2:
                AccessibilityChecker.setContentDescription(mPriceSortView, "按价格低到高排序", true);
                break;
            default:
                AccessibilityChecker.setContentDescription(mPriceSortView, "价格排序", false);
                break;
        }
        AccessibilityChecker.setContentDescription(mTvSales, "销量筛选", mTvSales.isSelected());
        // Only mirrors the discount state already set on the view; this method never changes it.
        boolean discountSelected = mTvDiscount.isSelected();
        AccessibilityChecker.setContentDescription(mTvDiscount, "优惠筛选", discountSelected);
        setTextBoldStyle(mTvDiscount, discountSelected);
        // Fires on every call, even if the type and discount state are unchanged.
        if (onSortTypeChangedListener != null) {
            onSortTypeChangedListener.onSortTypeChanged(currentSortType, discountSelected);
        }
    }

    /** 通过描边模拟文本加粗。 */
    private void setTextBoldStyle(TextView view, boolean isBold) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b0f9e454", new Object[]{this, view, new Boolean(isBold)});
            return;
        }
        // Painting glyphs with a 1-pixel stroke on top of the fill makes them look bold.
        // Un-bolding just returns to FILL and leaves the stroke width as it is.
        if (isBold) {
            view.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            view.getPaint().setStrokeWidth(1.0f);
        } else {
            view.getPaint().setStyle(Paint.Style.FILL);
        }
    }

    /** 当前排序类型（与 onSortTypeChanged 一致）。 */
    public int getCurrentSortType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("8b874355", new Object[]{this})).intValue();
        }
        // The last value set by reset or onSortChange.
        return currentSortType;
    }

    /** 注册价格区间变化回调 */
    public void setOnPriceRangeChangedListener(OnPriceRangeChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("597c0d50", new Object[]{this, listener});
            return;
        }
        this.onPriceRangeChangedListener = listener;
    }

    /** 价格区间切换展开/收起 */
    private void togglePriceRange() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7ddccc6f", new Object[]{this});
            return;
        }
        // The choice depends only on the flag, not on the container's current visibility.
        if (priceRangeExpanded) {
            collapsePriceRange();
        } else {
            expandPriceRange();
        }
    }

    /** 展开价格区间 */
    private void expandPriceRange() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("94ccbd35", new Object[]{this});
            return;
        }
        // While expanded, the header is selected and bold whatever bounds the slider holds.
        priceRangeExpanded = true;
        mPriceRangeContainer.setVisibility(VISIBLE);
        mPriceRangeView.setSelected(true);
        setTextBoldStyle(mTvPriceRange, true);
        // 展开箭头朝上
        mPriceRangeArrow.animate().rotation(180).setDuration(200).start();
        AccessibilityChecker.setContentDescription(mPriceRangeView, "收起价格区间筛选", true);
    }

    /** 收起价格区间，已选区间非默认值时保持选中态。 */
    public void collapsePriceRange() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b9632508", new Object[]{this});
            return;
        }
        priceRangeExpanded = false;
        mPriceRangeContainer.setVisibility(GONE);
        // The header counts as selected when either bound differs from 0 and Integer.MAX_VALUE.
        // Example: 0–MAX gives unselected, and 10–MAX gives selected.
        boolean isSelected = mPriceRangeSlider.getStartPrice() != 0 || mPriceRangeSlider.getEndPrice() != Integer.MAX_VALUE;
        mPriceRangeView.setSelected(isSelected);
        setTextBoldStyle(mTvPriceRange, isSelected);
        // 收起箭头朝下
        mPriceRangeArrow.animate().rotation(0).setDuration(200).start();
        // Swaps the accessibility text back to the expand wording and marks it selected only when
        // a range is active.
        AccessibilityChecker.setContentDescription(mPriceRangeView, "展开价格区间筛选", isSelected);
    }

    /** 价格区间是否展开 */
    public boolean isPriceRangeExpanded() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("3e4f0e22", new Object[]{this});
        }
        // Reflects the flag only; it is not checked against the container's visibility.
        return priceRangeExpanded;
    }

    /** 可见时上报曝光 UT。 */
    @Override
    public void setVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9a5aa2c8", new Object[]{this, new Integer(visibility)});
            return;
        }
        // The super call runs first, so the view's visibility is already updated when the exposure
        // is sent.
        super.setVisibility(visibility);
        if (visibility == VISIBLE && resourceSecond != null) {
            // Each VISIBLE call with a bound resource and non-null track params sends an exposure.
            // The spmUrl value gets "_sort" appended, and the shop and category ids are added.
            if (resourceSecond.getTrackParams() != null) {
                Map<String, String> params = new HashMap<>();
                String spmUrl = TrackParamsUtils.getValue(resourceSecond.getTrackParams(), "spmUrl");
                params.put("spm-url", spmUrl + "_sort");
                params.put("shopid", ShopUtils.getShopId());
                params.put("catid", resourceSecond.getCatId());
                UtTracker.exposure("Page_SubNavigation", "second_cat_sort_show",
                        0L, params);
            }
        }
    }

    /**
     * The number of flexbox children that bindClassify keeps and that refreshViewSize starts its
     * count from.
     */
    private int defaultFilterSortCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("ba6db972", new Object[]{this})).intValue();
        }
        return 4;
    }
}
