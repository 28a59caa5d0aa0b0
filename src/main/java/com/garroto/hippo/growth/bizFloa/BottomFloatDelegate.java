/*
 * Decides whether a bottom floating bar may appear on the current page, fetches its content, and
 * keeps at most one bar per page key on the overlay. showBar debounces per page key and loads
 * scene data. It then picks a handler by scene type, which either updates the existing bar or
 * builds a new one that attachBar adds after a delay. The bottomBars map is the shared state:
 * attachBar's delayed task fills it, while removeBar, hideBars and each bar's dismiss listener
 * clear it. Cart changes and location-finish broadcasts are routed to the bar of the current page.
 */
package com.garroto.hippo.growth.bizFloa;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Slide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.bizFloa.data.BottomFloatDataLoader;
import com.garroto.hippo.growth.bizFloa.handler.BottomBarHandler;
import com.garroto.hippo.growth.bizFloa.handler.CollectOrderBarView;
import com.garroto.hippo.growth.bizFloa.handler.CollectOrderBottomBarHandler;
import com.garroto.hippo.growth.bizFloa.handler.FirstBottomBarHandler;
import com.garroto.hippo.growth.bizFloa.handler.SecondBottomBarHandler;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.bizFloa.view.CnyBottomBarView;
import com.garroto.hippo.growth.bizFloa.view.SalesSimpleBottomBarView;
import com.garroto.hippo.growth.model.BaseModel;
import com.garroto.hippo.growth.network.ResponseCallback;
import com.garroto.hippo.navigation2.BaseTabActivity;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.BarDismissListener;
import hema.location.BottomBar;
import hema.location.CartAwareBar;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.EaseInterpolator;
import hema.location.NamedTask;
import hema.location.OverlayViewManager;
import hema.location.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * All-bottom float container management delegate
 */
public class BottomFloatDelegate implements BottomFloatContract{

    // PageKey: BottomBar registry. Null = not showing.
    private final Map<String, BottomBar> bottomBars = new HashMap<>();
    /**
     * Keyed by each handler's bar code, but showBar looks handlers up by the scene's sceneType, so
     * a handler is reached only when its bar code equals that scene type. A later handler with the
     * same code replaces the earlier one.
     */
    private final Map<String, BottomBarHandler> handlers = new HashMap<>();
    /**
     * Time of the last accepted showBar per page key. Both response callbacks remove the entry, so
     * the debounce only holds while a request is pending, and for at most 2 seconds.
     */
    private final Map<String, Long> lastShowTimes = new HashMap<>();

    // timestamp threshold
    private static final long DEBOUNCE_INTERVAL_MS = 2000L;

    /**
     * Gate for one page name: given the current activity, says whether a bar may appear there;
     * canShow applies it.
     */
    interface PageCondition {
        boolean isAvailable(@Nullable Activity activity);
    }

    /**
     * Static, so every delegate shares it; it is filled once in the static block below and is also
     * the source of pageKeys.
     */
    private static final Map<String, PageCondition> pageConditions = new HashMap<>();
    /**
     * Simple class names, not qualified ones, that Page_SubNavigation accepts besides tab
     * activities.
     */
    private static final Set<String> allowedActivityNames = new HashSet<>();

    static {
        allowedActivityNames.add("CategoryActivity");
        allowedActivityNames.add("CategoryInfoActivity");

        // Page_Home / Page_List — 无条件显示
        PageCondition alwaysAvailable = new PageCondition() {
            @Override
            public boolean isAvailable(@Nullable Activity activity) {
                return true;
            }
        };
        pageConditions.put("Page_Home", alwaysAvailable);
        pageConditions.put("Page_List", alwaysAvailable);

        // Page_SubNavigation — 校验BaseTabActivity或白名单Activity
        pageConditions.put("Page_SubNavigation", new PageCondition() {
            @Override
            public boolean isAvailable(@Nullable Activity activity) {
                // A missing or finishing activity never qualifies, even on this page.
                if (activity == null || activity.isFinishing()) return false;
                if (activity instanceof BaseTabActivity) return true;
                // Only the simple name is compared, so a class with one of these names in any
                // package matches.
                String cn = activity.getClass().getSimpleName();
                return allowedActivityNames.contains(cn);
            }
        });
    }

