package com.garroto.hippo.mine;

import com.garroto.hippo.base.IModuleProvider;

import java.util.Map;

/** The coupon module: told of app events that may bring the user a coupon. */
public interface ICouponProvider extends IModuleProvider {
    void onEvent(String event, Map<String, String> params);
}
