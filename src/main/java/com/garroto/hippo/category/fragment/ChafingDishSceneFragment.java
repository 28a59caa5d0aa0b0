/*
 * Builds a hot-pot scene page with a category bar on the left and a goods list view in the right
 * panel. The host calls the setters first, then initViews inflates the layout and initData creates
 * and binds the goods list using those values. Switching tabs scrolls the list and logs a click
 * event. The list's callback drives the loading spinner, reads and selects tabs, and forwards
 * load-more and scroll events to the SceneListener. pendingTab holds the last logged tab, so a
 * repeat for the same catId is dropped and the tab can be logged again when the page reappears.
 */
package com.garroto.hippo.category.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.ChafingDishSceneActivity;
import com.garroto.hippo.category.container.ExceptionPageController;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.CategoryBar;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.viewpager.LazyLoadFragment;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 火锅场景 Fragment — 继承 LazyLoadFragment
 * <p>
 * 生命周期映射：
 * initViews  → 创建 UI 结构
 * initData   → 绑定数据
 * onAppear   → 页面可见时重新上报当前 Tab
 */
public class ChafingDishSceneFragment extends LazyLoadFragment {

    private CategoryBar categoryBar;
    private FrameLayout rightPanel;
    /**
     * Controls the empty and exception state views bound to the root view. Its refresh events go
     * to a handler that does nothing.
     */
    private ExceptionPageController goodsContainer;

    private HMLoadingView loadingView;

    /**
     * Created in initData, so it stays null until then. The code checks for null before using it
     * in onTabChanged and refreshGoodsList.
     */
    private ChafingDishGoodsListFragment goodsListFragment;

    // 外部传入的数据
    private KClassResourceSecond classResource;
    /**
     * currentIndex is this scene's position among totalCount scenes. It is passed to
     * bindClassResource and used by isAllLoaded.
     */
    private int currentIndex;
    private int totalCount;
    private String stickyItemIds;
    private String bizType;
    private String excludeItemTags;
    private String shopIds;
    /**
     * A catId to preselect when the bar is filled in initData. It is cleared right after, so it
     * applies only once.
     */
    private String pendingCatId;
    private SceneListener listener;

    // Tab 上报去重
    private KChildCatDO pendingTab;
    /**
     * True marks the next logged click as a default one. reportTabClick clears it after logging,
     * and consumePendingTab sets it again before logging the same tab again.
     */
    private boolean isDefaultClick = true;
    /**
     * Lets the first consumePendingTab skip logging a tab that was already logged before the page
     * first appeared.
     */
    private boolean firstLoad = true;

    private View rootView;
    private View barLayout;

    public interface SceneListener {
        boolean isAtEnd();

        void onSceneRefresh();

        void onGoodsItemBound(RecyclerView rv, int position);
    }

    // --- 对外 setter ---

    public void setClassResource(KClassResourceSecond classResource) {
        this.classResource = classResource;
    }

    public void setIndexes(int currentIndex, int totalCount) {
        this.currentIndex = currentIndex;
        this.totalCount = totalCount;
    }

    public void setStickyItemIds(String ids) {
        this.stickyItemIds = ids;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setExcludeItemTags(String tags) {
        this.excludeItemTags = tags;
    }

    public void setShopIds(String shopIds) {
        this.shopIds = shopIds;
    }

    public void setPendingCatId(String catId) {
        this.pendingCatId = catId;
    }

    public void setListener(SceneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAppear() {
        super.onAppear();
        consumePendingTab();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must not be null because its context is used. Passing false leaves attaching
        // the view to the caller.
        rootView = LayoutInflater.from(container.getContext()).inflate(
                R.layout.fragment_category_chafing_dish_scene, container, false);

        barLayout = rootView.findViewById(R.id.second_category_bar_layout);

        categoryBar = rootView.findViewById(R.id.second_category_bar);
        categoryBar.setOnTabChangeListener(this::onTabChanged);
        categoryBar.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Only the last item gets a 70dp bottom gap. For example, with 5 tabs, position 4
                // gets it.
                if (pos == categoryBar.getCount() - 1) {
                    outRect.bottom = (int) DensityUtils.dpToPxF(70.0F);
                }
            }
        });