    /**
     * Each instance adds its own cart listener and location receiver, so two delegates would both
     * react to every event.
     */
    public BottomFloatDelegate() {
        registerHandlers();
        registerCartListener();
        registerLocationReceiver();
    }

    private void registerHandlers() {
        FirstBottomBarHandler first = new FirstBottomBarHandler();
        handlers.put(first.getBarCode(), first);

        SecondBottomBarHandler second = new SecondBottomBarHandler();
        handlers.put(second.getBarCode(), second);

        CollectOrderBottomBarHandler collectOrder = new CollectOrderBottomBarHandler();
        handlers.put(collectOrder.getBarCode(), collectOrder);
    }

    @Override
    public void showBar(@Nullable Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        // 防抖 key
        String pageKey = resolvePageKey();
        long now = System.currentTimeMillis();
        Long lastTime = lastShowTimes.get(pageKey);
        // Example: a call accepted at 10000 ms blocks a call at 11500 (1500 < 2000), while a call
        // at 12100 passes. The timestamp is written before the request, so repeat calls are
        // dropped while loading.
        if (lastTime != null && now - lastTime < DEBOUNCE_INTERVAL_MS) {
            return;
        }
        lastShowTimes.put(pageKey, now);

        // Empty string for any page other than the three known names.
        String currentPageName = getPageCategory();

        BottomFloatDataLoader dataLoader = new BottomFloatDataLoader(activity);
        // Held weakly so the pending request does not keep the activity alive; each callback
        // re-reads it.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        dataLoader.load("86", currentPageName, 0, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((MtopResponse) response);
            }

            @Override
            public void onError(MtopResponse response) {
                // 防抖回滚：允许重试
                lastShowTimes.remove(pageKey);
                Activity act = activityRef.get();
                // The activity may already be collected here; hideBars then returns without doing
                // anything.
                hideBars(act);
            }

