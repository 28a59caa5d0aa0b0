/*
 * Static helpers, each building one request object for a product detail page, filling it from its
 * arguments and from services looked up through ServiceLocator, and sending it with
 * MtopRequestBuilder2 so that results reach the caller's MtopCallback2. queryHMPickUp and
 * riskCheck read shop ids from an ILocationProvider and send nothing when it is absent.
 * skipCartConfirmNewUser goes through IBuyBusinessProvider instead and adapts its callback to
 * MtopCallback2. lightItem and queryDetailImage return the MtopRequest3 produced by execute, while
 * reportCpsTrack sends with no callback. The only state is the static $ipChange field; when it is
 * set, each call goes to ipc$dispatch instead.
 */
package com.garroto.hippo.detail.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.business.IBuyBusinessProvider;
import com.garroto.hippo.business.BuyBusinessParams;
import com.garroto.hippo.detail.ultron.request.mtop.MtopLightUpShopForAppRequest;
import com.garroto.hippo.detail.ultron.request.mtop.MtopPtRiskCheckRequest;
import com.garroto.hippo.detail.ultron.request.mtop.MtopWdkSolutionSociallinkVisitReportTrackRecordRequest;
import com.garroto.hippo.mtop.utils.Env;

import hema.location.DetailData;
import hema.location.MtopRequestBuilder2;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopDetail {
    public static transient volatile IpChange $ipChange;

    /**
     * The third argument is attached to the request through setRequestContext and is not otherwise
     * read here.
     */
    public static void queryHMPickUp(String stationCodes, MtopCallback2 mtopCallback2, Object object) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e151dffb", new Object[]{stationCodes, mtopCallback2, object});
            return;
        }
        MtopAddressRequest mtopAddressRequest = new MtopAddressRequest();
        ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        // Nothing is sent, and the callback is never called, when no location provider is
        // registered or stationCodes is empty.
        if (iLocationProvider != null && !TextUtils.isEmpty(stationCodes)) {
            // shopIds and geoCode are filled with the provider's shop ids for the user's address and its
            // geo code. Only stationCodes comes from the caller.
            mtopAddressRequest.shopIds = iLocationProvider.getShopIdsByUserAddr();
            mtopAddressRequest.channelCode = "HM";
            mtopAddressRequest.geoCode = iLocationProvider.getGeoCode();
            mtopAddressRequest.stationCodes = stationCodes;
            MtopRequestBuilder2.create(mtopAddressRequest, mtopCallback2).setRequestContext(object).execute();
        }
    }

    public static void queryCollection(int actionType, String targets, String picUrl, String title, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55cc7c39", new Object[]{new Integer(actionType), targets, picUrl, title, mtopCallback2});
            return;
        }
        MtopCollectionRequest mtopCollectionRequest = new MtopCollectionRequest();
        mtopCollectionRequest.actionType = actionType;
        mtopCollectionRequest.targets = targets;
        // The type is always 1, whatever the caller passes; only actionType and targets vary.
        mtopCollectionRequest.type = 1;
        JSONObject ext = new JSONObject();
        Map targetInfo = new HashMap<>();
        targetInfo.put("picUrl", picUrl);
        targetInfo.put("title", title);
        // ext is keyed by the target string. For targets "123", picUrl "a.jpg" and title "Milk" it
        // becomes {"123":{"picUrl":"a.jpg","title":"Milk"}}.
        ext.put(targets, targetInfo);
        // ext is sent as a JSON string, not as a nested object.
        mtopCollectionRequest.ext = ext.toJSONString();
        MtopRequestBuilder2.create(mtopCollectionRequest, mtopCallback2).setRequestContext((Object) null).execute();
    }

    /**
     * itemModel and itemModel.ptInfo are read without null checks, so both must be non-null. When
     * no IBuyBusinessProvider is registered the method ends without sending anything and never
     * calls mtopCallback2.
     */
    public static void skipCartConfirmNewUser(DetailData itemModel, String scenarioGroup, long ptTemplateId, String subSource, final MtopCallback2 mtopCallback2, Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("49627207", new Object[]{itemModel, scenarioGroup, new Long(ptTemplateId), subSource, mtopCallback2, context});
            return;
        }
        JSONObject extParams = new JSONObject();
        extParams.put("ptTemplateId", Long.valueOf(ptTemplateId));
        // An empty ptsbt falls back to the integer 7; otherwise the model's string is used, so the
        // JSON value is 7 in one case and a string such as "7" in the other.
        extParams.put("ptsbt", TextUtils.isEmpty(itemModel.ptsbt) ? 7 : itemModel.ptsbt);
        extParams.put("source", "nbpt");
        // The current device time, formatted as year-month-day then 24-hour hours, minutes and
        // seconds in the device's default time zone.
        extParams.put("ptot", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        extParams.put("scene", itemModel.ptInfo.scene);
        extParams.put("ptInstanceId", "");
        // subSource and scenarioGroup are added only when non-empty; otherwise the keys are left
        // out, not sent as empty strings.
        if (!TextUtils.isEmpty(subSource)) {
            extParams.put("subSource", subSource);
        }
        if (!TextUtils.isEmpty(scenarioGroup)) {
            extParams.put("scenarioGroup", scenarioGroup);
        }
        // Item and shop ids become strings through String.valueOf, the order parameter comes from
        // ptInfo, and the other two arguments are empty strings.
        BuyBusinessParams buyBusinessParams = new BuyBusinessParams(String.valueOf(itemModel.itemId), String.valueOf(itemModel.shopId), "", itemModel.ptInfo.orderParam, "");
        buyBusinessParams.extParams = extParams;
        IBuyBusinessProvider iBuyBusinessProvider = ServiceLocator.getInstance().getService(IBuyBusinessProvider.class);
        if (iBuyBusinessProvider != null) {
            iBuyBusinessProvider.startBuyWithCallback(context, buyBusinessParams, new IBuyBusinessProvider.BuyCallback() {
                public static transient volatile IpChange $ipChange;

                @Override
                public boolean onSuccess(MtopResponse mtopResponse, IBuyBusinessProvider.BuyAction successHandler) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return ((Boolean) ipChange2.ipc$dispatch("29998bad", new Object[]{this, mtopResponse, successHandler})).booleanValue();
                    }
                    // Success is reported to mtopCallback2 with 0 and two nulls before the buy
                    // flow's handler is told to proceed; the method returns false whether or not a
                    // handler is given.
                    mtopCallback2.onSuccess(0, mtopResponse, null, null);
                    if (successHandler != null) {
                        successHandler.proceed();
                    }
                    return false;
                }

                @Override
                public void onError(MtopResponse mtopResponse) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("4c98ef35", new Object[]{this, mtopResponse});
                    } else {
                        // Errors are passed on with false and 0, together with the response.
                        mtopCallback2.onError(false, 0, mtopResponse, null);
                    }
                }
            });
        }
    }

    public static void riskCheck(long actId, DetailData itemModel, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f7f5fd42", new Object[]{new Long(actId), itemModel, mtopCallback2});
            return;
        }
        MtopPtRiskCheckRequest mtopPtRiskCheckRequest = new MtopPtRiskCheckRequest();
        ILocationProvider iLocationProvider = ServiceLocator.getInstance().getService(ILocationProvider.class);
        // Without a location provider nothing is sent and mtopCallback2 is never called.
        if (iLocationProvider == null) {
            return;
        }
        mtopPtRiskCheckRequest.setShopIds(iLocationProvider.getShopIdsByUserAddr());
        mtopPtRiskCheckRequest.setAppVersion(Env.getAppVersion());
        mtopPtRiskCheckRequest.setActId(actId);
        mtopPtRiskCheckRequest.setSkuCode(itemModel.skuCode);
        // The extra params are a fixed JSON string, and the leader flag is always true.
        mtopPtRiskCheckRequest.setExtParams("{\"businessUnitType\":\"0\"}");
        mtopPtRiskCheckRequest.setIsLeader(true);
        MtopRequestBuilder2.create(mtopPtRiskCheckRequest, mtopCallback2).setRequestContext((Object) null).setPageName("com.garroto.hippo.detail.activity.DetailActivity").execute();
    }

    public static void reportCpsTrack(String hmTrackId, String promotionId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("89fdd1b4", new Object[]{hmTrackId, promotionId});
        } else if (TextUtils.isEmpty(hmTrackId)) {
        } else {
            MtopWdkSolutionSociallinkVisitReportTrackRecordRequest mtopWdkSolutionSociallinkVisitReportTrackRecordRequest = new MtopWdkSolutionSociallinkVisitReportTrackRecordRequest();
            mtopWdkSolutionSociallinkVisitReportTrackRecordRequest.setHmTrackId(hmTrackId);
            mtopWdkSolutionSociallinkVisitReportTrackRecordRequest.setPromotionType(2L);
            mtopWdkSolutionSociallinkVisitReportTrackRecordRequest.setPromotionId(promotionId);
            // No callback is passed, so the caller never sees the result of this report.
            MtopRequestBuilder2.create((IMTOPDataObject) mtopWdkSolutionSociallinkVisitReportTrackRecordRequest, (MtopCallback2) null).setRequestContext((Object) null).setPageName("com.garroto.hippo.detail.activity.DetailActivity").execute();
        }
    }

    public static MtopRequest3 lightItem(String itemCode, long shopCode, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MtopRequest3) ipChange.ipc$dispatch("f159a208", new Object[]{itemCode, new Long(shopCode), mtopCallback2});
        }
        MtopLightUpShopForAppRequest mtopLightUpShopForAppRequest = new MtopLightUpShopForAppRequest();
        mtopLightUpShopForAppRequest.setItemCode(itemCode);
        // The shop code is sent as the decimal string of shopCode, so 1024 becomes "1024".
        mtopLightUpShopForAppRequest.setShopCode(Long.toString(shopCode));
        return MtopRequestBuilder2.create(mtopLightUpShopForAppRequest, mtopCallback2).setRequestContext((Object) null).setPageName("com.garroto.hippo.detail.activity.DetailActivity").execute();
    }

    public static MtopRequest3 queryDetailImage(long id, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MtopRequest3) ipChange.ipc$dispatch("c5909e17", new Object[]{new Long(id), mtopCallback2});
        }
        MtopDetailImageRequest mtopDetailImageRequest = new MtopDetailImageRequest();
        mtopDetailImageRequest.setId(id);
        // The request handle from execute is returned so the caller can keep it.
        return MtopRequestBuilder2.create(mtopDetailImageRequest, mtopCallback2).setRequestContext((Object) null).setPageName("com.garroto.hippo.detail.activity.DetailActivity").execute();
    }
}
