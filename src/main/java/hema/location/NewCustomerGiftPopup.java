/*
 * Decides whether and how a new-customer gift popup is shown, choosing between a new-customer
 * coupon offer carried in resources.content and a buy-N-give-1 activity read from the resources'
 * business extension. bindResources must run first, because it stores the buy-N-give-1 model in a
 * field that isAvailable, shouldShowFallCoupon, show and the confirm handler all read. show picks
 * the picture, then hands display to CouponPopupController with a callback adapter. Its confirm
 * handler claims the coupon (logging in first if needed), opens the link, or joins the activity,
 * and its show and close handlers send tracking events. Coupon claims and activity joins are
 * network requests whose callbacks show a toast and may navigate.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.a_2;
import com.ut.mini.UTPageHitHelper;
import com.garroto.hippo.base.homepage.IHomePageProvider;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.controller.CouponPopupController;
import com.garroto.hippo.growth.coupon.sky.model.BuyNGive1Model;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData;
import com.garroto.hippo.growth.coupon.sky.request.MtopWdkFissionBuyngive1JoinActivityRequest;
import com.garroto.hippo.growth.model.CouponListModel;
import com.garroto.hippo.growth.network.NetworkCallback;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 新人礼包弹层：新人优惠券领取、买N送1活动引导
 */
public class NewCustomerGiftPopup extends BaseGiftPopup {
    /**
     * Holds whatever the last bindResources call produced; it is null when resources were null or
     * carried no such extension, and it stays set across later calls until bindResources runs
     * again.
     */
    private BuyNGive1Model buyNGive1Model;

    public NewCustomerGiftPopup(int index) {
        // Passes the position and this popup's fixed identifiers to the base class.
        super(index, "new_customer_gift", "110099");
    }

    @Override
    public void bindResources(@Nullable MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
        // The null check on resources matters: a non-null model below also implies non-null
        // resources, so the trackParams assignment cannot hit a null resources object.
        buyNGive1Model = resources != null ? resources.getBizExtension(BuyNGive1Model.class) : null;
        if (buyNGive1Model != null
                && buyNGive1Model.getExtInfo() != null
                && buyNGive1Model.getExtInfo().getTrackParams() != null) {
            // Replaces the resources' track params with the extension's, so the later click,
            // expose and close tracking in show reads them from resources.trackParams; nothing
            // changes if any link in the chain is null.
            resources.trackParams = buyNGive1Model.getExtInfo().getTrackParams();
        }
    }

    @Override
    public boolean isAvailable(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
        // Available when either the base check passes with valid coupon content, or a valid
        // buy-N-give-1 model was bound; a buy-N-give-1 popup can therefore qualify with content
        // missing.
        return (super.isAvailable(resources) && resources.content != null && resources.content.isValid())
                || (buyNGive1Model != null && buyNGive1Model.isValid());
    }

    @Override
    public boolean shouldShowFallCoupon(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
        // Logged-out users always get the falling coupon; logged-in users get it only if content
        // has a non-empty actId different from the configured skyFallActId, or a buy-N-give-1
        // model is bound. Example: logged in, actId "A", config "A", no model gives false.
        return !HMLogin.isSessionValid()
                // actid不一样才能弹
                || ((resources.content != null
                && !TextUtils.isEmpty(resources.content.actId)
                && !TextUtils.equals(resources.content.actId, ConfigCenter2.getInstance().getConfig("com.garroto.hippo.mine", "skyFallActId", "")))
                || buyNGive1Model != null);
    }

    @Override
    public boolean shouldShowNSelectPop(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
        // Needs an activity with items and the nSelectOnePopFlag set; then it passes when logged
        // out, or when actId is non-empty and differs from the configured NSelectDisplayActId.
        return hasActivity(resources) && resources.content.nSelectOnePopFlag
                && (!HMLogin.isSessionValid() ||
                (resources.content != null
                        && !TextUtils.isEmpty(resources.content.actId)
                        && !TextUtils.equals(resources.content.actId, ConfigCenter2.getInstance().getConfig("com.garroto.hippo.mine", "NSelectDisplayActId", ""))
                ));
    }

    @Override
    public boolean hasActivity(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
        // Null-safe chain down to the activity's item check; any missing level gives false.
        return resources != null && resources.content != null
                && resources.content.activity != null && resources.content.activity.isItemExist();
    }

