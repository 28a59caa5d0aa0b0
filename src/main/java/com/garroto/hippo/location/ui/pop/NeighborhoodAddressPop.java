/*
 * Shows a home-page bubble that suggests switching to a nearby address or shop. The bubble is
 * shown at once or queued until the pop manager is registered. showPop gates on an auto-test flag,
 * then either calls showAddressTipView or queues a deferred task. showAddressTipView checks the
 * current activity, picks an anchor view, computes the width left for text, builds the reminder
 * view and hands it to the growth provider with a bubble config. Address click, shop click, close,
 * timeout and page navigation each dismiss the bubble through that provider, and the tracking
 * helpers send exposure and click events built from the strategy content.
 */
package com.garroto.hippo.location.ui.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.transition.Fade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.hema_location_kmp.model.KLocationSource;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopContent;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopInfo;
import com.garroto.hippo.hema_location_kmp.platform.GuideSwitchHandler;
import com.garroto.hippo.hema_location_kmp.platform.PlatformRegistry;
import com.garroto.hippo.hema_location_kmp.service.decision.ShopSwitchDecider;
import com.garroto.hippo.location.LocationManager2;
import com.garroto.hippo.location.util.LocationSp;
import com.garroto.hippo.location.util.TimeoutConfig;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.PlatformBridgeImpl;
import hema.location.ShopDecideCallback;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.TaskExecutor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Calls addPendingTask, setPopReadyTask, isInHomePage and onPopDismissed without defining them or
 * statically importing them, so they come from the class hierarchy above.
 */
public class NeighborhoodAddressPop extends BasePopController {
    /**
     * Returns false only in auto-test mode. Otherwise it returns true once the bubble is either
     * attempted right away or queued, so true does not mean the bubble appeared.
     */
    public boolean showPop(final int from, final KAddressShopInfo kAddressShopInfo, final MainDecideShopPopSwitchStrategy strategy, final KShopDecideEntity entity, final LocationPopManager.DecideCallback callback) {
        // 自动化用例模式下，不允许弹出标准气泡
        if (ConfigCenter2.getInstance().getBoolean("hema_police", "auto_test", false)) {
            // In auto-test mode the callback gets a null strategy as well as a null second
            // argument, so the caller can go on without a decision.
            if (callback != null) {
                callback.onDecided(null, null);
            }
            return false;
        }

        // A null strategy is logged as the literal "null" rather than dereferenced.
        HMLog.info("location", "NeighborhoodAddressReminder", "process: from=" + from + ", strategyType=" + (strategy != null ? strategy.getStrategyType() : "null"));

        // 已注册时直接展示，否则等待时机再展示
        if (LocationPopManager.getInstance().isRegistered()) {
            showAddressTipView(kAddressShopInfo, strategy, entity, callback);
        } else {
            // The time is captured when the task is queued, so the deferred run can measure how
            // long it waited before the pop manager became ready.
            final long startTime = System.currentTimeMillis();
            addPendingTask(new DeferredPopTask() {
                @Override
                public void run() {
                    // 回到前台定位触发的弹窗，等待超过 5 分钟则不再展示
                    if (from == KLocationSource.BACK_TO_FRONT_LOCATION.getValue()) {
                        if (System.currentTimeMillis() - startTime >= TimeUnit.MINUTES.toMillis(5)) {
                            return;
                        }
                    }
                    // 直接基于当前店铺选择信息展示
                    showAddressTipView(kAddressShopInfo, strategy, entity, callback);
                }
            });
        }
        // The boolean from showAddressTipView is dropped, both here and in the deferred task.
        return true;
    }

