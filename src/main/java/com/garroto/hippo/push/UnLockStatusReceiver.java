/*
 * Listens for the device-unlock broadcast and, on each one, records an 'unlock' tracking event.
 * The event carries the shop IDs for the user's address and the logged-in user ID. Both values
 * come through the service locator and its location provider. Either of these may be absent, and
 * in that case the event is still sent, just without those fields.
 */
package com.garroto.hippo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.base.login.HMLogin;

import com.ali.adapt.api.ServiceLocator;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

public class UnLockStatusReceiver extends BroadcastReceiver
{
    public static transient volatile IpChange $ipChange;
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With a replacement installed, the broadcast is handed to it and nothing is tracked here.
        if (UnLockStatusReceiver.$ipChange != null && UnLockStatusReceiver.$ipChange instanceof IpChange) {
            UnLockStatusReceiver.$ipChange.ipc$dispatch("3c04d85a", new Object[] { this, context, intent });
            return;
        }
        try {
            // A null intent and any other action are ignored; ACTION_USER_PRESENT is sent once the
            // user gets past the keyguard.
            if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                final Map<String, String> hashMap = new HashMap<String, String>(2);
                final ServiceLocator serviceLocator = ServiceLocator.getInstance();
                if (serviceLocator != null) {
                    final ILocationProvider locationProvider = serviceLocator.getService(ILocationProvider.class);
                    if (locationProvider != null) {
                        hashMap.put("shopIds", locationProvider.getShopIdsByUserAddr());
                        // A user ID of 0 is sent as an empty string. Both fields are filled only
                        // when a location provider is found; otherwise the event goes out with an
                        // empty map.
                        hashMap.put("userId", (HMLogin.getUserId() == 0L) ? "" : String.valueOf(HMLogin.getUserId()));
                    }
                }
                UtTracker.trackEvent("intelligentPush", "unlock", 0L, hashMap);
            }
        }
        catch (Throwable t) {
            // tracking failures must not affect the broadcast
        }
    }

    /**
     * Every call throws, with the method name and its hash code in the message, because no super
     * method is matched here.
     */
    public static Object ipc$super(final UnLockStatusReceiver receiver, final String methodName, final Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/UnLockStatusReceiver"));
    }
}
