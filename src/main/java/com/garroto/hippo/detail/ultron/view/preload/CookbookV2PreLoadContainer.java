/*
 * Shows a recipe block on a product detail page as a DX view and keeps its selection, price and
 * tracking in step with the user. refreshData fetches the recipe list, merges it into the module's
 * JSON, and sets the default checked flags. It then pre-renders on a background task, builds the
 * view on the main thread, fires exposure tracking and starts a price calculation. That one JSON
 * object, mRenderData, is the shared state: item toggles flip its isChecked flags in place, and
 * tab switches change which recipe's item list is counted. Both then go through updateAndRender,
 * which copies local fields into the JSON, re-renders the existing view and requests a new price.
 * A version counter drops price responses that a newer request or a cancel has overtaken.
 */
package com.garroto.hippo.detail.ultron.view.preload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.adapt.api.a_2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.ar;
import com.garroto.hippo.base.fragment.search.ISkuProvider;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.manager.DetailTrackManager;
import com.garroto.hippo.detail.ultron.request.mtop.MtopCartCalcPriceRequest;
import com.garroto.hippo.detail.ultron.viewholder.module.CookbookV2CartItemData;
import com.garroto.hippo.detail.ultron.viewholder.module.CookbookV2Module;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.RenderCacheUtil;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.nav.NavUtil;
import com.garroto.hippo.sku.SkuCallback;
import com.garroto.hippo.sku.SkuResult;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.DXTemplateItem;
import hema.location.ChannelFetcher;
import hema.location.CookbookMoreItemHandler;
import hema.location.DataView;
import hema.location.DensityUtils;
import hema.location.ExpandableModule;
import hema.location.GlobalData;
import hema.location.LayoutOption;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.ServerConfig;
import hema.location.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * CookbookV2 容器
 * 包含：DX 渲染 + renderData 构造 + 预渲染 + UI 交互 + 埋点 + 数据刷新
 */
public class CookbookV2PreLoadContainer extends FrameLayout implements ExpandableModule, DataView {

    /**
     * Used as the key of the pre-rendered CookbookBizData and in the findTemplate lookup, so both
     * must stay identical for renderDxView to find the template the pre-render prepared.
     */
    private static final String BIZ_KEY = "detail_wdk_cookbook_module";
    /**
     * Passed both to HMDXPresenter.create and to findTemplate, so the presenter and the template
     * lookup share the same page scope.
     */
    private static final String PAGE_NAME = "DETAIL_PAGE";
    private static final String TAG = "CookbookV2Container";

    /**
     * Held weakly, so this view does not keep the detail context alive; every use calls get() and
     * tolerates null.
     */
    private final WeakReference<UltronContext> mDetailViewRef;
    /**
     * Null until refreshData runs; it is read for the current item id, the shop id and the default
     * checked state.
     */
    private GlobalData mGlobalData;
    private ChannelFetcher mCookbookRequest;
    private HMDXPresenter mPresenter;
    /**
     * Replaced on each renderDxView call; forceRenderDxView reaches the DX root only through this
     * view's direct children.
     */
    private View mDxView;
    /**
     * The same object as the module's data, not a copy, because convertToRenderData returns
     * module.data after adding keys to it. It stays null until a fetch returns a non-empty recipe
     * list.
     */
    private JSONObject mRenderData;

    // 本地状态
    private String mLocalSelectedTagIndex = "0";
    /**
     * Reset to "0" on refresh and on tab switch, and set to "-1" after an item toggle; it reaches
     * the template only through syncLocalState.
     */
    private String mLocalNeedToItemIndex = "0";
    /**
     * The totalPrice from the last successful price response; it becomes 0 when nothing is
     * selected and is otherwise kept when a request fails.
     */
    private long mLocalFuturePrices = 0;
    // 算价请求
    private final AtomicInteger mCalcPriceVersion = new AtomicInteger(0);
    /**
     * Handle of the price request in flight, kept so cancelCalcPriceRequest can cancel it.
     */
    private MtopRequest3 mCalcPriceRequest;

    /**
     * detailView must be non-null, since it is dereferenced at once; the view registers itself
     * with the detail context before building its layout and presenter.
     */
    public CookbookV2PreLoadContainer(Context context, UltronContext detailView) {
        super(context);
        mDetailViewRef = new WeakReference<>(detailView);
        detailView.registerView(this);

        // A 12dp margin on each side, 24dp in total, matches the width that every measure spec
        // below subtracts from the screen width.
        int margin = DensityUtils.dpToPx(12.0F);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        setLayoutParams(layoutParams);

        // getActivity() returns null when the context is not an Activity, and that null is what
        // the presenter is then created with.
        mPresenter = HMDXPresenter.create(getActivity(), PAGE_NAME);
        mPresenter.registerEventHandlers(DxEventRegistry.handlers);
        // CookbookMoreItemHandler is given this container after the shared handlers are
        // registered.
        mPresenter.addEventHandler(new CookbookMoreItemHandler(this));
    }

