/*
 * Hosts the "most bought" child list and an optional "favorites" child list in one container,
 * switching between them with a tab strip. The favorites tab exists only when the experiment value
 * read in the constructor is "true". initViews builds the tabs and reuses child fragments that the
 * child fragment manager restored. The lazy initData then adds both children, shows the first,
 * hides favorites and starts the first list's load. Tab clicks hide every other child and show the
 * target. The keyword, user and context set by callers are passed on only to the most-bought
 * child.
 */
package com.garroto.hippo.bizcomponent.oftenbuy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.bizcomponent.oftenbuy.fragment.OftenBuyChildFragment;
import com.garroto.hippo.bizcomponent.oftenbuy.fragment.OftenBuyFavoriteFragment;
import com.garroto.hippo.bizcomponent.oftenbuy.fragment.OftenBuyMaxBuyFragment;
import com.garroto.hippo.bizcomponent.oftenbuy.view.OftenBuyTabItemView;
import com.garroto.hippo.smartengine.HMSmartEngineClient;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.tab.HMPagerSliding;
import com.garroto.hippo.uikit.viewpager.LazyLoadFragment;

import hema.location.CartTracker;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 常买页面 Fragment V2
 * 支持「最多购买」和「收藏」两个 Tab 切换
 */
public class BizOftenBuyFragmentV2 extends LazyLoadFragment {

    private OftenBuyChildFragment currentFragment;

    private HMPagerSliding tabPager;

    private OftenBuyFavoriteFragment favoriteFragment;

    private HMLoadingView loadingView;

    /**
     * The default of true holds when the experiment lookup throws. Any value other than "true",
     * null included, sets this to false.
     */
    public boolean favoriteEnabled = true;

    /**
     * This stays -1 when favorites is off, so no click index can match it. When favorites is on it
     * becomes 1.
     */
    private int favoriteTabIndex = -1;

    /** Tab 标题列表，根据实验配置决定是否包含收藏 */
    private final List<String> tabTitles = new ArrayList<>();

    public EditAddressPresenter user;

    /**
     * This is created eagerly so setters work before the view exists. setupTabs may replace it
     * with a restored instance.
     */
    private OftenBuyMaxBuyFragment maxBuyFragment = OftenBuyMaxBuyFragment.newInstance();

    private int selectedTab = 0;

    private boolean dataInitialized = false;

    public View contentView;

    public static BizOftenBuyFragmentV2 newInstance(Bundle bundle) {
        BizOftenBuyFragmentV2 fragment = new BizOftenBuyFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    public BizOftenBuyFragmentV2() {
        // The flag has to be known before setupTabs decides whether to add the favorites tab.
        loadExperimentConfig();
    }

    public void loadExperimentConfig() {
        try {
            String value = HMSmartEngineClient.INSTANCE.getExperimentItemValue("hm_app_ab", "cartFavorite");
            favoriteEnabled = "true".equals(value);
        } catch (Exception ignored) {
        }
    }

    public void setSearchKeyword(String keyword) {
        // The favorites child never gets the keyword; only the most-bought list is filtered.
        if (maxBuyFragment != null) {
            maxBuyFragment.setSearchKeyword(keyword);
        }
    }

    public void setUser(EditAddressPresenter user) {
        this.user = user;
        if (maxBuyFragment != null) {
            maxBuyFragment.setUser(user);
        }
    }

    @Override
    public void onAppear() {
        super.onAppear();
        // The freq tab exposure is always sent, and the fav exposure only when that tab exists.
        UtTracker.trackExposure("Page_Cart", "freq", "a211289.27287409.tab.freq", null);
        if (favoriteEnabled) {
            UtTracker.trackExposure("Page_Cart", "fav", "a211289.27287409.tab.fav", null);
        }
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.hm_biz_offten_buy_fragment_v2, container, false);
        tabPager = contentView.findViewById(R.id.often_buy_tab_pager_sliding);
        loadingView = contentView.findViewById(R.id.biz_often_buy_loading_View);
        setupTabs();
        return contentView;
    }

    private void setupTabs() {
        // Reusing restored children keeps a recreated view from stacking duplicates in the
        // container. A fragment whose class has the name given here is removed synchronously so it
        // does not stay in the container.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof OftenBuyMaxBuyFragment) {
                maxBuyFragment = (OftenBuyMaxBuyFragment) f;
            } else if (f instanceof OftenBuyFavoriteFragment) {
                favoriteFragment = (OftenBuyFavoriteFragment) f;
            } else if ("com.garroto.hippo.bizcomponent.oftenbuy.fragment.OftenBuyRestockFragment"
                    .equals(f.getClass().getName())) {
                getChildFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
        }
        if (maxBuyFragment == null) {
            maxBuyFragment = OftenBuyMaxBuyFragment.newInstance();
        }
        // The user may still be null at this point. setUser forwards a later value as well.
        maxBuyFragment.setUser(user);

        // The titles, index and selection are reset so that rebuilding the view does not append
        // duplicate tabs.
        tabTitles.clear();
        favoriteTabIndex = -1;
        selectedTab = 0;

        tabTitles.add("最多购买");
        if (favoriteEnabled) {
            // The index is taken before the add, which gives 1 because "最多购买" is already at 0.
            favoriteTabIndex = tabTitles.size();
            tabTitles.add("收藏");
            if (favoriteFragment == null) {
                favoriteFragment = OftenBuyFavoriteFragment.newInstance();
                // Only a newly created favorites child starts loading here, and that happens
                // before it is added to the container. The most-bought child loads in initData.
                favoriteFragment.loadData();
            }
            favoriteFragment.setLoadingView(loadingView);
        }