            void handleResponse(MtopResponse response) {
                // 防抖回滚：允许重试
                lastShowTimes.remove(pageKey);

                Activity act = activityRef.get();
                // If the activity is gone or finishing, nothing is shown or hidden.
                if (act == null || act.isFinishing()) return;

                if (response == null || response.getDataJsonObject() == null) {
                    hideBars(act);
                    return;
                }

                // The data object is serialized back to a string and bound into the typed model
                // with fastjson.
                MtopWdkRenderQuerySinglePageResponseData data = JSON.parseObject(response.getDataJsonObject().toString(), MtopWdkRenderQuerySinglePageResponseData.class);

                if (data == null) {
                    hideBars(act);
                    return;
                }

                // Only the first scene is used. Its content must be non-empty and the first item
                // must carry a non-empty moduleCode; otherwise bars are hidden.
                MtopWdkRenderQuerySinglePageResponseData.ScenesModel scenesModel = CollectionUtils.getFirst(data.scenes);
                if (scenesModel == null || CollectionUtils.isEmpty(scenesModel.content) ||
                        TextUtils.isEmpty(CollectionUtils.getFirst(scenesModel.content).moduleCode)) {
                    hideBars(act);
                    return;
                }

                if (BottomFloatRules.getInstance().isSceneBlocked(scenesModel.sceneType)) {
                    hideBars(act);
                    return;
                }

                // The lookup goes by sceneType, which must match a registered bar code.
                BottomBarHandler handler = handlers.get(scenesModel.sceneType);
                if (handler == null) {
                    hideBars(act);
                    return;
                }

                BaseModel model = handler.buildModel(scenesModel);
                if (model == null) {
                    hideBars(act);
                    return;
                }

                // Preload H5
            String webUrl = model.getWebUrl();
            // The H5 page is preloaded before the bar shows when a hybrid provider is registered;
            // without one, this step is skipped.
            if (webUrl != null && !webUrl.isEmpty()) {
                IHybridProvider hybridProvider = ServiceLocator.getInstance().getService(IHybridProvider.class);
                if (hybridProvider != null) {
                    hybridProvider.preload(webUrl);
                }
            }

                BottomBar currentBar = bottomBars.get(pageKey);

                // Detached means the bar is still registered but its view is no longer on the
                // overlay.
                boolean isDetached = currentBar != null && currentBar.getView() != null
                    && !OverlayViewManager.getInstance().isViewShowing(currentBar.getView());
                if (isDetached) {
                    // A detached bar from another activity, whose view's context chain never
                    // reaches act, is discarded. The handler then gets null and a fresh bar is
                    // created.
                    if (!isViewInContext(currentBar.getView(), act)) {
                        removeBar(pageKey, currentBar, "overlay_cancelled_stale_host");
                        currentBar = null;
                        isDetached = false;
                    }
                }

                // When the handler accepts the new model into the existing bar, no new bar is
                // created. A detached one is taken off the overlay and attached again so the
                // config and tag are re-applied.
                if (handler.updateBar(currentBar, model, scenesModel)) {
                    if (isDetached) {
                        OverlayViewManager.getInstance().removeFloatingView(currentBar.getView());
                        attachBar(act, currentBar, getBarCode(currentBar), pageKey, scenesModel, "reAttach");
                    }
                    return;
                }

                // The old bar is removed before the new one is built, so only one bar stays per
                // page key.
                if (currentBar != null) {
                    removeBar(pageKey, currentBar, "replaced");
                }

                BottomBar newBar = handler.createBar(act, currentPageName, model);
                // A bar without a view cannot be attached and is treated like missing content.
                if (newBar == null || newBar.getView() == null) {
                    hideBars(act);
                    return;
                }

                String barCode = getBarCode(newBar);
                // The scene model is passed as the tag and set on the view once the delayed attach
                // runs.
                attachBar(act, newBar, barCode, pageKey, scenesModel, "tryShow");

            }
        });
    }

    @Override
    public void hideBars(@Nullable Activity activity) {
        if (activity == null) return;
        if (bottomBars.isEmpty()) {
            return;
        }

        // collect key first, then dismiss
        List<String> affectedKeys = new ArrayList<>();
        // Keys are collected first because removing from the map while iterating its entry set
        // would throw ConcurrentModificationException.
        for (Map.Entry<String, BottomBar> entry : bottomBars.entrySet()) {
            BottomBar bar = entry.getValue();
            // This matches only a view whose own context is this activity. Unlike isViewInContext,
            // it does not unwrap the context.
            if (bar != null && bar.getView() != null
                    && bar.getView().getContext() == activity) {
                affectedKeys.add(entry.getKey());
            }
        }
        for (String key : affectedKeys) {
            BottomBar bar = bottomBars.remove(key);
            if (bar != null) {
                bar.dismiss("");
            }
        }
    }

    @Override
    public boolean canShow() {
        String pageName = getCurrentPageName();
        // An empty page name, or one without a registered condition, means no bar.
        if (TextUtils.isEmpty(pageName)) return false;
        PageCondition condition = pageConditions.get(pageName);
        if (condition == null) {
            return false;
        }
        // The condition is evaluated against ActivityStack's current activity.
        return condition.isAvailable(ActivityStack.getCurrentActivity());
    }

    /**
     * Map the current page name to the page category sent with the request.
     */
    private String getPageCategory() {
        String pageName = getCurrentPageName();
        if (pageName == null) return "";
        // Example: "Page_SubNavigation" maps to "category"; any page without a case maps to "".
        switch (pageName) {
            case "Page_Home":
                return "home";
            case "Page_SubNavigation":
                return "category";
            case "Page_List":
                return "search";
            default:
                return "";
        }
    }

    private String getCurrentPageName() {
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }

    /**
     * Resolve the page key used to cache per-page bar state.
     * "Page_Home" uses the plain page name; other pages append the top activity's hashCode
     * so each activity instance has its own slot.
     */
    private String resolvePageKey() {
        // If UT reports no page name, the top activity's simple class name is used instead, or
        // "unknown" when there is none.
        String pageName = getCurrentPageName();
        if (TextUtils.isEmpty(pageName)) {
            Activity top = ActivityStack.getTopActivity();
            pageName = top != null ? top.getClass().getSimpleName() : "unknown";
        }
        // Every home instance shares one slot and one debounce timer under the plain "Page_Home".
        if ("Page_Home".equals(pageName)) {
            return pageName;
        }
        Activity top = ActivityStack.getTopActivity();
        // Example: "Page_List" with a top activity whose hashCode is 123 gives "Page_List_123";
        // with no top activity it stays "Page_List".
        return top != null ? pageName + "_" + top.hashCode() : pageName;
    }

    private void registerCartListener() {
        ICartProvider provider = ServiceLocator.getInstance().getService(ICartProvider.class);
        if (provider != null) {
            provider.addCartListener(new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    // Skipped when there is no current activity.
                    if (ActivityStack.getCurrentActivity() == null) return;
                    // The key is resolved when the event arrives, so only the bar registered for
                    // the page on top gets the event.
                    BottomBar currentBar = bottomBars.get(resolvePageKey());
                    if (currentBar instanceof CartAwareBar) {
                        ((CartAwareBar) currentBar).onCartChanged(event);
                    }
                }
            });
        }
    }

    private void registerLocationReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing result extra counts as success. Only the types "addr" or "station", in
                // any case, go on.
                boolean result = intent.getBooleanExtra("result", true);
                String type = intent.getStringExtra("type");
                if (!result || !("addr".equalsIgnoreCase(type) || "station".equalsIgnoreCase(type))) {
                    return;
                }

                final Activity current = ActivityStack.getCurrentActivity();
                if (current == null || current.isFinishing()) {
                    return;
                }

                // The refresh is deferred to idle time and uses the activity captured when the
                // broadcast arrived.
                TaskExecutor.postIdle(new NamedTask("") {
                    @Override
                    public void run() {
                        LocationBarRefresher.getInstance().refresh(current);
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garroto.hippo.location.finish");
        // Registered with LocalBroadcastManager on the application context, so only broadcasts
        // from this process arrive.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(receiver, filter);
    }

    public void applyTransitions(BottomBar bar, GrowthConfig.Builder builder, Activity activity){
        // On tab activities the builder is left untouched; margins and transitions are set only
        // for other hosts.
        if (activity instanceof  BaseTabActivity){
            // Tab pages keep the builder's defaults
        } else {
            boolean isSalesBarView = bar instanceof SalesSimpleBottomBarView;
            boolean isCollectOrderView = bar instanceof CollectOrderBarView;
            boolean isCnyBottomView = bar instanceof CnyBottomBarView;
            // Cny, sales and collect-order bars get no side margins, while the others get 12 dp on
            // each side. The top margin is 13 dp for every type except collect-order bars.
            boolean isZeroMargins = isCnyBottomView || isSalesBarView || isCollectOrderView;

            builder.marginLeft(isZeroMargins ? 0 : DensityUtils.dpToPx(12.0f))
                    .marginRight(isZeroMargins ? 0 : DensityUtils.dpToPx(12.0f))
                    .marginTop(isCollectOrderView ? 0 : DensityUtils.dpToPx(13f));

            Slide bar_enter = new Slide(Gravity.BOTTOM);
            // Collect-order bars slide in over 300 ms, decelerating; every other type takes 1200
            // ms with EaseInterpolator(.35f).
            if (isCollectOrderView) {
                bar_enter.setDuration(300L);
                bar_enter.setInterpolator(new DecelerateInterpolator());
            } else {
                bar_enter.setDuration(1200L);
                bar_enter.setInterpolator(new EaseInterpolator(.35f));
            }
            builder.enterTransition(bar_enter);

            // Every non-tab bar slides out downward over 300 ms, accelerating.
            Slide bar_exit = new Slide(Gravity.BOTTOM);
            bar_exit.setDuration(300L);
            bar_exit.setInterpolator(new AccelerateInterpolator());
            builder.exitTransition(bar_exit);
        }
    }


    public int getBarOffset(Activity activity) {
        // attachBar uses this as the delay before adding the view: 0 on tab activities, 300
        // elsewhere.
        if (activity instanceof BaseTabActivity) {
            return 0;
        }
        return 300;
    }

    private String getBarCode(BottomBar bar) {
        // Sales bars share the collect-order biz name, and every other type falls back to the nb
        // code. This string becomes the config's biz name.
        if (bar instanceof CnyBottomBarView) {
            return "homepage_cny_bottom_view";
        } else if (bar instanceof CollectOrderBarView || bar instanceof SalesSimpleBottomBarView) {
            return "homepage_collect_order_bottom_view";
        } else {
            return "homepage_nb_bottom_view";
        }
    }

    /**
     * Check if the view's context (unwrapping ContextWrapper layers)
     * matches the given activity. If not, the view is considered stale and
     * should be removed from the container before re-attaching.
     */
    private boolean isViewInContext(View view, Activity activity) {
        if (view == null || activity == null) return false;
        android.content.Context vc = view.getContext();
        // Walks the wrapper chain. An Activity is itself a ContextWrapper, so a match is found
        // inside the loop; a chain ending at a non-wrapper base context without meeting the
        // activity returns false.
        while (vc instanceof ContextWrapper) {
            if (vc == activity) return true;
            vc = ((ContextWrapper) vc).getBaseContext();
        }
        return false;
    }

    private void removeBar(String pageKey, BottomBar bar, String reason) {
        // Removing a key that is already absent does nothing, so a dismiss listener clearing the
        // same key later has no further effect.
        bottomBars.remove(pageKey);
        if (bar.getView() != null) {
            OverlayViewManager.getInstance().removeFloatingView(bar.getView());
        }
        bar.dismiss(reason);
    }

    private void attachBar(Activity activity, BottomBar bar, String barCode, String pageKey,
                           @Nullable Object tag, String reAttach) {
        View view = bar.getView();

        // Built from the view's own context. pageKeys lists every page name that has a condition.
        GrowthConfig.Builder builder =
                new GrowthConfig.Builder(view.getContext())
                        .setBizName(barCode)
                        .setPageNames(pageKeys)
                        .containerId(R.id.hm_page_bottom_view_container)
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        applyTransitions(bar, builder, activity);

        final GrowthConfig config = builder.build();

        // auto-clear map entry when view is dismissed/removed from container
        bar.setDismissListener(new BarDismissListener() {
            @Override
            public void onDismiss(String reason) {
                OverlayViewManager.getInstance().removeFloatingView(view);
                bottomBars.remove(pageKey);
            }
        });

        final int delayMs = getBarOffset(activity);

        // The bar joins bottomBars only when this task runs, so during the delay showBar and
        // hideBars do not see it. The task is named by the label passed in: "tryShow", "reAttach"
        // or "addExternalBottomBar".
        TaskExecutor.postTaskDelayed(new NamedTask(reAttach) {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                // If another bar is already registered for this pageKey, abort
                // to prevent duplicate windows.
                BottomBar existing = bottomBars.get(pageKey);
                // On reattach the bar is already registered under the key, so existing == bar and
                // the add proceeds. A second staged bar sees the first one registered and
                // dismisses itself.
                if (existing != null && existing != bar) {
                    // Dismiss the staged bar that has not been added yet
                    bar.dismiss("duplicate");
                    return;
                }
                OverlayViewManager.getInstance().addFloatingView(view, config);
                // Registered only after the view is on the overlay; the tag is applied afterwards.
                bottomBars.put(pageKey, bar);
                if (tag != null) {
                    view.setTag(tag);
                }
            }
        }, delayMs);
    }


    /**
     * Replaces whatever is registered for the current page key, with no debounce, canShow check or
     * tag.
     */
    public void addExternalBar(Activity activity, BottomBar bar, String barCode) {
        if (activity == null || activity.isFinishing() || bar == null
                || bar.getView() == null) {
            return;
        }

        // The key is resolved now, and attachBar registers under it after the delay even if
        // another page is on top by then.
        String pageKey = resolvePageKey();

        BottomBar existing = bottomBars.get(pageKey);
        if (existing != null) {
            removeBar(pageKey, existing, "replaced_by_external");
        }

        attachBar(activity, bar, barCode, pageKey, null, "addExternalBottomBar");
    }

    /**
     * Extract the "url" field from the JSON carried in the "params" query parameter
     * of the given URI string.
     */
    @Nullable
    public static String extractUrl(@Nullable String wrappedParams) {
        // The input is parsed as a URI and its "params" query value as JSON, then the "url" string
        // is returned. Example: a params value of {"url":"a"} gives "a". A missing params value,
        // JSON without url, or any exception gives null.
        if (TextUtils.isEmpty(wrappedParams)) return null;
        try {
            Uri uri = Uri.parse(wrappedParams);
            String paramsJson = uri.getQueryParameter("params");
            if (TextUtils.isEmpty(paramsJson)) return null;

            JSONObject paramsObj = JSONObject.parseObject(paramsJson);
            if (paramsObj == null) return null;
            return paramsObj.getString("url");
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Static initializers run in textual order, so this runs after the static block and holds the
     * three page names, in HashMap iteration order, as an unmodifiable list.
     */
    private static final List<String> pageKeys = Collections.unmodifiableList(new ArrayList<>(pageConditions.keySet()));


}
