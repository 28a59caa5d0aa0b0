/*
 * Runs a two-pane category screen: a vertical CategoryBar of first-level categories on the left
 * and a CategoryMainTreeRightFragment child on the right. Selecting a tab sets the item's display
 * position, has the right fragment load that category and records a click event. After a 300 ms
 * delay it also preloads the neighbouring categories. setClassList, setCategoryId and setCatName
 * fill the shared state that the tab, tracking and preload code reads. Most methods first check
 * the static $ipChange and, when it holds an IpChange, pass their arguments to ipc$dispatch
 * instead of running their own body.
 */
package com.garroto.hippo.category.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.skin.ISkinProvider;
import com.garroto.hippo.category.model.ClassResourceFirstRecommend;
import com.garroto.hippo.category.utils.ActivityUtils;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.widget.CategoryBar;
import com.garroto.hippo.hema_category_kmp.category.model.KBaseClassify;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.smartengine.ExperimentTypeEnum;
import com.garroto.hippo.smartengine.HMSmartEngineClient;
import com.garroto.hippo.smartengine.model.ExperimentItem;

import hema.location.AccessibilityChecker;
import hema.location.CategoryDataManager;
import hema.location.CategoryKmpGateway;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMainTreeFragment extends Fragment {

    /**
     * Stays null unless assigned from outside; while null, every method that checks it runs its
     * local body.
     */
    public static transient volatile IpChange $ipChange;
    private ViewGroup rootView;
    private View actionBar;
    private View actionBarContent;
    private TUrlImageView headerBg;
    private TextView titleView;
    private TextView searchView;
    private View secondCategoryBarLayout;
    private View rightPanel;
    private CategoryBar secondCategoryBar;
    private CategoryMainTreeRightFragment rightFragment;
    /**
     * Holds the raw value from setCategoryId. Reads go through getCategoryId, which falls back to
     * the shop default when it is null or empty. It reaches the right fragment through setShopId.
     */
    private String categoryId;

    private String catName;
    /**
     * Set with classList in setClassList. It is subtracted from a tab index to get the item's
     * zero-based showPosition.
     */
    private boolean hasRecommendTab;
    /**
     * The same list that setClassList gives the bar, so a bar index also indexes this list when
     * neighbours are preloaded.
     */
    private List<KClassResourceFirst> classList;
    /**
     * Only initViews sets it, from the experiment value, and it is passed once to the right
     * fragment.
     */
    private boolean newSearchTab;

    /**
     * Reads the field at call time, so the TabController below sees the bar even though the bar is
     * assigned after the controller is installed.
     */
    public static CategoryBar getCategoryBar(CategoryMainTreeFragment fragment) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            return fragment.secondCategoryBar;
        } else {
            return (CategoryBar) ipChange.ipc$dispatch("2c80032e", new Object[]{fragment});
        }
    }

    /**
     * Returns true only when the result is non-null, its busiType matches the search-page type,
     * its scenes are non-empty and ext parses to a showRecmdTab of Boolean true. A missing ext, a
     * missing key or false all give false.
     */
    public static boolean shouldShowRecmdTab(KSecondCategoryResult secondCategoryResult, String shopIds, boolean loadRecommend,
                                             String input) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (secondCategoryResult == null || !"HMClassifyPageSearch".equals(secondCategoryResult.getBusiType()) ||
                    !CollectionUtils.isNotEmpty(secondCategoryResult.getScenes())) {
                return false;
            }
            Boolean extractBooleanFromExt;
            if (secondCategoryResult.getExt() != null) {
                extractBooleanFromExt = TrackParamsUtils.parse(secondCategoryResult.getExt()).getBoolean("showRecmdTab");
            } else {
                extractBooleanFromExt = null;
            }
            if (extractBooleanFromExt == null || !extractBooleanFromExt) {
                return false;
            }
            // With loadRecommend false the answer is true without side effects. With it true the bottom-bar
            // recommend load is started before returning true.
            if (!loadRecommend) {
                return true;
            }
            CategoryDataManager.getInstance().loadBottomBarRecommend(shopIds, input);
            return true;
        } else {
            return ((Boolean) ipChange.ipc$dispatch("6b715f3b", new Object[]{secondCategoryResult, shopIds, new Boolean(loadRecommend), input})).booleanValue();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // The view is inflated with attachToRoot false, so the container attaches it. rootView
            // has to be set before initViews, because every lookup there starts from it.
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_main_tree_category, viewGroup, false);
            this.initViews();
            return rootView;
        } else {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            actionBar = rootView.findViewById(R.id.category_main_action_bar);
            actionBarContent = rootView.findViewById(R.id.category_main_action_bar_content);
            headerBg = rootView.findViewById(R.id.category_main_header_bg);
            titleView = actionBar.findViewById(R.id.category_main_title_blue);
            searchView = actionBar.findViewById(R.id.category_main_search_blue);
            AccessibilityChecker.applyAccessibility(searchView);

            searchView.setOnClickListener(new View.OnClickListener() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                        return;
                    }

                    // Opens the search page with a fixed URL that marks the category page as the
                    // source, then records the search-frame click.
                    NavBuilder.from(CategoryMainTreeFragment.this.getActivity())
                            .openString("https://h5.store.example/searchmain?searchfrom={\"from\":\"categorymain\"}");

                    UtTracker.trackClick("Page_Navigation", "Search_Frame", "a211289.8199429.search_btn.1", null);
                }
            });

            secondCategoryBarLayout = rootView.findViewById(R.id.second_category_bar_layout);
            rightPanel = rootView.findViewById(R.id.category_info_right_panel);

            // Dereferences actionBar, actionBarContent, searchView, titleView,
            // secondCategoryBarLayout and rightPanel, so it has to run after they are all found
            // above.
            updateLayoutParams();

            ExperimentItem experimentItem = HMSmartEngineClient.INSTANCE.getExperimentItem("hm_app_ab", "newSearchTab", ExperimentTypeEnum.TYPE_GLOBAL);
            if (experimentItem != null) {
                UtTracker.trackPage(ActivityUtils.toPage(getActivity()), "Page_Navigation", experimentItem.hmGlobalParam);
                // Only the exact string "true" turns the search tab on. A null experiment item
                // leaves the field as it was, which is false unless it was set earlier.
                this.newSearchTab = "true".equals(experimentItem.getValue("newSearchTab"));
            }

            rightFragment = new CategoryMainTreeRightFragment();

            // The right fragment gets catName through setCatId and categoryId through setShopId.
            // Both are read only here, so setCatName and setCategoryId reach it only when called
            // before onCreateView.
            rightFragment.setCatId(catName);
            rightFragment.setShopId(categoryId);
            rightFragment.setShowSearchTab(newSearchTab);

            // Lets the right fragment query and move the left bar. Every method forwards to the
            // bar through getCategoryBar, so it works once secondCategoryBar is assigned a few
            // lines down.
            rightFragment.setTabController(new CategoryMainTreeRightFragment.TabController() {

                public static transient volatile IpChange $ipChange;

                @Override
                public int getCurrentIndex() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
                    }

                    return CategoryMainTreeFragment.getCategoryBar(CategoryMainTreeFragment.this).getCurrentTab();
                }

                @Override
                public int getTabCount() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ((Number) ipChange.ipc$dispatch("57a83dc", new Object[]{this})).intValue();
                    }

                    return CategoryMainTreeFragment.getCategoryBar(CategoryMainTreeFragment.this).getCount();
                }

                @Override // com.garroto.hippo.category.fragment.CategoryMainTreeRightFragment.TabController
                public void selectTab(int index, boolean smooth) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c119299", new Object[]{this, new Integer(index), new Boolean(smooth)});
                        return;
                    }

                    CategoryMainTreeFragment.getCategoryBar(CategoryMainTreeFragment.this).selectTab(index, smooth);
                }

                @Override
                public boolean hasPrevious() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
                    }

                    return CategoryMainTreeFragment.getCategoryBar(CategoryMainTreeFragment.this).hasPrevious();
                }

                @Override
                public boolean hasNext() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ((Boolean) ipChange.ipc$dispatch("596b2ef", new Object[]{this})).booleanValue();
                    }

                    return CategoryMainTreeFragment.getCategoryBar(CategoryMainTreeFragment.this).hasNext();
                }
            });

            secondCategoryBar = rootView.findViewById(R.id.second_category_bar);
            secondCategoryBar.setSelectedColor(0xfff5f5f5);
            secondCategoryBar.setBackgroundColor(0xffffffff);
            // Tab changes drive loading and click tracking; tab exposure drives only exposure
            // tracking.
            secondCategoryBar.setOnTabChangeListener((index, previousIndex) -> onTabChanged(index, previousIndex));
            secondCategoryBar.setOnTabExposedListener((tabView, index) -> trackTabExposed(tabView, index));

            FragmentTransaction beginTransaction = getChildFragmentManager()
                    .beginTransaction();
            beginTransaction.add(R.id.category_info_right_panel, rightFragment);
            // commitNow adds the right fragment before initViews returns. Allowing state loss
            // means no exception is thrown if the fragment state has already been saved.
            beginTransaction.commitNowAllowingStateLoss();

            // Needs headerBg, titleView and searchView, which were all found earlier in this
            // method.
            updateSkinStyle();
        } else {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        }
    }

    private void onTabChanged(int index, int previousIndex) {
        String spm;
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            Map<String, String> userTrack;
            // An index outside the bar's range is ignored completely, including the neighbour
            // preload.
            if (index >= 0 && index < this.secondCategoryBar.getCount()) {
                KBaseClassify item = this.secondCategoryBar.getItem(index);
                // An item that is not a KClassResourceFirst is neither loaded nor tracked, but its
                // neighbours are still preloaded.
                if (item instanceof KClassResourceFirst) {
                    userTrack = new HashMap<>();
                    KClassResourceFirst firstCategory = (KClassResourceFirst) item;
                    if (item instanceof ClassResourceFirstRecommend) {
                        // Recommend items get showPosition -1 and a fixed "recommend" spm suffix
                        // instead of a numbered one.
                        firstCategory.setShowPosition(-1);
                        spm = "a211289.8199429.topcategery.recommend";
                    } else {
                        // The recommend tab, when present, sits at index 0, so real categories are
                        // shifted down by one. With hasRecommendTab true, index 3 gives showPosition
                        // 2 and spm suffix "3". Math.max keeps a stray index 0 at position 0
                        // rather than -1.
                        firstCategory.setShowPosition(Math.max(0, index - (this.hasRecommendTab ? 1 : 0)));
                        spm = "a211289.8199429.topcategery." + (firstCategory.getShowPosition() + 1);
                    }
                    // showPosition is already set on the item when the right fragment receives it.
                    rightFragment.loadFirstCategory(firstCategory);
                    userTrack.put("firstCatId", firstCategory.resolveCatId());
                    userTrack.put("firstCatName", firstCategory.getTitle());
                    UtTracker.trackClickEvent("Page_Navigation", "topcategery", spm, userTrack);
                }
                this.prefetchNearbyCategories(index);
            }
        } else {
            ipChange.ipc$dispatch("5c1152c8", new Object[]{this, new Integer(index), new Integer(previousIndex)});
        }
    }

    /**
     * Repeats the position and spm logic from onTabChanged, so it also writes showPosition on the
     * item. It loads nothing, puts the spm into the map under "spm-url" and reports a duration of
     * 0.
     */
    private void trackTabExposed(View view, int index) {
        String spm;
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (index >= 0 && index < this.secondCategoryBar.getCount()) {
                KBaseClassify category= this.secondCategoryBar.getItem(index);
                if (category instanceof KClassResourceFirst) {
                    Map<String, String> userTrack = new HashMap<>();
                    KClassResourceFirst firstCategory = (KClassResourceFirst) category;
                    if (category instanceof ClassResourceFirstRecommend) {
                        firstCategory.setShowPosition(-1);
                        spm = "a211289.8199429.topcategery.recommend";
                    } else {
                        firstCategory.setShowPosition(Math.max(0, index - (this.hasRecommendTab ? 1 : 0)));
                        spm = "a211289.8199429.topcategery." + (firstCategory.getShowPosition() + 1);
                    }

                    userTrack.put("spm-url", spm);
                    userTrack.put("firstCatId", category.resolveCatId());
                    userTrack.put("firstCatName", category.getTitle());
                    UtTracker.trackExposure("Page_Navigation", "topcategery", 0L, userTrack);
                }
            }
        } else {
            ipChange.ipc$dispatch("b3afcd9", new Object[]{this, view, new Integer(index)});
        }
    }

    private void updateSkinStyle() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            String bgUrl = null;
            // With no registered skin provider, bgUrl stays null and the header falls back to the
            // hidden-background style.
            ISkinProvider skinProvider = ServiceLocator.getInstance().get(ISkinProvider.class);

            if (skinProvider != null) {
                JSONArray skinConfig = skinProvider.getSkinConfig("2025110401");
                if (skinConfig != null) {
                    try {
                        // Any exception, such as from an empty array, a non-object entry or a
                        // missing key, leaves bgUrl null.
                        bgUrl = skinConfig.getJSONObject(0)
                                .getString("classifyBackground");
                    } catch (Exception ignored) {
                    }
                }
            }

            // A background image gets dark text. With no image the header background is hidden and
            // the text is white.
            if (!TextUtils.isEmpty(bgUrl)) {
                headerBg.setVisibility(View.VISIBLE);
                ImageLoader2.load(bgUrl, headerBg, true);
                searchView.setTextColor(0xff333333);
                titleView.setTextColor(0xff333333);
            } else {
                headerBg.setVisibility(View.GONE);
                searchView.setTextColor(0xffffffff);
                titleView.setTextColor(0xffffffff);
            }
        } else {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        }
    }

    /**
     * Preloads the categories on either side of the selected index. The index is checked against
     * classList, not against the bar.
     */
    private void prefetchNearbyCategories(final int index) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            // Holding the list in a final local means the delayed task uses the list current at
            // scheduling time, even if setClassList replaces it before the task runs.
            final List<KClassResourceFirst> classList = this.classList;
            if (!CollectionUtils.isEmpty(classList) && index >= 0 && index < classList.size()) {
                // Debug builds always preload. Other builds preload only when the gateway reports
                // preloading as enabled.
                if (!Env.isDebug() && !CategoryKmpGateway.isPreloadEnable()) {
                    return;
                }
                // The task runs 300 ms after the tab change. Fast repeated changes each schedule
                // their own task.
                TaskExecutor.executeDelayed(new NamedTask("") {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }

                        // Preload the categories directly before and after the selected one.
                        for (int i = index - 1; i <= index + 1; ++i) {
                            // Covers at most the two neighbours. For index 0 only index 1 is
                            // preloaded; for the last index only index - 1.
                            if (i >= 0 && i < classList.size() && i != index) {
                                KClassResourceFirst neighbour = classList.get(i);

                                // Recommend neighbours are skipped. Each other neighbour becomes a
                                // KCategoryModel keyed by its list index, with its title, front
                                // category ids and excluded item tags.
                                if (!(neighbour instanceof ClassResourceFirstRecommend)) {
                                    KCategoryModel targetModel = new KCategoryModel(i, neighbour.getTitle(),
                                            neighbour.getFrontCatIds(),
                                            neighbour.getExcludeItemTags(), null, null);

                                    // getCategoryId is read when the task runs, so the shop
                                    // default is used if no id has been set by then.
                                    CategoryKmpGateway.preloadCategoryModelWithTag(targetModel, getCategoryId(),
                                            false, false, false, null);
                                }
                            }
                        }
                    }

                    // There are no cases here, so every call throws InstantReloadException.
                    public static Object ipc$super(NamedTask task, String name, Object... args)
                            throws InstantReloadException {
                        name.hashCode();
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                name, Integer.valueOf(name.hashCode()),
                                "com/garroto/hippo/category/fragment/CategoryMainTreeFragment$3"));
                    }
                }, 300L);
            }
        } else {
            ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(index)});
        }
    }

    /**
     * Stores the list and the recommend flag used by tab tracking and prefetch.
     */
    public void setClassList(List<KClassResourceFirst> list, boolean isExistRecmdTab) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            this.classList = list;
            this.hasRecommendTab = isExistRecmdTab;
            // The list is pushed to the bar only when the view already exists; otherwise only the
            // fields are updated.
            if (secondCategoryBar != null) {
                secondCategoryBar.setData(list, null, null);
            }
        } else {
            ipChange.ipc$dispatch("19a0b49b", new Object[]{this, list, new Boolean(isExistRecmdTab)});
        }
    }

    public void setCategoryId(String id) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            this.categoryId = id;
        } else {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, id});
        }
    }

    /**
     * Returns ShopUtils.getDefaultCategoryId() for a null or empty id, so callers such as the
     * preload task never see an empty value from here.
     */
    public String getCategoryId() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (TextUtils.isEmpty(categoryId)) {
                return ShopUtils.getDefaultCategoryId();
            }
            return categoryId;
        } else {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
    }

    public void setCatName(String input) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            catName = input;
        } else {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, input});
        }
    }

    /**
     * The action bar height is the status bar height plus 53dp, and the content padding pushes it
     * below the status bar. Title and search text are 22dp on tablets and 18dp otherwise.
     */
    private void updateLayoutParams() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            actionBar.getLayoutParams().height = DensityUtils.getStatusBarHeight() + DensityUtils.dp(53.0f);
            actionBarContent.setPadding(0, DensityUtils.getStatusBarHeight(), 0, DensityUtils.dp(9.0f));
            ((ViewGroup.MarginLayoutParams) searchView.getLayoutParams()).rightMargin = (DensityUtils.dp(12.0f));
            // COMPLEX_UNIT_PX matches the px value DensityUtils.dp returns.
            searchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(CategoryConstants.isTablet ? 22.0f : 18.0f));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(CategoryConstants.isTablet ? 22.0f : 18.0f));
            // The left bar width and the right panel's left margin use the same 168dp, so the
            // panel begins where the bar ends, with a further 24dp of inner padding.
            int dp = DensityUtils.dip2px(168);
            secondCategoryBarLayout.getLayoutParams().width = dp;
            ((ViewGroup.MarginLayoutParams) rightPanel.getLayoutParams()).leftMargin = dp;
            rightPanel.setPadding(DensityUtils.dip2px(24), 0, 0, 0);
            // The size and margin fields were changed directly on existing LayoutParams objects,
            // and this asks for a new layout pass so the changes take effect.
            rootView.requestLayout();
        } else {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            super.onConfigurationChanged(configuration);
            // Tells the engine the window changed before the bar is refreshed and sizes are
            // applied again.
            DinamicXEngine.processWindowChanged(true);
            // rootView is null before onCreateView. The check keeps the bar and header views from
            // being touched before initViews has found them.
            if (rootView != null) {
                secondCategoryBar.refresh();
                updateLayoutParams();
            }
        } else {
            ipChange.ipc$dispatch("eb2f300c", new Object[]{this, configuration});
        }
    }

    // Entry point for the hot-patch runtime to reach super methods.
    public static Object ipc$super(CategoryMainTreeFragment fragment, String name, Object... args)
            throws InstantReloadException {
        // Only a name with this one hash is handled; any other name throws InstantReloadException.
        if (name.hashCode() != -349229044) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/category/fragment/CategoryMainTreeFragment"));
        }
        fragment.super$onConfigurationChanged((Configuration) args[0]);
        return null;
    }

    /**
     * Gives the static ipc$super a way to call Fragment's onConfigurationChanged on the given
     * instance.
     */
    private void super$onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
