/*
 * Holds a single static receiver on the app-wide local broadcast manager, added by register and
 * taken off by unregister. Each location-finish broadcast of the address type, received while an
 * add-on order is active, is checked against the order's address. On a mismatch, the add-on order
 * provider is asked to quit.
 */
package com.garroto.hippo.additionalorder.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderState;
import com.garroto.hippo.location.constant.LocationMessage;

import hema.location.AppContextHolder;

/**
 * While an add-on order runs, hears the location module's address changes: an address that is not
 * the order's ends the add-on order (its goods could not go with the order).
 */
public final class LocationChangeEventReceiver extends BroadcastReceiver {
    /**
     * The one live registration; a second register call is a no-op until unregister clears it.
     */
    private static LocationChangeEventReceiver registered;

    public static void register() {
        if (registered != null) {
            return;
        }
        registered = new LocationChangeEventReceiver();
        // Uses the application context, so the registration does not depend on any activity's
        // lifecycle.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                .registerReceiver(registered, new IntentFilter(LocationMessage.ACTION_FINISH));
    }

    public static void unregister() {
        if (registered != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores finish broadcasts whose type extra is not the address kind, and any that arrive
        // while no add-on order is active.
        if (!LocationMessage.Type.ADDR.value.equals(intent.getStringExtra("type")) || !AdditionOrderState.INSTANCE.isActive()) {
            return;
        }
        // isSameAddress is also false when no current address or no order context is known, so
        // those cases quit too.
        if (!AddressHelper.isSameAddress(AdditionOrderState.INSTANCE.getContext())) {
            IAdditionalOrderProvider provider = ServiceLocator.getInstance().getService(IAdditionalOrderProvider.class);
            // Without a registered provider, nothing quits.
            if (provider != null) {
                provider.quitAdditionalOrder();
            }
        }
    }
}
