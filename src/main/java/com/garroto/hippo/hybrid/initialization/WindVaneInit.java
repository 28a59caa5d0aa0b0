package com.garroto.hippo.hybrid.initialization;

import android.app.Application;
import android.content.Context;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.business.IHybridProvider;

/**
 * Readies the web container before its first web view: the hybrid module's init (the app's
 * bridge plugins) runs once, whichever comes first, the launcher's Hybrid init task or a web view
 * made on demand.
 */
public class WindVaneInit {

    public static volatile boolean sIsInitialized;

    public static synchronized void initWindVaneSdk(Context context) {
        if (sIsInitialized || context == null) {
            return;
        }
        IHybridProvider provider = ServiceLocator.getInstance().getService(IHybridProvider.class);
        if (provider != null) {
            provider.init((Application) context.getApplicationContext());
        }
    }
}
