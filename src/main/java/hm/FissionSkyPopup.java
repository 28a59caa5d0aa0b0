/*
 * Shows a sky-fall coupon popup and runs the join, next-popup and low-live card flows that follow
 * it. parseModel reads a FissionSkyFallModel from the resource's biz extension into skyFallModel
 * and caches its interval hours, and canShow and showPopup then branch on whether that model is
 * interactive. The interactive path shows an overlay through CouponPopupController plus a PopLayer
 * web layer whose clicks go to FissionSkyPopupCallback, which calls back through the public static
 * helpers to join over Mtop, swap in a next popup, navigate or close. The non-interactive path
 * shows a coupon and may chain a low-create dialog and then a low popup. popShowing lets only one
 * next-popup swap run at a time, and currentPageName ties that swap to the page the popup appeared
 * on. Each method first forwards to $ipChange.ipc$dispatch when that field is set, and runs its
 * own body only otherwise.
 */
package hm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.page.PageConfigItem;
import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.cache.HMCache;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.controller.CouponPopupController;
import com.garroto.hippo.growth.controller.LowCreateController;
import com.garroto.hippo.growth.controller.LowPopupController;
import com.garroto.hippo.growth.coupon.sky.model.FissionSkyFallModel;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.network.fission.MtopWdkFissionUsermovelineIndexSkyFallJoinActRequest;
import com.garroto.hippo.growth.network.fission.MtopWdkFissionUsermovelineIndexSkyFallJoinActResponse;
import com.garroto.hippo.growth.network.fission.MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.category.utils.ShopUtils;
import hema.location.ActivityStack;
import hema.location.BasePopup;
import hema.location.CacheKeyUtil;
import hema.location.ConfigCenter2;
import hema.location.DensityUtils;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.OverlayViewManager;
import hema.location.PopAnimUtils;
import hema.location.PopCallbackAdapter;
import hema.location.PopLayerManager;
import hema.location.PopLayerTaskManager;
import hema.location.ServerConfig;
import hema.location.SpmTracker;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import com.garroto.hippo.poplayer.PopLayerWebView;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 裂变天降弹窗
 * 配置数据通过弹窗数据中的 bizExtension 传递，其中：
 * mediaType = "MP4" 时播放 MP4 视频
 */
public class FissionSkyPopup extends BasePopup {
    /**
     * Static, so it affects every instance: when non-null, each method passes its receiver and
     * arguments to ipc$dispatch under its own key and returns that result instead of running its
     * body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set only by parseModel, and only when the base parse succeeds. showMp4Popup, isInteractive,
     * isSkyValid, hasNextPopupConfig and showNextPopupView all treat null as nothing to show.
     */
    private FissionSkyFallModel skyFallModel;
    /**
     * Non-null exactly while the floating spinner is attached. hideLoadingView removes it and
     * nulls the field, and FissionSkyPopupCallback rejects clicks while it is non-null.
     */
    private HMLoadingView loadingView;

    /**
     * Guard for the next-popup swap. showNextPopupView sets it before dismissing anything, and
     * every exit of that flow clears it again: missing config, the transition callback, fade end
     * or cancel, or the no-overlay branch. showMp4Popup also clears it each time a new popup is
     * shown.
     */
    private boolean popShowing;
    /** MP4弹窗显示时的页面名称，用于校验nextPopup是否在同一页面触发 */
    private String currentPageName;

