/*
 * Shows the resource as a floating coupon list. The data is copied through fastjson into
 * MarketingCouponListV2Model, converted to CouponListModel, and then shown on the top activity
 * through OverlayViewManager. The show and dismiss listeners forward to the callback, and dismiss
 * also logs a close click. An exposure event is logged as soon as the view is handed over. canShow
 * lets every resource through; an empty coupon list is caught in show.
 */
package hema.location;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.growth.config.GrowthConfigBuilder;
import com.garroto.hippo.growth.config.TaskCallback;
import com.garroto.hippo.growth.config.TaskListener;
import com.garroto.hippo.growth.controller.CouponListPopView;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.model.CouponListModel;
import com.garroto.hippo.growth.model.MarketingCouponListV2Model;

import java.util.HashMap;
import java.util.Map;

public class YunchaoPop extends BasePopup {
    public static transient volatile IpChange $ipChange;

    public YunchaoPop(int type) {
        super(type, "yunchao_pop", "800012");
    }

    /**
     * The activity parameter is ignored; showCouponList uses the top activity from ActivityStack.
     */
    @Override
    public void show(Activity activity, @NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel data, Callback callback) {
        showCouponList(data, callback);
    }

    private void showCouponList(@NonNull MtopWdkRenderQuerySinglePageResponseData.ResourcesModel data, Callback callback) {
        try {
            // Serializing and then parsing copies the resource's fields into the v2 model, matched
            // by JSON name.
            MarketingCouponListV2Model v2Model = JSON.parseObject(JSON.toJSONString(data), MarketingCouponListV2Model.class);
            CouponListModel couponListModel = CouponListConverter.convert(v2Model);
            // With no coupons, the callback (if any) gets false, and nothing is shown or tracked.
            if (CollectionUtils.isEmpty(couponListModel.coupons)) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            Activity activity = ActivityStack.getTopActivity();
            CouponListPopView popView = new CouponListPopView("sky_coupon");
            popView.bindActivity(activity);
            popView.bindData(couponListModel);
            // Cancelable, masked and centered with priority 1; the tag names this view to the
            // overlay manager.
            OverlayViewManager.getInstance().showFloatingView(popView.getView(), new GrowthConfigBuilder(activity)
                    .setCancelable(true)
                    .setPriority(1)
                    .setShowMask(true)
                    .setShowListener(new TaskListener() {
                        // Reports the actual display to the callback, with the activity and the
                        // original resource.
                        @Override
                        public void onShow(View view) {
                            if (callback != null) {
                                callback.onShow(activity, data);
                            }
                        }
                    })
                    .setDismissListener(new TaskCallback() {
                        // Tells the callback first, then logs the close click with the shop id and
                        // the activity URL, or "" when the model is null.
                        @Override
                        public void onDismiss(View view) {
                            if (callback != null) {
                                callback.onDismiss(activity, data);
                            }

                            Map<String, String> bundle = new HashMap<>();
                            bundle.put("shopid", ShopIdProvider.getShopId());
                            bundle.put("url", v2Model == null ? "" : v2Model.actUrl);
                            UtTracker.trackClick("Page_ShopChannelPage", "flyred_close", "a211289.25747680.flyred.close", bundle);
                        }
                    })
                    .setGravity(Gravity.CENTER)
                    .setTag("yunchao_coupon_list_pop")
                    .build());

            // Exposure is logged right after showFloatingView returns, not from onShow.
            Map<String, String> bundle = new HashMap<>();
            bundle.put("shopid", ShopIdProvider.getShopId());
            bundle.put("url", v2Model == null ? "" : v2Model.actUrl);
            bundle.put("spm-url", "a211289.25747680.flyred.show");

            UtTracker.trackExpose("Page_ShopChannelPage", "flyred_show", 0L, bundle);

            // True here means the view was handed to the overlay manager.
            if (callback != null) {
                callback.onResult(true);
            }
        } catch (Throwable throwable) {
            // Any Throwable from parsing, conversion, binding or tracking is reported as false
            // rather than thrown.
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Always true: no check is made on the data here.
     */
    @Override
    public boolean canShow(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel data) {
        return true;
    }
}
