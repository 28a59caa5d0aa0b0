/*
 * Refreshes the cart through the KmpFunction callback. invoke ignores its argument list and asks
 * the CartCalculator singleton to refresh. It swallows any Exception from that refresh and returns
 * true either way. The config given to the constructor is stored, but invoke does not read it.
 */
package com.garroto.hippo.cart2.pricedetail;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.KmpFunction;

import hema.location.CartCalculator;

import java.util.List;

public class PriceDetailChecker implements KmpFunction {
    public static transient volatile IpChange $ipChange;
    private PriceDetailConfig config;

    public PriceDetailChecker(PriceDetailConfig priceDetailConfig) {
        this.config = priceDetailConfig;
    }

    @Override
    @Nullable
    public Object invoke(@Nullable List<?> list) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ipChange.ipc$dispatch("8e00aaf9", new Object[]{this, list});
        }
        try {
            CartCalculator.getInstance().refresh();
        } catch (Exception unused) {
        }
        return true;
    }
}
