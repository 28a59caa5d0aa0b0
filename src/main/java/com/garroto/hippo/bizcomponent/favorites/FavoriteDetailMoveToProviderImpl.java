/*
 * Implements the favorite-detail provider by sending favorite requests over MTOP. addFavorite and
 * cancelFavorite each build a one-operation JSON array for identifier "0", with action "1" to add
 * and "-1" to cancel, and send it as a multi-action request whose outcome is shown only as a
 * toast. queryFavoriteState sends a query request and reports, through the caller's callback,
 * whether identifier "0" exists. cancelFavorite first tries to pass the held shadow layout to the
 * growth provider. Every method and callback runs its body only while its class's static $ipChange
 * is null; otherwise it hands its arguments to ipc$dispatch and does nothing else.
 */
package com.garroto.hippo.bizcomponent.favorites;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.common.ui.HMShadowLayout;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteMultiActionRequest;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteQueryInfoRequest;
import com.garroto.hippo.favorite.FavoriteStateCallback;
import com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FavoriteDetailMoveToProviderImpl implements IFavoriteDetailMoveToProvider {
    /**
     * Shared by all instances. Each anonymous callback below declares its own separate $ipChange,
     * so setting this one does not reroute the callbacks.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Starts out holding null and is read only through get(), so a layout that has been
     * garbage-collected simply reads as null.
     */
    private WeakReference<HMShadowLayout> shadowLayoutRef = new WeakReference<>(null);
    /**
     * Stays null unless it is assigned elsewhere; notifyGrowthProvider skips its call while it is
     * null.
     */
    private IGrowthProvider growthProvider;

    private void notifyGrowthProvider() {
        HMShadowLayout hMShadowLayout;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Every condition must hold: the reference still yields a layout, the provider is set,
            // and the layout is attached to a window. A detached or collected layout is skipped
            // silently. get() is read twice, and the layout from the second read is the one used.
            if (this.shadowLayoutRef.get() != null && (hMShadowLayout = this.shadowLayoutRef.get()) != null && this.growthProvider != null && hMShadowLayout.isAttachedToWindow()) {
                this.growthProvider.updateShadowLayout(hMShadowLayout);
            }
            return;
        }
        ipChange.ipc$dispatch("56c6c68", new Object[]{this});
    }

    @Override // com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider
    public void cancelFavorite(final String skuCode, final String itemId, String ext) {
        IpChange ipChange = this.$ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Runs before the request is built, so the growth provider is updated whether or not
            // the cancel later succeeds.
            notifyGrowthProvider();
            // The array holds one object with identifier "0" and action "-1". The same identifier
            // is the one queryFavoriteState looks for in its reply.
            JSONArray operations = new JSONArray();
            JSONObject operation = new JSONObject();
            operation.put("identifier", "0");
            operation.put("action", "-1");
            operations.add(operation);
            MtopIseekuFavoriteMultiActionRequest mtopIseekuFavoriteMultiActionRequest = new MtopIseekuFavoriteMultiActionRequest();
            mtopIseekuFavoriteMultiActionRequest.setItemId(itemId);
            mtopIseekuFavoriteMultiActionRequest.setSkuCode(skuCode);
            mtopIseekuFavoriteMultiActionRequest.setExt(ext);
            mtopIseekuFavoriteMultiActionRequest.setOperationStr(operations.toJSONString());
            // execute() only starts the request. The toast in the callback appears when the
            // response arrives, and cancelFavorite returns at once without a result.
            MtopRequestBuilder2.create(mtopIseekuFavoriteMultiActionRequest, new MtopCallback2() {
                public static transient volatile IpChange $ipChange;

                @Override // hema.location.MtopCallback2
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Success only shows a toast and changes no state in this class, so a
                        // caller that needs the new state must call queryFavoriteState.
                        DialogToast.show("取消收藏成功");
                    } else {
                        ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    }
                }

                @Override // hema.location.MtopCallback2
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        DialogToast.show("取消收藏失败");
                    } else {
                        ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    }
                }

                @Override // hema.location.MtopCallback2
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    IpChange ipChange2 = this.$ipChange;
                    // No ServerConfig is supplied while $ipChange is null.
                    return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? null : (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
            }).execute();
            return;
        }
        ipChange.ipc$dispatch("929ad046", new Object[]{this, skuCode, itemId, ext});
    }

    @Override // com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider
    public void queryFavoriteState(final String skuCode, final FavoriteStateCallback callback) {
        IpChange ipChange = this.$ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only the SKU code is sent; nothing else identifies the item in the query.
            MtopIseekuFavoriteQueryInfoRequest mtopIseekuFavoriteQueryInfoRequest = new MtopIseekuFavoriteQueryInfoRequest();
            mtopIseekuFavoriteQueryInfoRequest.setSkuCode(skuCode);
            MtopRequestBuilder2.create(mtopIseekuFavoriteQueryInfoRequest, new MtopCallback2() {
                public static transient volatile IpChange $ipChange;

                @Override // hema.location.MtopCallback2
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        int index = 0;
                        try {
                            // The body bytes become a String in the platform default charset, and
                            // the reply is read as data.data, an array nested under two keys both
                            // named "data". A null body, malformed JSON or a null top-level object
                            // throws into the empty catch, so the callback is not called at all.
                            JSONObject dataObject = JSON.parseObject(new String(mtopResponse.getBytedata())).getJSONObject("data");
                            JSONArray entries = dataObject != null ? dataObject.getJSONArray("data") : null;
                            // A missing or empty array reports failure rather than "not
                            // favorited".
                            if (entries == null || entries.isEmpty()) {
                                callback.onFailed();
                                return;
                            }
                            // Scans for the first entry whose identifier is "0". For example, with
                            // [{identifier:"1"},{identifier:"0",exist:true}], index 0 is skipped
                            // and onResult(true) is sent for index 1. If no entry matches, the
                            // loop ends with no callback.
                            while (true) {
                                if (index >= entries.size()) {
                                    break;
                                } else if ("0".equals(entries.getJSONObject(index).getString("identifier"))) {
                                    // getBooleanValue yields false when "exist" is absent, so a
                                    // matching entry without that key reads as not favorited.
                                    callback.onResult(Boolean.valueOf(entries.getJSONObject(index).getBooleanValue("exist")));
                                    break;
                                } else {
                                    index++;
                                }
                            }
                        } catch (Exception unused) {
                        }
                    } else {
                        ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    }
                }

                @Override // hema.location.MtopCallback2
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // Any exception thrown by the caller's onFailed is swallowed here. The
                        // same holds for onResult and onFailed inside onSuccess, because both run
                        // within its try.
                        try {
                            callback.onFailed();
                        } catch (Exception unused) {
                        }
                    } else {
                        ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    }
                }

                @Override // hema.location.MtopCallback2
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    IpChange ipChange2 = this.$ipChange;
                    return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? null : (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
            }).execute();
            return;
        }
        ipChange.ipc$dispatch("478e917c", new Object[]{this, skuCode, callback});
    }

    /**
     * Only skuCode, itemId and ext are used here; view, index, context and flag reach only the
     * $ipChange dispatch.
     */
    @Override // com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider
    public void addFavorite(View view, int index, String skuCode, String itemId, String ext, Context context, boolean flag) {
        IpChange ipChange = this.$ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Builds the add counterpart of cancelFavorite's operation, identifier "0" with action
            // "1". Unlike cancelFavorite, no growth-provider update happens first.
            JSONArray operations = new JSONArray();
            JSONObject operation = new JSONObject();
            operation.put("identifier", "0");
            operation.put("action", "1");
            operations.add(operation);
            requestAddFavorite(skuCode, itemId, operations.toJSONString(), ext);
            return;
        }
        ipChange.ipc$dispatch("12c28b43", new Object[]{this, view, new Integer(index), skuCode, itemId, ext, context, new Boolean(flag)});
    }

    /**
     * Sends a multi-action request with the prepared operations string. Nothing is returned to the
     * caller, so the outcome is visible only as the toast shown by the callback.
     */
    private void requestAddFavorite(final String skuCode, final String itemId, String operation, String ext) {
        IpChange ipChange = this.$ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MtopIseekuFavoriteMultiActionRequest mtopIseekuFavoriteMultiActionRequest = new MtopIseekuFavoriteMultiActionRequest();
            mtopIseekuFavoriteMultiActionRequest.setOperationStr(operation);
            mtopIseekuFavoriteMultiActionRequest.setExt(ext);
            mtopIseekuFavoriteMultiActionRequest.setSkuCode(skuCode);
            mtopIseekuFavoriteMultiActionRequest.setItemId(itemId);
            MtopRequestBuilder2.create(mtopIseekuFavoriteMultiActionRequest, new MtopCallback2() {
                public static transient volatile IpChange $ipChange;

                @Override // hema.location.MtopCallback2
                public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // The success toast spans two lines, split by the newline.
                        DialogToast.show("收藏成功\n在【我的收藏】查看");
                    } else {
                        ipChange2.ipc$dispatch("4dfef361", new Object[]{this, new Integer(requestType), mtopResponse, requestContext, baseOutDo});
                    }
                }

                @Override // hema.location.MtopCallback2
                public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                    IpChange ipChange2 = this.$ipChange;
                    if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                        // An error only shows a failure toast; the request is not retried here.
                        DialogToast.show("收藏失败，请重试");
                    } else {
                        ipChange2.ipc$dispatch("2961b100", new Object[]{this, new Boolean(systemError), new Integer(requestType), mtopResponse, requestContext});
                    }
                }

                @Override // hema.location.MtopCallback2
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    IpChange ipChange2 = this.$ipChange;
                    return (ipChange2 == null || !(ipChange2 instanceof IpChange)) ? null : (ServerConfig) ipChange2.ipc$dispatch("eedd5252", new Object[]{this, new Boolean(systemError), mtopResponse});
                }
            }).execute();
            return;
        }
        ipChange.ipc$dispatch("ee2b490", new Object[]{this, skuCode, itemId, operation, ext});
    }
}
