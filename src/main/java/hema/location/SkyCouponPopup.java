/*
 * Shows a sky-coupon popup as a floating overlay: the resources are converted into a coupon list
 * model and rendered with CouponListPopView. A button listener records whether the user pressed
 * the button with id "btn". On dismiss, a click is tracked and the callback gets onConfirm or
 * onClose depending on that flag, which is then reset. The caller is told onResult(true) once the
 * view is queued and exposure is tracked, or onResult(false) if anything throws.
 */
package hema.location;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.controller.CouponListPopView;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.model.MarketingCouponListModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 天降优惠券弹层
 */
public class SkyCouponPopup extends BasePopup {

    /**
     * Set by the button listener, then read and cleared in onDismiss, so each showing starts from
     * false.
     */
    private boolean popupAccepted;

    public SkyCouponPopup(int index) {
        super(index, "new_sky_coupon", "110100");
    }

    @Override
    public void showPopup(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources,
                             final Callback callback) {
        showCouponPopup(resources, callback);
    }

    private void showCouponPopup(@NonNull final MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources,
                             final Callback callback) {
        try {
            CouponListPopView couponListPopView;
            // The activity passed to showPopup is not used here; the view attaches to whatever
            // activity is currently on top of the stack.
            final Activity activity = ActivityStack.getTopActivity();
            couponListPopView = new CouponListPopView("sky_coupon");
            // Round-trips resources through JSON text so fields map by name into
            // MarketingCouponListModel; the result may be null, which the url parameters guard
            // against.
            final MarketingCouponListModel model = JSON.parseObject(JSON.toJSONString(resources), MarketingCouponListModel.class);
            couponListPopView.setActivity(activity);
            couponListPopView.setData(CouponListConverter.convert(model));
            couponListPopView.setListener(new PopButtonListener() {
                @Override
                public void onButtonClick(String id) {
                        // Any other button id sets false, so the last click before dismissal
                        // decides confirm versus close.
                        SkyCouponPopup.this.popupAccepted = TextUtils.equals("btn", id);
                    }
                });
            // Queued as a cancelable, dimmed, centered overlay with priority 1 and a fixed tag.
            OverlayViewManager.getInstance().addFloatingView(couponListPopView.getView(), new GrowthConfig.Builder(activity)
                    .setCancelable(true)
                    .setPriority(1)
                    .setDimBehind(true)
                    .setGravity(Gravity.CENTER)
                    .setTaskListener(new GrowthConfig.TaskListener() {
                        @Override
                        public void onShow(View view) {
                            if (callback != null) {
                                callback.onShow(activity, resources);
                            }
                        }
                    })
                    .setTaskCallback(new GrowthConfig.TaskCallback() {
                        @Override
                        public void onDismiss(View view) {
                            Map<String, String> params = new HashMap<>();
                            params.put("shopid", ShopUtils.getShopId());
                            params.put("url", null == model ? "" : model.actUrl);
                            UtTracker.trackClick("Page_Home", "flyred", "a211289.8200879.flyred.flyred", params);
                            if (callback != null) {
                                if (popupAccepted) {
                                    // onConfirm receives a null popup callback here.
                                    callback.onConfirm(activity, null, resources);
                                } else {
                                    callback.onClose(activity, resources);
                                }
                            }
                            popupAccepted = false;
                        }
                    })
                    .tag("homepage_sky_coupon_pop")
                    .build());

            Map<String, String> params = new HashMap<>();
            params.put("shopid", ShopUtils.getShopId());
            params.put("url", null == model ? "" : model.actUrl);
            params.put("spm-url", "a211289.8200879.flyred.flyred");
            UtTracker.trackExpose("Page_Home", "flyred", 0, params);

            // Reached only after the overlay is added and exposure is tracked; a Throwable from
            // parsing, view setup or tracking reports false instead.
            callback.onResult(true);
        } catch (Throwable e) {
            callback.onResult(false);
        }
    }

}
