/*
 * Handles "topPromotionGetcoupounsClick" for the top promotion area. With a valid login session it
 * first tries, if the config switch allows, to jump straight to the page's only promotion. If no
 * jump is made, it refreshes the detail model and records a click with the tracker. Without a
 * session it starts an interactive login and does nothing else. jumpToSingleCoupon inspects
 * promotionInfo of the page's detail data and uses isEmptyValue to decide which other keys count
 * as empty.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

import java.util.HashMap;
import java.util.Map;

public class SingleCouponAction extends BaseUltronHandler {
    public transient static volatile IpChange $ipChange;
    private UltronContext detailEngine;
    public SingleCouponAction(DetailModel pageContext, UltronContext detailEngine){
        super(pageContext, detailEngine);
        this.detailEngine=detailEngine;
    }
    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "topPromotionGetcoupounsClick";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
        } else {

            // Only logged-in users get the jump or the refresh; everyone else is sent to login,
            // and their click is not tracked.
            if (HMLogin.isSessionValid()) {
                // The switch is checked first so jumpToSingleCoupon does not run when it is off;
                // returning after a jump skips the refresh and tracking.
                if (isSingleCouponDirectJumpEnabled() && jumpToSingleCoupon()) {
                    return;
                }
                // Reached when the switch is off or no direct jump happened: the detail model is
                // refreshed and the click is tracked under "Page_Detail" with the fixed spm-url.
                detailData.getDetailModel().refresh();
                Map<String, String> map = new HashMap();
                map.put("spm-url", "a211289.8208021.shangpin.sale");
                UtTracker.trackClick("Page_Detail", "Page_Detail_shangpin_sale", 0L, map);
            }else {
                HMLogin.loginInteractive(null);
            }

        }
    }

    /**
     * Reads "singleCouponDirectJumpEnable" from the "hema_android_detail" namespace with "true" as
     * default, so the jump stays on unless the config holds a value other than the exact string
     * "true"; "TRUE" or "false" turns it off.
     */
    private static boolean isSingleCouponDirectJumpEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[0])).booleanValue();
        }
        return "true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "singleCouponDirectJumpEnable", "true"));
    }

    // Opens the promotion directly when it is the only non-empty entry and has a jump URL but no sub lines.
    private boolean jumpToSingleCoupon() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this})).booleanValue();
        }
        try {
            // Any null along detailData, its detail model or the detail data itself yields false,
            // so the caller falls back to refreshing.
            if (!(detailData == null || detailData.getDetailModel() == null)) {
                DetailData detail = detailData.getDetailModel().getDetailData();
                if (detail == null) {
                    return false;
                }
                JSONObject promotionInfo = detail.promotionInfo;
                if (promotionInfo != null) {
                    if (!promotionInfo.isEmpty()) {
                        // Every key other than "promotionList" must hold an empty value; e.g. a
                        // non-empty string under another key means other promotion content exists,
                        // so no direct jump is made.
                        for (String key : promotionInfo.keySet()) {
                            if (!("promotionList".equals(key) || isEmptyValue(promotionInfo.get(key)))) {
                                return false;
                            }
                        }
                        JSONArray promotionList = promotionInfo.getJSONArray("promotionList");
                        if (promotionList != null) {
                            // Exactly one promotion is required; zero or several entries return
                            // false.
                            if (promotionList.size() == 1) {
                                JSONObject promotion = promotionList.getJSONObject(0);
                                if (promotion == null) {
                                    return false;
                                }
                                String jumpUrl = promotion.getString("jumpUrl");
                                if (TextUtils.isEmpty(jumpUrl)) {
                                    return false;
                                }
                                // A non-empty "subLines" array blocks the jump, while a missing or
                                // empty one allows it.
                                JSONArray subLines = promotion.getJSONArray("subLines");
                                if (subLines != null) {
                                    if (subLines.size() > 0) {
                                        return false;
                                    }
                                }
                                // Navigation needs the activity; without it the method reports no
                                // jump, so the caller refreshes instead.
                                if (detailData.getActivity() == null) {
                                    return false;
                                }
                                NavBuilder.from(detailData.getActivity()).openString(jumpUrl);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Every path that does not navigate ends here with false, including any exception thrown
        // while reading the JSON.
        return false;
    }

    /**
     * Treats null, an empty string, an empty JSONArray and an empty JSONObject as empty; any other
     * value, such as a number or Boolean, counts as non-empty even when it is 0 or false.
     */
    private static boolean isEmptyValue(Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a6251248", new Object[]{value})).booleanValue();
        } else if (value == null) {
            return true;
        } else {
            if (value instanceof String) {
                return TextUtils.isEmpty((CharSequence) value);
            }
            if (value instanceof JSONArray) {
                return ((JSONArray) value).isEmpty();
            }
            if (value instanceof JSONObject) {
                return ((JSONObject) value).isEmpty();
            }
            return false;
        }
    }

}
