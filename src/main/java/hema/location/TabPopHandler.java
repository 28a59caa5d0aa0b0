/*
 * Decides whether a tab or home popup resource applies, and shows it as an image, video or chained
 * floor popup. showPop routes on the model's kmpViewType. Image and video models are rewritten in
 * place and opened through CouponPopupController. Any other kind, or an image or video model with
 * no URL, goes to the base class's showPop. Clicks on image and video popups go through
 * handleKmpAction, which gives the base class's action handler a listener that can chain a floor
 * popup, navigate, or close. Each method first checks the static $ipChange field and, when it is
 * set, forwards its call there.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.controller.CouponPopupController;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;
import com.garroto.hippo.hema_growth_kmp.CDPStatus;
import com.garroto.hippo.hema_growth_kmp.GrowthCDPReporter;
import com.garroto.hippo.hema_growth_kmp.KmpActionCallback;
import com.garroto.hippo.hema_growth_kmp.PopUpFloor;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;

import java.util.Map;

/**
 * tab弹窗
 */
public class TabPopHandler extends BaseGiftPopup {

    /**
     * When this field is non-null, every method of this class except the constructor passes its
     * receiver and arguments to ipc$dispatch under a fixed key and returns that result instead of
     * running its own body. Each anonymous callback below declares its own field of the same name,
     * so it is checked separately.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Passed to the base constructor for every instance, whatever the type; matchesPopCode also
     * accepts two further codes.
     */
    private static final String POP_CODE = "110102";

    // type 102 shows as the new home popup, any other type as the tab popup
    public TabPopHandler(int type) {
        super(type, type == 102 ? "new_home_pop" : "hemax_tab_pop", POP_CODE);
    }