        // With one title the strip is hidden and no click listener is set, so onTabSelected is
        // never reached.
        boolean multiTab = tabTitles.size() > 1;
        if (multiTab) {
            tabPager.setVisibility(View.VISIBLE);
            tabPager.addTabs(tabTitles, new HMPagerSliding.TabViewFactory() {
                @Override
                public View getTabView(int position) {
                    return createTabView(position);
                }
            });
            tabPager.setOnTabClickListener(position -> onTabSelected(position));
            updateTabSelection(0);
        } else {
            tabPager.setVisibility(View.GONE);
        }
    }

    private View createTabView(int position) {
        OftenBuyTabItemView tabView = new OftenBuyTabItemView(requireContext());
        tabView.setText(tabTitles.get(position));
        // selectedTab was reset to 0 in setupTabs, so the first built tab appears selected.
        tabView.setSelected(position == selectedTab);
        return tabView;
    }

    private void onTabSelected(int index) {
        // Out-of-range and repeated clicks are dropped, which avoids an empty transaction and a
        // duplicate click event.
        if (index < 0 || index >= tabTitles.size()) {
            return;
        }
        if (index == selectedTab) {
            return;
        }

        selectedTab = index;
        updateTabSelection(index);

        // Example: with favorites on, a click on 1 matches favoriteTabIndex 1 and shows favorites,
        // and a click on 0 shows most bought.
        if (index == 0) {
            switchToFragment(maxBuyFragment);
            UtTracker.trackClick("Page_Cart", "freq", "a211289.27287409.tab.freq", null);
        } else if (index == favoriteTabIndex) {
            switchToFragment(favoriteFragment);
            UtTracker.trackClick("Page_Cart", "fav", "a211289.27287409.tab.fav", null);
        }
    }

    private void updateTabSelection(int index) {
        if (tabPager == null) {
            return;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            View tabView = tabPager.getTabViewAt(i);
            // Only OftenBuyTabItemView tabs have their selected state toggled.
            if (tabView instanceof OftenBuyTabItemView) {
                tabView.setSelected(i == index);
            }
        }
    }

    private void switchToFragment(OftenBuyChildFragment target) {
        // Before this fragment is added, its child fragment manager cannot commit.
        if (target == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Every child other than the target is hidden, so exactly one stays visible.
        // commitAllowingStateLoss lets the switch go through even after state is saved.
        if (target != maxBuyFragment && maxBuyFragment != null && maxBuyFragment.isAdded()) {
            transaction.hide(maxBuyFragment);
        }
        if (target != favoriteFragment && favoriteFragment != null && favoriteFragment.isAdded()) {
            transaction.hide(favoriteFragment);
        }
        currentFragment = target;
        transaction.show(target);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        // 初始化子 Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // 显示第一个 Tab（最多购买）
        if (maxBuyFragment != null) {
            // Restored children are already in the container, so they are only shown or hidden,
            // not added again.
            if (!maxBuyFragment.isAdded()) {
                transaction.add(R.id.often_buy_fragment_container, maxBuyFragment);
            }
            transaction.show(maxBuyFragment);
            currentFragment = maxBuyFragment;
        }

        // 隐藏收藏 Tab
        if (favoriteFragment != null) {
            if (!favoriteFragment.isAdded()) {
                transaction.add(R.id.often_buy_fragment_container, favoriteFragment);
            }
            // Favorites starts hidden, so later tab switches are hide/show calls and do not
            // recreate its view.
            transaction.hide(favoriteFragment);
        }

        // Once the commit is executed, the isAdded check below sees both children attached before
        // loadData runs.
        transaction.commitAllowingStateLoss();
        // 确保 fragment transaction 完成后再调用 loadData()
        getChildFragmentManager().executePendingTransactions();

        // 初始化第一个 Tab
        if (maxBuyFragment != null && maxBuyFragment.isAdded()) {
            // The loading view is handed over only after the view exists, because initViews looks
            // it up.
            maxBuyFragment.setLoadingView(loadingView);
            maxBuyFragment.loadData();
        }
        dataInitialized = true;
    }

    private OftenBuyListener oftenBuyListener;

    /** Told of the page's loads and recommendations. */
    public void setOftenBuyListener(OftenBuyListener listener) {
        this.oftenBuyListener = listener;
    }

    /** Back to the top of the tab shown. */
    public void scrollToTop() {
        if (currentFragment != null && currentFragment.getView() != null) {
            currentFragment.getView().scrollTo(0, 0);
        }
    }

    public void bindContext(Context context) {
        // By default, the list scrolls when its data changes.
        bindContextWithFlag(context, true);
    }

    public void bindContextWithFlag(Context context, boolean dataChangedShouldScroll) {
        if (maxBuyFragment != null) {
            maxBuyFragment.bindContext(context, dataChangedShouldScroll);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing contentView makes refreshCurrentFragment do nothing until a new view exists,
        // and the old view's widgets are released.
        currentFragment = null;
        contentView = null;
        rootView = null;
        tabPager = null;
        loadingView = null;
        dataInitialized = false;
        super.onDestroyView();
    }

    public void pauseFragments() {
        if (maxBuyFragment != null) {
            // Both children are paused, whichever one is shown.
            maxBuyFragment.pause();
        }
        if (favoriteFragment != null) {
            favoriteFragment.pause();
        }
    }

    public void refreshCurrentFragment() {
        if (currentFragment != null && contentView != null) {
            // The refresh is posted to the view's message queue. currentFragment is checked again
            // because onDestroyView may clear it before the runnable runs.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (currentFragment != null) {
                        currentFragment.refresh();
                    }
                }
            });
        }
    }
}