    /**
     * Every early exit calls callback.onDecided(strategy, null) and returns false. The checks run
     * in this order: home page, anchor found, anchor attached, growth provider present, usable
     * width.
     */
    private boolean showAddressTipView(final KAddressShopInfo kAddressShopInfo, MainDecideShopPopSwitchStrategy strategy, final KShopDecideEntity entity, final LocationPopManager.DecideCallback callback) {
        Activity activity = ActivityStack.getCurrentActivity();
        HMLog.info("location", "NeighborhoodAddressReminder",
                "showAddressTipView: strategyType=" + (strategy != null ? strategy.getStrategyType() : "null")
                        + ", currentActivity=" + (activity != null ? activity.getClass().getSimpleName() : "null")
                        + ", contentGroupId=" + (strategy != null && strategy.getContent() != null ? strategy.getContent().getGroupId() : "null"));
        // The activity is dereferenced after this point with no null check, so this gate must
        // reject a null activity.
        if (!isInHomePage(activity)) {
            trackNoPopReason("not_in_homepage, ignore pop");
            HMLog.d("location", "NeighborhoodAddressReminder",
                    "showAddressTipView failed: not in homepage, activity=" + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if (callback != null) {
                callback.onDecided(strategy, null);
            }
            return false;
        }

        // Anchor 锚点：优先用吸顶条，否则用顶部地址区域
        View foldingBarRoot = activity.findViewById(R.id.home_page_titlebar_sticky_layout);
        View headerAddressFallback = activity.findViewById(R.id.home_page_titlebar_location_layout);
        // 吸顶条不可见（alpha=0）时改用顶部地址作为锚点
        final View finalAnchor;
        // If the fallback view is also missing, finalAnchor ends up null and is rejected just
        // below.
        if (foldingBarRoot != null && foldingBarRoot.getAlpha() > 0) {
            finalAnchor = foldingBarRoot;
        } else {
            finalAnchor = headerAddressFallback;
        }

        HMLog.info("location", "NeighborhoodAddressReminder",
                "showAddressTipView anchor: foldingBar=" + (foldingBarRoot != null ? "alpha=" + foldingBarRoot.getAlpha() + ",attached=" + foldingBarRoot.isAttachedToWindow() : "null")
                        + ", locationLayout=" + (headerAddressFallback != null ? "attached=" + headerAddressFallback.isAttachedToWindow() : "null")
                        + ", finalAnchor=" + (finalAnchor != null ? finalAnchor.getClass().getSimpleName() : "null"));

        if (finalAnchor == null) {
            trackNoPopReason("can not find anchor for pop, ignore");
            if (callback != null) {
                callback.onDecided(strategy, null);
            }
            return false;
        }
        // A detached anchor has no position in a window, so the bubble has nothing to attach to.
        if (!finalAnchor.isAttachedToWindow()) {
            trackNoPopReason("pop anchor not attach , ignore");
            HMLog.d("location", "NeighborhoodAddressReminder",
                    "showAddressTipView failed: anchor not attachToWindow. anchor=" + finalAnchor.getClass().getSimpleName()
                            + ", visibility=" + finalAnchor.getVisibility()
                            + ", parent=" + (finalAnchor.getParent() != null ? finalAnchor.getParent().getClass().getSimpleName() : "null"));
            if (callback != null) {
                callback.onDecided(strategy, null);
            }
            return false;
        }
        // The provider is read once here and captured by the click, close, dismiss and timeout
        // listeners below, so they all dismiss through the same instance.
        IGrowthProvider growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        if (growthProvider == null) {
            if (callback != null) {
                callback.onDecided(strategy, null);
            }
            return false;
        }
        // The visible display frame is in window coordinates. Subtracting the decor view's window
        // offset below moves it into decor-view coordinates.
        View decorView = activity.getWindow().getDecorView();
        Rect visibleRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleRect);
        int[] locationInWindow = new int[2];
        decorView.getLocationInWindow(locationInWindow);

        // 气泡 + 文本不要紧贴 Activity 边缘，留出安全边距
        final int marginHorizontal = DensityUtils.dp2px(12.0F);
        // 可视文本区域（相对 decorView 的坐标系）
        final int visibleLeft = Math.max(marginHorizontal, visibleRect.left - locationInWindow[0] + marginHorizontal);
        // The right edge is clamped to the decor view's width, so a frame wider than the view
        // cannot widen the text area.
        final int visibleRightBoundary = Math.min(decorView.getWidth(), visibleRect.right - locationInWindow[0]);
        // Worked example at density 3: the margin is 36px. With frame left 0 and offset 0,
        // visibleLeft is max(36, 36) = 36. With width 1080 and frame right 1080, the boundary is
        // 1080, so the text width is 1080 - 36 - 36 = 1008.
        final int visibleTextWidth = visibleRightBoundary - visibleLeft - marginHorizontal;
        // A zero or negative width means the side margins use up the whole visible frame, so
        // nothing is shown.
        if (visibleTextWidth <= 0) {
            trackNoPopReason("no visible width for pop, ignore");
            if (callback != null) {
                callback.onDecided(strategy, null);
            }
            return false;
        }

        // A new view is built on every call, and the listeners below close over this instance.
        NeighborhoodAddressReminderView neighbourhoodAddressReminderView = new NeighborhoodAddressReminderView(activity);
        // The width computed above limits the content so it stays inside the horizontal margins.
        neighbourhoodAddressReminderView.setContentWidth(visibleTextWidth);
        neighbourhoodAddressReminderView.bindData(strategy, entity);
        // Address and shop clicks share the same shape: close any platform guide pop, track the
        // click, then ask LocationManager2 to resolve a shop for the chosen target.
        NeighborhoodAddressReminderView.AddressClickListener listener = new NeighborhoodAddressReminderView.AddressClickListener() {
            @Override
            public void onAddressClick(KAddressModel addressModel) {
                // 关闭弹框
                dismissPlatformPop();
                // A non-null address makes trackAddressClick record an addr_tips click rather than
                // a change_shop click.
                trackAddressClick(strategy.getContent(), addressModel, entity);
                // 直接根据当前地址进行寻店
                SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                        .setCustomKey("click_address_switch_tip")
                        .putParam("address", JSON.toJSONString(addressModel, SerializerFeature.DisableCircularReferenceDetect))
                        .sendEvent("19999");

                // Both isDecidable overrides in this listener return false for every entity. On
                // success, the bubble is dismissed only if it is still attached, so one already
                // closed by timeout or by the close button is not dismissed again.
                LocationManager2.getInstance().resolveShopByAddress(addressModel, new ShopDecideCallback() {
                    @Override
                    public boolean isDecidable(@NotNull KShopDecideEntity entity) {
                        return false;
                    }

                    @Override
                    public void onDecideSuccess(@NotNull KShopDecideEntity entity) {
                        // 关闭当前气泡
                        if (neighbourhoodAddressReminderView.isAttachedToWindow()) {
                            growthProvider.dismiss(neighbourhoodAddressReminderView);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull String errorCode, @NotNull String errorMsg) {
                        // On an address-switch failure the bubble stays up, because nothing here
                        // dismisses it. The user gets a toast, and an error event records the
                        // serialized address and the message.
                        DialogToast.show(AppContextHolder.getContext().getString(R.string.hm_address_switch_fail));
                        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                                .setCustomKey("click_address_switch_tip_but_error")
                                .putParam("address", JSON.toJSONString(addressModel, SerializerFeature.DisableCircularReferenceDetect))
                                .putParam("error", errorMsg)
                                .sendEvent("19999");
                    }
                });
            }

            @Override
            public void onShopClick(String groupId, String shopName, String geoCode) {
                dismissPlatformPop();
                SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                        .setCustomKey("click_shop_switch_tip")
                        .putParam("groupId", groupId)
                        .putParam("shopName", shopName)
                        .sendEvent("19999");
                trackAddressClick(strategy.getContent(), null, entity);

                // The shop path resolves through a fresh address model that carries only the geo
                // code. A null geo code is sent as an empty string.
                KAddressModel kAddressModel = new KAddressModel();
                kAddressModel.setGeoCode(geoCode == null ? "" : geoCode);

                LocationManager2.getInstance().resolveShopByGeoCode(kAddressModel, new ShopDecideCallback() {
                    @Override
                    public boolean isDecidable(@NotNull KShopDecideEntity entity) {
                        return false;
                    }

                    @Override
                    public void onDecideSuccess(@NotNull KShopDecideEntity entity) {
                        if (neighbourhoodAddressReminderView.isAttachedToWindow()) {
                            growthProvider.dismiss(neighbourhoodAddressReminderView);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull String errorCode, @NotNull String errorMsg) {
                        // The failure event reuses the "address" key to carry the shop name.
                        DialogToast.show(AppContextHolder.getContext().getString(R.string.hm_address_switch_fail));
                        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                                .setCustomKey("click_shop_switch_tip_but_error")
                                .putParam("address", shopName)
                                .putParam("groupId", groupId)
                                .putParam("error", errorMsg)
                                .sendEvent("19999");
                    }
                });

                //点击店铺切换，无论切换成功与否，都关闭气泡
                if (neighbourhoodAddressReminderView.isAttachedToWindow()) {
                    // This runs right after the resolve request is issued. The attachment check
                    // stops it from dismissing twice if onDecideSuccess has already removed the
                    // view.
                    growthProvider.dismiss(neighbourhoodAddressReminderView);
                }

            }
        };
        // The listener must be set before the view is shown, since clicks can arrive any time
        // after show.
        neighbourhoodAddressReminderView.setOnAddressItemClickListener(listener);

        // Close dismisses through the growth provider, the same route as the timeout and
        // navigation paths. It then commits a close click tagged with the address and GPS city
        // codes.
        neighbourhoodAddressReminderView.setOnCloseListener(new com.garroto.hippo.location.ui.pop.NeighborhoodAddressReminderView.CloseListener() {
            @Override
            public void onClose() {
                growthProvider.dismiss(neighbourhoodAddressReminderView);
                SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("Page_Home")
                        .setControlId("addr_bubble_close")
                        .setSpmSite("a211289.8200897")
                        .setSpmModule("addr_tips")
                        .setSpmPosition("cancel")
                        .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                        .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                        .commit(false);
            }
        });

        // With bottom gravity, the bubble sits 11dp below the anchor. For example, at density 3
        // that is 33px.
        final int offsetY = DensityUtils.dp2px(11.0F);
        // visibleLeft is reused as the horizontal margin, so the bubble's left edge lines up with
        // the text area computed above. The pop is limited to Page_Home, has priority 1 and cannot
        // be cancelled.
        GrowthConfig bubbleConfig = new GrowthConfig.Builder(activity)
                .setGravity(Gravity.BOTTOM)
                .setPriority(1)
                .setAnchorView(finalAnchor)
                .setHorizontalMargin(visibleLeft)
                .setVerticalOffset(offsetY)
                .setTransition(new Fade(Fade.IN))
                .setPopId("location_neighborhood_address_tip")
                .setPageNames(Collections.singletonList("Page_Home"))
                .setCancelable(false)
                .setDismissListener(new GrowthConfig.TaskCallback() {
                    // Every dismissal that reaches this listener reports the strategy with a null
                    // second argument to the caller, then notifies the base controller.
                    @Override
                    public void onDismiss(View view) {
                        if (callback != null) {
                            callback.onDecided(strategy, null);
                        }
                        onPopDismissed();
                    }
                }).setShowListener(new GrowthConfig.TaskListener() {
                    @Override
                    public void onShow(View view) {
                        Rect rect = new Rect();
                        Rect containerRect = new Rect();
                        Rect contentRect = new Rect();
                        Rect closeRect = new Rect();
                        neighbourhoodAddressReminderView.getGlobalVisibleRect(rect);
                        neighbourhoodAddressReminderView.containerView.getGlobalVisibleRect(containerRect);
                        neighbourhoodAddressReminderView.contentLayout.getGlobalVisibleRect(contentRect);
                        boolean closeBoo = neighbourhoodAddressReminderView.closeView.getGlobalVisibleRect(closeRect);
                        if (closeBoo && closeRect.width() >= neighbourhoodAddressReminderView.closeView.getWidth() && closeRect.height() >= neighbourhoodAddressReminderView.closeView.getHeight()) {
                            //气泡完全显示
                        }
                        // Exposure is tracked in onShow, after the provider has actually displayed
                        // the view, not when the show request is made.
                        trackPopExposure(strategy.getContent(), entity, neighbourhoodAddressReminderView);
                        // 超时后如果无任何操作，则自动消失
                        int delayMillis = TimeoutConfig.getAutoDismissDelay();
                        // If the view is already detached when the delay ends, the task does
                        // nothing and sends no timeout event.
                        TaskExecutor.postDelayed(new NamedTask("") {
                            @Override
                            public void run() {
                                if (neighbourhoodAddressReminderView.isAttachedToWindow()) {
                                    growthProvider.dismiss(neighbourhoodAddressReminderView);
                                    SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                                            .setCustomKey("timeout_and_continue").sendEvent("19999");
                                }
                            }
                        }, delayMillis);
                        // The fatigue record is written only once the bubble is shown, so failed
                        // or queued attempts do not count toward the limit. A null or empty key
                        // skips recording.
                        String fatigueKey = strategy.getFatigueControlKey();
                        if (fatigueKey != null && !fatigueKey.isEmpty()) {
                            ShopSwitchDecider.Companion.recordNeighborhoodShown(fatigueKey);
                        }
                    }
                }).build();
        // Display is handed to the growth provider, which owns the view's placement and its show
        // and dismiss callbacks from here on.
        growthProvider.show(neighbourhoodAddressReminderView, bubbleConfig);
        // 准备就绪，等待进行页面跳转
        setPopReadyTask(new PopReadyTask() {
            // Runs when the base controller fires the ready task. The bubble is dismissed only if
            // it is still attached, and a navigation event is logged.
            @Override
            public void run() {
                if (neighbourhoodAddressReminderView == null || !neighbourhoodAddressReminderView.isAttachedToWindow()) {
                    return;
                }
                // This looks the provider up again instead of using the captured growthProvider.
                ServiceLocator.getInstance().getService(IGrowthProvider.class).dismiss(neighbourhoodAddressReminderView);
                SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                        .setCustomKey("nav_new_page_and_continue")
                        .sendEvent("19999");
            }
        });
        // This show event is sent right after the show request, before onShow fires. It records
        // the fatigue key and the content serialized to JSON.
        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                .setCustomKey("app_show_addr_bubble_tips")
                .putParam("control_key", strategy.getFatigueControlKey())
                .putParam("content", JSON.toJSONString(strategy.getContent()))
                .sendEvent("19999");

        // True means the bubble was handed to the provider. Whether it was actually displayed is
        // known only through onShow.
        return true;
    }

    /**
     * Both city codes are read from LocationSp with an empty-string default, so the event is sent
     * even when nothing is cached.
     */
    private void trackNoPopReason(String reason) {
        SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("PAGE_NEIGHBORHOOD_ADDR_TIPS")
                .setCustomKey("app_no_addr_bubble_tips")
                .putParam("reason", reason)
                .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                .sendEvent("19999");
    }

    /**
     * A null content sends nothing. With addresses, each one gets its own addr_tips exposure.
     * Without them, one change_shop exposure carries the encoded group id and shop name.
     */
    private void trackPopExposure(MainDecideShopPopContent content, KShopDecideEntity entity, View view) {
        if (content == null) {
            return;
        }
        if (CollectionUtils.isNotEmpty(content.getAddressList())) {
            for (KAddressModel item : content.getAddressList()) {
                SpmTracker.create().setPageName("Page_Home")
                        .setControlId("addr_tips")
                        .setSpmSite("a211289.8200897")
                        .setSpmModule("addr_tips")
                        .setSpmPosition("1")
                        .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                        .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                        .putParam("gps_mainshopID", getMainShopId(item, entity))
                        .trackExposure(view);
            }
        } else {
            SpmTracker.create().setPageName("Page_Home")
                    .setControlId("change_shop")
                    .setSpmSite("a211289.8200897")
                    .setSpmModule("change_shop")
                    .setSpmPosition("1")
                    .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                    .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                    .putParam("gps_mainshopID", StringCodec.encode(content.getGroupId()))
                    .putParam("shop_name", StringCodec.encode(content.getShopName()))
                    .trackExposure(view);
        }
        // A "_no" exposure is always sent for the module chosen above. For example, two addresses
        // give two addr_tips exposures plus one addr_tips_no.
        String spmModule = CollectionUtils.isNotEmpty(content.getAddressList()) ? "addr_tips" : "change_shop";
        SpmTracker.create().setPageName("Page_Home")
                .setControlId(spmModule + "_no")
                .setSpmSite("a211289.8200897")
                .setSpmModule(spmModule)
                .setSpmPosition("no")
                .trackExposure(view);

    }

    /**
     * The branch follows whether an address was passed. Address clicks log addr_tips with that
     * address's main shop id, and shop clicks (null address) log change_shop with the encoded
     * group id and name.
     */
    private void trackAddressClick(MainDecideShopPopContent shopPopContent, KAddressModel addressModel, KShopDecideEntity entity) {
        if (shopPopContent == null) {
            return;
        }
        if (addressModel != null) {
            SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("Page_Home")
                    .setControlId("addr_tips")
                    .setSpmSite("a211289.8200897")
                    .setSpmModule("addr_tips")
                    .setSpmPosition("1")
                    .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                    .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                    .putParam("gps_mainshopID", getMainShopId(addressModel, entity))
                    .commit(false);
        } else {
            SpmTracker.forActivity(ActivityStack.getTopActivity()).setPageName("Page_Home")
                    .setControlId("change_shop")
                    .setSpmSite("a211289.8200897")
                    .setSpmModule("change_shop")
                    .setSpmPosition("1")
                    .putParam("addr_city_code", LocationSp.instance.read("last_city_code_cache", ""))
                    .putParam("gps_city_code", LocationSp.instance.read("city_code_cache", ""))
                    .putParam("gps_mainshopID", StringCodec.encode(shopPopContent.getGroupId()))
                    .putParam("shop_name", StringCodec.encode(shopPopContent.getShopName()))
                    .commit(false);
        }
    }

    /**
     * Looks for the first group whose business group type equals the address's recently selected
     * group type and returns the first shop id in that group. For example, type "A" matching a
     * group with shops [s1, s2] returns s1's id.
     */
    private String getMainShopId(KAddressModel addressModel, KShopDecideEntity entity) {
        // An empty selected type returns "" without reading the entity.
        if (TextUtils.isEmpty(addressModel.getRecentSelectedShopGroupType())) {
            return "";
        }
        List<KShopGroupEntity> list = entity.getGroupEntityList();
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        for (KShopGroupEntity shopGroupEntity : list) {
            if (!TextUtils.equals(shopGroupEntity.getBizGroupType(), addressModel.getRecentSelectedShopGroupType())) {
                continue;
            }
            List<KShopInfo> shopInfoList = shopGroupEntity.getShopList();
            if (CollectionUtils.isNotEmpty(shopInfoList)) {
                return CollectionUtils.getFirst(shopInfoList).getShopId();
            }
            // Only the first matching group is used. If its shop list is empty, the search stops
            // and "" is returned instead of checking later groups.
            break;
        }
        return "";
    }

    /**
     * Dismisses the platform guide pop only when the registered handler is a PlatformBridgeImpl.
     * With any other handler, or none, nothing happens.
     */
    private void dismissPlatformPop() {
        GuideSwitchHandler guideSwitchHandler = PlatformRegistry.INSTANCE.getGuideSwitchHandler();
        if (guideSwitchHandler instanceof PlatformBridgeImpl) {
            ((PlatformBridgeImpl) guideSwitchHandler).dismissPop();
        }
    }
}