        rightPanel = rootView.findViewById(R.id.category_info_right_panel);
        ((ViewGroup.MarginLayoutParams) rightPanel.getLayoutParams()).leftMargin = DensityUtils.dpToPx(168);

        goodsContainer = new ExceptionPageController();
        goodsContainer.bindView(rootView);
        // The refresh events go to a static method with an empty body.
        goodsContainer.setRefreshListener(ChafingDishSceneFragment::onContainerEvent);

        loadingView = rootView.findViewById(R.id.category_info_progress);

        refreshLayout();
        return rootView;
    }

    /**
     * Tab 切换回调。
     */
    private void onTabChanged(int newTab, int oldTab) {
        // Ignores indices that are negative or past the end before getItem is called.
        if (newTab < 0 || newTab >= categoryBar.getCount()) {
            return;
        }
        // The cast relies on the bar holding the child categories passed to setData in initData.
        KChildCatDO cat = (KChildCatDO) categoryBar.getItem(newTab);
        if (goodsListFragment != null) {
            goodsListFragment.scrollToTab(cat, newTab);
        }
        reportTabClick(cat, newTab);
    }

    /**
     * 布局初始化（屏幕旋转时重新调用）。
     */
    public void refreshLayout() {
        // Returns early before initViews, because barLayout and rightPanel are not set yet.
        if (rootView == null) {
            return;
        }
        // Both values use 168dp, so the right panel starts exactly where the bar ends. This runs
        // from initViews and on every configuration change.
        barLayout.getLayoutParams().width = DensityUtils.dpToPx(168);
        ((ViewGroup.MarginLayoutParams) rightPanel.getLayoutParams()).leftMargin = DensityUtils.dpToPx(168);
        rootView.requestLayout();
    }

    // ==================== LazyLoadFragment 生命周期 ====================

    @Override
    public void initData() {
        // Needs initViews to have run, since rightPanel and categoryBar are used below. It reads
        // the values the setters stored.
        goodsListFragment = new ChafingDishGoodsListFragment(getContext());
        goodsListFragment.setBizType(bizType);
        goodsListFragment.setExcludeItemTags(excludeItemTags);
        goodsListFragment.setShopIds(shopIds);
        goodsListFragment.setStickyItemIds(stickyItemIds);
        goodsListFragment.setCallback(new ChafingDishGoodsListFragment.ScrollCallback() {
            @Override
            public void onRefreshStart() {
                showLoading();
            }

            @Override
            public void onRefreshEnd() {
                hideLoading();
            }

            @Override
            public boolean isAllLoaded() {
                // True unless this is the last scene. For example, with totalCount 3, index 1
                // gives 1 < 2, which is true, and index 2 gives false.
                return currentIndex < totalCount - 1;
            }

            @Override
            public boolean canLoadMore() {
                return categoryBar.hasNext();
            }

            @Override
            public void onPushLoadMore() {
                if (listener != null) {
                    listener.onSceneRefresh();
                }
            }

            @Override
            public int getTabIndex() {
                return categoryBar.getCurrentTab();
            }

            @Override
            public void selectTab(int tab, boolean smoothScroll, boolean updateTop) {
                // Passes only the tab and smoothScroll on to the bar.
                categoryBar.selectTab(tab, smoothScroll);
            }

            @Override
            public boolean isNestedScrollLocked() {
                // Nested scrolling is locked only when a listener exists and reports that it is at
                // the end.
                return listener != null && listener.isAtEnd();
            }

            @Override
            public void onScrollStateChange(RecyclerView rv, int position) {
                if (listener != null) {
                    listener.onGoodsItemBound(rv, position);
                }
            }
        });
        // The list is added before the empty check, so the panel holds it even in the empty state.
        rightPanel.addView(goodsListFragment);

        if (classResource == null || CollectionUtils.isEmpty(classResource.getChildCatList())) {
            // State 1 is shown when there is no resource or no child categories. The spinner is
            // hidden because the list is never bound.
            goodsContainer.showState(1);
            hideLoading();
            return;
        }

        goodsListFragment.bindClassResource(classResource, currentIndex);
        categoryBar.setData(classResource.getChildCatList(), pendingCatId, null);
        // Cleared so that a later initData does not reapply an old preselection.
        pendingCatId = null;
    }

    /**
     * 显示中间加载动画。
     */
    public void showLoading() {
        // loadingView is null until initViews runs, so this call does nothing before then.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // 从 Activity 获取最新角标数据
        if (getActivity() instanceof ChafingDishSceneActivity) {
            updateTabBadges(((ChafingDishSceneActivity) getActivity()).getGoodsCountMap());
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    // ==================== 数据绑定 ====================

    /**
     * 更新 Tab 角标。
     */
    public void updateTabBadges(Map<String, Integer> catMap) {
        if (categoryBar != null) {
            // Does nothing before initViews creates the bar.
            categoryBar.setCartCounts(catMap);
        }
    }

    /**
     * 选中 Tab。
     */
    public void selectTab(int index) {
        if (categoryBar != null) {
            categoryBar.selectTab(index, true);
        }
    }

    /**
     * 页面可见时消费待处理的 Tab 上报。
     */
    public void consumePendingTab() {
        // The first call with a pending tab only clears firstLoad, so that tab is not logged
        // twice. Each later call takes the pending tab and clears it, which gets it past the catId
        // duplicate check in reportTabClick. It then logs the tab again with isDefaultClick set to
        // true.
        if (firstLoad && pendingTab != null) {
            firstLoad = false;
            return;
        }
        firstLoad = false;

        KChildCatDO tab = pendingTab;
        pendingTab = null;
        // Tabs with a negative stored position are not logged again.
        if (tab != null && tab.getTabPos() >= 0) {
            isDefaultClick = true;
            reportTabClick(tab, tab.getTabPos());
        }
    }

    /**
     * Tab 点击上报。
     */
    private void reportTabClick(KChildCatDO cat, int posIndex) {
        if (cat == null) {
            return;
        }
        KChildCatDO cached = pendingTab;
        // Skips the click when its catId equals the pending tab's. The cat object itself is stored
        // and its tabPos is overwritten.
        if (cached == null || !TextUtils.equals(cached.getCatId(), cat.getCatId())) {
            pendingTab = cat;
            pendingTab.setTabPos(posIndex);

            KClassResourceSecond crs = classResource;
            // Without track params, pendingTab is still updated, but nothing is logged and
            // isDefaultClick stays set.
            if (crs != null && crs.getTrackParams() != null) {
                Map<String, String> args = new HashMap<>();
                // Tab positions start at 1 in the spm. For example, posIndex 0 adds "_tab1" to the
                // spmUrl parameter.
                String spm = TrackParamsUtils.getParam(crs.getTrackParams(), "spmUrl") + "_tab" + (posIndex + 1);
                args.put("isdefaultclick", String.valueOf(isDefaultClick));
                // Cleared after its first use, so later taps are logged with "false" until
                // consumePendingTab sets it again.
                isDefaultClick = false;
                args.put("spm-url", spm);
                args.put("shopid", ShopUtils.getShopId());
                args.put("catid", cat.getCatId());
                args.put("thirdCatName", cat.getTitle());
                UtTracker.trackClick("Page_SubNavigation", "three_cat_tab_click", spm, args);
            }
        }
    }

    /**
     * 刷新商品列表。
     */
    public void refreshGoodsList() {
        // Only scrolls when the list exists and is attached to a window. Otherwise the call does
        // nothing.
        if (goodsListFragment != null && goodsListFragment.isAttachedToWindow()) {
            goodsListFragment.scrollToTopOfList();
        }
    }

    // 异常页事件无需处理
    private static void onContainerEvent(View view, ExceptionPageController.ExceptionInfo info) {
    }

}
