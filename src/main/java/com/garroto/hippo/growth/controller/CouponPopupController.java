package com.garroto.hippo.growth.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;

import hema.location.DXTemplateItem;
import hema.location.OverlayViewManager;
import hema.location.PopCallbackAdapter;
import hema.location.PopPayloadHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts a popup resource up over the page through the overlay queue: its picture (the video's
 * picture for MP4, a dynamicX resource's template), a tap on it is the popup's click, × closes it. The view is filed under the
 * given name (e.g. "homepage_pop"), so the popup kinds find it again by that name.
 */
public final class CouponPopupController {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Popups asked for and not shown yet. */
    private static final Map<View, GrowthConfig> WAITING = new WeakHashMap<>();

    private CouponPopupController() {
    }

    /** Returns the popup's view, or null when the page is gone. */
    public static View showPopup(final Activity activity, final ResourcesModel model, final PopCallbackAdapter callback, String name) {
        if (activity == null || activity.isFinishing() || model == null) {
            return null;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.growth_pop_image, null, false);
        HMTUrlImageView image = view.findViewById(R.id.growth_pop_image);
        // A dynamicX resource names its template in picUrl: drawn with it in the picture's place.
        boolean dynamicX = TextUtils.equals("dynamicX", model.mediaType);
        final View card = dynamicX ? drawTemplate(activity, model) : null;
        if (card != null) {
            image.setVisibility(View.GONE);
            ((ViewGroup) view).addView(card, 0, new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) image.getLayoutParams()));
        } else if (!dynamicX) {
            image.setImageUrl(model.picUrl);
        }
        final PopupCallback popup = new PopupCallback(activity) {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public boolean isShowing() {
                return OverlayViewManager.getInstance().isViewShowing(view);
            }

            @Override
            public void dismiss() {
                OverlayViewManager.getInstance().removeFloatingView(view);
            }
        };
        (card != null ? card : image).setOnClickListener(v -> callback.onClick(activity, popup, model));
        view.findViewById(R.id.growth_pop_close).setOnClickListener(v -> {
            popup.dismiss();
            callback.onClose(activity, model);
        });
        final GrowthConfig config = new GrowthConfig.Builder(activity)
                .setBizName(name)
                .setGravity(Gravity.CENTER)
                .setDimBehind(true)
                .setShowListener(v -> {
                    WAITING.remove(view);
                    callback.onShow(activity, model);
                    callback.onExposure(activity, model);
                })
                .setDismissListener(v -> {
                    WAITING.remove(view);
                    callback.onDismiss(activity, model);
                    // Once this popup has left the queue (after its dismiss listeners).
                    MAIN.post(CouponPopupController::offerWaiting);
                })
                .build();
        WAITING.put(view, config);
        OverlayViewManager.getInstance().addFloatingView(view, config);
        return view;
    }

    /**
     * The pop template (config centre, POP_PAGE) named by the resource's picUrl, drawn with the
     * resource's extra as its data, its controls firing the app's DX events; null without one.
     */
    private static View drawTemplate(Activity activity, ResourcesModel model) {
        DXTemplateItem template = PopPayloadHelper.findTemplate(model.picUrl);
        if (template == null) {
            return null;
        }
        HMDXPresenter presenter = new HMDXPresenter(activity, PopPayloadHelper.getTemplateName());
        presenter.registerEventHandlers(DxEventRegistry.handlers);
        View card = presenter.createView(template);
        if (!(card instanceof HMDXPresenter._DXRootViewWrapper)) {
            return null;
        }
        presenter.render(card, model.extra, 0, null, model);
        return card;
    }

    /**
     * The overlay queue does not keep a popup of the same priority that comes while another one
     * still holds the place (the result popup asked for while the sky-fall popup is leaving): once
     * a popup is gone, those asked for and not put up are offered again.
     */
    private static void offerWaiting() {
        for (Map.Entry<View, GrowthConfig> entry : new ArrayList<>(WAITING.entrySet())) {
            View view = entry.getKey();
            if (view.getContext() instanceof Activity
                    && (((Activity) view.getContext()).isFinishing() || ((Activity) view.getContext()).isDestroyed())) {
                // The page is gone: drop its popup so neither it nor the page is kept.
                WAITING.remove(view);
                continue;
            }
            if (view.getParent() == null && !OverlayViewManager.getInstance().isViewShowing(view)) {
                OverlayViewManager.getInstance().addFloatingView(view, entry.getValue());
            }
        }
    }

    /** The home popup with its picture (a gift popup's own picture set on the resource). */
    public static View showPopup(Activity activity, ResourcesModel model, PopCallbackAdapter callback) {
        return showPopup(activity, model, callback, "homepage_pop");
    }

    /** The sky-fall popup a user acts on (its click joins, jumps or leads on). */
    public static View showInteractivePopup(Activity activity, ResourcesModel model, PopCallbackAdapter callback) {
        return showPopup(activity, model, callback, "homepage_pop");
    }

    /** The coupon popup of a non-interactive sky fall. */
    public static void showCoupon(Activity activity, ResourcesModel model, PopCallbackAdapter callback) {
        View view = showPopup(activity, model, callback, "homepage_pop");
        callback.onResult(view != null);
    }
}