    @Override
    public boolean matchesPopCode(String popCode) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (Boolean) ipChange$.ipc$dispatch("f3a64c36", new Object[]{this, popCode});
        }
        // TextUtils.equals is null-safe, so a null popCode matches none of the three codes and
        // yields false.
        return TextUtils.equals(POP_CODE, popCode)
                || TextUtils.equals("110228", popCode)
                || TextUtils.equals("2025091001", popCode);
    }

    @Override
    public boolean isNotSkyScene() {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (Boolean) ipChange$.ipc$dispatch("5b2e1f1", new Object[]{this});
        }
        // A missing sceneConfig gives false. Otherwise the result is true for every sceneType
        // except the one code that matchesPopCode also accepts last.
        return sceneConfig != null && !TextUtils.equals("2025091001", sceneConfig.sceneType);
    }

    @Override
    public boolean isNotSkyFallAct(ResourcesModel resourcesModel) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (Boolean) ipChange$.ipc$dispatch("3a53fc30", new Object[]{this, resourcesModel});
        }
        // The model must be non-null, since actId is read directly. The result is true when the
        // user has no valid session, the actId is empty, or the actId differs from the
        // "skyFallActId" value in the "com.garroto.hippo.mine" config. It is false only for a
        // logged-in user whose actId equals that configured id.
        return !HMLogin.isSessionValid()
                || TextUtils.isEmpty(resourcesModel.actId)
                || !TextUtils.equals(resourcesModel.actId, ConfigCenter2.getInstance().getConfig("com.garroto.hippo.mine", "skyFallActId", ""));
    }

    @Override
    public boolean shouldShowNSelectPop(final ResourcesModel resourcesModel) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (Boolean) ipChange$.ipc$dispatch("3ddb9f31", new Object[]{this, resourcesModel});
        }
        // All three conditions must hold. The model must carry an existing activity item, and its
        // nSelectOnePopFlag must be set. A logged-out user always passes the third check. A
        // logged-in user passes only with a non-empty actId that differs from the configured
        // "NSelectDisplayActId". Example: a logged-in user with actId "A" gets false when the
        // config holds "A" and true when it holds "B".
        return hasValidActivity(resourcesModel)
                && resourcesModel.nSelectOnePopFlag
                && (!HMLogin.isSessionValid() || (!TextUtils.isEmpty(resourcesModel.actId) && !TextUtils.equals(resourcesModel.actId, ConfigCenter2.getInstance().getConfig("com.garroto.hippo.mine", "NSelectDisplayActId", ""))));
    }

    @Override
    public boolean hasValidActivity(final ResourcesModel resourcesModel) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (Boolean) ipChange$.ipc$dispatch("41634232", new Object[]{this, resourcesModel});
        }
        // Null-guards each level, so a null model or null activity yields false rather than
        // reaching isItemExist.
        return resourcesModel != null && resourcesModel.activity != null && resourcesModel.activity.isItemExist();
    }

    @Override
    public void showPop(final Activity activity, @NonNull final ResourcesModel resourcesModel, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("c9f30979", new Object[]{this, activity, resourcesModel, callback});
            return;
        }
        Env.isDebug();
        // String comparison runs on the literal, so a null kmpViewType falls through to the video
        // check and then to the base showPop.
        if ("image".equals(resourcesModel.kmpViewType)) {
            showImagePop(activity, resourcesModel, callback);
        } else {
            if ("video".equals(resourcesModel.kmpViewType)) {
                showVideoPop(activity, resourcesModel, callback);
                return;
            }
            Env.isDebug();
            super.showPop(activity, resourcesModel, callback);
        }
    }

    private void showImagePop(final Activity activity, final ResourcesModel resourcesModel, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("d02d267c", new Object[]{this, activity, resourcesModel, callback});
            return;
        }
        // Both URLs come from kmpViewData and stay null when that map is absent. The values are
        // cast straight to String.
        String imageUrl = null;
        Map<String, Object> kmpViewData = resourcesModel.kmpViewData;
        if (kmpViewData != null) {
            imageUrl = (String) kmpViewData.get("imageUrl");
        }

        String linkUrl = null;
        if (kmpViewData != null) {
            linkUrl = (String) kmpViewData.get("linkUrl");
        }
        // Without an image there is nothing to draw. A monitor event is reported and the base
        // class's showPop takes over with the unchanged model.
        if (TextUtils.isEmpty(imageUrl)) {
            Env.isDebug();
            GrowthCDPReporter.INSTANCE.report(CDPStatus.MONITOR, null, "native_image_url_empty", null, null);
            super.showPop(activity, resourcesModel, callback);
            return;
        }
        // picUrl is overwritten in place, but linkUrl is replaced only when kmpViewData supplies a
        // non-empty one, so the model's own link survives otherwise.
        resourcesModel.picUrl = imageUrl;
        if (!TextUtils.isEmpty(linkUrl)) {
            resourcesModel.linkUrl = linkUrl;
        }
        CouponPopupController.showPopup(activity, resourcesModel, new PopCallbackAdapter(callback) {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onShow(Activity activity2, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("e6793579", new Object[]{this, activity2, resourcesModel2});
                    return;
                }
                super.onShow(activity2, resourcesModel2);
                // Exposure is tracked here only when getController() returns null. With a
                // controller present, this method records nothing beyond the adapter's own onShow.
                if (TabPopHandler.this.getController() == null) {
                    UtTracker.trackExposure(UTPageHitHelper.getInstance().getCurrentPageName(),
                            "pop_pad",
                            0L,
                            PopTrackUtils.buildExposureArgs(resourcesModel2.trackParams));
                }
            }

            @Override
            public void onDismiss(Activity activity2, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("598631ba", new Object[]{this, activity2, resourcesModel2});
                    return;
                }
                super.onDismiss(activity2, resourcesModel2);
                // With a controller, the dismissal is reported as onPopupDismiss(true, false).
                // Without one, a dismiss tracking event is sent using the spm and args taken from
                // the model's trackParams.
                BasePopup.Controller controller = TabPopHandler.this.getController();
                if (controller != null) {
                    controller.onPopupDismiss(true, false);
                } else {
                    PopTrackUtils.trackDismiss(UTPageHitHelper.getInstance()
                                    .getCurrentPageName(),
                            "pop_pad",
                            PopTrackUtils.getSpm(resourcesModel2.trackParams),
                            PopTrackUtils.getArgs(resourcesModel2.trackParams));
                }
            }

            @Override
            public void onClick(Activity activity2, PopupCallback popupCallback, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("ddb2705", new Object[]{this, activity2, popupCallback, resourcesModel2});
                    return;
                }
                // The outer resourcesModel is used, not the callback's argument, and no
                // BasePopup.Callback is passed on. Any floor popup chained from this click
                // therefore gets a PopCallbackAdapter built with null.
                handleKmpAction(activity2, resourcesModel, popupCallback, null);
            }
        }, null, null, getShowOptions());
    }

    private void showVideoPop(final Activity activity, final ResourcesModel resourcesModel, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("d240857d", new Object[]{this, activity, resourcesModel, callback});
            return;
        }
        Map<String, Object> kmpViewData = resourcesModel.kmpViewData;
        String mp4Url = null;
        if (kmpViewData != null) {
            mp4Url = (String) kmpViewData.get("resourceUrl");
        }

        // As with images, an empty or missing "resourceUrl" reports a monitor event and falls back
        // to the base class's showPop with the model untouched.
        if (TextUtils.isEmpty(mp4Url)) {
            Env.isDebug();
            GrowthCDPReporter.INSTANCE.report(CDPStatus.MONITOR, null, "native_video_mp4_url_empty", null, null);
            super.showPop(activity, resourcesModel, callback);
            return;
        }
        resourcesModel.mediaType = "MP4";
        resourcesModel.MP4Url = mp4Url;
        // The flag is cast to Boolean, and an absent key leaves it null.
        Boolean autoAction = null;
        if (kmpViewData != null) {
            autoAction = (Boolean) kmpViewData.get("playFinishAutoDoAction");
        }
        if (resourcesModel.extra == null) {
            resourcesModel.extra = new JSONObject();
        }
        // A missing "playFinishAutoDoAction" counts as true, so "nextPopup" is set unless the data
        // explicitly holds false.
        if (autoAction == null || autoAction) {
            resourcesModel.extra.put("action", "nextPopup");
        }
        // This flag is set for every video popup, regardless of kmpViewData.
        resourcesModel.extra.put("deferDismissOnClick", true);
        boolean forceVideoPlayFinish = true;
        if (kmpViewData != null) {
            // Only an explicit Boolean.FALSE turns this off. A missing key, or a String "false",
            // leaves it true because the comparison is against the Boolean object.
            forceVideoPlayFinish = !Boolean.FALSE.equals(kmpViewData.get("forceVideoPlayFinish"));
        }
        resourcesModel.extra.put("forceVideoPlayFinish", forceVideoPlayFinish);
        Env.isDebug();
        CouponPopupController.showPopup(activity, resourcesModel, new PopCallbackAdapter(callback) {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onShow(Activity activity2, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("e6793579", new Object[]{this, activity2, resourcesModel2});
                    return;
                }
                super.onShow(activity2, resourcesModel2);
                if (TabPopHandler.this.getController() == null) {
                    UtTracker.trackExposure(UTPageHitHelper.getInstance().getCurrentPageName(),
                            "pop_pad",
                            0L,
                            PopTrackUtils.buildExposureArgs(resourcesModel2.trackParams));
                }
            }

            @Override
            public void onClick(Activity activity2, PopupCallback popupCallback, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("ddb2705", new Object[]{this, activity2, popupCallback, resourcesModel2});
                    return;
                }
                // As in the image popup, clicks are handled with the outer model and a null
                // BasePopup.Callback.
                handleKmpAction(activity2, resourcesModel, popupCallback, null);
            }

            @Override
            public void onDismiss(Activity activity2, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("598631ba", new Object[]{this, activity2, resourcesModel2});
                    return;
                }
                super.onDismiss(activity2, resourcesModel2);
                BasePopup.Controller controller = TabPopHandler.this.getController();
                if (controller != null) {
                    controller.onPopupDismiss(true, false);
                } else {
                    PopTrackUtils.trackDismiss(UTPageHitHelper.getInstance()
                                    .getCurrentPageName(),
                            "pop_pad",
                            PopTrackUtils.getSpm(resourcesModel2.trackParams),
                            PopTrackUtils.getArgs(resourcesModel2.trackParams));
                }
            }
        }, null, null, getShowOptions());
    }

    private void handleKmpAction(final Activity activity, final ResourcesModel resourcesModel, final PopupCallback popupCallback, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("474f4c67", new Object[]{this, activity, resourcesModel, popupCallback, callback});
            return;
        }
        // Nothing is executed here directly. The listener is only registered on the handler, and
        // the branches below run whenever that handler later invokes onAction or onError.
        final BasePopup.PopActionHandler handler = getActionHandler();
        if (handler != null) {
            handler.setActionListener(new KmpActionCallback() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onAction(@NonNull String method, @Nullable Object payload) {
                    IpChange ipChange$ = $ipChange;
                    if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                        ipChange$.ipc$dispatch("8bb6538e", new Object[]{this, method, payload});
                    } else if ("next_popup".equals(method) && (payload instanceof PopUpFloor)) {
                        showFloorPop(activity, resourcesModel, popupCallback, (PopUpFloor) payload, handler, callback);
                    } else if ("jump".equals(method) && (payload instanceof String)) {
                        // For "jump", the current popup is dismissed before the String payload is
                        // opened as a navigation target.
                        PopupCallback popupCallback2 = popupCallback;
                        if (popupCallback2 != null) {
                            popupCallback2.dismiss();
                        }
                        NavBuilder.from(activity).openString(String.valueOf(payload));
                    } else if ("close".equals(method)) {
                        PopupCallback popupCallback3 = popupCallback;
                        if (popupCallback3 != null) {
                            popupCallback3.dismiss();
                        }
                    }
                }

                @Override
                public void onError(@NonNull String method, @NonNull String message) {
                    IpChange ipChange$ = $ipChange;
                    if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                        ipChange$.ipc$dispatch("d9378d7c", new Object[]{this, method, message});
                    }
                }
            });
            return;
        }
        // Without an action handler, a click cannot be resolved. A monitor event is reported and
        // the current popup is simply dismissed.
        Env.isDebug();
        GrowthCDPReporter.INSTANCE.report(CDPStatus.MONITOR, null, "native_kmp_action_callback_null", null, null);
        if (popupCallback != null) {
            popupCallback.dismiss();
        }
    }

    private void showFloorPop(final Activity activity, final ResourcesModel parentModel, final PopupCallback presenter, final PopUpFloor nextFloor, final BasePopup.PopActionHandler handler, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("74df25cc", new Object[]{this, activity, parentModel, presenter, nextFloor, handler, callback});
            return;
        }
        String imageUrl = null;
        String linkUrl = null;
        // Only imageUrl is required. linkUrl may stay null and is copied as is.
        Map<String, Object> viewData = nextFloor.getViewData();
        if (viewData != null) {
            imageUrl = (String) viewData.get("imageUrl");
        }
        if (viewData != null) {
            linkUrl = (String) viewData.get("linkUrl");
        }
        // A floor without an image ends the chain: the presenting popup is dismissed, and no new
        // popup is created.
        if (TextUtils.isEmpty(imageUrl)) {
            if (presenter != null) {
                presenter.dismiss();
                return;
            }
            return;
        }
        // A fresh model is built for the floor. trackParams is assigned by reference from the
        // parent, so tracking for the floor uses the parent's parameters.
        ResourcesModel floorModel = new ResourcesModel();
        floorModel.picUrl = imageUrl;
        floorModel.linkUrl = linkUrl;
        floorModel.trackParams = parentModel.trackParams;
        // A one-element array lets the callbacks read the view that showPopup returns, since that
        // value is assigned only after the call. If onShow runs before showPopup returns,
        // fromView[0] is still null, and the presenter is dismissed without the transition
        // animation.
        final View[] fromView = new View[1];
        fromView[0] = CouponPopupController.showPopup(activity, floorModel, new PopCallbackAdapter(callback) {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onShow(Activity activity2, ResourcesModel resourcesModel2) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("e6793579", new Object[]{this, activity2, resourcesModel2});
                    return;
                }
                super.onShow(activity2, resourcesModel2);
                // The handler is told that the floor is visible before the old popup is removed.
                handler.onFloorShow(nextFloor);
                View presenterView = presenter != null ? presenter.getView() : null;
                // animate from the current popup to the next floor, then dismiss the current one
                if (presenterView != null && fromView[0] != null) {
                    // The transition runs from the presenter's view to the new floor view, and the
                    // presenter is dismissed only when the animation completes. This branch
                    // requires presenterView, and so presenter, to be non-null, which
                    // dismissCallback relies on.
                    PopAnimUtils.animateTransition(presenterView, fromView[0], () -> dismissCallback(presenter));
                    return;
                }
                if (presenter != null) {
                    presenter.dismiss();
                }
            }

            private static void dismissCallback(PopupCallback popupCallback) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("9de66d58", new Object[]{popupCallback});
                } else {
                    popupCallback.dismiss();
                }
            }

            @Override
            public void onClick(Activity activity, PopupCallback popupCallback, ResourcesModel resourcesModel) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("ddb2705", new Object[]{this, activity, popupCallback, resourcesModel});
                    return;
                }
                // The floor popup is dismissed first. The handler then resolves the click, and
                // only a "jump" with a String payload leads to navigation.
                if (popupCallback != null) {
                    popupCallback.dismiss();
                }
                handler.onFloorClick(nextFloor, new KmpActionCallback() {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onAction(@NonNull String method, @Nullable Object payload) {
                        IpChange ipChange$ = $ipChange;
                        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                            ipChange$.ipc$dispatch("8bb6538e", new Object[]{this, method, payload});
                        } else if ("jump".equals(method) && (payload instanceof String)) {
                            // activity here is the onClick parameter, which shadows the
                            // showFloorPop argument of the same name.
                            NavBuilder.from(activity).openString(String.valueOf(payload));
                        }
                    }

                    @Override
                    public void onError(@NonNull String method, @NonNull String message) {
                        IpChange ipChange$ = $ipChange;
                        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                            ipChange$.ipc$dispatch("d9378d7c", new Object[]{this, method, message});
                        }
                    }
                });
            }

            @Override
            public void onDismiss(Activity activity, ResourcesModel resourcesModel) {
                IpChange ipChange$ = $ipChange;
                if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                    ipChange$.ipc$dispatch("598631ba", new Object[]{this, activity, resourcesModel});
                    return;
                }
                super.onDismiss(activity, resourcesModel);
                // Each floor dismissal is reported to the handler, whether it came from a click, a
                // later floor, or the user.
                handler.onFloorDismiss(nextFloor);
            }
        }, "homepage_pop_L2", "homepage_pop");
        // The entry animation starts only after showPopup has returned a view. A null view skips
        // it, and the popup shows without animation.
        if (fromView[0] != null) {
            PopAnimUtils.animateIn(fromView[0]);
        }
    }

    @Override
    public void showFallbackPop(Activity activity, ResourcesModel resourcesModel_, final BasePopup.Callback callback) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            ipChange$.ipc$dispatch("ce19c77b", new Object[]{this, activity, resourcesModel_, callback});
        } else {
            // Unlike the image and video paths, this popup ignores getController(). Exposure and
            // dismissal are always tracked, and clicks navigate to linkUrl directly rather than
            // going through the action handler.
            CouponPopupController.showPopup(activity, resourcesModel_, new PopCallbackAdapter(callback) {

                public static transient volatile IpChange $ipChange;

                @Override
                public void onShow(Activity activity2, ResourcesModel resourcesModel2) {
                    IpChange ipChange$ = $ipChange;
                    if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                        ipChange$.ipc$dispatch("e6793579", new Object[]{this, activity2, resourcesModel2});
                    } else {
                        super.onShow(activity2, resourcesModel2);
                        UtTracker.trackExposure(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad", 0L, PopTrackUtils.buildExposureArgs(resourcesModel2.trackParams));
                    }
                }

                @Override
                public void onDismiss(Activity activity2, ResourcesModel resourcesModel2) {
                    IpChange ipChange$ = $ipChange;
                    if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                        ipChange$.ipc$dispatch("598631ba", new Object[]{this, activity2, resourcesModel2});
                    } else {
                        super.onDismiss(activity2, resourcesModel2);
                        PopTrackUtils.trackDismiss(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad", PopTrackUtils.getSpm(resourcesModel2.trackParams), PopTrackUtils.getArgs(resourcesModel2.trackParams));
                    }
                }

                @Override
                public void onClick(Activity activity2, PopupCallback popupCallback, ResourcesModel resourcesModel2) {
                    IpChange ipChange$ = $ipChange;
                    if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
                        ipChange$.ipc$dispatch("ddb2705", new Object[]{this, activity2, popupCallback, resourcesModel2});
                    } else {
                        super.onClick(activity2, popupCallback, resourcesModel2);
                        // The popup is dismissed before the navigation and click tracking run.
                        popupCallback.dismiss();
                        NavBuilder.from(activity2).openString(resourcesModel2.linkUrl);
                        // Non-empty trackParams are wrapped in a JSONObject for TrackHelper.
                        // Otherwise a click is tracked under the fixed spm string with no extra
                        // args.
                        if (CollectionUtils.isNotEmpty(resourcesModel2.trackParams)) {
                            TrackHelper.trackClick(new JSONObject(resourcesModel2.trackParams), true);
                        } else {
                            PopTrackUtils.trackClick(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad", "a211289.8200897.pop_pad.1", null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public String getActId(ResourcesModel resourcesModel_) {
        IpChange ipChange$ = TabPopHandler.$ipChange;
        if (ipChange$ != null && (ipChange$ instanceof IpChange)) {
            return (String) ipChange$.ipc$dispatch("cb9e3351",
                    new Object[]{this, resourcesModel_});
        }
        // A null model yields an empty string, while a non-null model returns its actId as stored,
        // which may itself be null.
        return resourcesModel_ != null ? resourcesModel_.actId : "";
    }
}
