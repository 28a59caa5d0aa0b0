package com.garroto.hippo.detail.mtop;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.MtopRequestBuilder2;
import hema.location.MtopCallback2;

public class SubscribeRequest {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "hm.SubscribeRequest";

    /**
     * Argument order differs from setter order: str is the shop id, j the item id, j2 the user id,
     * i the type and i2 the action. No request context or page name is set.
     */
    public static void requestItemsubscribe(String str, long j, long j2, int i, int i2, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3db967e", new Object[]{str, new Long(j), new Long(j2), new Integer(i), new Integer(i2), mtopCallback2});
            return;
        }
        MtopWdkItemsubscribeRequest mtopWdkItemsubscribeRequest = new MtopWdkItemsubscribeRequest();
        mtopWdkItemsubscribeRequest.setItemId(j);
        mtopWdkItemsubscribeRequest.setShopId(str);
        mtopWdkItemsubscribeRequest.setUserId(j2);
        mtopWdkItemsubscribeRequest.setAction(i2);
        mtopWdkItemsubscribeRequest.setType(i);
        MtopRequestBuilder2.create(mtopWdkItemsubscribeRequest, mtopCallback2).execute();
    }

    /**
     * Like requestItemsubscribe, with str2 as the item title and j3 as the start time. i is still
     * the type and i2 the action.
     */
    public static void requestB2cItemsubscribe(String str, long j, String str2, long j2, long j3, int i, int i2, MtopCallback2 mtopCallback2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1756d12f", new Object[]{str, new Long(j), str2, new Long(j2), new Long(j3), new Integer(i), new Integer(i2), mtopCallback2});
            return;
        }
        MtopWdkB2cItemsubscribeRequest mtopWdkB2cItemsubscribeRequest = new MtopWdkB2cItemsubscribeRequest();
        mtopWdkB2cItemsubscribeRequest.setItemId(j);
        mtopWdkB2cItemsubscribeRequest.setShopId(str);
        mtopWdkB2cItemsubscribeRequest.setItemTitle(str2);
        mtopWdkB2cItemsubscribeRequest.setUserId(j2);
        mtopWdkB2cItemsubscribeRequest.setAction(i2);
        mtopWdkB2cItemsubscribeRequest.setStartTime(j3);
        mtopWdkB2cItemsubscribeRequest.setType(i);
        MtopRequestBuilder2.create(mtopWdkB2cItemsubscribeRequest, mtopCallback2).execute();
    }
}