    /**
     * Callers treat null as "no page" and also check isFinishing before touching views or
     * navigation.
     */
    private Activity getActivity() {
        Context context = getContext();
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * Fetches the recipe list and, when data arrives, rebuilds the render JSON, resets the tab and
     * checked state, pre-renders off the main thread, and then renders, tracks exposure and
     * requests a price. Without the "moreItemOfCookModule" module nothing is fetched and the
     * earlier state is kept.
     */
    @Override
    public void refreshData(UltronContext detailView, GlobalData globalData) {
        mGlobalData = globalData;

        // The return happens before a new fetcher is created, so a missing module leaves
        // mCookbookRequest as it was.
        CookbookV2Module module = detailView.getModule("moreItemOfCookModule", CookbookV2Module.class);
        if (module == null) return;

        mCookbookRequest = new ChannelFetcher();
        mCookbookRequest.setListener(new ChannelFetcher.ChannelListener() {
            @Override
            public void onResources(JSONArray data) {
                // The response can come back after the page has closed; the listener then returns
                // without changing any state.
                if (getActivity() == null || getActivity().isFinishing()) return;

                // 构造渲染数据
                mRenderData = convertToRenderData(data, module, globalData);
                // Null when the fetched list is empty or the module has no data; then nothing is
                // rendered and no price is requested.
                if (mRenderData == null) return;

                // 初始化本地状态
                mLocalSelectedTagIndex = "0";
                // Both indexes go back to the first tab before the defaults are computed, because
                // initIsCheckedState and syncLocalState read the tab through
                // getCurrentTabItemList.
                mLocalNeedToItemIndex = "0";
                // Defaults must be set before syncLocalState so that localSelectedQuantity counts
                // them.
                initIsCheckedState();
                syncLocalState();

                // DX 预渲染后再注入数据
                List<BizData> list = new ArrayList<>(1);
                // The single BizData wraps mRenderData under BIZ_KEY, the same key renderDxView
                // later looks up.
                list.add(new CookbookBizData(mRenderData, BIZ_KEY));

                // The width is exact: screen width minus 24dp. For example, on a 1080px screen
                // with 3px per dp this is 1080 - 72 = 1008px.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(24.0F), View.MeasureSpec.EXACTLY);
                ar.a_2 builder = new ar.a_2().a(widthSpec);
                LayoutOption option = new LayoutOption(false, builder);

                // The presenter is captured in a local so the background task uses the instance
                // that existed when it was scheduled.
                HMDXPresenter presenter = mPresenter;
                if (presenter == null) return;

                // preRenderAndWait blocks this task's thread, so rendering and exposure tracking
                // are queued only after the pre-render returns.
                TaskExecutor.execute(new NamedTask("cookbook-prerender") {
                    @Override
                    public void run() {
                        presenter.preRenderAndWait(list, option);

                        // 预渲染完成后，renderDxView 内部会调用 findTemplate 和 createView
                        TaskExecutor.postTaskImmediate(new NamedTask("cookbook-refresh") {
                            @Override
                            public void run() {
                                // The page is checked again because the pre-render wait can
                                // outlast the activity.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    renderDxView();
                                }
                            }
                        });

                        // 触发楼层曝光埋点
                        CookbookV2PreLoadContainer.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted through View.post so tracking runs on the UI thread, and
                                // only while the activity is still alive.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    CookbookV2PreLoadContainer.this.trackFloorExposure();
                                }
                            }
                        });
                    }
                });

