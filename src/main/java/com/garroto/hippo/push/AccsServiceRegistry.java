/*
 * Builds a lookup from push service IDs to the class names of the services that handle them, and
 * reports app and user bind results as tracking events. The constructor fills the map once: first
 * from a fixed list plus one feature-gated entry, then from services in this app that answer the
 * receive intent and carry a serviceId meta-data value. After that, getService and getAllServices
 * only read the map. Every method first forwards to the object held in $ipChange when one is set,
 * and then skips its own body.
 */
package com.garroto.hippo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.accs.IAppReceiver;

import hema.location.ActivityStack;
import hema.location.AppContextHolder;
import hema.location.FeatureSwitch;
import hema.location.SpmTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccsServiceRegistry implements IAppReceiver
{
    /**
     * When this holds an IpChange, each method hands its arguments to it with a per-method key and
     * skips the local code; otherwise the local code runs.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Maps service ID to handler class name; it is filled only during construction and is never
     * cleared.
     */
    private final Map<String, String> serviceMap;

    public AccsServiceRegistry() {
        this.serviceMap = new HashMap<String, String>();
        // Registration runs inside the constructor, so the map is complete before any caller can
        // reach getService.
        this.registerServices();
    }

    private void registerServices() {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("56c6c68", new Object[] { this });
            return;
        }
        // A later put replaces an earlier one for the same key, so 'powermsg' ends up mapped to
        // the media AccsReceiverService. Manifest entries added below can likewise override any of
        // these built-in entries.
        this.serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        this.serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        this.serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        this.serviceMap.put("powermsg", "com.taobao.tao.messagekit.base.AccsReceiverService");
        this.serviceMap.put("ranger_abtest", "com.taobao.ranger3.RangerACCSService");
        this.serviceMap.put("accs", "com.garroto.hippo.push.CallbackService");
        this.serviceMap.put("accs-console", "com.garroto.hippo.push.CallbackService");
        this.serviceMap.put("fetch_meal", "com.garroto.hippo.order.OrderACCSService");
        this.serviceMap.put("hmInsidePay", "com.garroto.hippo.pay.action.AlipayInsidePushService");
        this.serviceMap.put("wdk.accs.usercenter", "com.garroto.hippo.push.UserCenterService");
        this.serviceMap.put("powermsg", "com.garroto.hippo.media.tao.AccsReceiverService");
        this.serviceMap.put("pmmonitor", "com.garroto.hippo.media.tao.AccsReceiverService");
        this.serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        // The switch is read once, at construction; changing it later neither adds nor removes
        // this entry.
        if (FeatureSwitch.isOrderDetailAccsEnabled()) {
            this.serviceMap.put("hippos-detail-accs-service", "com.garroto.hippo.order.detailUltron.accsservice.OrderDetailService");
        }
        // services declared in the manifest with a "serviceId" meta-data entry
        final Context context = AppContextHolder.getContext();
        final Intent intent = new Intent("com.taobao.accs.intent.action.RECEIVE");
        // Restricting the intent to this app's package keeps other apps' services out of the map.
        intent.setPackage(context.getPackageName());
        // 128 is PackageManager.GET_META_DATA, which is needed for serviceInfo.metaData to be
        // filled in. A null result leaves only the built-in entries.
        final List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 128);
        if (queryIntentServices == null) {
            return;
        }
        for (int i = 0, size = queryIntentServices.size(); i < size; ++i) {
            final ResolveInfo resolveInfo = queryIntentServices.get(i);
            final Bundle metaData = resolveInfo.serviceInfo.metaData;
            if (metaData != null) {
                if (metaData.containsKey("serviceId")) {
                    final String serviceId = metaData.getString("serviceId");
                    // Services with a missing or empty serviceId are skipped rather than
                    // registered under an empty key.
                    if (!TextUtils.isEmpty(serviceId)) {
                        this.serviceMap.put(serviceId, resolveInfo.serviceInfo.name);
                    }
                }
            }
        }
    }

    @Override
    public Map<String, String> getAllServices() {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            return (Map)AccsServiceRegistry.$ipChange.ipc$dispatch("4e25da25", new Object[] { this });
        }
        // Returns the backing map itself, so a caller that modifies it changes what getService
        // returns.
        return this.serviceMap;
    }

    @Override
    public String getService(final String serviceId) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            return (String)AccsServiceRegistry.$ipChange.ipc$dispatch("46264ad0", new Object[] { this, serviceId });
        }
        // Returns null for an unknown service ID.
        return this.serviceMap.get(serviceId);
    }

    @Override
    public void onBindApp(final int errorCode) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("a1fbb8b7", new Object[] { this, errorCode });
            return;
        }
        // Records the app bind result code as an event, under the same custom key that
        // UserCenterService uses for its own events.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onBindApp").putParam("errorCode", Integer.valueOf(errorCode)).sendEvent("19999");
    }

    @Override
    public void onBindUser(final String userId, final int errorCode) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("d2ee7e0b", new Object[] { this, userId, errorCode });
            return;
        }
        // Same event shape as onBindApp, with the user ID added.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onBindUser").putParam("userId", userId).putParam("errorCode", Integer.valueOf(errorCode)).sendEvent("19999");
    }

    @Override
    public void onData(final String userId, final String dataId, final byte[] data) {
        // Without an installed replacement, received data and send results are ignored; nothing
        // else in this class consumes them.
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("20c4430b", new Object[] { this, userId, dataId, data });
        }
    }

    @Override
    public void onSendData(final String dataId, final int errorCode) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("46c12d21", new Object[] { this, dataId, errorCode });
        }
    }

    @Override
    public void onUnbindApp(final int errorCode) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("1230c610", new Object[] { this, errorCode });
            return;
        }
        // Unbind results are reported like bind results and differ only in the action name.
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onUnbindApp").putParam("errorCode", Integer.valueOf(errorCode)).sendEvent("19999");
    }

    @Override
    public void onUnbindUser(final int errorCode) {
        if (AccsServiceRegistry.$ipChange instanceof IpChange) {
            AccsServiceRegistry.$ipChange.ipc$dispatch("2f4f2cdc", new Object[] { this, errorCode });
            return;
        }
        SpmTracker.forActivity(ActivityStack.getCurrentActivity()).setPageName("PAGE_BUZZ").setCustomKey("accs_user_center_service").putParam("action", "onUnbindUser").putParam("errorCode", Integer.valueOf(errorCode)).sendEvent("19999");
    }
}
