/*
 * Decides whether an update can go through an app market, using one lazily created shared
 * instance. A config that already names a market vendor passes at once. Otherwise the device's
 * supported vendor is looked up, and the check passes only when the remote setting for that
 * vendor's market version equals the current update version; on a match the vendor is saved into
 * the config, so later calls pass at once.
 */
package com.garroto.hippo.launcher.init.update.market;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.launcher.init.update.UpdateConfigManager;
import com.garroto.hippo.launcher.init.update.model.HMUpdateConfigInfo;

import hema.location.ConfigCenter;

import java.util.Objects;

public class MarketSupportChecker {
    public static transient volatile IpChange $ipChange;

    private static MarketSupportChecker instance;

    private MarketSupportChecker() {
    }

    public static MarketSupportChecker getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MarketSupportChecker) ipChange.ipc$dispatch("fdfb523e", new Object[0]);
        }
        // The second null check under the class lock stops two threads that both saw null from
        // each building an instance.
        if (instance == null) {
            synchronized (MarketSupportChecker.class) {
                if (instance == null) {
                    instance = new MarketSupportChecker();
                }
            }
        }
        return instance;
    }

    public boolean isMarketSupported(HMUpdateConfigInfo config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("54535ec6", new Object[]{this, config});
        }
        try {
            // A null config throws on this field read, and the catch returns false.
            if (config.marketVendor != null) {
                return true;
            }
            final MarketVendor supportedVendor = MarketVendor.getSupportedVendor();
            if (supportedVendor == null) {
                return false;
            }
            final String key = supportedVendor.getKey();
            // Reads namespace hema_update with the vendor key plus _market_version, so a vendor
            // keyed K reads K_market_version.
            final String marketVersion = ConfigCenter.getConfig("hema_update", key + "_market_version", "");
            if (Objects.equals(UpdateConfigManager.getUpdateVersion(), marketVersion)) {
                if (config != null) {
                    config.marketVendor = supportedVendor;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
