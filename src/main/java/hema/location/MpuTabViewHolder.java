/*
 * Runs a two-tab switcher on a detail page. Tab 0 shows the normal page. Tab 1 hides most page
 * cards and shows either the marketing content view or the combination content view, depending on
 * whether the bound module is a promotion type. The constructor registers the holder with the
 * shared context, initView wires the views and the in-card tab listener, and bindData resets to
 * tab 0, binds the matching content view, copies the badge or slogan onto the toolbar tab switcher
 * and reports exposure. Every tab change goes through selectTab, which changes content visibility,
 * hides or restores cards through statusBackup, collapses or restores the footer through
 * savedHeight, and syncs the banner, footer holder and toolbar. onDestroy restores any hidden card
 * statuses before releasing the content views.
 */
package hema.location;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.viewholder.a_2;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONArray;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.bizcomponent.guess.RecommendFixedViewAdapter;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.manager.UltronDetailToolKitManager;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detail.ultron.view.CombinationMpuContentView;
import com.garroto.hippo.detail.ultron.view.MarketingBarView;
import com.garroto.hippo.detail.ultron.view.MarketingMpuContentView;
import com.garroto.hippo.detail.ultron.view.MpuTabSwitchView;
import com.garroto.hippo.detail.ultron.viewholder.module.MpuTabModule;
import com.garroto.hippo.detail.util.DetailTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MPU拼购切换组件ViewHolder
 * <p>
 * 管理切换Tab UI、内容区切换、全部卡片隐藏/恢复
 * <p>
 * 组合模式：委托给 {@link CombinationMpuContentView}
 */
public class MpuTabViewHolder extends ModuleHolder<MpuTabModule> implements MpuTabHost {

    /**
     * The constructor is private, so this factory reference is the way instances get created.
     */
    public static final c CREATOR = MpuTabViewHolder::new;

    // 这些组件在切换 Tab 时不隐藏/显示
    private static final Set<String> SKIP_TYPES = new HashSet<>(Arrays.asList(
            "native$banner", "native$cardswitchingmodule", "native$bottonfooter"
    ));

    // ===== View refs =====
    private MpuTabSwitchView tabSwitchView;
    private TUrlImageView bgImage;
    private CombinationMpuContentView combinationContent;
    private MarketingMpuContentView marketingContent;
    private View bottomSpacer;

    // ===== State =====
    private MpuTabModule tabModule;
    /**
     * 0 is the single-item tab and 1 the combination tab. selectTab returns at once when asked for
     * the current value, so this field also keeps cards from being hidden twice in a row.
     */
    private int selectedTab = 0;
    /**
     * Maps each component key to the status string it had before tab 1 hid it. It is filled when
     * tab 1 is shown, read and then cleared when tab 0 returns. A null value records that the
     * component had no status at all.
     */
    private final Map<String, String> statusBackup = new HashMap<>();
    /**
     * Holds the footer layout height taken just before tab 1 collapses the footer to 0, and is
     * written back when tab 0 is shown. It is only assigned when the footer has layout params.
     */
    private int savedHeight = -1;

