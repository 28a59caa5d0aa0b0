/*
 * Builds the query and update bag requests for the cart from a CartApiSet and the current
 * activity's intent. buildBagRequests stores the intent extras in mPageParams before building the
 * requests, because buildExtraParams passes them to the ParamProvider; the provider and the
 * CartPresenter must be set first for their values to be included. Each request gets flat params
 * with exParams serialized as one JSON string, plus intent-derived values such as shop id and
 * tracing headers.
 */
package hema.location;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ultron.trade.data.request.c;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.datamodel.imp.DMRequester;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.cart2.CartConfig;

import java.util.HashMap;
import java.util.Map;

public class CartRequestBuilder {
    public static transient volatile IpChange $ipChange;

    private ParamProvider mParamProvider;
    private Bundle mPageParams;
    private CartPresenter mRequestData;
    private ILocationProvider mLocationProvider = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);

    public static CartRequestBuilder getInstance() {
        IpChange ipChange = $ipChange;
        // Returns a new builder on every call, so a provider or request data set on one instance
        // is not seen by another.
        return ipChange instanceof IpChange ? (CartRequestBuilder) ipChange.ipc$dispatch("a6fddfe2", new Object[0]) : new CartRequestBuilder();
    }

    private CartRequestBuilder() {
    }

    public void setParamProvider(ParamProvider paramProvider) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fd70c9bf", new Object[]{this, paramProvider});
        } else {
            this.mParamProvider = paramProvider;
        }
    }

    public void setRequestData(CartPresenter cartPresenter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e16f0397", new Object[]{this, cartPresenter});
        } else {
            this.mRequestData = cartPresenter;
        }
    }

    public RequestData buildBagRequests(CartApiSet cartApiSet, Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RequestData) ipChange.ipc$dispatch("9b3fcc93", new Object[]{this, cartApiSet, activity});
        }
        if (CartConfig.debugMode) {
            DMRequester.r = true;
            DMRequester.a(activity, HMLogin.getNick(), String.valueOf(HMLogin.getUserId()));
        }
        // With no activity passed, the top one on the stack is used; if that is null or has no
        // intent, the RequestData comes back with no requests set.
        if (activity == null) {
            activity = ActivityStack.getTopActivity();
        }
        RequestData requests = new RequestData();
        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            this.mPageParams = intent.getExtras();
            c queryRequest = c.a();
            // Takes queryBagApi's api, version and scene, and exParams built with isQuery true,
            // which adds the query params and the time-limited promo.
            queryRequest.b(cartApiSet.queryBagApi.api).c(cartApiSet.queryBagApi.version).d(true).c(true).c(buildExtraParams(true)).a(true).a(buildIntentParams(intent)).a(cartApiSet.queryBagApi.scene);
            requests.setQueryRequest(queryRequest);
            c updateRequest = c.a();
            // Uses updateBagApi with isQuery false, so the provider's add params replace its query
            // params and no promo is attached.
            updateRequest.b(cartApiSet.updateBagApi.api).c(cartApiSet.updateBagApi.version).d(true).c(true).c(buildExtraParams(false)).a(true).a(buildIntentParams(intent)).a(cartApiSet.updateBagApi.scene);
            requests.setUpdateRequest(updateRequest);
        }
        return requests;
    }

    /**
     * Later puts win: defaults, then provider common params, then a non-empty cartFrom; inside
     * exParams, provider extra params, then query or add params, then CartParams values, then
     * filterItem and timeLimitPromo each override earlier keys of the same name.
     */
    private Map<String, String> buildExtraParams(boolean isQuery) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("913778a1", new Object[]{this, new Boolean(isQuery)});
        }
        HashMap params = new HashMap();
        params.put("cartFrom", "hema_txd_client");
        params.put("isPage", "false");
        JSONObject exParams = new JSONObject();
        if (this.mParamProvider != null) {
            Map<String, String> commonParams = this.mParamProvider.getCommonParams(this.mPageParams);
            if (commonParams != null) {
                params.putAll(commonParams);
            }
            String cartFrom = this.mParamProvider.getCartFrom();
            if (!TextUtils.isEmpty(cartFrom)) {
                params.put("cartFrom", cartFrom);
            }
            Map<String, String> extraParams = this.mParamProvider.getExtraParams(this.mPageParams);
            if (extraParams != null) {
                exParams.putAll(extraParams);
            }
            Map<String, String> queryParams = isQuery ? this.mParamProvider.getQueryParams(this.mPageParams) : this.mParamProvider.getAddParams(this.mPageParams);
            if (queryParams != null) {
                exParams.putAll(queryParams);
            }
        }
        CartParams.fillRequestParams(exParams, ShopIdResolver.getLocShopIds(0, CartConfig.getInstance().getCartScene()));
        CartPresenter cartPresenter = this.mRequestData;
        if (cartPresenter != null) {
            exParams.put("filterItem", cartPresenter.tabKey);
            if (isQuery) {
                // The time-limited promo is sent only once: drop it from the previous request
                stripTimeLimitPromo(this.mRequestData.getCartManager() == null ? null : this.mRequestData.getCartManager().getQueryRequest());
                if (this.mRequestData.itemArray != null) {
                    exParams.put("timeLimitPromo", this.mRequestData.itemArray);
                    // Nulling it means the next query sends no timeLimitPromo unless itemArray is
                    // set again.
                    this.mRequestData.itemArray = null;
                }
            }
        }
        params.put("exParams", exParams.toString());
        return params;
    }

    /**
     * Rewrites the exParams string of an already built request without timeLimitPromo. A null
     * request or param map, empty exParams, a missing key or JSON that fails to parse all leave
     * the request unchanged.
     */
    public static void stripTimeLimitPromo(c request) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fbee4bd6", new Object[]{request});
        } else if (request != null && request.f() != null) {
            String exParams = (String) request.f().get("exParams");
            if (!TextUtils.isEmpty(exParams)) {
                try {
                    JSONObject parsed = JSONObject.parseObject(exParams);
                    if (parsed != null && parsed.containsKey("timeLimitPromo")) {
                        parsed.remove("timeLimitPromo");
                        request.f().put("exParams", parsed.toJSONString());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private Map<String, String> buildIntentParams(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("f612a99a", new Object[]{this, intent});
        }
        HashMap params = new HashMap();
        String shopIds = ShopIdResolver.getShopIds(intent);
        // Only a list with a comma yields shopId, taken from its first entry: "101,202" gives
        // "101", while a lone "101" adds nothing.
        if (!TextUtils.isEmpty(shopIds) && shopIds.contains(",")) {
            params.put("shopId", shopIds.split(",")[0]);
        }
        SharedPreferences sharedPreferences = AppContextHolder.getContext().getSharedPreferences("debug_hippo", 0);
        // The -1 default covers an unset preference; only mode 0 adds the header value, so tag
        // "dev" gives "scm_project=dev".
        if (sharedPreferences.getInt("debug_env_mode", -1) == 0) {
            params.put("EagleEye-UserData", "scm_project=" + sharedPreferences.getString("debug_env_tag", ""));
        }
        // Put last, so a matching key from EagleEyeParams replaces the shopId or debug value set
        // above.
        params.putAll(EagleEyeParams.getParams());
        return params;
    }

    /**
     * Supplies page-specific values; each map method receives the intent extras, which can be
     * null, and a null map it returns is skipped.
     */
    public interface ParamProvider {
        String getCartFrom();

        Map<String, String> getAddParams(Bundle bundle);

        Map<String, String> getCommonParams(Bundle bundle);

        Map<String, String> getExtraParams(Bundle bundle);

        Map<String, String> getQueryParams(Bundle bundle);
    }
}
