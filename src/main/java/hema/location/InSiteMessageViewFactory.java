/*
 * Builds in-app message views either from a prepared InSiteMessageParam or from a raw push JSON
 * payload. createView picks a concrete view class from the param's display gravity and style,
 * while createPopView builds the pop view for any non-null param. createFromPayload filters the
 * payload through MessageKeyStore and PopPayloadHelper, converts it with parseParam, and binds it
 * to a DX-backed view. Each method that builds a view returns the result of that view's bindData
 * unchecked, so callers must handle null both for a null input and for whatever bindData returns.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.log.HMLog;
import com.garroto.hippo.message.model.InSiteMessageParam;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBaseView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBottomCouponView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageBottomView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageDXView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageImageMergeView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageMerchandiseCardView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageTopCouponView;
import com.garroto.hippo.message.views.insitemessage.InSiteMessageTopMarketView;
import com.garroto.hippo.message.views.insitemessage.InSitePopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 出入框 View 工厂
 */
public class InSiteMessageViewFactory {

    /**
     * When non-null, each method forwards its arguments to ipc$dispatch and returns that result
     * instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 按展示位置和样式创建出入框 View
     */
    public static InSiteMessageBaseView createView(Context context, InSiteMessageParam param) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((InSiteMessageBaseView) change.ipc$dispatch("adccc77a", new Object[]{context, param}));
        }
        // A null param yields null before any view is built. Gravity and style are compared with
        // TextUtils.equals, so a null gravity fails both matches and falls to the final
        // TopMarketView branch.
        if (param == null) {
            return null;
        }
        String showAtGravity = param.getShowAtGravity();
        InSiteMessageBaseView view;
        // Example: gravity TOP, style coupon, envelope coupon type 2 and a non-empty picUrl gives
        // the image-merge view; the same with an empty picUrl gives the top coupon view; TOP with
        // style itemRecommend gives the merchandise card; TOP with any other style gives the top
        // market view.
        if (TextUtils.equals(showAtGravity, "TOP")) {
            // 上部：优惠券类型创建TopCouponView，商品推荐创建MerchandiseCardView，否则创建TopMarketView
            if (TextUtils.equals(param.getStyle(), "coupon")) {
                //红包合并样式：type=2 且有图片时展示组合样式
                if (TextUtils.equals("2", param.getEnvelopeCouponType()) && !TextUtils.isEmpty(param.getPicUrl())) {
                    view = new InSiteMessageImageMergeView(context);
                } else {
                    view = new InSiteMessageTopCouponView(context);
                }
            } else if (TextUtils.equals(param.getStyle(), "itemRecommend")) {
                view = new InSiteMessageMerchandiseCardView(context);
            } else {
                view = new InSiteMessageTopMarketView(context);
            }
        } else if (TextUtils.equals(showAtGravity, "BOTTOM")) {
            // 底部：如果包含优惠券信息就创建BottomCouponView，否则创建BottomView
            InSiteMessageParam.CouponInfo couponInfo = param.getCouponInfo();
            // This branch writes the coupon content into the param's text, so the caller's param
            // object is changed before binding.
            if (couponInfo != null) {
                param.setText(couponInfo.getContent());
                view = new InSiteMessageBottomCouponView(context);
            } else {
                view = new InSiteMessageBottomView(context);
            }
        } else {
            // 其他：默认创建TopMarketView
            view = new InSiteMessageTopMarketView(context);
        }

        // Whatever bindData returns is passed straight back.
        return view.bindData(param);
    }

    /**
     * 创建弹窗式出入框 View
     */
    public static InSiteMessageBaseView createPopView(Context context, InSiteMessageParam param) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((InSiteMessageBaseView) change.ipc$dispatch("e6416659", new Object[]{context, param}));
        }
        if (param == null) {
            return null;
        }
        // Gravity and style are not consulted here; any non-null param gets the pop view.
        return new InSitePopView(context).bindData(param);
    }

    /**
     * 从 Push payload 创建出入框 View
     */
    public static InSiteMessageBaseView createFromPayload(Context context, JSONObject payload) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((InSiteMessageBaseView) change.ipc$dispatch("f9c786a6", new Object[]{context, payload}));
        }
        // Each of the three checks here returns null without building anything: missing input, a
        // channelCode already recorded in MessageKeyStore, or no DX template for the payload's
        // card type. This method only reads the key store and never adds the channelCode itself.
        if (context == null || payload == null) return null;

        String channelCode = payload.getString("channelCode");
        if (MessageKeyStore.getInstance().containsKey(channelCode)) {
            return null;
        }

        if (!PopPayloadHelper.hasTemplate(payload)) {
            return null;
        }

        // The view receives the raw payload through setPayload before bindData gets the parsed
        // param, so both are in place when binding runs.
        InSiteMessageParam param = parseParam(payload);
        InSiteMessageDXView view = new InSiteMessageDXView(context);
        view.setPayload(payload);
        InSiteMessageBaseView boundView = view.bindData(param);
        HMLog.log("HMMessage", "push", "InSiteMessageViewFactory.createFromPayload <<< bindData result=" + (boundView != null ? "success" : "null"));
        return boundView;
    }

    /**
     * payload JSONObject → InSiteMessageParam
     */
    private static InSiteMessageParam parseParam(JSONObject payload) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return ((InSiteMessageParam) change.ipc$dispatch("3aca67d4", new Object[]{payload}));
        }
        // Builds a fresh param from fixed payload keys; fastjson's getString returns null for an
        // absent key, and that null is passed to the setter as is.
        InSiteMessageParam param = new InSiteMessageParam();
        param.setTitle(payload.getString("title"));
        param.setText(payload.getString("content"));
        param.setUrl(payload.getString("url"));

        // displayTime: 秒 → 毫秒，未配置时为 -1
        Integer displayTimeSec = payload.getInteger("displayTime");
        // Multiplying by 1000L makes the product long, so large second counts cannot overflow int;
        // for example 5 becomes 5000, and a missing value becomes -1.
        param.setDisplayTime(displayTimeSec != null ? displayTimeSec * 1000L : -1L);
        // Gravity comes from the channelCode mapping, so for example code 101 gives BOTTOM and
        // code 100 gives CENTER.
        param.setShowAtGravity(PopPayloadHelper.getGravity(payload));

        // marginBounds 解析
        try {
            // Any exception while reading or converting marginBounds is swallowed, leaving
            // marginBounds unset while the other fields stay filled.
            JSONObject marginBoundsJson = payload.getJSONObject("marginBounds");
            if (marginBoundsJson != null) {
                InSiteMessageParam.MarginBounds marginBounds =
                        marginBoundsJson.toJavaObject(InSiteMessageParam.MarginBounds.class);
                param.setMarginBounds(marginBounds);
            }
        } catch (Exception ignored) {
        }

        // channelCode=100：mlevel=4，displayTime=-1
        String channelCode = payload.getString("channelCode");
        // Runs after the displayTime step, so for channel 100 a configured displayTime is
        // overridden with -1.
        if (TextUtils.equals("100", channelCode)) {
            param.setMlevel(4);
            param.setDisplayTime(-1L);
        }

        // 注入 trackParams
        Object trackParamsObj = payload.get("trackParams");
        // Only a Map value is used, copied into a new HashMap so later changes to the payload's
        // own map do not reach the param; any other type leaves trackParams unset.
        if (trackParamsObj instanceof Map) {
            param.setTrackParams(new HashMap<>((Map) trackParamsObj));
        }

        return param;
    }
}