    @Override
    public void show(
            Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources,
            BasePopup.Callback callback) {

        // Picture priority: the valid buy-N-give-1 model's market picture first, else the valid
        // coupon content's image, else the existing picUrl is kept.
        resources.picUrl = buyNGive1Model != null && buyNGive1Model.isValid()
                ? buyNGive1Model.getActivityTemplate().getBuyNGive1PopTemplate().getMarketResourcePicture()
                : resources.content != null && resources.content.isValid()
                ? resources.content.imageUrl : resources.picUrl;


        CouponPopupController.showPopup(activity, resources, new PopCallbackAdapter(callback) {
            @Override
            public void onConfirm(Activity activity, PopupCallback popupCallback, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
                // 通用逻辑
                super.onConfirm(activity, popupCallback, resources);
                // The coupon branch returns early, so the link and activity handling and the
                // trailing click tracking below are skipped; completing popupCallback is left to
                // receiveCoupon.
                if (resources.content != null && resources.content.isValid()
                        && "goCouponPop".equals(resources.content.actUrl)) {
                    PopTrackUtils.trackCustomEvent("home_page_expose", "use_button_click", "a211289.b74113250.c1629374473950.d1629374473950", null);
                    // 新人优惠券逻辑
                    if (!HMLogin.isSessionValid()) {
                        // login
                        HMLogin.loginInteractive(new LoginListener.Adapter() {
                            @Override
                            public void onSuccess() {
                                receiveCoupon(activity, popupCallback, resources.content.actId);
                            }
                        });
                    } else {
                        receiveCoupon(activity, popupCallback, resources.content.actId);
                    }
                    return;
                }
                // With no bound model, a non-empty link opens and completes the popup at once; a
                // valid model instead joins the activity, which completes the popup only on
                // success. If neither applies, nothing is completed here.
                if (buyNGive1Model == null && !TextUtils.isEmpty(resources.linkUrl)) {
                    NavBuilder.from(activity).openString(resources.linkUrl);
                    popupCallback.complete();
                } else if (buyNGive1Model != null && buyNGive1Model.getActivityTemplate() != null && buyNGive1Model.isValid()) {
                    joinActivity(activity, popupCallback, buyNGive1Model.getActivityTemplate());
                }
                // Uses the resources' track params when present, which bindResources may have
                // replaced, otherwise a fixed fallback click event.
                if (CollectionUtils.isNotEmpty(resources.trackParams)) {
                    TrackHelper.track(new org.json.JSONObject(resources.trackParams), true);
                } else {
                    PopTrackUtils.trackClick(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad", "a211289.8200897.pop_pad.1", null);
                }
            }

            @Override
            public void onShow(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resource) {
                super.onShow(activity, resource);
                // Valid coupon content gets its own exposure event; any other popup is exposed
                // with parameters built from its track params.
                if (resource.content != null && resource.content.isValid()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("spm-url", "a211289.b74113250.c1630485738225.d1630485738225");
                    PopTrackUtils.trackExposure("home_page_expose", "home_page_expose_no1", params);
                } else {
                    UtTracker.trackExpose(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad", 0, PopTrackUtils.buildExposureArgs(resource.trackParams));
                }
            }

            @Override
            public void onClose(Activity activity, MtopWdkRenderQuerySinglePageResponseData.ResourcesModel resources) {
                super.onClose(activity, resources);
                // Close tracking mirrors onShow: a fixed event for coupon content, otherwise spm
                // and arguments taken from the track params.
                if (resources.content != null && resources.content.isValid()){
                    PopTrackUtils.trackCustomEvent("home_page_expose", "close_click", "a211289.b74113250.c1629425876179.d1629425876179", null);
                }else{
                    PopTrackUtils.trackCustomEvent(UTPageHitHelper.getInstance().getCurrentPageName(), "pop_pad",
                            PopTrackUtils.getSpm(resources.trackParams), PopTrackUtils.buildClickArgs(resources.trackParams));
                }
            }
        });
    }

    @Override
    public String getActId(MtopWdkRenderQuerySinglePageResponseData.ResourcesModel model) {
        // Empty string when model or content is null; a present content's actId is returned as is,
        // even if null.
        return model != null && model.content != null ? model.content.actId : "";
    }

    private void receiveCoupon(final Context context, final PopupCallback popupCallback, String actId) {
        final String shopId = ShopUtils.getCurrentShopId();
        CouponReceiveRequest request = new CouponReceiveRequest(context);
        // Claims the coupon for the current shop and the given actId, tagging the claim with the
        // "skyfall" source.
        request.request(shopId, actId, "skyfall", new NetworkCallback() {
            @Override
            public void onSuccess(Object response) {
                MtopResponse mtopResponse = (MtopResponse) response;
                // Completes the popup before parsing the result, so it is completed whether or not
                // the claim turns out valid.
                popupCallback.complete();
                org.json.JSONObject data = mtopResponse.getDataJsonObject();
                String json = data.toString();
                // Serializes the response's org.json data object to text and parses it with
                // fastjson into CouponListModel.
                CouponListModel couponListModel = JSON.parseObject(json, CouponListModel.class);
                // 领取成功判断
                if (couponListModel != null && couponListModel.isValid()) {
                    // 刷新
                    IHomePageProvider homePageProvider = a_2.a().a(IHomePageProvider.class);
                    homePageProvider.refresh();
                    Uri postUri = Uri.parse(couponListModel.actUrl);
                    Uri.Builder postBuilder = postUri.buildUpon();
                    postBuilder.appendQueryParameter("receivedNewUserCoupons","true");
                    NavBuilder.from(context).openString(postBuilder.toString());
                    PopTrackUtils.trackClick("home_page_expose_no2", "click_use",
                            "a211289.b8778676.c1629508934975.d1629508934975", new HashMap<String, String>());
                } else {
                    DialogToast.show("领取失败");
                    PopTrackUtils.trackCustomEvent("home_page_expose", "new_comer_apply_coupon_error",
                            "a211289.b8778676.c1629508934975.d1629508934975", null);
                }
            }

            @Override
            public void onError(MtopResponse mtopResponse) {
                String errorMsg = mtopResponse.getRetMsg();
                String retCode = mtopResponse.getRetCode();
                // A crowd mismatch completes the popup quietly without a toast; any other error
                // shows the server message and leaves the popup uncompleted. Both cases are
                // tracked with the code and message.
                if (TextUtils.equals("FAIL_BIZ_ACTIVITY_CROWD_MISMATCH", retCode)) {
                    // 非拉新人群的异常捕获处理
                    popupCallback.complete();
                } else {
                    DialogToast.show(errorMsg);
                }
                Map<String, String> params = new HashMap<>();
                params.put("errorMsg", errorMsg);
                params.put("errorCode", mtopResponse.getRetCode());
                PopTrackUtils.trackCustomEvent("home_page_expose", "new_comer_apply_coupon_error",
                        "a211289.b8778676.c1629508934975.d1629508934975", params);
            }
        });
    }

    /**
     * 参加买N送1活动
     */
    private void joinActivity(final Activity activity, final PopupCallback popupCallback, BuyNGive1Model.ActivityTemplate activityTemplate) {
        MtopWdkFissionBuyngive1JoinActivityRequest activityRequest = new MtopWdkFissionBuyngive1JoinActivityRequest();

        // The activity id is parsed to a long, falling back to 0 when it is not numeric.
        activityRequest.setActId(StringCodec.parseLongOr(activityTemplate.getActId(), 0));
        ILocationProvider locationProvider = a_2.a().a(ILocationProvider.class);
        // Sends the shop ids derived from the user's address.
        activityRequest.setShopIds(locationProvider.getShopIdsByUserAddr());
        MtopRequestBuilder2.build(activityRequest, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                // Reads the raw response bytes, decoded with the platform default charset, as
                // JSON; success means data.activityInstance.instanceId is non-empty.
                String jsonString = new String(mtopResponse.getBytedata());
                JSONObject responseJson = JSON.parseObject(jsonString);
                JSONObject dataJson = responseJson.getJSONObject("data");
                String data = null;
                if (dataJson.getJSONObject("activityInstance") != null) {
                    data = dataJson.getJSONObject("activityInstance").getString("instanceId");
                }
                if (TextUtils.isEmpty(data)) {
                    DialogToast.show("活动参与失败");
                    return;
                } else {
                    // Prefers the server's successMsg for the toast, falling back to a fixed
                    // success text.
                    if (!TextUtils.isEmpty(dataJson.getString("successMsg"))) {
                        DialogToast.show(dataJson.getString("successMsg"));
                    } else {
                        DialogToast.show("活动参与成功");
                    }
                    NavBuilder.from(activity).openString(activityTemplate.getUrl());
                    // The popup is completed only after a successful join and navigation to the
                    // template URL.
                    if (popupCallback != null) {
                        popupCallback.complete();
                    }
                }

            }

            @Override
            public void onError(boolean mtopError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                // Errors only show a toast, using the server message when present; the popup is
                // not completed.
                if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    DialogToast.show(mtopResponse.getRetMsg());
                } else {
                    DialogToast.show("活动参与失败");
                }
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean b, MtopResponse mtopResponse) {
                // Returns null, so no alarm monitor settings are supplied for this request.
                return null;
            }
        }).execute();
    }
}
