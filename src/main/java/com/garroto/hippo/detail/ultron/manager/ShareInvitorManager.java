/*
 * Prepares and launches sharing of an item detail page. requestDetailData fires up to two
 * asynchronous mtop calls: one for share info, and one for invitor-page data when the login
 * session is valid. Both results go to ShareHelper.shareDetail once neither call is in flight. The
 * two boolean flags act as idle markers: each is cleared when its request starts and set again in
 * both of its callbacks, and dispatchResult waits until both are set. The hosting UltronContext is
 * held weakly, and cancelRequests cancels all three stored calls.
 */
package com.garroto.hippo.detail.ultron.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.detail.mtop.MtopAcceptInviteRequest;
import com.garroto.hippo.detail.mtop.MtopQueryInvitorPageRequest;
import com.garroto.hippo.detail.mtop.MtopWdkDetailShareInfoRequest;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.ShareHelper;

import hema.location.AppContextHolder;
import hema.location.CollectionUtils;
import hema.location.DetailDataHolder;
import hema.location.DetailData;
import hema.location.MtopCallback2;
import hema.location.MtopRequest3;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class ShareInvitorManager {
    /**
     * Held weakly so this manager does not keep the page context alive, which is why each use
     * checks get() for null again.
     */
    private WeakReference<UltronContext> ultronRef;
    private MtopRequest3 shareInfoCall;
    private MtopRequest3 invitorPageCall;
    private MtopRequest3 acceptInviteCall;
    /**
     * True means idle and false means a request is in flight. A false value stops a second
     * identical request from starting and makes dispatchResult return early.
     */
    private boolean shareInfoNeeded = true, invitorPageNeeded = true;
    /**
     * Last parsed response bodies. Each is reset to null when its request starts, so a failed call
     * shares with null in that slot.
     */
    private JSONObject shareInfoData, invitorPageData;
    /**
     * When non-empty, copied onto each DetailData passed to requestDetailData.
     */
    private String source;

    public ShareInvitorManager(UltronContext ultron) {
        ultronRef = new WeakReference<>(ultron);
    }

    /**
     * Plain share with no activity id and without sku image sharing.
     */
    public void fetch(DetailDataHolder.DetailInfo detailInfo, DetailData itemDetail) {
        requestDetailData(detailInfo, itemDetail, null, false);
    }

    public void cancelRequests() {
        MtopRequestBuilder2.cancel(shareInfoCall);
        MtopRequestBuilder2.cancel(invitorPageCall);
        MtopRequestBuilder2.cancel(acceptInviteCall);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void requestDetailData(DetailDataHolder.DetailInfo detailInfo, DetailData itemDetail, String activityId, boolean mShareSkuImage) {
        if (ultronRef == null || ultronRef.get() == null || itemDetail == null || detailInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(source)) {
            itemDetail.source = source;
        }
        // Loading stays visible until dispatchResult hides it after all started requests have
        // settled.
        ultronRef.get().showLoading();
        // Skipped while an earlier share-info request is still pending, so a repeated call does
        // not start a duplicate.
        if (shareInfoNeeded) {
            shareInfoNeeded = false;
            shareInfoData = null;
            shareInfoCall = MtopRequestBuilder2.create(buildShareInfoRequest(detailInfo, itemDetail), new MtopCallback2() {
                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    // Set back before dispatching so dispatchResult sees this request as finished.
                    // An error still leads to sharing, with shareInfoData left null.
                    shareInfoNeeded = true;
                    dispatchResult(itemDetail, detailInfo.from, activityId, mShareSkuImage);
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean errSys, MtopResponse mtopResponse) {
                    return null;
                }

                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    shareInfoNeeded = true;
                    if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
                        // Re-parsed into a fastjson JSONObject through its string form. A null
                        // parse leaves shareInfoData null.
                        JSONObject data = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                        if (data != null) {
                            shareInfoData = data;
                        }
                    }
                    dispatchResult(itemDetail, detailInfo.from, activityId, mShareSkuImage);
                }
            }).setMethod(MethodEnum.POST).start();
        }
        // Without a valid session this request is not started and invitorPageNeeded stays true, so
        // dispatchResult can proceed as soon as share info returns.
        if (HMLogin.isSessionValid() && invitorPageNeeded) {
            invitorPageNeeded = false;
            invitorPageData = null;
            MtopQueryInvitorPageRequest queryInvitorPageRequest = new MtopQueryInvitorPageRequest();
            // Shop ids are set only when a location provider is registered.
            final ILocationProvider lbsAdapter = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
            if (lbsAdapter != null) {
                queryInvitorPageRequest.setShopIds(lbsAdapter.getShopIdsByUserAddr());
            }
            queryInvitorPageRequest.setRequestPage("itemDetail");
            queryInvitorPageRequest.setMainShopId(AppContextHolder.mainShopId);
            invitorPageCall = MtopRequestBuilder2.create(queryInvitorPageRequest, new MtopCallback2() {

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    invitorPageNeeded = true;
                    dispatchResult(itemDetail ,detailInfo.from, activityId, mShareSkuImage);
                }

                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    invitorPageNeeded = true;
                    if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
                        JSONObject data = JSONObject.parseObject(mtopResponse.getDataJsonObject().toString());
                        invitorPageData = data;
                    }
                    dispatchResult(itemDetail, detailInfo.from, activityId, mShareSkuImage);
                }

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }
            }).start();
        }
    }

    // Shares only once neither request is still pending.
    private void dispatchResult(DetailData item, String from, String activityId, boolean mShareSkuImage) {
        // Example: share info returns first while the invitor page is still in flight.
        // shareInfoNeeded is true and invitorPageNeeded is false, so this returns. The invitor
        // callback later calls in again with both flags true, so sharing happens only then.
        if (!shareInfoNeeded || !invitorPageNeeded) {
            return;
        }
        UltronContext ultron = ultronRef.get();
        if (ultron == null) {
            return;
        }
        ultron.hideLoading();
        ShareHelper.shareDetail(item, ultron, from, shareInfoData, invitorPageData, activityId, mShareSkuImage);
    }

    /**
     * Returns null when detailInfo is null, when itemId is not a positive decimal number, or when
     * any exception occurs while building. For example, "123" gives itemId 123, while "0" or "12a"
     * gives null.
     */
    private MtopWdkDetailShareInfoRequest buildShareInfoRequest(DetailDataHolder.DetailInfo detailInfo, DetailData item) {
        if (detailInfo == null) {
            return null;
        }
        ILocationProvider lbsAdapter = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        MtopWdkDetailShareInfoRequest bigGroupRequest = new MtopWdkDetailShareInfoRequest();
        try {
            // isDigitsOnly rejects signs and the empty check rejects blank ids. A digit string
            // beyond the long range, such as twenty nines, still makes parseLong throw, and the
            // catch turns that into null.
            if (TextUtils.isEmpty(detailInfo.itemId) || !TextUtils.isDigitsOnly(detailInfo.itemId) || Long.parseLong(detailInfo.itemId) <= 0) {
                return null;
            }
            bigGroupRequest.setItemId(Long.parseLong(detailInfo.itemId));
            // localShopIds falls back to the provider's shop ids for the user's address. The shopIds
            // field prefers detailInfo.shopId and then falls back to that same value.
            String shopId = TextUtils.isEmpty(detailInfo.localShopIds) ? lbsAdapter.getShopIdsByUserAddr() : detailInfo.localShopIds;
            String tmpShopId = null;
            if (!TextUtils.isEmpty(detailInfo.shopId)) {
                tmpShopId = String.valueOf(detailInfo.shopId);
            } else if (!TextUtils.isEmpty(shopId)) {
                tmpShopId = shopId;
            }
            // Example: with shopId empty and localShopIds "101,102", both localShopIds and shopIds
            // become "101,102". With shopId "7", shopIds becomes "7" while localShopIds stays
            // "101,102".
            bigGroupRequest.setLocalShopIds(shopId);
            bigGroupRequest.setShopIds(tmpShopId);
            if (lbsAdapter != null) {
                bigGroupRequest.setLocationIds(lbsAdapter.getAddressId());
            }

            // The inventory types go into extJsonStr as one JSON object, e.g.
            // {"saleInventoryType":"x"}. When neither is set, extJsonStr is left unset.
            final Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(item.saleInventoryDetailType)) {
                params.put("saleInventoryDetailType", item.saleInventoryDetailType);
            }
            if (!TextUtils.isEmpty(item.saleInventoryType)) {
                params.put("saleInventoryType", item.saleInventoryType);
            }
            if (CollectionUtils.isNotEmpty(params)) {
                bigGroupRequest.setExtJsonStr(JSON.toJSONString(params));
            }

            return bigGroupRequest;
        }catch (Exception e) {
            // no request is built for invalid data
        }
        return null;
    }

    /**
     * Sends nothing unless both inviteCode and actType are non-empty. The call is stored only so
     * cancelRequests can cancel it, and with a null callback its response is not processed here.
     */
    public void requestAcceptInvite(DetailDataHolder.DetailInfo detailInfo) {
        if (TextUtils.isEmpty(detailInfo.inviteCode) || TextUtils.isEmpty(detailInfo.actType)) {
            return;
        }
        ILocationProvider lbsAdapter = com.ali.adapt.api.a_2.a().a(ILocationProvider.class);
        MtopAcceptInviteRequest request = new MtopAcceptInviteRequest();
        if (lbsAdapter != null) {
            request.setShopIds(lbsAdapter.getShopIdsByUserAddr());
        }
        request.setMainShopId(AppContextHolder.mainShopId);
        request.setInviteCode(detailInfo.inviteCode);
        request.setActType(detailInfo.actType);
        // Sent as POST like the share-info request, while the invitor-page query keeps the
        // builder's default method.
        acceptInviteCall = MtopRequestBuilder2.create(request, (MtopCallback2) null).setMethod(MethodEnum.POST).start();
    }

}
