/* Stand-in for the verify-identity SDK's device data (verifyidentity EnvInfoUtil): this device is not verified, so there is no verification data (null). */
package com.alipay.mobile.verifyidentity.info;

import android.content.Context;

public class EnvInfoUtil {

    public static String getEnvData(Context context) {
        return null;
    }
}