                // The price request starts without waiting for the pre-render, so its response can
                // arrive before mDxView exists. forceRenderDxView then does nothing, and
                // renderDxView makes up for this by rendering again when mLocalFuturePrices is
                // above 0.
                requestCalcPrice();
            }
        });
        // The fetcher's listener is set before the fetch starts, so no result can be missed.
        mCookbookRequest.fetchChannel(globalData, getActivity());
    }

    // ===== UI 交互 =====

    /**
     * 切换当前商品选中状态
     */
    public void toggleCurrentItemSelection(String itemId) {
        // The flag flips only when itemId matches currentItem's itemId. A null or unmatched id
        // still re-renders and requests a price.
        if (mRenderData == null) return;
        JSONObject currentItem = mRenderData.getJSONObject("currentItem");
        // currentItem is a separate copy from the list entries, so flipping it leaves any list
        // entry with the same id unchanged.
        if (currentItem != null && itemId != null && itemId.equals(currentItem.getString("itemId"))) {
            currentItem.put("isChecked", !currentItem.getBooleanValue("isChecked"));
        }
        updateAndRender();
    }

    /**
     * 切换普通商品选中状态
     */
    public void toggleItemSelection(String itemId, String sellerId) {
        // Only the current tab's list is searched; currentItem is never changed here, even if it
        // has the same id.
        if (mRenderData == null) return;

        JSONArray itemList = getCurrentTabItemList();
        // The new state is read before toggleItemIsChecked flips it, so tracking reports the value
        // after the toggle. If no item matches, false and an empty ingredient id are reported.
        boolean isChecked = false;
        String ingredientId = "";
        if (itemList != null && itemId != null) {
            for (int i = 0; i < itemList.size(); i++) {
                JSONObject item = itemList.getJSONObject(i);
                if (item != null && itemId.equals(item.getString("itemId"))) {
                    isChecked = !item.getBooleanValue("isChecked");
                    String ing = item.getString("ingredientId");
                    ingredientId = ing != null ? ing : "";
                    break;
                }
            }
        }

        // 调用实际切换逻辑
        toggleItemIsChecked(itemId);

        // 追踪商品选择点击
        trackItemSelectClick(ingredientId, itemId, isChecked);

        // 更新本地状态
        mLocalNeedToItemIndex = "-1";
        // The index is set to "-1" before updateAndRender so that syncLocalState writes it into
        // the JSON.
        updateAndRender();
    }

    /**
     * 切换菜谱 Tab
     */
    public void switchRecipeTab(String tagIndex) {
        // A null tag becomes "0". A non-numeric string is stored as is, but every tab lookup
        // parses it with a fallback to 0.
        mLocalSelectedTagIndex = (tagIndex != null) ? tagIndex : "0";
        // Checked flags live in each recipe's own itemList, so a tab's selection is kept when the
        // user switches away and back. Switching only changes which list is counted and priced.
        mLocalNeedToItemIndex = "0";
        // 追踪 Tab 切换
        trackNavigationClick(getCurrentRecipeId(), getCurrentRecipeType());
        // Tracking runs after the index is updated, so the recipe id and type belong to the new
        // tab.
        updateAndRender();
    }

    // ===== 回调 =====

    /**
     * 全部加入购物车
     *
     * 加购流程：
     * 1. 收集当前菜谱中所有 isChecked=true 的商品
     * 2. 构造 CartItemData 列表
     * 3. 构建 aiRecipeId 参数（菜谱 ID → 选中商品 ID）
     * 4. 调用 ISkuProvider.showSkuListWithParams() 展示商品面板
     */
    public void allBatchAddToCart() {
        // Requires rendered data and a live activity; otherwise nothing happens, not even
        // tracking.
        if (mRenderData == null || getActivity() == null || getActivity().isFinishing()) return;

        // Selection order is currentItem first, then the current tab's checked items in list
        // order.
        List<CookbookV2CartItemData> selectedItems = collectCheckedItems();
        if (selectedItems.isEmpty()) {
            DialogToast.show("请先选择商品");
            return;
        }

        // 检查是否有需要选择规格的商品
        boolean needChooseService = false;
        // A single item that needs a service choice is enough to set the flag, which is sent only
        // as the tracking field needskupanel.
        for (CookbookV2CartItemData item : selectedItems) {
            if (item.isNeedChooseService()) {
                needChooseService = true;
                break;
            }
        }

        // 追踪加购提交点击
        trackAddCartClick(selectedItems, needChooseService);

        // 通过 ISkuProvider 展示商品选择面板
        ISkuProvider skuProvider = a_2.a().a(ISkuProvider.class);
        // Without a provider the method returns after tracking has already fired and before the
        // loading state is shown.
        if (skuProvider == null) {
            return;
        }

        // 显示 Loading
        UltronContext detailView = mDetailViewRef.get();
        // Loading is shown only when the detail context is still alive, and each SkuCallback
        // method below hides it the same way.
        if (detailView != null) {
            detailView.showLoading();
        }

        // 构建 aiRecipeId 参数
        Map<String, Object> params = buildAiRecipeIdParam(selectedItems);

        // params can be null when buildAiRecipeIdParam cannot resolve a recipe id; the selected
        // items are still passed.
        skuProvider.showSkuListWithParams(getActivity(), selectedItems, params, new SkuCallback() {
            @Override
            public void onAddSuccess(int totalCount, int needToCartCount, String message) {
                UltronContext detailView = mDetailViewRef.get();
                if (detailView != null) {
                    detailView.hideLoading();
                }
                // totalCount comes from the callback, not from the local selection size.
                DialogToast.show("已为您加购" + totalCount + "件商品到购物车");
            }

            @Override
            public void onAddFailure(String message, boolean shouldToast) {
                UltronContext detailView = mDetailViewRef.get();
                if (detailView != null) {
                    detailView.hideLoading();
                }
                DialogToast.show("加购失败，请稍后再试");
            }

            @Override
            public void onAddCountResult(int count) {
                UltronContext detailView = mDetailViewRef.get();
                if (detailView != null) {
                    detailView.hideLoading();
                }
                // A count of 0 only hides the loading state; any positive count shows the failure
                // toast.
                if (count > 0) {
                    DialogToast.show("加购失败，请稍后再试");
                }
            }

            @Override
            public void onSkuError(SkuResult errorResult) {
                UltronContext detailView = mDetailViewRef.get();
                if (detailView != null) {
                    detailView.hideLoading();
                }
                // A SKU error redraws the existing view with the current JSON, so the selection
                // state shown stays as it was.
                forceRenderDxView();
            }
        });
    }

    /**
     * 收集当前菜谱中所有选中的商品
     */
    private List<CookbookV2CartItemData> collectCheckedItems() {
        // Always returns a list, never null, so callers can call isEmpty or size directly.
        List<CookbookV2CartItemData> items = new ArrayList<>();
        if (mRenderData == null) {
            return items;
        }

        // 检查当前商品
        JSONObject currentItem = mRenderData.getJSONObject("currentItem");
        if (currentItem != null && currentItem.getBooleanValue("isChecked")) {
            items.add(new CookbookV2CartItemData(currentItem));
        }

        // 检查当前 Tab 下的所有商品
        JSONArray currentTabItemList = getCurrentTabItemList();
        if (currentTabItemList != null) {
            for (int i = 0; i < currentTabItemList.size(); i++) {
                JSONObject item = currentTabItemList.getJSONObject(i);
                if (item != null && item.getBooleanValue("isChecked")) {
                    items.add(new CookbookV2CartItemData(item));
                }
            }
        }

        return items;
    }

    /**
     * 构建 aiRecipeId 参数
     * 结构: { "aiRecipeId": { "菜谱ID": "商品ID1,商品ID2,..." } }
     */
    private Map<String, Object> buildAiRecipeIdParam(List<CookbookV2CartItemData> selectedItems) {
        // Every failure path returns null instead of an empty map.
        if (mRenderData == null || selectedItems == null || selectedItems.isEmpty()) {
            return null;
        }

        JSONArray recipeList = mRenderData.getJSONArray("unifyRecipeBOList");
        if (recipeList == null) {
            return null;
        }

        // Non-numeric tab text falls back to index 0; an out-of-range index returns null.
        int tabIndex = 0;
        try {
            tabIndex = Integer.parseInt(mLocalSelectedTagIndex);
        } catch (Exception ignored) {
        }

        if (tabIndex < 0 || tabIndex >= recipeList.size()) {
            return null;
        }

        JSONObject currentRecipe = recipeList.getJSONObject(tabIndex);
        if (currentRecipe == null) {
            return null;
        }

        String recipeId = currentRecipe.getString("recipeId");
        if (TextUtils.isEmpty(recipeId)) {
            return null;
        }

        // Item ids are joined with commas in selection order. For recipe "r1" with items 101 and
        // 102 selected, the result is {"aiRecipeId": {"r1": "101,102"}}.
        StringBuilder skuIds = new StringBuilder();
        for (CookbookV2CartItemData item : selectedItems) {
            if (skuIds.length() > 0) {
                skuIds.append(",");
            }
            skuIds.append(item.getItemId());
        }

        JSONObject aiRecipeIdParam = new JSONObject();
        aiRecipeIdParam.put(recipeId, skuIds.toString());

        Map<String, Object> params = new HashMap<>();
        params.put("aiRecipeId", aiRecipeIdParam);
        return params;
    }

    /**
     * Writes into module.data directly. Delivery tags are removed before initCurrentItem copies
     * its entry, so currentItem is built from the filtered tags.
     */
    private JSONObject convertToRenderData(JSONArray recipeList, CookbookV2Module module, GlobalData globalData) {
        if (recipeList == null || recipeList.isEmpty() || module == null || module.data == null) return null;
        JSONObject data = module.data;
        // The same JSONArray is stored, so the tag filtering that follows also changes the list
        // held in data.
        data.put("unifyRecipeBOList", recipeList);
        filterDeliveryTags(recipeList);
        initCurrentItem(data, globalData);
        return data;
    }

    /**
     * Walks every recipe and every item, skipping null recipes, items, lists and tag objects.
     */
    private void filterDeliveryTags(JSONArray recipeList) {
        if (recipeList == null) return;
        for (int i = 0; i < recipeList.size(); i++) {
            JSONObject recipe = recipeList.getJSONObject(i);
            if (recipe == null) continue;
            JSONArray itemList = recipe.getJSONArray("itemList");
            if (itemList == null) continue;
            for (int j = 0; j < itemList.size(); j++) {
                JSONObject item = itemList.getJSONObject(j);
                if (item == null) continue;
                JSONObject tagInfo = item.getJSONObject("tagInfoJsonObject");
                if (tagInfo == null) continue;
                removeTagsByType(tagInfo, "goodTagList", "delivery");
                removeTagsByType(tagInfo, "textTagList", "delivery");
            }
        }
    }

    /**
     * Replaces the list with a new array. Null tags are dropped, tags whose tagType equals tagType
     * are dropped, and tags with no tagType are kept. For example, [{tagType: "delivery"},
     * {tagType: "promo"}] becomes [{tagType: "promo"}].
     */
    private void removeTagsByType(JSONObject obj, String key, String tagType) {
        JSONArray tagList = obj.getJSONArray(key);
        if (tagList == null || tagList.isEmpty()) return;
        JSONArray newList = new JSONArray();
        for (int k = 0; k < tagList.size(); k++) {
            JSONObject tag = tagList.getJSONObject(k);
            if (tag != null && !tagType.equals(tag.getString("tagType"))) {
                newList.add(tag);
            }
        }
        obj.put(key, newList);
    }

    /**
     * The item id is compared as a string via String.valueOf, and only the first recipe's list is
     * searched. When no entry matches, no currentItem is written here.
     */
    private void initCurrentItem(JSONObject data, GlobalData globalData) {
        if (data == null || globalData == null) return;
        String itemId = String.valueOf(globalData.itemId);

        // 从 unifyRecipeBOList → 第一个菜谱 → itemList 中找匹配商品
        JSONArray recipeList = data.getJSONArray("unifyRecipeBOList");
        if (recipeList == null || recipeList.isEmpty()) return;

        JSONObject firstRecipe = recipeList.getJSONObject(0);
        if (firstRecipe == null) return;
        JSONArray itemList = firstRecipe.getJSONArray("itemList");
        if (itemList == null) return;

        for (int i = 0; i < itemList.size(); i++) {
            JSONObject item = itemList.getJSONObject(i);
            if (item != null && itemId.equals(item.getString("itemId"))) {
                // A deep copy made by serializing and parsing, so later flips on currentItem never
                // touch the list entry.
                JSONObject currentItem = JSONObject.parseObject(item.toJSONString());
                // Stored as a string because initIsCheckedState compares it with "-1".
                currentItem.put("itemStockStatus", String.valueOf(globalData.stockStatus));
                data.put("currentItem", currentItem);
                return;
            }
        }
    }

    /**
     * currentItem is checked only when its ingredientType is "staple" and its stock status is not
     * "-1". For example, staple with status "1" gives true, and staple with status "-1" gives
     * false.
     */
    private void initIsCheckedState() {
        if (mRenderData == null) return;
        JSONObject currentItem = mRenderData.getJSONObject("currentItem");
        if (currentItem != null) {
            // currentItem 仅在为 staple 且库存状态不为 -1 时选中
            boolean shouldExpand = "staple".equals(currentItem.getString("ingredientType"));
            boolean noRepOrExp = "-1".equals(currentItem.getString("itemStockStatus"));
            currentItem.put("isChecked", shouldExpand && !noRepOrExp);
        }

        // 列表中与当前商品相同的不选中，其他商品按 staple 规则选中
        String currentItemId = mGlobalData != null ? String.valueOf(mGlobalData.itemId) : null;
        JSONArray recipeList = mRenderData.getJSONArray("unifyRecipeBOList");
        if (recipeList != null) {
            for (int i = 0; i < recipeList.size(); i++) {
                JSONObject recipe = recipeList.getJSONObject(i);
                if (recipe == null) continue;
                JSONArray itemList = recipe.getJSONArray("itemList");
                if (itemList == null) continue;
                for (int j = 0; j < itemList.size(); j++) {
                    JSONObject item = itemList.getJSONObject(j);
                    if (item == null) continue;
                    // List entries with the current item's id are unchecked in every recipe, so by
                    // default the product is counted once, through currentItem. When mGlobalData
                    // is null, no entry is excluded and every staple is checked.
                    if (currentItemId != null && currentItemId.equals(item.getString("itemId"))) {
                        item.put("isChecked", false);
                    } else {
                        item.put("isChecked", "staple".equals(item.getString("ingredientType")));
                    }
                }
            }
        }
    }

    /**
     * Flips only the first entry in the current tab that matches itemId.
     */
    private void toggleItemIsChecked(String itemId) {
        if (itemId == null) return;
        JSONArray itemList = getCurrentTabItemList();
        if (itemList == null) return;
        for (int i = 0; i < itemList.size(); i++) {
            JSONObject item = itemList.getJSONObject(i);
            if (item != null && itemId.equals(item.getString("itemId"))) {
                item.put("isChecked", !item.getBooleanValue("isChecked"));
                return;
            }
        }
    }

    /**
     * Returns null for missing data, an out-of-range tab, or a null recipe; non-numeric tab text
     * resolves to 0.
     */
    private JSONArray getCurrentTabItemList() {
        if (mRenderData == null) return null;
        JSONArray recipeList = mRenderData.getJSONArray("unifyRecipeBOList");
        if (recipeList == null) return null;

        int tabIndex = 0;
        try {
            tabIndex = Integer.parseInt(mLocalSelectedTagIndex);
        } catch (Exception ignored) {
        }

        if (tabIndex < 0 || tabIndex >= recipeList.size()) return null;

        JSONObject recipeInfo = recipeList.getJSONObject(tabIndex);
        return recipeInfo != null ? recipeInfo.getJSONArray("itemList") : null;
    }

    // ===== 算价请求 =====

    private void requestCalcPrice() {
        // With no data, the price is zeroed, and no render or request happens.
        if (mRenderData == null) {
            mLocalFuturePrices = 0;
            return;
        }

        // Builds the same selection as collectCheckedItems: currentItem first, then the current
        // tab's checked items.
        JSONArray mpuItems = new JSONArray();

        // 当前商品
        JSONObject currentItem = mRenderData.getJSONObject("currentItem");
        if (currentItem != null && currentItem.getBooleanValue("isChecked")) {
            mpuItems.add(buildCalcPriceItem(currentItem));
        }

        // 当前 Tab 选中商品
        JSONArray tabItemList = getCurrentTabItemList();
        if (tabItemList != null) {
            for (int i = 0; i < tabItemList.size(); i++) {
                JSONObject item = tabItemList.getJSONObject(i);
                if (item != null && item.getBooleanValue("isChecked")) {
                    mpuItems.add(buildCalcPriceItem(item));
                }
            }
        }

        // 取消上次请求
        cancelCalcPriceRequest();

        // An empty selection never reaches the network. The cancel above has already raised the
        // version, so a late response cannot overwrite this 0.
        if (mpuItems.isEmpty()) {
            mLocalFuturePrices = 0;
            syncLocalState();
            forceRenderDxView();
            return;
        }

        // cancelCalcPriceRequest raised the counter once already; this raises it again and
        // captures the value. For example, a cancel makes it 5 and this request takes 6. A later
        // toggle moves it to 7 and then 8, so a late response for 6 sees 6 ≠ 8 and is dropped.
        final int version = mCalcPriceVersion.incrementAndGet();
        MtopCartCalcPriceRequest request = new MtopCartCalcPriceRequest();

        // 设置门店与地址参数
        String arId = "";
        ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
        // The shop id is sent only when it is positive; otherwise an empty string is sent.
        if (mGlobalData != null && mGlobalData.shopId > 0) {
            arId = String.valueOf(mGlobalData.shopId);
        }
        request.setShopIds(arId);

        // Location ids are set only when a location provider is registered.
        if (locationProvider != null) {
            request.setLocationIds(locationProvider.getAddressId());
        }

        // Items go as one JSON string, for example [{"itemId":"101","quantity":"1"}], with scene
        // "mpu".
        request.setItems(mpuItems.toJSONString());
        request.setScene("mpu");

        // The returned request is kept so the next call or onDestroy can cancel it.
        mCalcPriceRequest = MtopRequestBuilder2.create(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object data, BaseOutDo baseOutDo) {
                // Responses from overtaken requests return before touching any state.
                if (version != mCalcPriceVersion.get()) return;

                try {
                    if (response == null || response.getDataJsonObject() == null) return;

                    // getLongValue gives 0 when totalPrice is missing. Any parse error is
                    // swallowed, leaving the old price and view unchanged.
                    JSONObject dataJson = JSONObject.parseObject(response.getDataJsonObject().toString());
                    mLocalFuturePrices = dataJson.getLongValue("totalPrice");
                    syncLocalState();
                    forceRenderDxView();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(boolean isApi, int requestType, MtopResponse response, Object baseOutDo) {
                // Errors only log; the previous price remains displayed.
                if (version != mCalcPriceVersion.get()) return;
                HMLog.e("detail", TAG, "calcPrice error: " + (response != null ? response.getRetMsg() : "unknown"));
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean isApi, MtopResponse response) {
                // Returns null for the alarm monitor parameter.
                return null;
            }
        }).setPageName("com.garroto.hippo.detail.activity.DetailActivity").execute();
    }

    /**
     * quantity is buyStart, or "1" when that is empty. attributes is added only when at least one
     * inventory field is non-empty. For example, saleInventoryType "A" alone gives {"itemId":...,
     * "quantity":..., "attributes":{"saleInventoryType":"A"}}.
     */
    private JSONObject buildCalcPriceItem(JSONObject item) {
        JSONObject mpuItem = new JSONObject();
        mpuItem.put("itemId", item.getString("itemId"));
        String buyStart = item.getString("buyStart");
        mpuItem.put("quantity", TextUtils.isEmpty(buyStart) ? "1" : buyStart);

        String saleInventoryType = item.getString("saleInventoryType");
        String saleInventoryDetailType = item.getString("saleInventoryDetailType");
        JSONObject attributes = new JSONObject();
        if (!TextUtils.isEmpty(saleInventoryType)) {
            attributes.put("saleInventoryType", saleInventoryType);
        }
        if (!TextUtils.isEmpty(saleInventoryDetailType)) {
            attributes.put("saleInventoryDetailType", saleInventoryDetailType);
        }
        if (!attributes.isEmpty()) {
            mpuItem.put("attributes", attributes);
        }
        return mpuItem;
    }

    /**
     * The version goes up even when nothing is in flight, so any callback already queued is
     * ignored afterwards.
     */
    private void cancelCalcPriceRequest() {
        mCalcPriceVersion.incrementAndGet();
        if (mCalcPriceRequest != null) {
            MtopRequestBuilder2.cancel(mCalcPriceRequest);
            mCalcPriceRequest = null;
        }
    }

    // ===== 渲染 =====

    private void syncLocalState() {
        // Counts the same selection that is priced. With currentItem checked and two checked tab
        // items, localSelectedQuantity becomes "3".
        if (mRenderData == null) return;

        // 统计选中数量
        int selectedCount = 0;
        JSONObject currentItem = mRenderData.getJSONObject("currentItem");
        if (currentItem != null && currentItem.getBooleanValue("isChecked")) {
            selectedCount++;
        }

        JSONArray tabItemList = getCurrentTabItemList();
        if (tabItemList != null) {
            for (int i = 0; i < tabItemList.size(); i++) {
                JSONObject item = tabItemList.getJSONObject(i);
                if (item != null && item.getBooleanValue("isChecked")) {
                    selectedCount++;
                }
            }
        }

        String localSelectedQuantity = String.valueOf(selectedCount);

        // All four values are written as strings, including the price, which is the long converted
        // with String.valueOf.
        mRenderData.put("localSelectedTagIndex", mLocalSelectedTagIndex);
        mRenderData.put("localNeedToItemIndex", mLocalNeedToItemIndex);
        mRenderData.put("localSelectedQuantity", localSelectedQuantity);
        mRenderData.put("localFuturePrices", String.valueOf(mLocalFuturePrices));
    }

    /**
     * The order is: sync the fields, redraw with the last known price, then request a new price,
     * whose success syncs and redraws again.
     */
    private void updateAndRender() {
        syncLocalState();
        forceRenderDxView();
        requestCalcPrice();
    }

    /**
     * Builds a fresh view from the template each time and replaces every child. Exceptions are
     * swallowed, so a failure leaves the container as it was.
     */
    private void renderDxView() {
        try {
            DXTemplateItem template = HMDXPresenter.findTemplate(PAGE_NAME, BIZ_KEY);
            // Nothing is rendered until the template for PAGE_NAME and BIZ_KEY is available.
            if (template == null) return;

            mDxView = mPresenter.createView(template);
            if (mDxView != null) {
                removeAllViews();
                addView(mDxView);

                int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(24.0F), View.MeasureSpec.EXACTLY);
                ar.a_2 builder = new ar.a_2().a(widthSpec);
                // Renders with the same exact width as the pre-render, so the layout matches what
                // was pre-computed.
                mPresenter.renderInternal(mDxView, mRenderData, 0, null, mRenderData, builder, false);

                // 已有算价结果时再强制刷新一次
                if (mLocalFuturePrices > 0) {
                    forceRenderDxView();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 直接使用缓存的 DX 视图进行渲染，不重新构建视图树。
     * 用于响应 localFuturePrices 等本地状态变化。
     */
    private void forceRenderDxView() {
        // A no-op until renderDxView has created mDxView with a DXRootView child.
        DXRootView rootView = findDXRootView();
        if (rootView == null) return;

        try {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(24.0F), View.MeasureSpec.EXACTLY);
            // Re-renders the existing root with the current JSON and the same exact width, without
            // rebuilding the view tree.
            RenderCacheUtil.render(rootView, new ar.a_2().a(widthSpec).a(), mRenderData);
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks only the direct children of mDxView, not mDxView itself, and returns the first
     * DXRootView found.
     */
    private DXRootView findDXRootView() {
        View view = mDxView;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof DXRootView) {
                    return (DXRootView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * 一键加购观察更多
     */
    public void onAddCartMoreClick(String url) {
        // Navigation runs only for a non-empty url and a live activity, and its exceptions are
        // swallowed; tracking runs in every case.
        if (url != null && !url.isEmpty() && getActivity() != null) {
            try {
                NavUtil.from(getActivity()).openString(url);
            } catch (Exception ignored) {
            }
        }

        // 追踪一键加购观察更多点击
        trackAddCartMoreClick();
    }

    /**
     * 获取当前选中的菜谱
     */
    private JSONObject getCurrentRecipe() {
        // Resolves the tab the same way as getCurrentTabItemList, with non-numeric text treated as
        // 0.
        if (mRenderData == null) return null;
        JSONArray recipeList = mRenderData.getJSONArray("unifyRecipeBOList");
        if (recipeList == null) return null;

        int tabIndex = 0;
        try {
            tabIndex = Integer.parseInt(mLocalSelectedTagIndex);
        } catch (Exception ignored) {
        }

        if (tabIndex < 0 || tabIndex >= recipeList.size()) return null;
        return recipeList.getJSONObject(tabIndex);
    }

    /**
     * 获取当前菜谱 ID
     */
    private String getCurrentRecipeId() {
        // Gives "" when there is no current recipe, but can still return null if the recipe has no
        // recipeId.
        JSONObject recipe = getCurrentRecipe();
        return recipe != null ? recipe.getString("recipeId") : "";
    }

    /**
     * 获取当前菜谱类型
     */
    private String getCurrentRecipeType() {
        JSONObject recipe = getCurrentRecipe();
        return recipe != null ? recipe.getString("recipeType") : "";
    }

    /**
     * 获取 Tracker Holder
     */
    private DetailTrackManager getTrackManager() {
        // Null once the detail context has been collected; every tracking method then returns
        // without sending.
        UltronContext detailView = mDetailViewRef.get();
        return detailView != null ? detailView.getActivityTracker() : null;
    }

    /**
     * 获取 shopId
     */
    private long getShopId() {
        // 0 before the first refreshData.
        return mGlobalData != null ? mGlobalData.shopId : 0;
    }

    /**
     * 构建 ingredientId 列表（用 _ 连接）
     */
    private String buildIngredientIdList(List<CookbookV2CartItemData> items) {
        // Skips null or empty ingredient ids. For example, ids "a", null and "b" give "a_b".
        StringBuilder builder = new StringBuilder();
        for (CookbookV2CartItemData item : items) {
            String ingredientId = item.getIngredientId();
            if (ingredientId == null || ingredientId.isEmpty()) continue;
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(ingredientId);
        }
        return builder.toString();
    }

    /**
     * 构建商品 ID 列表（用 _ 连接）
     */
    private String buildItemIdList(List<CookbookV2CartItemData> items) {
        // Unlike buildIngredientIdList, nothing is skipped, so a null item id appears as "null".
        StringBuilder builder = new StringBuilder();
        for (CookbookV2CartItemData item : items) {
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(item.getItemId());
        }
        return builder.toString();
    }

    // ===== 埋点 =====

    /**
     * 追踪楼层曝光
     */
    private void trackFloorExposure() {
        // Sends four exposures. recipe_id is read when tracking runs, which follows the tab index
        // reset to "0" in refreshData.
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        // 曝光 Tab 区
        trackManager.newTracker()
                .spmC("recipe").spmD("navigation")
                .addParam("shopid", getShopId())
                .exposure();

        // 曝光一键加购
        trackManager.newTracker()
                .spmC("recipe").spmD("addCart_add")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .exposure();

        // 曝光观察更多
        trackManager.newTracker()
                .spmC("recipe").spmD("addCart_more")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .exposure();

        // 曝光备注图标
        trackManager.newTracker()
                .spmC("recipe").spmD("notice_icon")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .exposure();
    }

    /**
     * 追踪 Tab 切换点击
     */
    private void trackNavigationClick(String recipeId, String recipeType) {
        // Receives the recipe id and type already resolved for the new tab.
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        trackManager.newTracker()
                .spmC("recipe").spmD("navigation")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", recipeId)
                .addParam("recipe_type", recipeType)
                .click(false);
    }

    /**
     * 追踪商品勾选/取消
     */
    private void trackItemSelectClick(String ingredientId, String itemId, boolean isSelected) {
        // isSelected is the state after the toggle, as computed by toggleItemSelection.
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        trackManager.newTracker()
                .spmC("recipe").spmD("item_select")
                .addParam("shopid", getShopId())
                .addParam("ingredient_id", ingredientId)
                .addParam("itemid", itemId)
                .addParam("isSelected", isSelected)
                .click(false);
    }

    /**
     * 追踪一键加购提交
     */
    private void trackAddCartClick(List<CookbookV2CartItemData> items, boolean hasFollowupRequests) {
        // selected_amount equals the number of selected items, and needskupanel carries the
        // needChooseService flag from allBatchAddToCart.
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        trackManager.newTracker()
                .spmC("recipe").spmD("addCart_add")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .addParam("selected_amount", items.size())
                .addParam("selected_ingredientsid_list", buildIngredientIdList(items))
                .addParam("itemids", buildItemIdList(items))
                .addParam("needskupanel", hasFollowupRequests)
                .addParam("leadCart", "1")
                .click(false);
    }

    /**
     * 追踪一键加购观察更多点击
     */
    private void trackAddCartMoreClick() {
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        // Gathers the selection again at click time, so the values reflect what is checked when
        // the user clicks.
        List<CookbookV2CartItemData> selectedItems = collectCheckedItems();

        trackManager.newTracker()
                .spmC("recipe").spmD("addCart_more")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .addParam("selected_amount", selectedItems.size())
                .addParam("selected_ingredientsid_list", buildIngredientIdList(selectedItems))
                .addParam("itemids", buildItemIdList(selectedItems))
                .click(false);
    }

    /**
     * 备注图标点击回调
     */
    public void onAlertUrlClick(String target) {
        // Works like onAddCartMoreClick: it navigates only for a non-empty target and a live
        // activity, and always tracks.
        if (target != null && !target.isEmpty() && getActivity() != null) {
            try {
                NavUtil.from(getActivity()).openString(target);
            } catch (Exception ignored) {
            }
        }

        // 追踪备注图标点击
        trackAlertUrlClick();
    }

    /**
     * 追踪备注图标点击
     */
    private void trackAlertUrlClick() {
        DetailTrackManager trackManager = getTrackManager();
        if (trackManager == null) return;

        trackManager.newTracker()
                .spmC("recipe").spmD("notice_icon")
                .addParam("shopid", getShopId())
                .addParam("recipe_id", getCurrentRecipeId())
                .click(true);
    }


    /**
     * CookbookBizData - 封装 CookbookV2 渲染数据
     */
    public static class CookbookBizData implements BizData {
        /**
         * Keeps the reference it is given, so the pre-render sees the same JSON that later toggles
         * change.
         */
        private final JSONObject data;
        private final String bizKey;

        public CookbookBizData(JSONObject data, String bizKey) {
            this.data = data;
            this.bizKey = bizKey;
        }

        @Override public String getBizKey() {
            return bizKey;
        }

        @Override public JSONObject getBizData() {
            return data;
        }

        /**
         * Always reports item id 0.
         */
        @Override public long getItemId() {
            return 0;
        }
    }

    // ===== 生命周期 =====

    @Override
    public void onDestroy() {
        // Cancels only the current fetcher and then invalidates any pending price response.
        if (mCookbookRequest != null) {
            mCookbookRequest.cancel();
            mCookbookRequest = null;
        }
        cancelCalcPriceRequest();
    }

}
