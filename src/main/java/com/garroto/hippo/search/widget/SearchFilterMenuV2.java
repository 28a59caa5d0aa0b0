/*
 * Builds a search filter bar with three sort controls, a horizontally scrolling strip of attribute
 * and promotion tags, a drop-down popup listing one facet's values, and links to a side filter
 * drawer. Each selection is written to a shared FilterRecord and reported through FilterCallback,
 * so the record, callback and drawer must be bound before data arrives. The resetFlag and
 * resetFacetFlag fields let bindData and bindFacet run only once per cycle, and resetAll starts a
 * new cycle. The isSrpFilter field chooses between the menu's own strip and a strip the host
 * supplies, and every later strip operation targets the one chosen by the last bind.
 */
package com.garroto.hippo.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.search.adapter.LeftTabAdapter;
import com.garroto.hippo.search.model.Facet;
import com.garroto.hippo.search.model.FacetValue;
import com.garroto.hippo.search.model.MultiFormatTab;
import com.garroto.hippo.search.model.RowFilter;
import com.garroto.hippo.search.model.SearchModel;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.ElderModeHelper;
import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.FilterRecord;
import hema.location.ResourceStrings;
import hema.location.SearchTemplateUtils;
import hema.location.UtTracker;

import java.util.List;

/**
 * Every method first checks the static $ipChange hook. When the hook is set, the call and its
 * arguments go to the hook under a string key, and the method's own body is skipped.
 */
public class SearchFilterMenuV2 extends LinearLayout implements View.OnClickListener {
    /**
     * When this field is null, every method runs its own body.
     */
    public static transient volatile IpChange $ipChange;

    private final Context mContext;

    private TextView mTvDefaultSort;
    private TextView mTvSalesSort;
    private ViewGroup mPriceSortLayout;
    private TextView mTvPriceSort;
    private HMIconFontTextView mPriceSortUp;
    private HMIconFontTextView mPriceSortDown;
    /**
     * Holds the active sort: 0 is default, 1 is sales, 2 is price ascending and 3 is price
     * descending. Only changeSortType writes it. It starts at 0, which matches the default-sort
     * view selected in initView.
     */
    private int currentSortType;

    private HorizontalScrollView filterListScroll;
    private LinearLayout filterListLayout;
    /**
     * When true, the strip getters return the host strip from bindSrpFilterView instead of this
     * menu's own strip. bindFilterListLayout sets it and resetAll clears it.
     */
    private boolean isSrpFilter;

