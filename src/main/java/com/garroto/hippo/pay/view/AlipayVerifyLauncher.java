package com.garroto.hippo.pay.view;

import android.content.Context;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.hybrid.HybridPageController;

import org.json.JSONObject;

/**
 * Makes the web container an Alipay identity or password verification page opens in (the caller
 * loads the verification URL into it).
 */
public final class AlipayVerifyLauncher {
    private AlipayVerifyLauncher() {
    }

    public static HybridPageController createAlipayWebView(Context context, JSONObject token) {
        IHybridProvider hybrid = ServiceLocator.getInstance().getService(IHybridProvider.class);
        if (hybrid == null || context == null) {
            return null;
        }
        return hybrid.createHybridView(context);
    }
}