    /**
     * The static helpers that follow take the popup as their first argument, so
     * FissionSkyPopupCallback and the anonymous listeners can reach private state and methods
     * through them. This one returns the current spinner, or null when none is shown.
     */
    public static HMLoadingView getLoadingView(FissionSkyPopup popup) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (HMLoadingView) ipChange.ipc$dispatch("7fc22096", new Object[]{popup});
        }
        return popup.loadingView;
    }

    /**
     * Delegates to toMap, so a null JSON object gives a null map, not an empty one.
     */
    public static Map extractMap(FissionSkyPopup popup, JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("66bbfb40", new Object[]{popup, json});
        }
        return popup.toMap(json);
    }

    /**
     * Attaches a new full-screen spinner. The join flow hides it again on failure or when the
     * result popup is exposed.
     */
    public static void showLoading(FissionSkyPopup popup, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("dc11b4d7", new Object[]{popup, activity});
            return;
        }
        popup.showLoadingView(activity);
    }

    /**
     * Used by FissionSkyPopupCallback and by the growth-layer listener. All guards for the swap
     * (popShowing, action, page name and config) are checked inside showNextPopupView, so extra
     * calls are harmless no-ops.
     */
    public static void showNextPopup(FissionSkyPopup popup, Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("71f4d216", new Object[]{popup, activity, model});
            return;
        }
        popup.showNextPopupView(activity, model);
    }

    /**
     * Closes through popupCallback when one is given. With null, closes the first showing page
     * trigger of the activity instead.
     */
    public static void tryClosePopup(FissionSkyPopup popup, Activity activity, PopupCallback popupCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("848f49", new Object[]{popup, activity, popupCallback});
            return;
        }
        popup.closeTriggeredPopup(activity, popupCallback);
    }

    /**
     * The ResourcesModel argument is handed to requestJoin, but only fissionModel and
     * resultListener reach the join request.
     */
    public static void joinWithModel(FissionSkyPopup popup, Activity activity, PopupCallback popupCallback,
            MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, FissionSkyFallModel fissionModel, Callback.ResultListener resultListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e8c4d8a2", new Object[]{popup, activity, popupCallback, model, fissionModel, resultListener});
            return;
        }
        popup.requestJoin(activity, popupCallback, model, fissionModel, resultListener);
    }

    /**
     * Shows the low popup on whatever activity is on top when it runs, not on a particular
     * activity.
     */
    public static void showLowPopup(FissionSkyPopup popup, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("33f8bd84", new Object[]{popup, model});
            return;
        }
        popup.showLowPopupView(model);
    }

    /**
     * Stores the flag and returns the same value; used by the fade animation listeners to release
     * the swap guard.
     */
    public static boolean setPopShowing(FissionSkyPopup popup, boolean popShowing) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("9fc66c33", new Object[]{popup, new Boolean(popShowing)});
        }
        popup.popShowing = popShowing;
        return popShowing;
    }

    /**
     * Returns null until parseModel has produced a sky-fall model.
     */
    public static FissionSkyFallModel getSkyFallModel(FissionSkyPopup popup) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (FissionSkyFallModel) ipChange.ipc$dispatch("d4124a87", new Object[]{popup});
        }
        return popup.skyFallModel;
    }

    /**
     * Clears PopLayer and page-trigger state only; unlike closePopup it leaves the homepage_pop
     * overlay in place.
     */
    public static void dismissPopupState(FissionSkyPopup popup, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("42ea7498", new Object[]{popup, activity});
            return;
        }
        popup.clearPopupState(activity);
    }

    /**
     * Runs the low-create dialog, which requires the given activity to still be the top activity.
     */
    public static void showLowLiveCard(FissionSkyPopup popup, Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("1ba5fd57", new Object[]{popup, activity, model});
            return;
        }
        popup.showLowCreate(activity, model);
    }

    /**
     * Does nothing when no spinner is attached.
     */
    public static void hideLoading(FissionSkyPopup popup) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("45463c47", new Object[]{popup});
            return;
        }
        popup.hideLoadingView();
    }

    /**
     * Removes the homepage_pop overlay first and then clears PopLayer and trigger state.
     */
    public static void closePopup(FissionSkyPopup popup, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a9c33459", new Object[]{popup, activity});
            return;
        }
        popup.dismissPopup(activity);
    }

    public FissionSkyPopup(int template) {
        // Passes the template plus a fixed key and id string to BasePopup.
        super(template, "fission_sky_coupon", "110093");
    }

    /**
     * An interactive sky-fall model gets the MP4 or picture overlay with PopLayer. Any other case,
     * including a null skyFallModel (isInteractive is then false), goes to the low-live coupon
     * flow.
     */
    @Override
    public void showPopup(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, Callback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c9f30979", new Object[]{this, activity, model, callback});
        } else if (isInteractive()) {
            showMp4Popup(activity, model, callback);
        } else {
            checkLowLive(activity, model, callback);
        }
    }

    private void showMp4Popup(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, Callback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cc06687a", new Object[]{this, activity, model, callback});
        } else if (skyFallModel == null) {
        }
        else {
            // Resets the swap guard and records the current UT page. showNextPopupView later
            // compares against it and skips the swap if the user has moved to another page.
            popShowing = false;
            currentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
            // MP4 is used only when mediaType is exactly "MP4" and the URL is non-empty. Otherwise
            // the not-participated picture is set, and MP4Url keeps whatever the incoming model
            // already held.
            if (TextUtils.equals("MP4", skyFallModel.getMediaType()) && !TextUtils.isEmpty(skyFallModel.getMp4Url())) {
                model.mediaType = skyFallModel.getMediaType();
                model.MP4Url = skyFallModel.getMp4Url();
            } else {
                model.picUrl = skyFallModel.getNotParticipatedPic();
            }
            // The MP4 URL is used as the go/no-go value: a picture-only model whose MP4Url was
            // never set stops after the overlay, with no PopLayer or growth layer.
            String actionValue = model.MP4Url;
            // When model.extra exists its "action" wins, even if that key is absent, in which case
            // action is null. The sky-fall model's action is read only when extra is null.
            String action = model.extra != null ? model.extra.getString("action") : skyFallModel.getAction();
            // The same callback is passed twice, once as the base adapter callback and once as the
            // exposure callback.
            PopCallbackAdapter popCallback = new FissionSkyPopupCallback(this, callback, callback);
            // The overlay is shown before either layer, so a null callback or missing MP4 URL
            // still leaves it visible.
            View homepageAmbianceView = CouponPopupController.showInteractivePopup(activity, model, popCallback);
            if (callback == null || actionValue == null) {
                return;
            }
            // The same key ties the web layer and the scheduled growth task together, so clearing
            // either manager for this activity affects both.
            String popDataKey = "mp4HomepageAmbiance";
            showPopLayer(popDataKey, activity, model, popCallback, homepageAmbianceView);
            // Only the nextPopup action schedules the growth task whose completion triggers the
            // swap. For example, an action of "jump" gets just the web layer.
            if ("nextPopup".equals(action)) {
                showGrowthLayer(popDataKey, activity, model, popCallback, homepageAmbianceView);
            }
        }
    }

    /**
     * Opens the web layer under popDataKey. Only the "interactive_area" action runs click handling
     * through popCallbackAdapter, and every other action is acknowledged right away with a null
     * success when a result callback exists.
     */
    private void showPopLayer(String popDataKey, Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, PopCallbackAdapter popCallbackAdapter, View popView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cf6a9e2a", new Object[]{this, popDataKey, activity, model, popCallbackAdapter, popView});
        } else {
            PopLayerManager.getInstance().showLayer(popDataKey, activity, new PopLayerWebView.Listener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onAction(String actionName, JSONObject jSONObj, PopLayerWebView.ResultCallback resultCallback) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("fef26717", new Object[]{this, actionName, jSONObj, resultCallback});
                    } else if ("interactive_area".equals(actionName)) {
                        // No PopupCallback is passed, so a tryClosePopup on this path scans page
                        // triggers instead of closing a callback.
                        popCallbackAdapter.onInteractiveClick(activity, null, model, new Callback.ResultListener() {
                            public static transient volatile IpChange $ipChange;

                            // Passes the click outcome, such as the status, picUrl and linkUrl
                            // object built by the join flow, straight back to the web page.
                            @Override
                            public void onSuccess(JSONObject resultObj) {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                    ipChange3.ipc$dispatch("266fb88", new Object[]{this, resultObj});
                                } else if (resultCallback != null) {
                                    resultCallback.onSuccess(resultObj);
                                }
                            }

                            // Page-trigger and PopLayer state are cleared before the web page
                            // hears the error, so the layer is already gone when it receives the
                            // reason.
                            @Override
                            public void onError(String reason) {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                    ipChange3.ipc$dispatch("f3a64c32", new Object[]{this, reason});
                                } else {
                                    dismissPopupState(FissionSkyPopup.this, activity);
                                    if (resultCallback != null) {
                                        resultCallback.onError(reason);
                                    }
                                }
                            }
                        });
                    } else if (resultCallback != null) {
                        // Any action other than interactive_area is only acknowledged; no click
                        // logic runs.
                        resultCallback.onSuccess(null);
                    }
                }
            });
        }
    }

    /**
     * Schedules a growth task under popDataKey. Finishing and failing both lead to the next-popup
     * swap, so the swap is attempted whatever the task outcome and only the guards in
     * showNextPopupView decide.
     */
    private void showGrowthLayer(String popDataKey, Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, PopCallbackAdapter popCallbackAdapter, View popView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a6a21789", new Object[]{this, popDataKey, activity, model, popCallbackAdapter, popView});
        }
        else {
            PopLayerTaskManager.getInstance().schedule(popDataKey, activity, new PopLayerTaskManager.Listener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFinish() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                    }
                    else {
                        showNextPopup(FissionSkyPopup.this, activity, model);
                    }
                }

                // error and msg are ignored; failure is handled exactly like a normal finish.
                @Override
                public void onFail(String error, String msg) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("d9378d7c", new Object[]{this, error, msg});
                        return;
                    }
                    showNextPopup(FissionSkyPopup.this, activity, model);
                }
            });
        }
    }

    /**
     * 处理 nextPopup 业务：
     * 1. 先dismiss overlay和poplayer
     * 2. 等待动画完成后，用nextPopupConfig中的数据在同位置展示新的overlay弹窗
     */
    private void showNextPopupView(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("e6793579", new Object[]{this, activity, resourcesModel});
        }
        else if (popShowing) {
        }
        else {
            // Returns silently while a swap is already running, when no sky-fall model exists, or
            // when its action is not nextPopup.
            FissionSkyFallModel fissionSkyFallModel = skyFallModel;
            if (fissionSkyFallModel == null || !"nextPopup".equals(fissionSkyFallModel.getAction())) {
            }
            else {
                // The page check applies only when a page name was recorded. Example: shown on
                // page A and the task finishes after moving to page B, so the method returns
                // before dismissing anything.
                if (!TextUtils.isEmpty(currentPageName)) {
                    String currentPageNm = UTPageHitHelper.getInstance().getCurrentPageName();
                    if (!TextUtils.equals(currentPageName, currentPageNm)) {
                        return;
                    }
                }
                // From here on, each exit must clear popShowing again or later swaps stay blocked.
                popShowing = true;
                // The web layer and scheduled tasks for this activity are torn down before the new
                // popup is built, even if the config check below then fails.
                PopLayerManager.getInstance().dismiss(activity);
                PopLayerTaskManager.getInstance().clear(activity);
                JSONObject extendAttributes = skyFallModel.getExtendAttributes();
                // Without nextPopupConfig the layers are already dismissed, but the homepage_pop
                // overlay stays on screen.
                if (extendAttributes == null || !extendAttributes.containsKey("nextPopupConfig")) {
                    popShowing = false;
                    return;
                }
                JSONObject nextPopupConfig = extendAttributes.getJSONObject("nextPopupConfig");
                if (nextPopupConfig == null) {
                    popShowing = false;
                    return;
                }
                // Builds a dynamicX model: picUrl carries the templateId, extra carries the whole
                // extendAttributes, and trackParams comes from nextPopupConfig.
                String linkUrl = nextPopupConfig.getString("linkUrl");
                String templateId = nextPopupConfig.getString("templateId");
                MtopWdkRenderQuerySinglePageResponseData.ResourcesModel nextPopupModel = new MtopWdkRenderQuerySinglePageResponseData.ResourcesModel();
                nextPopupModel.mediaType = "dynamicX";
                nextPopupModel.picUrl = templateId;
                nextPopupModel.linkUrl = linkUrl;
                nextPopupModel.extra = extendAttributes;
                nextPopupModel.trackParams = nextPopupConfig.getJSONObject("trackParams");
                // With the homepage_pop overlay still attached, the new view is built under
                // homepage_pop_L2 and animated in over it. If building returns null, the old
                // overlay just fades out.
                View currentPopupView = OverlayViewManager.getInstance().findViewByPage("homepage_pop");
                if (currentPopupView != null) {
                    final View newView = buildPopupView(activity, nextPopupModel);
                    if (newView != null) {
                        transitionPopups(activity, currentPopupView, newView);
                    }
                    else {
                        fadeOutView(activity, currentPopupView);
                    }
                }
                else {
                    // No current overlay: state is cleared, the new popup is shown without
                    // animation, and the guard is released at once, without waiting for any view.
                    dismissPopup(activity);
                    buildPopupView(activity, nextPopupModel);
                    popShowing = false;
                }
            }
        }
    }

    /**
     * 使用Overlay管理的转场动画
     */
    private void transitionPopups(Activity activity, View dismissView, View showView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cd90e4fa", new Object[]{this, activity, dismissView, showView});
        }
        else {
            // When PopAnimUtils.transition reports completion, onDismissed removes the old overlay
            // and releases the guard.
            FissionSkyPopup fissionSkyPopup = this;
            PopAnimUtils.transition(dismissView, showView, () -> {
                fissionSkyPopup.onDismissed(activity);
            });
        }
    }

    /**
     * Cleanup runs before popShowing is cleared, so a new swap cannot pass the guard while the old
     * overlay and layer state are still present.
     */
    private void onDismissed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ebce68be", new Object[]{this, activity});
        }
        else {
            dismissPopup(activity);
            popShowing = false;
        }
    }

    /**
     * 无L2弹窗时的渐隐消失效果
     */
    private void fadeOutView(Activity activity, View dismissView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("628634d8", new Object[]{this, activity, dismissView});
        }
        else {
            // Fades the old overlay from fully opaque to transparent over 250 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(dismissView, "alpha", 1.0f, 0.0f);
            animator.setDuration(250L);
            animator.addListener(new AnimatorListenerAdapter() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onAnimationCancel(Animator animation) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("90a3af63", new Object[]{this, animation});
                    }
                    else {
                        FissionSkyPopup.setPopShowing(FissionSkyPopup.this, false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("8024e25a", new Object[]{this, animation});
                    }
                    else {
                        closePopup(FissionSkyPopup.this, activity);
                        TaskExecutor.postTaskDelayed(new NamedTask("performFadeInAnimation") {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange3 = $ipChange;
                                if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                    ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                    return;
                                }
                                View newView = OverlayViewManager.getInstance().findViewByPage("homepage_pop_L2");
                                if (newView != null) {
                                    PopAnimUtils.show(newView);
                                }
                                FissionSkyPopup.setPopShowing(FissionSkyPopup.this, false);
                            }
                        }, 50L);
                    }
                }
            });
            // The listener is attached before start, so both end and cancel are observed.
            animator.start();
        }
    }

    /**
     * Shows the model as page homepage_pop_L2 with the callback from createCallback and returns
     * the created view. showNextPopupView treats null as nothing shown.
     */
    private View buildPopupView(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("f7058f7c", new Object[]{this, activity, model});
        }
        return CouponPopupController.showPopup(activity, model, createCallback(), "homepage_pop_L2");
    }

    /**
     * Builds the callback for the L2 popup created by a next-popup swap; it reports through the
     * Reporter when one exists and falls back to TrackHelper otherwise.
     */
    private PopCallbackAdapter createCallback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (PopCallbackAdapter) ipChange.ipc$dispatch("1a66cc64", new Object[]{this});
        }
        return new PopCallbackAdapter() {
            public static transient volatile IpChange $ipChange;

            // Closes the triggered popup first, then opens linkUrl only when it is non-empty, then
            // reports the click with extra flattened by toMap. Without a Reporter, a click is
            // tracked only when trackParams exist.
            @Override
            public void onClick(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("ddb2705", new Object[]{this, activity, popupCallback, resourcesModel});
                    return;
                }
                FissionSkyPopup.tryClosePopup(FissionSkyPopup.this, activity, popupCallback);
                if (!TextUtils.isEmpty(resourcesModel.linkUrl)) {
                    NavBuilder.from(activity).openString(resourcesModel.linkUrl);
                }
                Reporter reporter = FissionSkyPopup.this.getReporter();
                if (reporter != null) {
                    reporter.onEvent(false, FissionSkyPopup.extractMap(FissionSkyPopup.this, resourcesModel.extra), true);
                } else if (resourcesModel.trackParams != null) {
                    TrackHelper.trackClick(resourcesModel.trackParams, true);
                }
            }

            // Close is reported only through a Reporter; without one nothing is tracked.
            @Override
            public void onClose(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("598631ba", new Object[]{this, activity, resourcesModel});
                    return;
                }
                Reporter reporter = FissionSkyPopup.this.getReporter();
                if (reporter != null) {
                    reporter.onEvent(true, FissionSkyPopup.extractMap(FissionSkyPopup.this, resourcesModel.extra), false);
                }
            }

            // The success toast appears only when the flag is false.
            @Override
            public void onReceiveResult(boolean b) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("a821d36c", new Object[]{this, b});
                } else if (!b) {
                    DialogToast.show("领取成功");
                }
            }

            // Without a Reporter, exposure is tracked through TrackHelper even when trackParams is
            // null.
            @Override
            public void onExposure(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("e6793579", new Object[]{this, activity, resourcesModel});
                    return;
                }
                Reporter reporter = FissionSkyPopup.this.getReporter();
                if (reporter != null) {
                    reporter.onExposure(FissionSkyPopup.extractMap(FissionSkyPopup.this, resourcesModel.extra));
                } else {
                    TrackHelper.trackExposure(null, resourcesModel.trackParams);
                }
            }
        };
    }

    /**
     * Copies the top-level entries and drops null values, so {"a":1,"b":null} becomes {a=1}. A
     * null JSON object returns null rather than an empty map.
     */
    private Map<String, Object> toMap(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("2b563fbd", new Object[]{this, json});
        }
        else if (json == null) {
            return null;
        }
        else {
            Map<String, Object> map = new HashMap<>();
            for (String key : json.keySet()) {
                Object value = json.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map;
        }
    }

    /**
     * The homepage_pop overlay is removed before the layer state, so it is gone even if the layer
     * clear has no effect.
     */
    private void dismissPopup(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3fdb367b", new Object[]{this, activity});
        }
        else {
            OverlayViewManager.getInstance().dismissOverlayViewByPage("homepage_pop");
            clearPopupState(activity);
        }
    }

    private void clearPopupState(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("792c473c", new Object[]{this, activity});
        }
        else {
            // The page-trigger call is wrapped so that any Throwable is swallowed and the PopLayer
            // dismiss and task clear below always run.
            try {
                String activityName = InternalTriggerController.a(activity);
                com.alibaba.poplayer.trigger.page.b triggerManager = com.alibaba.poplayer.trigger.page.b.h();
                triggerManager.a(activityName, activityName, true, true, false);
            } catch (Throwable th) {
            }

            PopLayerManager.getInstance().dismiss(activity);
            PopLayerTaskManager.getInstance().clear(activity);
        }
    }

    /**
     * Static, so it is shared by every instance and every coupon shown. checkLowLive clears it
     * before each coupon, and that coupon's close handler continues only when it is true.
     */
    public static boolean sRewardPending;

    /**
     * Non-interactive path: shows the coupon unless the low-create dialog already ran for this
     * activity id, and may follow the coupon's close with the low-live card.
     */
    private void checkLowLive(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model, Callback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ce19c77b", new Object[]{this, activity, model, callback});
            return;
        }

        // showLowCreate stores the activity id under lowLiveActId once its dialog is shown.
        // Example: stored "A1" and a model actId of "A1" gives onShowResult(false) with no coupon.
        final String getLowLiveActivityId = ConfigCenter2.getInstance().getString("com.garroto.hippo.mine", "lowLiveActId", "");
        if (TextUtils.equals(getLowLiveActivityId, model.getValidActivityDTO().actId)) {
            callback.onShowResult(false);
            return;
        }
        sRewardPending = false;
        // The adapter is built on the incoming callback, and only onClose is overridden, so the
        // other events keep the base behaviour.
        CouponPopupController.showCoupon(activity, model, new PopCallbackAdapter(callback) {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClose(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("598631ba", new Object[]{this, activity, resourcesModel});
                } else if (!sRewardPending || resourcesModel.savingCard == null || resourcesModel.savingCard.activity == null) {
                } else {
                    // Reached only when sRewardPending is true and a saving card with an activity
                    // exists; otherwise closing does nothing more.
                    MtopWdkRenderQuerySinglePageResponseData.ActivityDTO activityDTO = resourcesModel.savingCard.activity;
                    // All four amounts must be positive. Example: accumulate 10, open 5, first
                    // order 0, total 20 skips the card.
                    if (activityDTO.accumulateAmount > 0 &&
                            activityDTO.openAmount > 0 &&
                            activityDTO.firstOrderAmount > 0 &&
                            activityDTO.totalAmount > 0) {
                        showLowLiveCard(FissionSkyPopup.this, activity, resourcesModel);
                    }
                }
            }
        });
    }

    /**
     * Runs the base parse first. skyFallModel is replaced only when the parse succeeds, so a
     * failed parse keeps the previous model.
     */
    @Override
    @Nullable
    public MtopWdkRenderQuerySinglePageResponseData.ResourcesModel parseModel(@NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MtopWdkRenderQuerySinglePageResponseData.ResourcesModel) ipChange.ipc$dispatch("5c4250a", new Object[]{this, resourcesModel});
        }
        MtopWdkRenderQuerySinglePageResponseData.ResourcesModel parsedModel = super.parseModel(resourcesModel);
        if (parsedModel != null) {
            skyFallModel = parsedModel.getBizExtension(FissionSkyFallModel.class);
        }
        if (parsedModel != null) {
            // Must run after skyFallModel is assigned, because cacheModel reads the interval from
            // it.
            cacheModel(parsedModel);
        }
        return parsedModel;
    }

    /**
     * Writes the sky-fall interval to the growth cache under the popup's key. Nothing happens when
     * the resource or the sky-fall model is null.
     */
    @Override
    public void cacheModel(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2fbd1329", new Object[]{this, resourcesModel});
            return;
        }
        if (resourcesModel != null) {
            FissionSkyFallModel fissionSkyFallModel = skyFallModel;
            if (fissionSkyFallModel != null) {
                // A non-negative interval is stored asynchronously, so 24 stores 24 and 0 stores
                // 0. A negative value such as -1 removes the key.
                int intervalHours = fissionSkyFallModel.getIntervalHours();
                String key = CacheKeyUtil.keyOf(popKey);
                if (intervalHours >= 0) {
                    HMCache.getInstance().putAsync("hema_growth", key, Integer.valueOf(intervalHours));
                }
                else {
                    HMCache.getInstance().remove("hema_growth", key);
                }
            }
        }
    }

    /**
     * Requires the base check and a non-null activity. Interactive models then need a usable
     * next-popup config; others need a valid sky-fall model and a valid activity DTO.
     */
    @Override
    public boolean canShow(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("28adcd2b", new Object[]{this, resourcesModel});
        }
        else if (!super.canShow(resourcesModel)) {
            return false;
        }
        else if (resourcesModel.activity == null) {
            return false;
        } else {
            if (isInteractive()) {
                return hasNextPopupConfig();
            }
            return isSkyValid() && resourcesModel.getValidActivityDTO() != null;
        }
    }

    /**
     * Shows the low-create dialog only when the given activity is still on top and not finishing;
     * otherwise nothing happens.
     */
    private void showLowCreate(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("cc932dfb", new Object[]{this, activity, model});
        }
        else {
            try {
                Activity topActivity = ActivityStack.getTopActivity();
                if (topActivity != null && !topActivity.isFinishing() && activity == topActivity) {
                    // A pay result code of 1 schedules the low popup after 280 ms; other codes do
                    // nothing.
                    final LowCreateController lowCreateController = new LowCreateController(activity, new PayQueryCallback() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onResult(Context context, int code, JSONObject result) {
                            IpChange ipChange2 = $ipChange;
                            if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                                ipChange2.ipc$dispatch("7e33c0ad", new Object[]{this, context, new Integer(code), result});

                            } else if (code == 1) {
                                TaskExecutor.postTaskDelayed(new NamedTask("showPopLowCreateSuccess") {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange3 = $ipChange;
                                        if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                            ipChange3.ipc$dispatch("5c510192", new Object[]{this});
                                        }
                                        else {
                                            showLowPopup(FissionSkyPopup.this, model);
                                        }
                                    }
                                }, 280L);
                            }
                        }
                    });
                    // The model is set before show so the dialog renders with it.
                    lowCreateController.setModel(model);
                    lowCreateController.show();
                    // Saved after show, so checkLowLive skips the coupon for this activity id next
                    // time. If anything above throws, the catch drops it and nothing is saved.
                    ConfigCenter2.getInstance().putString("com.garroto.hippo.mine", "lowLiveActId", model.getValidActivityDTO().actId);
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Only fissionModel and resultListener are passed on; resourcesModel does not reach the join
     * request.
     */
    private void requestJoin(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel, FissionSkyFallModel model, Callback.ResultListener resultListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d6f0f89f", new Object[]{this, activity, popupCallback, resourcesModel, model, resultListener});
        }
        else {
            joinActivity(activity, popupCallback, model, resultListener);
        }
    }

    /**
     * Sends the join request. On success it closes the current popup and shows the result popup;
     * on any failure it hides the spinner and reports an error text.
     */
    private void joinActivity(Activity activity, PopupCallback popupCallback, FissionSkyFallModel fissionModel, Callback.ResultListener resultListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("bd093d60", new Object[]{this, activity, popupCallback, fissionModel, resultListener});
            return;
        }
        // With no model, the spinner is hidden and the triggered popup closed before the listener
        // hears the error.
        if (fissionModel == null) {
            hideLoadingView();
            closeTriggeredPopup(activity, popupCallback);
            if (resultListener != null) {
                resultListener.onError("Activity model is null");
            }
            return;
        }

        // The request carries the sky-fall extend attributes and the current shop ids and is sent
        // as a POST with the join response class.
        MtopWdkFissionUsermovelineIndexSkyFallJoinActRequest request = new MtopWdkFissionUsermovelineIndexSkyFallJoinActRequest();
        request.setExtendAttributes(fissionModel.getExtendAttributesAsMap());
        request.setShopIds(ShopUtils.getShopIds());
        MtopRequestBuilder2.create(request, new MtopCallback2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(int code, MtopResponse response, Object obj, BaseOutDo baseOutDo) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(code), response, obj, baseOutDo});
                } else if (baseOutDo == null || baseOutDo.getData() == null || !(baseOutDo.getData() instanceof MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData) || !((MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData) baseOutDo.getData()).isValid()) {
                    hideLoading(FissionSkyPopup.this);
                    DialogToast.show("活动太火爆了，请再次点击");
                    if (resultListener != null) {
                        resultListener.onError("活动太火爆了，请再次点击");
                    }
                } else {
                    MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData data = (MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData) baseOutDo.getData();
                    MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model = new MtopWdkRenderQuerySinglePageResponseData.ResourcesModel();
                    model.mediaType = data.getMediaType();
                    // For dynamicX results picUrl holds the template id; any other media type uses
                    // the participated picture.
                    model.picUrl = TextUtils.equals("dynamicX", model.mediaType) ? data.getTemplateId() : data.getParticipatedPic();
                    model.linkUrl = data.getLinkUrl();
                    model.extra = data.getExtendAttributes();
                    // The original popup is closed before the result popup is shown.
                    tryClosePopup(FissionSkyPopup.this, activity, popupCallback);
                    // The spinner is hidden only when this result popup is exposed, so it stays on
                    // screen between a successful response and that exposure.
                    PopCallbackAdapter resultPopCallback = new PopCallbackAdapter() {
                        public static transient volatile IpChange $ipChange;

                        // Closes, navigates to clickedModel.linkUrl and reports. Without a
                        // Reporter, it commits an SPM click carrying the sky-fall extend
                        // attributes.
                        @Override
                        public void onClick(Activity activity, PopupCallback callback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel clickedModel) {
                            IpChange ipChange3 = $ipChange;
                            if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                ipChange3.ipc$dispatch("ddb2705", new Object[]{this, activity, callback, clickedModel});
                                return;
                            }
                            FissionSkyPopup.tryClosePopup(FissionSkyPopup.this, activity, callback);
                            NavBuilder.from(activity).openString(clickedModel.linkUrl);
                            Reporter reporter = FissionSkyPopup.this.getReporter();
                            if (reporter != null) {
                                reporter.onEvent(false, FissionSkyPopup.extractMap(FissionSkyPopup.this, clickedModel.extra), true);
                            } else {
                                SpmTracker.create().setPageName("Page_Home").setSpmSite("a211289.8200897").setSpm("resultredpacket.popup").setCustomKey("result_redpacket_popup").putParams(fissionModel.getExtendAttributesAsMap()).commit(true);
                            }
                        }

                        // Close is reported only through a Reporter.
                        @Override
                        public void onClose(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                            IpChange ipChange3 = $ipChange;
                            if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                ipChange3.ipc$dispatch("598631ba", new Object[]{this, activity, resourcesModel});
                                return;
                            }
                            Reporter reporter = FissionSkyPopup.this.getReporter();
                            if (reporter != null) {
                                reporter.onEvent(true, FissionSkyPopup.extractMap(FissionSkyPopup.this, resourcesModel.extra), false);
                            }
                        }

                        // The success toast appears only when the flag is false.
                        @Override
                        public void onReceiveResult(boolean b) {
                            IpChange ipChange3 = $ipChange;
                            if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                ipChange3.ipc$dispatch("a821d36c", new Object[]{this, b});
                            } else if (!b) {
                                DialogToast.show("领取成功");
                            }
                        }

                        // Exposure hides the join spinner first, then reports through the Reporter
                        // or an SPM exposure with the sky-fall extend attributes.
                        @Override
                        public void onExposure(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resourcesModel) {
                            IpChange ipChange3 = $ipChange;
                            if (ipChange3 != null && (ipChange3 instanceof IpChange)) {
                                ipChange3.ipc$dispatch("e6793579", new Object[]{this, activity, resourcesModel});
                                return;
                            }
                            hideLoading(FissionSkyPopup.this);
                            Reporter reporter = FissionSkyPopup.this.getReporter();
                            if (reporter != null) {
                                reporter.onExposure(FissionSkyPopup.extractMap(FissionSkyPopup.this, resourcesModel.extra));
                            } else {
                                SpmTracker.create().setPageName("Page_Home").setSpmSite("a211289.8200897").setSpm("resultredpacket.popup").setCustomKey("result_redpacket_popup").putParams(fissionModel.getExtendAttributesAsMap()).trackExposure(null);
                            }
                        }
                    };
                    // Shown as page homepage_pop_L2, the same page name used for next-popup views.
                    CouponPopupController.showPopup(activity, model, resultPopCallback, "homepage_pop_L2");
                    // The listener always gets the participated picture as picUrl, even when the
                    // popup itself was built from a template id.
                    if (resultListener != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", "success");
                        jsonObject.put("picUrl", data.getParticipatedPic());
                        jsonObject.put("linkUrl", data.getLinkUrl());
                        resultListener.onSuccess(jsonObject);
                    }
                }
            }

            // Transport or business errors hide the spinner and report the same text that was
            // shown as a toast.
            @Override
            public void onError(boolean isSystemError, int code, MtopResponse rsp, Object sender) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(isSystemError), new Integer(code), rsp, sender});
                    return;
                }
                hideLoading(FissionSkyPopup.this);

                String toast = "活动太火爆了，请再次点击";
                // Only return code 100004 with a non-empty message shows the server text; every
                // other case uses the default message.
                if (TextUtils.equals("100004", rsp.getRetCode()) && !TextUtils.isEmpty(rsp.getRetMsg())) {
                    toast = rsp.getRetMsg();
                    DialogToast.show(toast);
                } else {
                    DialogToast.show("活动太火爆了，请再次点击");
                }

                if (resultListener != null) {
                    resultListener.onError(toast);
                }
            }

            // Returning null supplies no alarm monitoring parameters for this request.
            @Override
            public ServerConfig getAlarmMonitorParam(boolean z, MtopResponse rsp) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                    return (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(z), rsp});
                }
                return null;
            }
        }).setResponseClass(MtopWdkFissionUsermovelineIndexSkyFallJoinActResponse.class).method(MethodEnum.POST).execute();
    }

    /**
     * Adds a 40 dp spinner centred over the whole screen. Touching outside does not dismiss it,
     * but back does.
     */
    private void showLoadingView(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b27d57fd", new Object[]{this, activity});
        }
        else {
            loadingView = new HMLoadingView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dp(40.0f), DensityUtils.dp(40.0f));
            loadingView.setLayoutParams(layoutParams);
            OverlayViewManager.getInstance().addFloatingView(loadingView, new GrowthConfig.Builder(activity).setTouchOutside(false).setFullScreen(true).setDismissOnBack(true).setType(1).setGravity(Gravity.CENTER).build());
        }
    }

    /**
     * Removes the spinner and nulls the field, so FissionSkyPopupCallback accepts clicks again.
     */
    private void hideLoadingView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
        }
        else if (loadingView != null) {
            OverlayViewManager.getInstance().removeFloatingView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Uses the top activity at the moment it runs, which is 280 ms after the pay result. It does
     * nothing when that activity is missing or finishing, and any Throwable is swallowed.
     */
    private void showLowPopupView(@NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("3a53fc2c", new Object[]{this, model});
        }
        else if (model == null) {
        }
        else {
            try {
                Activity topActivity = ActivityStack.getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    LowPopupController lowPopupController = new LowPopupController(topActivity);
                    lowPopupController.setModel(model);
                    lowPopupController.show();
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * False when no sky-fall model has been parsed.
     */
    private boolean isInteractive() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("65bfbfd", new Object[]{this});
        }
        FissionSkyFallModel fissionSkyFallModel = skyFallModel;
        return fissionSkyFallModel != null && fissionSkyFallModel.isInteractive();
    }

    /**
     * False when no sky-fall model has been parsed, so canShow rejects non-interactive popups in
     * that case.
     */
    private boolean isSkyValid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("66a137e", new Object[]{this})).booleanValue();
        }
        FissionSkyFallModel fissionSkyFallModel = skyFallModel;
        return fissionSkyFallModel != null && fissionSkyFallModel.isValid();
    }

    /**
     * 检查是否有有效的nextPopup配置，无效则丢弃弹窗
     */
    private boolean hasNextPopupConfig() {
        // Any action other than nextPopup passes once a model exists. For nextPopup,
        // extendAttributes must hold a nextPopupConfig object with a non-empty templateId;
        // {"nextPopupConfig":{"templateId":""}} gives false, and any exception while reading
        // counts as invalid.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("6782aff", new Object[]{this});
        } else if (skyFallModel == null) {
            return false;
        } else {
            if ("nextPopup".equals(skyFallModel.getAction())) {
                JSONObject extendAttributes = skyFallModel.getExtendAttributes();
                if (extendAttributes == null || !extendAttributes.containsKey("nextPopupConfig")) {
                    return false;
                }

                try {
                    JSONObject nextPopupConfig = extendAttributes.getJSONObject("nextPopupConfig");
                    if (nextPopupConfig == null) {
                        return false;
                    }
                    String templateId = nextPopupConfig.getString("templateId");
                    if (TextUtils.isEmpty(templateId)) {
                        return false;
                    }
                } catch (Throwable th) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A given popupCallback is closed and nothing else happens. Otherwise the page triggers of
     * this activity are scanned, and only the first entry whose f() result equals
     * PopRequest.Status.SHOWING is closed.
     */
    private void closeTriggeredPopup(Activity activity, PopupCallback popupCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("ad3e4d46", new Object[]{this, activity, popupCallback});
            return;
        } else if (popupCallback != null) {
            popupCallback.close();
            return;
        }

        // Any Throwable while looking up or closing triggers is swallowed, so this never fails its
        // caller.
        try {
            String activityName = InternalTriggerController.a(activity);
            com.alibaba.poplayer.trigger.page.b triggerManager = com.alibaba.poplayer.trigger.page.b.h();
            ArrayList<com.alibaba.poplayer.trigger.d<PageConfigItem>> triggers = triggerManager.a(activityName);
            if (triggers != null && !triggers.isEmpty()) {
                Iterator<com.alibaba.poplayer.trigger.d<PageConfigItem>> it = triggers.iterator();
                while (true) {
                    if (it.hasNext()) {
                        com.alibaba.poplayer.trigger.d<PageConfigItem> next = it.next();
                        if (next.f() == PopRequest.Status.SHOWING) {
                            PageAnnotations.getInstance().close(next);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable th) {
        }
    }
}