    /**
     * While true, bindData rebuilds the strip. bindData clears it and resetAll sets it again, so
     * repeated data pushes between resets do nothing.
     */
    private boolean resetFlag = true;
    /**
     * Works the same way as resetFlag, but for bindFacet and the drawer facets.
     */
    private boolean resetFacetFlag = true;
    /**
     * Splits the screen width, minus 60dp, into three popup cells. For example, if 60dp is 180px
     * on a 1080px screen, each cell is (1080 - 180) / 3 = 300px. The value is computed once, at
     * construction.
     */
    public int filterPageItemWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(60f)) / 3;
    public int filterPageItemHeight = DensityUtils.dp2px(40f);
    /**
     * Serves as both the horizontal text padding and the left and bottom margins of each popup
     * value cell.
     */
    public int filterPageItemPadding = DensityUtils.dp2px(15f);

    /**
     * Created lazily by showAttrPopupWindow. The container's default tag holds the Facet currently
     * shown, and its hm_biz_tag_value tag holds the tag view that opened the popup.
     */
    private ContainerPopupWindow mAttrPopup;
    private View mAttrContainerView;
    private View mAttrMaskView;
    private View mAttrScrollView;
    private ViewGroup mAttrTabLayout;
    private TextView mAttrReset;
    private View mAttrConfirm;
    private TextView mAttrConfirmText;
    private TextView mAttrConfirmCount;

    /**
     * Set by bindSiftDrawerView. bindFilterListLayout uses drawerView for left-tab facets, and
     * bindFacet and closeDrawers use both fields.
     */
    private SiftDrawerView drawerView;
    private DrawerLayout drawerLayout;

    private FilterCallback mFilterCallback;
    /**
     * Selections are stored by facet field, facet id and value code. They are read back with
     * isSelected(facet.id, code) and getSelected().
     */
    private FilterRecord filterRecord;
    /**
     * Both stay null until bindSrpFilterView is called, so the code checks srpFilterListLayout
     * before clearing it.
     */
    private HorizontalScrollView srpFilterListScroll;
    private LinearLayout srpFilterListLayout;

    /**
     * Shown with the tapped facet when a left-tab tag opens, and hidden again when it closes.
     */
    private RecyclerView leftTabView;
    private LeftTabAdapter leftTabAdapter;

    /**
     * The host contract. onFilterApplied gets tracking params, or null after a reset or unselect.
     * isRequesting blocks popup value taps while a request runs. getSelectedTab lets the drawer
     * count a matching biz tab as a selection.
     */
    public interface FilterCallback {
        void onReset();

        void onFilterApplied(JSONObject jsonObject);

        void onBigPromotionSelected(Facet facet, JSONArray selectedIds, JSONObject filterParams);

        void onSortChanged(String sort);

        void setLoading(boolean isLoading);

        void onFinish();

        boolean isRequesting();

        MultiFormatTab getSelectedTab();
    }

    public SearchFilterMenuV2(Context context) {
        this(context, null);
    }

    public SearchFilterMenuV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one, so initView runs once for each instance.
     */
    public SearchFilterMenuV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, wires the three sort controls to onClick, and applies
     * elder-mode text sizes. Default sort starts out selected.
     */
    private void initView() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        setOrientation(VERTICAL);

        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Because attachToRoot is true, the inflated children become children of this view, and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.layout_search_filter_menu_v2, this, true);
        mTvDefaultSort = findViewById(R.id.search_filter_default_sort);
        // Elder mode uses 16sp bold text instead of 14sp regular, and the same rule repeats for
        // each sort label.
        mTvDefaultSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 16 : 14);
        mTvDefaultSort.getPaint().setFakeBoldText(ElderModeHelper.isElderMode());
        mTvDefaultSort.setOnClickListener(this);
        mTvDefaultSort.setSelected(true);
        AccessibilityChecker.setupAccessibility(mTvDefaultSort);

        mTvSalesSort = findViewById(R.id.search_filter_sales_sort);
        mTvSalesSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 16 : 14);
        mTvSalesSort.getPaint().setFakeBoldText(ElderModeHelper.isElderMode());
        mTvSalesSort.setOnClickListener(this);
        AccessibilityChecker.setupAccessibility(mTvSalesSort);

        mPriceSortLayout = findViewById(R.id.search_filter_price_sort_layout);
        mPriceSortLayout.setOnClickListener(this);
        mTvPriceSort = findViewById(R.id.search_filter_price_sort_text);
        mTvPriceSort.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 16 : 14);
        mTvPriceSort.getPaint().setFakeBoldText(ElderModeHelper.isElderMode());
        mPriceSortUp = findViewById(R.id.search_filter_price_sort_arrow_up);
        // The price arrows are icon-font glyphs, sized 7sp in elder mode and 6sp otherwise.
        mPriceSortUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 7 : 6);
        mPriceSortDown = findViewById(R.id.search_filter_price_sort_arrow_down);
        mPriceSortDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 7 : 6);
        AccessibilityChecker.setupAccessibility(mPriceSortLayout);

        filterListScroll = findViewById(R.id.search_filter_type_list_scroll);
        // The tag strip is looked up inside its scroll view, which is the container that
        // scrollToChildView moves.
        filterListLayout = filterListScroll.findViewById(R.id.search_filter_type_list);
        setPadding(0, DensityUtils.dp2px(7f), 0, DensityUtils.dp2px(7f));
    }

    /**
     * Must be called before any tag tap, popup action or updateSiftButtonStatus, because those all
     * read filterRecord.
     */
    public void bindFilterRecord(FilterRecord filterRecord) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab4fa3fb", new Object[]{this, filterRecord});
            return;
        }
        this.filterRecord = filterRecord;
    }

    /**
     * Supplies the host strip. Whenever isSrpFilter is true, tags are added here and scrolling,
     * syncing and reset act on this pair instead of the built-in one.
     */
    public void bindSrpFilterView(HorizontalScrollView srpFilterListScroll, LinearLayout srpFilterListLayout) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ca2d8edf", new Object[]{this, srpFilterListScroll, srpFilterListLayout});
            return;
        }
        this.srpFilterListScroll = srpFilterListScroll;
        this.srpFilterListLayout = srpFilterListLayout;
    }

    /**
     * Both references are optional. onLeftTabShow and onLeftTabHide check them for null before
     * use.
     */
    public void bindLeftTabView(RecyclerView recyclerView, LeftTabAdapter adapter) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7796ef26", new Object[]{this, recyclerView, adapter});
            return;
        }
        this.leftTabView = recyclerView;
        this.leftTabAdapter = adapter;
    }

    /**
     * 绑定筛选工具栏数据
     */
    public void bindData(SearchModel model) {
        // Runs only while resetFlag is set. On the AI-enhanced search model it also makes the host
        // strip's parent background transparent instead of white.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b3d8805a", new Object[]{this, model});
            return;
        }
        if (!resetFlag) {
            return;
        }

        if (null != srpFilterListScroll && srpFilterListScroll.getParent() instanceof ViewGroup) {
            ((ViewGroup) srpFilterListScroll.getParent()).setBackgroundColor(model.isAISearchEnhance() ? Color.TRANSPARENT : Color.WHITE);
        }
        // Cleared before the build, so any further bindData call before resetAll returns at once.
        resetFlag = false;

        bindFilterListLayout(model, false);
    }

    /**
     * Rebuilds the tag strip from model.rowFilterArray. With forceSrp true, only srp_attribute
     * rows are used and they go into the host strip.
     */
    public void bindFilterListLayout(SearchModel model, boolean forceSrp) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ff936410", new Object[]{this, model, forceSrp});
            return;
        }

        // 已有子 view 时不重复绑定
        if (forceSrp && filterListLayout.getChildCount() > 0) {
            return;
        }
        // Clears both strips, because the target strip can switch between binds and old tags must
        // not stay in the one that was not picked.
        filterListLayout.removeAllViews();
        if (srpFilterListLayout != null) {
            srpFilterListLayout.removeAllViews();
        }

        final boolean hasProductFilter = model.hasProductFilter();
        // Worked cases: a model with an srp filter and no product filter gives true, and a model
        // that has both gives false, so product tags win. This must be set before
        // getFilterListLayout is called on the next line.
        isSrpFilter = forceSrp || (model.hasSrpSearchFilter() && !hasProductFilter);
        final LinearLayout layout = getFilterListLayout();
        if (CollectionUtils.isNotEmpty(model.rowFilterArray)) {
            for (final RowFilter rowFilter : model.rowFilterArray) {
                // This local shadows the field. It describes the row's type, while
                // this.isSrpFilter describes the strip mode.
                final boolean isSrpFilter = "srp_attribute".equals(rowFilter.type);
                final boolean isProductFilter = "product_property_tab".equals(rowFilter.type);

                // 注意判断顺序
                if ((isSrpFilter && this.isSrpFilter) || (isProductFilter && !forceSrp)) {
                    final Facet tagFacet = rowFilter.facetParams;

                    // A left-tab facet is registered with the drawer as single-choice.
                    if (tagFacet.leftTab) {
                        drawerView.addToSingleChoiceList(tagFacet.field);
                    }
                    // A facet with no values produces no tag view.
                    if (CollectionUtils.isNotEmpty(tagFacet.fieldValues)) {
                        final SearchFilterProductTagView tagView = new SearchFilterProductTagView(mContext);
                        tagView.setCallback(new SearchFilterProductTagView.ProductTagCallback() {
                            @Override
                            public void onValueClick(View view, Facet facet, FacetValue facetValue) {
                                final IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("e268a35", new Object[]{this, view, facet, facetValue});
                                    return;
                                }
                                // isSelected is treated as the new state. Choosing a value first
                                // clears the other facets of the same leftTab kind without
                                // notifying, and then the single change is recorded and reported.
                                if (facetValue.isSelected) {
                                    unselectOtherProductOrSrpTagView(facet, false);
                                    scrollToChildView(view);
                                }
                                filterRecord.updateSelection(facet.field, facet.id, facetValue.code, facetValue.isSelected);
                                mFilterCallback.onFilterApplied(facetValue.trackParams);
                            }

                            @Override
                            public void onLeftTabShow(View view, Facet facet) {
                                final IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("8f6fc328", new Object[]{this, view, facet});
                                    return;
                                }
                                // Opening a left tab shows the left list for this facet, sets
                                // loading, and clears and collapses the other left-tab facets with
                                // notification.
                                if (leftTabView != null && leftTabAdapter != null) {
                                    leftTabView.setVisibility(View.VISIBLE);
                                    leftTabAdapter.setFacet(facet);
                                }
                                mFilterCallback.setLoading(true);
                                unselectOtherProductOrSrpTagView(facet, true);
                                scrollToChildView(view);
                            }

                            @Override
                            public void onLeftTabHide(View view, Facet facet) {
                                final IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("82ff4769", new Object[]{this, view, facet});
                                    return;
                                }
                                // Closing a left tab hides the list, clears loading, and clears
                                // this facet's selections. A notification is sent only if
                                // something had been selected.
                                if (leftTabView != null) {
                                    leftTabView.setVisibility(View.GONE);
                                }
                                mFilterCallback.setLoading(false);
                                unselectFacet(facet, true);
                                scrollToChildView(view);
                            }

                            @Override
                            public void onMoreClick(View view) {
                                final IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
                                    return;
                                }
                                // Opens the value popup for this row's facet and records which tag
                                // view opened it.
                                showAttrPopupWindow(tagView, tagFacet);
                                scrollToChildView(view);
                            }
                        });
                        // The second argument is true when the facet has exactly one value.
                        tagView.bindData(rowFilter, tagFacet.fieldValues.size() == 1, tagFacet.leftTab, this.isSrpFilter);

                        // Each tag is 24.5dp tall. In srp mode it gets only a 9dp left margin;
                        // otherwise it gets 7dp left and top margins.
                        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(24.5f));
                        if (this.isSrpFilter) {
                            params.leftMargin = DensityUtils.dp2px(9f);
                        } else {
                            params.topMargin = params.leftMargin = DensityUtils.dp2px(7f);
                        }
                        layout.addView(tagView, params);
                    }
                } else if (!this.isSrpFilter && !forceSrp && rowFilter.facetParams != null) {
                    // Promotion tags appear only in the normal strip, never in srp mode or in a
                    // forced bind.
                    final Facet promotionFacet = rowFilter.facetParams;
                    // 大促标签需要有图标和筛选值
                    if ("marketing_tag".equals(rowFilter.type)
                            && !TextUtils.isEmpty(promotionFacet.iconUrl)
                            && promotionFacet.fieldValues != null && !promotionFacet.fieldValues.isEmpty()
                            && SearchTemplateUtils.isPromotionEnabled(model)) {
                        final SearchFilterBigPromotionView promotionView = new SearchFilterBigPromotionView(mContext);
                        promotionView.setFilterCallback(new SearchFilterBigPromotionView.FilterCallback() {
                            @Override
                            public void onBigPromotionSelected(Facet facet, JSONArray selectedIds, JSONObject filterParams) {
                                final IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("af6a4b9e", new Object[]{this, facet, selectedIds, filterParams});
                                    return;
                                }
                                // Forwards promotionFacet, which is captured from the row, rather
                                // than the facet argument. The promotion view is then scrolled
                                // into view.
                                mFilterCallback.onBigPromotionSelected(promotionFacet, selectedIds, filterParams);
                                scrollToChildView(promotionView);
                            }
                        });
                        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(24.5f));
                        params.leftMargin = params.topMargin =  DensityUtils.dp2px(7f);
                        layout.addView(promotionView, params);
                        // show is called after addView, so the view is already attached when it is
                        // filled.
                        promotionView.show(promotionFacet);
                    }
                }
            }
        }

        // After the build, the first left-tab tag is auto-selected. The strip is shown only if it
        // received children, and it then scrolls to the selected child or back to the start.
        selectFirstLeftTabFilterView(layout);
        getFilterListScroll().setVisibility(layout.getChildCount() > 0 ? VISIBLE : GONE);
        scrollToChildView(null);
    }

    /**
     * Chooses by the current isSrpFilter. The host scroll view is null when bindSrpFilterView was
     * never called.
     */
    private HorizontalScrollView getFilterListScroll() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (HorizontalScrollView) ipChange.ipc$dispatch("395b8db0", new Object[]{this});
        }
        return isSrpFilter ? srpFilterListScroll : filterListScroll;
    }

    private LinearLayout getFilterListLayout() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LinearLayout) ipChange.ipc$dispatch("3d99dfd4", new Object[]{this});
        }
        return isSrpFilter ? srpFilterListLayout : filterListLayout;
    }


    /**
     * Selects only the first left-tab tag found in the layout and then stops.
     */
    public void selectFirstLeftTabFilterView(LinearLayout layout) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b1f41269", new Object[]{this, layout});
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i ++) {
            View view = layout.getChildAt(i);
            if (view instanceof SearchFilterProductTagView && ((SearchFilterProductTagView) view).isLeftTab) {
                ((SearchFilterProductTagView) view).selectLeftTab();
                return;
            }
        }
    }

    /**
     * Clears each selected value of the facet in the record through applySelection. It does not
     * change FacetValue.isSelected. onFilterApplied(null) fires only if notify is true and at
     * least one value was selected.
     */
    private void unselectFacet(Facet facet, boolean notify) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ef129fab", new Object[]{this, facet, notify});
            return;
        }
        boolean onSelected = false;
        for (FacetValue facetValue : facet.fieldValues) {
            if (facetValue.isSelected) {
                filterRecord.applySelection(facet.field, facet.id, facetValue.code, false, false);
                onSelected = true;
            }
        }
        if (notify && onSelected) {
            mFilterCallback.onFilterApplied(null);
        }
    }

    /**
     * Matches a tag's toString() against the two tag types that count as product or srp tags. null
     * gives false.
     */
    private boolean isProductOrSrpTag(Object tag) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("75ca1518", new Object[]{this, tag})).booleanValue();
        }
        if (tag == null) {
            return false;
        }
        final String t = tag.toString();
        return TextUtils.equals("product_property_tab", t) || TextUtils.equals("srp_attribute", t);
    }

    /**
     * For each host-strip child that carries a Facet tag and a product or srp type, the facet is
     * cleared in the record without notification. The strip is then emptied. The method returns
     * true if at least one such child existed, even if none of its values were selected.
     */
    public boolean unselectAllSrpTagView() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("21d45765", new Object[]{this})).booleanValue();
        }
        if (srpFilterListLayout.getChildCount() == 0) {
            return false;
        }
        boolean result = false;
        for (int i = 0; i < srpFilterListLayout.getChildCount(); i ++) {
            final View child = srpFilterListLayout.getChildAt(i);
            final Facet facet = (Facet) child.getTag();
            final String type = (String) child.getTag(R.id.hm_biz_tag_type);
            if (facet != null && isProductOrSrpTag(type)) {
                unselectFacet(facet, false);
                result = true;
            }
        }
        srpFilterListLayout.removeAllViews();
        return result;
    }

    /**
     * Clears facets in the current strip, other than the given one, that have the same leftTab
     * kind. Example: tapping a normal tag clears other normal tags but leaves a left-tab selection
     * alone. Left-tab children are also marked as not shown.
     */
    private void unselectOtherProductOrSrpTagView(Facet facet, boolean notify) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("354f990e", new Object[]{this, facet, notify});
            return;
        }
        final LinearLayout layout = getFilterListLayout();
        for (int i = 0; i < layout.getChildCount(); i ++) {
            final View child = layout.getChildAt(i);
            final Facet f = (Facet) child.getTag();
            final String type = (String) child.getTag(R.id.hm_biz_tag_type);
            if (f != null && isProductOrSrpTag(type) && f != facet && f.leftTab == facet.leftTab) {
                if (facet.leftTab && child instanceof SearchFilterProductTagView) {
                    ((SearchFilterProductTagView) child).setLeftTabIsShown(false);
                }
                unselectFacet(f, notify);
            }
        }
    }

    /**
     * Runs only while the strip is visible. The work is posted so that child positions are laid
     * out before they are read.
     */
    private void scrollToChildView(@Nullable final View tag) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1865d432", new Object[]{this, tag});
            return;
        }
        final LinearLayout layout = getFilterListLayout();
        final HorizontalScrollView scrollView = getFilterListScroll();
        if (scrollView.getVisibility() == VISIBLE) {
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // With no tag given, the first selected child is used. If no child is
                    // selected, the strip scrolls back to 0.
                    View selectedView = tag;
                    if (selectedView == null) {
                        for (int i = 0; i < layout.getChildCount(); i ++) {
                            View child = layout.getChildAt(i);
                            if (child.isSelected()) {
                                selectedView = child;
                                break;
                            }
                        }
                    }
                    if (selectedView == null) {
                        scrollView.smoothScrollTo(0, 0);
                    } else {
                        // Centers the child. Example: with the child at left 600 and width 100, a
                        // 400px viewport, and scrollX 200, dx = 600 - 200 + 50 - 200 = 250. The
                        // new scrollX is 450, so the child's center at 650 sits 200px in, at the
                        // middle of the viewport.
                        final int dx = selectedView.getLeft() - scrollView.getWidth() / 2 + selectedView.getMeasuredWidth() / 2 - scrollView.getScrollX();
                        scrollView.smoothScrollBy(dx, 0);
                    }
                }
            });
        }
    }

    /**
     * Builds the popup once and reuses it. The value grid is rebuilt only when a different facet
     * is shown. The opening tag view is stored every time, so hiding can collapse its arrow.
     */
    private void showAttrPopupWindow(final SearchFilterProductTagView tagView, Facet facet) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5bf6d3f", new Object[]{this, tagView, facet});
            return;
        }
        if (mAttrPopup == null) {
            // Inflated with no parent, because the popup window, not this view, holds the
            // container.
            mAttrContainerView = LayoutInflater.from(getContext()).inflate(R.layout.widget_attr_dialog, null, false);

            mAttrMaskView = mAttrContainerView.findViewById(R.id.search_attr_dialog_mask);
            mAttrMaskView.setOnClickListener(view -> {
                final IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("d500e80e", new Object[]{this, view});
                    return;
                }
                //mask区域点击
                hideAttrPopupWindow();
            });
            mAttrScrollView = mAttrContainerView.findViewById(R.id.search_attr_dialog_content);
            mAttrTabLayout = mAttrContainerView.findViewById(R.id.search_sift_facet_item_all_tab);
            mAttrReset = mAttrContainerView.findViewById(R.id.search_sift_button_reset);
            mAttrReset.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 15 : 14);
            // Reset starts disabled and is later enabled from the facet's selection state, both
            // here and in updateFilterViewStatus.
            mAttrReset.setEnabled(false);
            mAttrReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                        return;
                    }
                    // Reads the facet currently shown from the container's default tag. It clears
                    // every value in both the model and the record, notifies with null, and hides
                    // the count.
                    final Facet facet = (Facet) mAttrContainerView.getTag();
                    for (FacetValue facetValue : facet.fieldValues) {
                        facetValue.isSelected = false;
                        filterRecord.updateSelection(facet.field, facet.id, facetValue.code, false);
                    }
                    if (mFilterCallback != null) {
                        mFilterCallback.onFilterApplied(null);
                    }
                    mAttrConfirmCount.setVisibility(GONE);
                }
            });
            AccessibilityChecker.setupAccessibility(mAttrReset);

            mAttrConfirm = mAttrContainerView.findViewById(R.id.search_sift_confirm);
            // Confirm only closes the popup, because each value tap has already been applied and
            // reported.
            mAttrConfirm.setOnClickListener(v -> {
                final IpChange change = $ipChange;
                if (change instanceof IpChange) {
                    change.ipc$dispatch("d10276ed", new Object[]{this, v});
                    return;
                }
                //确定按钮
                hideAttrPopupWindow();
            });
            AccessibilityChecker.setupAccessibility(mAttrConfirm);

            mAttrConfirmText = mAttrConfirm.findViewById(R.id.search_sift_confirm_text);
            mAttrConfirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 15 : 14);

            mAttrConfirmCount = mAttrConfirm.findViewById(R.id.search_sift_total_count);
            mAttrConfirmCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 15 : 12);

            // dismiss is routed to the animated hide. The popup is actually closed through
            // dismissForce once the exit animation ends.
            mAttrPopup = new ContainerPopupWindow(getContext(), mAttrContainerView) {
                @Override
                public void dismiss() {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("ae28e211", new Object[]{this});
                        return;
                    }
                    hideAttrPopupWindow();
                }
            };

        }
        mAttrContainerView.setTag(R.id.hm_biz_tag_value, tagView);
        // Compares by identity, so showing the same Facet again keeps the existing cells and the
        // reset state.
        if (facet != mAttrContainerView.getTag()) {
            boolean hasSelect = false;
            for (FacetValue facetValue : facet.fieldValues) {
                if (facetValue.isSelected) {
                    hasSelect = true;
                    break;
                }
            }
            mAttrReset.setEnabled(hasSelect);

            mAttrContainerView.setTag(facet);
            mAttrTabLayout.removeAllViews();
            for (FacetValue facetValue : facet.fieldValues) {
                createFacetValueView(facet, facetValue, mAttrTabLayout);
            }
            // Once the cells exist, this syncs the isSelected flag on the strip's facets from the
            // record.
            notifyTopAttributeDataChanged();
        }
        // Anchored as a drop-down below this menu. The content slides in and the mask fades in
        // separately.
        mAttrPopup.showAsDropDown(this);

        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.search_filter_menu_in);
        mAttrScrollView.startAnimation(animation);
        mAttrMaskView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.search_filter_mask_in));
    }

    /**
     * 按筛选记录刷新筛选值的选中状态
     */
    public void notifyTopAttributeDataChanged() {
        // For every product or srp child in the current strip, each value's isSelected is
        // overwritten from filterRecord, keyed by facet.id and the value code.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55d61a61", new Object[]{this});
            return;
        }
        final LinearLayout layout = getFilterListLayout();
        for (int i = 0; i < layout.getChildCount(); i ++) {
            final View child = layout.getChildAt(i);
            final Object type = child.getTag(R.id.hm_biz_tag_type);
            if (isProductOrSrpTag(type)) {
                Facet facet = (Facet) child.getTag();
                if (facet.fieldValues != null) {
                    for (FacetValue facetValue : facet.fieldValues) {
                        facetValue.isSelected = filterRecord.isSelected(facet.id, facetValue.code);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the popup is showing. The content animates out and the window is closed
     * when that animation ends. The opening tag's arrow collapses right away.
     */
    private void hideAttrPopupWindow() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d4f4fb70", new Object[]{this});
            return;
        }
        if (mAttrPopup != null && mAttrPopup.isShowing()) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.search_filter_menu_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("f2d146c4", new Object[]{this, animation});
                        return;
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("724c33d", new Object[]{this, animation});
                        return;
                    }
                    mAttrPopup.dismissForce();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    final IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8f2883e7", new Object[]{this, animation});
                        return;
                    }
                }
            });
            mAttrScrollView.startAnimation(animation);
            mAttrMaskView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.search_filter_mask_out));

            if (mAttrContainerView != null) {
                // This is the tag view stored by showAttrPopupWindow. It is null until the popup
                // has been opened from a tag.
                final SearchFilterProductTagView view = (SearchFilterProductTagView) mAttrContainerView.getTag(R.id.hm_biz_tag_value);
                if (view != null) {
                    view.collapseArrow();
                }
            }

        }
    }

    /**
     * Adds one fixed-size popup cell that can wrap to two lines, ending in an ellipsis.
     * tabClickListener reads back the FacetValue from the default tag and the Facet from
     * hm_biz_tag_type.
     */
    private void createFacetValueView(final Facet facet, final FacetValue value, ViewGroup collection) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cefee4fc", new Object[]{this, facet, value, collection});
            return;
        }
        final TextView facetValueView = new TextView(collection.getContext());
        facetValueView.setBackgroundResource(R.drawable.hm_search_selector_base_sift_tab_bg);
        facetValueView.setEllipsize(TextUtils.TruncateAt.END);
        facetValueView.setGravity(Gravity.CENTER);
        facetValueView.setMaxLines(2);
        facetValueView.setPadding(filterPageItemPadding, 0, filterPageItemPadding, 0);
        facetValueView.setTextColor(ContextCompat.getColorStateList(collection.getContext(),
            R.color.hm_search_selector_base_sift_tab_text));
        facetValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ElderModeHelper.isElderMode() ? 15 : 12);
        facetValueView.setText(value.value);
        facetValueView.setTag(value);
        facetValueView.setTag(R.id.hm_biz_tag_type, facet);
        facetValueView.setOnClickListener(tabClickListener);
        facetValueView.setSelected(value.isSelected);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(filterPageItemWidth, filterPageItemHeight);
        // The left and bottom margins space the cells into the three-column grid that
        // filterPageItemWidth is sized for.
        layoutParams.leftMargin = layoutParams.bottomMargin = filterPageItemPadding;
        collection.addView(facetValueView, layoutParams);
    }

    /**
     * 绑定侧边筛选抽屉
     */
    public void bindSiftDrawerView(SiftDrawerView siftDrawerView, DrawerLayout drawerLayout) {
        // Must be bound before bindFacet or closeDrawers run, and before a left-tab facet reaches
        // bindFilterListLayout.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2c0352a9", new Object[]{this, siftDrawerView, drawerLayout});
            return;
        }
        this.drawerView = siftDrawerView;
        this.drawerLayout = drawerLayout;
    }

    /**
     * Required before any tap. The tag, left-tab and value-click paths call it without a null
     * check.
     */
    public void setFilterCallback(FilterCallback filterCallback) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6e066c7a", new Object[]{this, filterCallback});
            return;
        }
        this.mFilterCallback = filterCallback;
    }

    public FilterCallback getFilterCallback() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (FilterCallback) ipChange.ipc$dispatch("a48561ea", new Object[]{this});
        }
        return mFilterCallback;
    }

    /**
     * Returns false when no callback is set, so taps are allowed then.
     */
    private boolean isLoading() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("9e10043d", new Object[]{this})).booleanValue();
        }
        return mFilterCallback != null && mFilterCallback.isRequesting();
    }

    /**
     * Ignores taps while a request is running. Otherwise it toggles the value. Choosing a value
     * clears other facets of the same leftTab kind without notifying, then records the new state
     * and reports it once with the value's track params.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                return;
            }
            if (isLoading()) {
                return;
            }
            final FacetValue value = (FacetValue) v.getTag();
            final Facet facet = (Facet) v.getTag(R.id.hm_biz_tag_type);
            // Only popup cells carry both tags. Any other view with missing tags is ignored.
            if (value != null && facet != null) {
                value.isSelected = !value.isSelected;
                if (value.isSelected) {
                    unselectOtherProductOrSrpTagView(facet, false);
                }
                filterRecord.updateSelection(facet.field, facet.id, value.code, value.isSelected);
                mFilterCallback.onFilterApplied(value.trackParams);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Default and sales sorting do nothing if already active. The price control cycles: any
        // other sort goes to 2 (ascending), 2 goes to 3, and 3 goes back to 2. tracePosition is 2
        // only for the move to descending.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        int id = v.getId();
        if (id == R.id.search_filter_default_sort) {
            if (currentSortType == 0) {
                return;
            }
            changeSortType(0, true);
        } else if (id == R.id.search_filter_sales_sort) {
            if (currentSortType == 1) {
                return;
            }
            changeSortType(1, true);
            UtTracker.trackClick("Page_List", "salesrank","a211289.8208034.salesrank.1" , null);

        } else if(id == R.id.search_filter_price_sort_layout) {
            int tracePosition = 1;
            if (currentSortType != 2 && currentSortType != 3) {
                changeSortType(2, true);
            } else if (currentSortType == 2) {
                changeSortType(3, true);
                tracePosition = 2;
            } else {
                changeSortType(2, true);
            }
            UtTracker.trackClick("Page_List", "pricerank","a211289.8208034.pricerank." +tracePosition , null);

        }
    }

    /**
     * Maps the sort to the string sent to the host: 1 is "-sale;", 2 is "+price;", 3 is "-price;",
     * and 0 is "". It then sets every control's selected state. Example: sort 3 selects the price
     * layout, the price text and the down arrow, but not the up arrow.
     */
    private void changeSortType(int sort, boolean trigger) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e3676ac0", new Object[]{this, new Integer(sort), new Boolean(trigger)});
            return;
        }
        currentSortType = sort;
        String newSort = "";
        switch (sort) {
            case 1:
                newSort = "-sale;";
                break;
            case 3:
                newSort = "-price;";
                break;
            case 2:
                newSort = "+price;";
                break;
            default: break;
        }
        final boolean isPriceSort = sort == 2 || sort == 3;
        mTvDefaultSort.setSelected(sort == 0);
        mTvSalesSort.setSelected(sort == 1);
        mPriceSortLayout.setSelected(isPriceSort);
        mTvPriceSort.setSelected(isPriceSort);
        mPriceSortUp.setSelected(sort == 2);
        mPriceSortDown.setSelected(sort == 3);
        // State descriptions are rebuilt from the new selected flags, so accessibility services
        // announce the active sort.
        AccessibilityChecker.setStateDescription(mTvDefaultSort, "综合排序", mTvDefaultSort.isSelected());
        AccessibilityChecker.setupAccessibility(mTvDefaultSort);
        AccessibilityChecker.setStateDescription(mTvSalesSort, "销量优先", mTvSalesSort.isSelected());
        AccessibilityChecker.setupAccessibility(mTvSalesSort);
        switch (sort) {
            case 2:
                AccessibilityChecker.setStateDescription(mPriceSortLayout, "按价格低到高排序", isPriceSort);
                break;
            case 3:
                AccessibilityChecker.setStateDescription(mPriceSortLayout, "按价格高到低排序", isPriceSort);
                break;
            default:
                AccessibilityChecker.setStateDescription(mPriceSortLayout, "价格排序", isPriceSort);
                break;
        }
        AccessibilityChecker.setupAccessibility(mPriceSortLayout);
        // resetAll passes false here, so the controls change without sending a sort request.
        if (trigger && mFilterCallback != null) {
            mFilterCallback.onSortChanged(newSort);
        }
    }

    /**
     * 对外接口，更新筛选按钮状态
     */
    public void updateFilterViewStatus() {
        // Every product or srp tag refreshes itself. If that tag's facet is the one in the popup
        // and has more than one value, the popup's reset button follows the returned state. Popup
        // cells are then re-synced and the drawer's reset state updated.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cee22bff", new Object[]{this});
            return;
        }
        final LinearLayout layout = getFilterListLayout();
        final Facet attrFacet = mAttrContainerView == null ? null : (Facet) mAttrContainerView.getTag();
        for (int i = 0; i < layout.getChildCount(); i ++) {
            final View tag = layout.getChildAt(i);
            if (isProductOrSrpTag(tag.getTag(R.id.hm_biz_tag_type))) {
                // A child tagged as product or srp is taken to be a SearchFilterProductTagView,
                // since bindFilterListLayout creates only those for these types.
                final SearchFilterProductTagView view = (SearchFilterProductTagView) tag;
                boolean isSelected = view.updateFilterViewStatus();
                final Facet facet = (Facet) view.getTag();
                final boolean onlyValue = facet.fieldValues != null && facet.fieldValues.size() == 1;
                if (!onlyValue && mAttrReset != null && attrFacet == facet) {
                    mAttrReset.setEnabled(isSelected);
                }
            }
        }

        if (mAttrTabLayout != null) {
            for (int i = 0; i < mAttrTabLayout.getChildCount(); i ++) {
                final View attrTag = mAttrTabLayout.getChildAt(i);
                FacetValue facetValue = (FacetValue) attrTag.getTag();
                if (facetValue != null) {
                    attrTag.setSelected(facetValue.isSelected);
                }
            }
        }
        updateSiftButtonStatus();
    }

    /**
     * A non-null getSelected() from the record counts as a selection. If there is none, the drawer
     * facets are scanned: any selected value, or, for facets with no values, a biz tab matching
     * the host's selected tab. The labeled break leaves both loops at the first match.
     */
    private void updateSiftButtonStatus() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f5d4c078", new Object[]{this});
            return;
        }
        boolean selected = filterRecord.getSelected() != null;

        if (!selected && drawerView != null && CollectionUtils.isNotEmpty(drawerView.getFacets())) {
            SELECTED: for (Facet facet : drawerView.getFacets()) {
                if (CollectionUtils.isNotEmpty(facet.fieldValues)) {
                    for (FacetValue facetValue : facet.fieldValues) {
                        if (facetValue.isSelected) {
                            selected = true;
                            break SELECTED;
                        }
                    }
                } else if (CollectionUtils.isNotEmpty(facet.fieldBizTabs)) {
                    for (MultiFormatTab t : facet.fieldBizTabs) {
                        if (mFilterCallback != null && t.isSameTab(mFilterCallback.getSelectedTab())) {
                            selected = true;
                            break SELECTED;
                        }
                    }
                }
            }
        }
        if (drawerView != null) {
            drawerView.updateResetEnable(selected);
        }
    }

    /**
     * Runs once per reset cycle. The drawer is reset without its two options before the new facets
     * are bound, and it is initialized immediately only if it is already open.
     */
    public void bindFacet(List<Facet> facets) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c27a1f2", new Object[]{this, facets});
            return;
        }
        if (!resetFacetFlag) {
            return;
        }
        resetFacetFlag = false;
        drawerView.reset(false, false);
        drawerView.bindFacets(facets);
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerView.initIfNeed();
        }
        updateFilterViewStatus();
    }

    /**
     * 刷新商品数量
     */
    public void refreshGoodsCount(long count) {
        // A count above 0 shows the formatted label on the confirm button; 0 or less hides it. The
        // drawer receives the same count.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8d9ef709", new Object[]{this, new Long(count)});
            return;
        }
        if (mAttrConfirmCount != null) {
            if (count > 0) {
                mAttrConfirmCount.setVisibility(View.VISIBLE);
                mAttrConfirmCount.setText(ResourceStrings.getFormattedString(R.string.hm_search_item_count, Long.valueOf(count)));
            } else {
                mAttrConfirmCount.setVisibility(View.GONE);
            }
        }
        if (drawerView != null) {
            drawerView.refreshGoodsCount(count);
        }
    }

    /**
     * Returns whether the drawer was open before this call, and closes it only in that case.
     */
    public boolean closeDrawers() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b5ebe815", new Object[]{this})).booleanValue();
        }
        boolean isOpenDrawer = drawerLayout.isDrawerOpen(drawerView);
        if (isOpenDrawer) {
            drawerLayout.closeDrawers();
        }
        return isOpenDrawer;
    }

    public boolean isResetFlag() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("9761075c", new Object[]{this})).booleanValue();
        }
        return resetFlag;
    }

    /**
     * 重置所有内容
     */
    public void resetAll() {
        // Marketing tags are deselected, and product or srp tags are hidden rather than removed.
        // Both strips are hidden and the sort returns to default without notifying. The drawer is
        // cleared, and both bind flags are re-armed.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a623f959", new Object[]{this});
            return;
        }

        // The layout is read before isSrpFilter is cleared below, so this loop works on the strip
        // picked by the last bind.
        final LinearLayout layout = getFilterListLayout();
        for (int i = 0; i < layout.getChildCount(); i ++) {
            final View tag = layout.getChildAt(i);
            final Object t = tag.getTag(R.id.hm_biz_tag_type);
            if ("marketing_tag".equals(t)) {
                tag.setSelected(false);
            } else if (isProductOrSrpTag(t)) {
                tag.setVisibility(GONE);
            }
        }
        filterListScroll.setVisibility(View.GONE);
        if (srpFilterListScroll != null) {
            srpFilterListScroll.setVisibility(View.GONE);
        }
        changeSortType(0, false);

        if (drawerView != null) {
            drawerView.bindFacets(null);
            drawerView.reset(true, true);
        }

        updateSiftButtonStatus();

        // Clearing these last makes the next bindData and bindFacet calls rebuild from scratch.
        isSrpFilter = false;
        resetFlag = true;
        resetFacetFlag = true;
    }

    /**
     * 处于重置状态时隐藏筛选栏
     */
    public void resetMenu() {
        // Hides the strip currently chosen by isSrpFilter, but only while the menu is waiting for
        // a fresh bindData.
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91f294d5", new Object[]{this});
            return;
        }

        if (resetFlag) {
            getFilterListScroll().setVisibility(View.GONE);
        }
    }

}
