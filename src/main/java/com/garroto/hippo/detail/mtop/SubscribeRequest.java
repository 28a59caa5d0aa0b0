/*
 * Static helpers that fill an item-subscription request from their arguments and send it through
 * MtopRequestBuilder2, with the outcome going to the given callback. The B2C variant sends a
 * different request class and adds the item title and start time. Neither sets a request context
 * or page name, unlike the detail requests elsewhere.
 */
package com.garroto.hippo.detail.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopRequestBuilder2;
import hema.location.MtopCallback2;

public class SubscribeRequest {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "hm.SubscribeRequest";

    /**
     * Argument order differs from setter order. No request context or page name is set.
     */
    public static void requestItemsubscribe(String shopId, long itemId, long userId, int type, int action, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The longs and ints are boxed so they can be passed in the Object array given to
            // ipc$dispatch.
            ipChange.ipc$dispatch("3db967e", new Object[]{shopId, new Long(itemId), new Long(userId), new Integer(type), new Integer(action), mtopCallback2});
            return;
        }
        MtopWdkItemsubscribeRequest mtopWdkItemsubscribeRequest = new MtopWdkItemsubscribeRequest();
        mtopWdkItemsubscribeRequest.setItemId(itemId);
        mtopWdkItemsubscribeRequest.setShopId(shopId);
        mtopWdkItemsubscribeRequest.setUserId(userId);
        mtopWdkItemsubscribeRequest.setAction(action);
        mtopWdkItemsubscribeRequest.setType(type);
        // The handle returned by execute is dropped, so the caller learns the result only through
        // mtopCallback2.
        MtopRequestBuilder2.create(mtopWdkItemsubscribeRequest, mtopCallback2).execute();
    }

    /**
     * Like requestItemsubscribe, with the item title and the start time.
     */
    public static void requestB2cItemsubscribe(String shopId, long itemId, String itemTitle, long userId, long startTime, int type, int action, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1756d12f", new Object[]{shopId, new Long(itemId), itemTitle, new Long(userId), new Long(startTime), new Integer(type), new Integer(action), mtopCallback2});
            return;
        }
        MtopWdkB2cItemsubscribeRequest mtopWdkB2cItemsubscribeRequest = new MtopWdkB2cItemsubscribeRequest();
        mtopWdkB2cItemsubscribeRequest.setItemId(itemId);
        mtopWdkB2cItemsubscribeRequest.setShopId(shopId);
        mtopWdkB2cItemsubscribeRequest.setItemTitle(itemTitle);
        mtopWdkB2cItemsubscribeRequest.setUserId(userId);
        mtopWdkB2cItemsubscribeRequest.setAction(action);
        // startTime is passed through as the caller's long, with no unit conversion here.
        mtopWdkB2cItemsubscribeRequest.setStartTime(startTime);
        mtopWdkB2cItemsubscribeRequest.setType(type);
        MtopRequestBuilder2.create(mtopWdkB2cItemsubscribeRequest, mtopCallback2).execute();
    }
}
