/* Stand-in for the member SDK's entry point (ali.user.open AliMemberSDK): init reports success and then offers the authorisation services. */
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.tbauth.TbAuthService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliMemberSDK {

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void init(Context context, InitResultCallback callback) {
        services.put(OauthService.class, new OauthService());
        services.put(TbAuthService.class, new TbAuthService());
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
