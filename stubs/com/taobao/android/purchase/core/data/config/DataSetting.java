// Stand-in for the purchase core's data settings: the page's request set (build, adjust, create).
package com.taobao.android.purchase.core.data.config;

import com.alibaba.android.ultron.trade.data.request.b;

public class DataSetting {
    private b apiSettings = b.a();

    public static DataSetting newInstance() {
        return new DataSetting();
    }

    /** Takes the requests the given set names; those it leaves empty stay as they were. */
    public DataSetting mergeApiSettings(b settings) {
        if (settings != null) {
            if (settings.b() != null) {
                apiSettings.a(settings.b());
            }
            if (settings.c() != null) {
                apiSettings.b(settings.c());
            }
            if (settings.d() != null) {
                apiSettings.c(settings.d());
            }
        }
        return this;
    }

    public b getApiSettings() {
        return apiSettings;
    }
}