    /**
     * The registration key lets other holders find this one through findViewHolder by type string,
     * the same way this class finds the banner and footer holders.
     */
    private MpuTabViewHolder(ViewEngine act) {
        super(act);
        getUltronContext().registerHolder("native$cardswitchingmodule", this);
        // 注册为 MPU Tab 提供者
        getUltronContext().setMpuTabHost(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_mpu_tab;
    }

    @Override
    public void initView(View view) {
        tabSwitchView = view.findViewById(R.id.mpu_tab_switch_view);
        bgImage = view.findViewById(R.id.iv_mpu_tab_bg);
        combinationContent = view.findViewById(R.id.combination_mpu_content);
        marketingContent = view.findViewById(R.id.marketing_mpu_content);
        View headerContainer = view.findViewById(R.id.fl_mpu_tab_header);
        if (headerContainer != null) {
            // Converts 12dp to pixels, adding 0.5 before truncation to round to nearest; at
            // density 3 this gives 36px.
            final int cornerPx = (int) (12 * view.getContext().getResources().getDisplayMetrics().density + 0.5f);
            headerContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    // The rounded rect extends cornerPx below the view's bottom edge, so only the
                    // two top corners show a curve; the bottom corners fall outside the view.
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight() + cornerPx, cornerPx);
                }
            });
            // Without clipping to the outline, the outline would only shape the shadow and the
            // header content would keep square corners.
            headerContainer.setClipToOutline(true);
        }
        bottomSpacer = view.findViewById(R.id.view_mpu_bottom_spacer);

        // In-card taps pass true, which makes selectTab report a click event and update the banner
        // video state; programmatic switchTab passes false and does neither.
        tabSwitchView.setOnTabSwitchListener(new MpuTabSwitchView.TabSwitchListener() {
            @Override
            public void onTabSwitch(int index, boolean needLogin) {
                selectTab(index, true);
            }
        });
    }

    @Override
    public void bindData(MpuTabModule data, DetailData item) {
        // A null module leaves the previous binding, tab state and tracking untouched.
        if (data == null) return;
        this.tabModule = data;

        // 调试环境下禁用 Tab 点击
        tabSwitchView.setTabClickable(!DebugUtils.isDebug());

        // A rebind always starts on tab 0. Cards and footer hidden for tab 1 are restored first,
        // and the content areas stay hidden until the user switches.
        if (selectedTab != 0) {
            // Goes through selectTab so hidden card statuses, the footer height and the toolbar
            // are restored, with false so no click event is sent.
            selectTab(0, false);
        } else {
            // selectTab would return early here because selectedTab is already 0, so the tab 0
            // background is applied directly; this covers the first bind.
            applyTabBackground(0);
        }
        // Each branch hides the other mode's content view, so after a rebind that changes mode the
        // stale view cannot reappear when tab 1 is shown.
        if (data.isPromotionType()) {
            // 营销主导型
            if (null != combinationContent) {
                combinationContent.setVisibility(View.GONE);
            }
            bindMarketing(data, item);
            // Promotion mode shows a badge and no slogan; combination mode clears the badge and
            // shows the slogan. setupTabSwitch applies the same rule to the toolbar copy.
            tabSwitchView.setSlogan(null);
            tabSwitchView.setTabBadge(data.tabTagText, data.tabTagTextColor,
                    data.tabTagBgColor, data.tabTagIcon);
        } else {
            // 组合主导型
            if (null != marketingContent) {
                marketingContent.setVisibility(View.GONE);
            }
            bindCombination(data, item);
            tabSwitchView.setTabBadge(null, null, null, null);
            tabSwitchView.setSlogan(data.combinationMatchingSceneSlogan);
        }

        // 同步到工具栏的 Tab
        setupTabSwitch(data);

        // 曝光埋点
        String entryId = data.combinationMatchingEntryId;
        // Exposure reporting is skipped entirely when the shared context is missing.
        UltronContext ultron = getUltronContext();
        if (ultron != null) {
            // 单品区
            DetailTracker singleTracker = ultron.getTrackHelper().createTracker()
                    .spmC("combination_tab").spmD("individual")
                    .addParam("itemid", item.itemId)
                    .addParam("shopid", item.shopId);
            if (data.isPromotionType()) {
                // Tag type 5 adds the act id as actId, types 1 and 2 add it as couponId, and any
                // other type adds neither. For example, tabTagType 2 with tabTagActId "x" yields
                // couponId=x. Non-promotion modules add entryId instead.
                if (data.tabTagType == 5) {
                    singleTracker.addParam("actId", data.tabTagActId);
                } else if (data.tabTagType == 1 || data.tabTagType == 2) {
                    singleTracker.addParam("couponId", data.tabTagActId);
                }
            } else {
                singleTracker.addParam("entryId", entryId);
            }
            // Exposure is tied to the single tab view, so it is reported for that view rather than
            // at bind time.
            singleTracker.exposureTag(tabSwitchView.getTabSingleView());

            // 组合商品区
            DetailTracker comboTracker = ultron.getTrackHelper().createTracker()
                    .spmC("combination_tab").spmD("combination")
                    .addParam("itemid", item.itemId)
                    .addParam("shopid", item.shopId);
            if (data.isPromotionType()) {
                if (data.tabTagType == 5) {
                    comboTracker.addParam("actId", data.tabTagActId);
                } else if (data.tabTagType == 1 || data.tabTagType == 2) {
                    comboTracker.addParam("couponId", data.tabTagActId);
                }
            } else {
                comboTracker.addParam("entryId", entryId);
            }
            // The combination tracker uses the same parameter rules and is tied to the combination
            // tab container.
            comboTracker.exposureTag(tabSwitchView.getTabComboContainerView());
        }
    }

    // ========== 组合主导型绑定 ==========

    /**
     * 组合模式：绑定 CombinationMpuContentView
     */
    private void bindCombination(MpuTabModule data, DetailData item) {
        // The view starts hidden, and only selectTab makes it visible when tab 1 is chosen in
        // combination mode.
        if (combinationContent == null) return;
        combinationContent.setVisibility(View.GONE);
        // The callback is installed before bindData, so it is already registered whenever the
        // content view reports that its data is ready.
        combinationContent.setOnDataReadyCallback(new CombinationMpuContentView.DataReadyCallback() {
            @Override
            public void onDataReady() {
                // 数据就绪后通知页面与底栏
                CombinationUtils.refreshSummary(getActivity());
                UltronContext ultron = getUltronContext();
                if (null != ultron) {
                    // Looks the footer up by its type string; the instanceof check skips the call
                    // when no holder or a different holder type is registered.
                    a_2 holder = ultron.findViewHolder("native$bottonfooter");
                    if (holder instanceof UltronDetailFooterHolder) {
                        ((UltronDetailFooterHolder) holder).exposeCombinationTrack();
                    }
                }
            }
        });

        // In debug builds the content view is left unbound, which matches the tab clicks disabled
        // in bindData.
        boolean daily = DebugUtils.isDebug();
        if (!daily) {
            combinationContent.bindData(data, item);
        }
    }

    // ========== 营销主导型绑定 ==========

    /**
     * 营销模式：绑定 MarketingMpuContentView
     */
    private void bindMarketing(MpuTabModule data, DetailData item) {
        if (marketingContent == null) return;
        marketingContent.setVisibility(View.GONE);
        // On the first loaded page, the raw item array is handed to the banner holder, and then
        // the summary and footer tracking are refreshed.
        marketingContent.setOnFirstPageLoadedCallback(new MarketingMpuContentView.FirstPageLoadedCallback() {
            @Override
            public void onFirstPageLoaded(JSONArray rawItemData) {
                // 首页加载完成后同步 banner 数据并通知底栏
                UltronContext ultron = getUltronContext();
                // The banner sync needs both the context and the data. The summary refresh and
                // footer exposure below still run when rawItemData is null.
                if (null != ultron && null != rawItemData) {
                    a_2 holder = ultron.findViewHolder("native$banner");
                    if (holder instanceof BannerHolder) {
                        ((BannerHolder) holder).setVideoList(rawItemData);
                    }
                }
                CombinationUtils.refreshSummary(getActivity());
                if (null != ultron) {
                    a_2 holder = ultron.findViewHolder("native$bottonfooter");
                    if (holder instanceof UltronDetailFooterHolder) {
                        ((UltronDetailFooterHolder) holder).exposeCombinationTrack();
                    }
                }
            }
        });

        boolean daily = DebugUtils.isDebug();
        if (!daily) {
            // Unlike the combination view, the marketing view also takes the activity when
            // binding.
            marketingContent.bindData(data, item, getActivity());
        }
    }

    // ========== Tab切换 ==========

    /**
     * 程序化切换Tab
     *
     * @param tab 0=单品, 1=组合
     */
    public void switchTab(int tab) {
        // Updates the in-card switch visuals first, then selectTab with false, so no click event
        // or banner video change follows a programmatic switch.
        tabSwitchView.switchTab(tab);
        selectTab(tab, false);
    }

    /**
     * 切换内容区并同步工具栏
     */
    private void selectTab(int position, boolean needResetMarketingPosition) {
        // A repeated position does nothing: no second backup, no footer height overwrite with 0,
        // no duplicate click event.
        if (position == selectedTab) return;
        selectedTab = position;
        // Any position other than 1 takes the tab 0 branch below.
        boolean showCombination = (position == 1);
        applyTabBackground(position);
        // Before the first bind tabModule is null, so tab 1 then falls to the combination branch.
        boolean isPromotion = tabModule != null && tabModule.isPromotionType();
        if (showCombination) {
            if (isPromotion) {
                if (null != combinationContent) {
                    combinationContent.setVisibility(View.GONE);
                }
                if (null != marketingContent) {
                    marketingContent.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != marketingContent) {
                    marketingContent.setVisibility(View.GONE);
                }
                if (null != combinationContent) {
                    combinationContent.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null != combinationContent) {
                combinationContent.setVisibility(View.GONE);
            }
            if (null != marketingContent) {
                marketingContent.setVisibility(View.GONE);
            }
        }
        if (null != bottomSpacer) {
            bottomSpacer.setVisibility(showCombination ? View.VISIBLE : View.GONE);
        }
        // Hides the page's other cards on tab 1 and restores them on tab 0, then notifies the
        // adapter.
        applyCardVisibility(showCombination, true);

        // 同步 footer 显隐与高度
        UltronContext ultron = getUltronContext();
        if (ultron != null) {
            View footerView = ultron.getFooterView();
            if (footerView != null) {
                ViewGroup.LayoutParams params = footerView.getLayoutParams();
                if (showCombination) {
                    if (params != null) {
                        // The height is saved before it is zeroed. For example, a 150px footer
                        // becomes 0 on tab 1, and 150 is written back on tab 0.
                        savedHeight = params.height;
                        params.height = 0;
                        footerView.setLayoutParams(params);
                    }
                    footerView.setVisibility(View.GONE);
                } else {
                    if (params != null) {
                        params.height = savedHeight;
                        footerView.setLayoutParams(params);
                    }
                    footerView.setVisibility(View.VISIBLE);
                }
            }

            // The banner video state changes only for user taps. It is posted on the banner root
            // view so it runs on a later main-thread turn, after this switch finishes.
            if (needResetMarketingPosition) {
                a_2 holder = ultron.findViewHolder("native$banner");
                if (holder instanceof BannerHolder) {
                    BannerHolder finalHolder = (BannerHolder) holder;
                    boolean finalShowCombination = showCombination;
                    finalHolder.getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.setVideoEnabled(finalShowCombination);
                        }
                    });
                }
            }

            // The footer holder is told which tab is showing so it can switch its own layout.
            a_2 holder = ultron.findViewHolder("native$bottonfooter");
            if (holder instanceof UltronDetailFooterHolder) {
                ((UltronDetailFooterHolder) holder).updateMpuLayout(showCombination);
            }

            UltronDetailToolKitManager dtkManager = ultron.getToolKitManager();
            if (dtkManager != null) {
                DetailToolbar toolKitView = dtkManager.getToolKit();
                if (toolKitView != null) {
                    // The toolbar tab row is visible only on tab 1, and its switch view is moved
                    // to selectedTab. If that reports back through the listener from
                    // setupTabSwitch, the early return at the top stops a loop, because
                    // selectedTab is already set.
                    toolKitView.setTabVisible(showCombination);
                    MpuTabSwitchView MpuTabToolbar = toolKitView.getTabSwitchView();
                    if (MpuTabToolbar != null) {
                        MpuTabToolbar.switchTab(selectedTab);
                    }
                }
            }
        }

        // needResetMarketingPosition 为 true 时上报点击埋点
        if (needResetMarketingPosition && tabModule != null) {
            // The click event uses the same parameter rules as exposure, with spmD naming the tab
            // just shown. It is skipped when no detail data is available.
            DetailData item = getDetailData();
            if (item != null) {
                String realEntryId = tabModule.combinationMatchingEntryId;
                UltronContext ultron2 = getUltronContext();
                if (ultron2 != null) {
                    String spm = showCombination ? "combination" : "individual";
                    DetailTracker b = ultron2.getTrackHelper().createTracker()
                            .spmC("combination_tab").spmD(spm)
                            .addParam("itemid", item.itemId)
                            .addParam("shopid", item.shopId);
                    if (tabModule.isPromotionType()) {
                        if (tabModule.tabTagType == 5) {
                            b.addParam("actId", tabModule.tabTagActId);
                        } else if (tabModule.tabTagType == 1 || tabModule.tabTagType == 2) {
                            b.addParam("couponId", tabModule.tabTagActId);
                        }
                    } else {
                        b.addParam("entryId", realEntryId);
                    }
                    b.click(false);
                }
            }
        }
    }

    // ========== DtkManager 绑定 ==========

    /**
     * 将 MpuTabModule 的数据和回调绑定到 UltronDetailToolKitManager 的 Tab
     */
    private void setupTabSwitch(MpuTabModule data) {
        // Each missing link in the context, manager, toolbar and switch view chain returns early,
        // leaving the toolbar badge, slogan and listener unset.
        UltronContext ultron = getUltronContext();
        if (ultron == null) return;
        UltronDetailToolKitManager dtkManager = ultron.getToolKitManager();
        if (dtkManager == null) return;
        DetailToolbar toolKitView = dtkManager.getToolKit();
        if (toolKitView == null) return;
        // This local shadows the field, which is why the listener below reaches the in-card view
        // through MpuTabViewHolder.this.
        MpuTabSwitchView tabSwitchView = toolKitView.getTabSwitchView();
        if (tabSwitchView == null) return;

        // 同步 Tab 标签数据
        if (data.isPromotionType()) {
            tabSwitchView.setSlogan(null);
            tabSwitchView.setTabBadge(data.tabTagText, data.tabTagTextColor,
                    data.tabTagBgColor, data.tabTagIcon);
        } else {
            tabSwitchView.setTabBadge(null, null, null, null);
            tabSwitchView.setSlogan(data.combinationMatchingSceneSlogan);
        }

        // 设置监听器
        tabSwitchView.setOnTabSwitchListener(new MpuTabSwitchView.TabSwitchListener() {
            @Override
            public void onTabSwitch(int index, boolean needLogin) {
                // 1. 同步组件内的 tab
                MpuTabViewHolder.this.tabSwitchView.switchTab(index);
                // 2. 控制内容区切换 + 上报点击
                selectTab(index, true);
                // 3. 切回单品 tab 时通知页面
                if (index == 0) {
                    // Only toolbar taps back to tab 0 scroll the page to offset 0; in-card taps do
                    // not.
                    UltronContext ultron = getUltronContext();
                    if (ultron != null) {
                        ultron.scrollTo(0);
                    }
                }
            }
        });
    }

    // ========== UI状态 ==========

    private void applyTabBackground(int position) {
        // The two tab backgrounds swap colors between positions: on tab 0 the first drawable is
        // white, on tab 1 the second. Tab 1 also adds 9dp of top padding to the root view.
        if (position == 0) {
            getRootView().setPadding(0, 0, 0, 0);
            tabSwitchView.setTabBackgrounds(DrawableUtils.createRoundDrawable("#ffffff", DensityUtils.dp2px(12), 0, 0, 0),
                     DrawableUtils.createRoundDrawable("#FFEFE4", 0, DensityUtils.dp2px(12), 0, 0));
            bgImage.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01O1MG2N5cGrD0PAxq_!!6000000003165-2-tps-200-150.png");
        } else {
            getRootView().setPadding(0, DensityUtils.dp2px(9), 0, 0);
            tabSwitchView.setTabBackgrounds(DrawableUtils.createRoundDrawable("#FFEFE4", DensityUtils.dp2px(12), 0, 0, 0),
                     DrawableUtils.createRoundDrawable("#ffffff", 0, DensityUtils.dp2px(12), 0, 0));
            bgImage.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN016Nunfx1UmCD0PAxq_!!6000000002487-2-tps-200-150.png");
        }
    }

    // ========== 公开访问 ==========

    /** 当前是否为组合商品 Tab */
    public boolean isCombinationSelected() {
        // Only position 1 counts as the combination tab.
        return selectedTab == 1;
    }

    /** 获取当前内容区的卡片 Adapter（营销型取营销内容区，否则取组合内容区） */
    public com.garroto.hippo.detail.ultron.adapter.CardSwitchingAdapter getAdapter() {
        // In promotion mode the marketing adapter is returned whichever tab is selected, and null
        // when that view is missing.
        if (tabModule != null && tabModule.isPromotionType()) {
            if (marketingContent != null) {
                return marketingContent.getAdapter();
            }
            return null;
        }
        if (combinationContent != null) {
            return combinationContent.getCardListAdapter();
        }
        return null;
    }

    // 懒加载
    private MpuViewCache viewCache;

    /** 获取卡片视图缓存 */
    public MpuViewCache getViewCache() {
        // Created on first request. onDestroy releases it and sets it to null, so a later call
        // builds a fresh cache.
        if (viewCache == null) {
            viewCache = new MpuViewCache();
        }
        return viewCache;
    }

    /** 获取运营活动标识（promotionContext） */
    public String getPromotionContext() {
        return tabModule != null ? tabModule.promotionContext : null;
    }

    /** 是否为营销Tab模式 */
    public boolean isPromotion() {
        return tabModule != null && tabModule.isPromotionType();
    }

    /** Tab顶部标签类型 */
    public int getTabTagType() {
        // Returns 0 before any module is bound, which matches none of the tag types the tracking
        // checks for.
        return tabModule != null ? tabModule.tabTagType : 0;
    }

    /** Tab顶部标签关联ID */
    public String getTabTagActId() {
        return tabModule != null ? tabModule.tabTagActId : null;
    }

    /** 获取营销内容区的营销栏视图 */
    public MarketingBarView getMarketingBarView() {
        return marketingContent != null ? marketingContent.getMarketingBarView() : null;
    }

    /** 切换到组合 tab 并滚动到指定商品 */
    public void scrollToImpl(long itemId) {
        // 仅当不在目标 tab 时才切换（避免重复执行切换逻辑导致滑回顶部）
        if (selectedTab != 1) {
            // switchTab runs only when tab 1 is not already selected; the scroll below runs either
            // way.
            switchTab(1);
        }
        if (marketingContent == null) return;
        // Posted so the scroll runs after the current message, once the visibility changes from
        // switchTab have had a chance to lay out.
        marketingContent.post(new Runnable() {
            @Override
            public void run() {
                // The toolbar height is passed to the scroll so the target item can be placed
                // below the toolbar.
                int tabHeight = measureTabHeight();
                marketingContent.scrollToItemId(itemId, tabHeight);
            }
        });
    }

    /** 测量 Toolbar 高度（tab 区域） */
    private int measureTabHeight() {
        UltronContext ultron = getUltronContext();
        if (ultron != null) {
            UltronDetailToolKitManager dtkManager = ultron.getToolKitManager();
            if (dtkManager != null) {
                DetailToolbar toolKitView = dtkManager.getToolKit();
                if (toolKitView != null) {
                    View topToolLayout = toolKitView.getTopToolLayout();
                    if (topToolLayout != null) {
                        // Uses the laid-out height when positive. Otherwise it measures with the
                        // screen width as an exact width and an unspecified height, which covers a
                        // toolbar not laid out yet.
                        int h = topToolLayout.getHeight();
                        if (h > 0) return h;
                        topToolLayout.measure(
                                View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth(),
                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        return topToolLayout.getMeasuredHeight();
                    }
                }
            }
        }
        // Returns 0 when any link in the chain is missing, so the scroll then gets no offset.
        return 0;
    }

    private void applyCardVisibility(boolean hide, boolean needNotify) {
        UltronContext ultron = getUltronContext();
        if (ultron == null) return;
        RecyclerView recyclerView = ultron.getRecyclerView();
        RecyclerView.Adapter adapter = null;
        if (recyclerView != null) {
            adapter = recyclerView.getAdapter();
        }
        // Unwraps the wrapping adapter so the component list and notifications target the inner
        // adapter.
        if (adapter instanceof RecommendFixedViewAdapter) {
            adapter = ((RecommendFixedViewAdapter) adapter).getInnerAdapter();
        }
        if (!(adapter instanceof RecyclerViewAdapter)) {
            return;
        }
        RecyclerViewAdapter recyclerViewAdapter = (RecyclerViewAdapter) adapter;
        // a() is the source of the component list; the loop changes each component's data in place
        // before the adapter is notified.
        List<IDMComponent> components = recyclerViewAdapter.a();
        if (components == null) {
            return;
        }

        for (IDMComponent component : components) {
            if (component != null && component.getData() != null) {
                String type = component.getData().getString("type");
                // Components with no type, and the banner, this module and the footer listed in
                // SKIP_TYPES, are never hidden or restored.
                if (type != null && !SKIP_TYPES.contains(type)) {
                    String backupKey = component.getKey();
                    if (hide) {
                        // 备份原始 status，再设为 hidden
                        String origStatus = component.getData().getString("status");
                        // The backup is keyed by component key, so each component keeps its own
                        // entry. selectTab returns early on a repeated position, so hiding never
                        // runs twice and never backs up "hidden" as the original.
                        statusBackup.put(backupKey, origStatus);
                        component.getData().put("status", "hidden");
                    } else {
                        // 恢复原始 status
                        if (statusBackup.containsKey(backupKey)) {
                            String origStatus = statusBackup.get(backupKey);
                            if (origStatus != null) {
                                component.getData().put("status", origStatus);
                            } else {
                                // A null backup means the status key was absent before hiding, so
                                // the key is removed instead of being set to null.
                                component.getData().remove("status");
                            }
                        }
                    }
                }
            }
        }

        if (!hide) {
            // Clearing after a restore lets onDestroy use isEmpty to tell whether cards are still
            // hidden.
            statusBackup.clear();
        }

        if (needNotify) {
            // 使用 OrangeConfig 控制延迟通知开关，默认开启
            boolean delayNotify = "true".equals(OrangeConfig.getInstance().getConfig(
                    "hema_android_detail", "mpuDelayNotify", "true"));
            // RecyclerView 正在计算布局时，延后到下一帧再通知刷新
            if (delayNotify && recyclerView != null && recyclerView.isComputingLayout()) {
                final RecyclerViewAdapter finalAdapter = recyclerViewAdapter;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        finalAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    // ========== 生命周期 ==========

    @Override
    public void onDestroy() {
        // Restores hidden card statuses without notifying, because the holder is being destroyed.
        if (!statusBackup.isEmpty()) {
            applyCardVisibility(false, false);
        }
        if (combinationContent != null) {
            combinationContent.destroy();
        }
        if (marketingContent != null) {
            marketingContent.destroy();
        }
        if (viewCache != null) {
            viewCache.release();
            viewCache = null;
        }
    }
}
