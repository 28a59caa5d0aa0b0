/*
 * Keeps one ConfigProvider, created when the class initialises, and hands it out through
 * getProvider. That provider passes each lookup unchanged to ConfigCenter.getConfig.
 */
package com.garroto.hippo.hema_common_kmp;

import com.android.alibaba.ip.runtime.IpChange;

import hema.location.ConfigCenter;


import org.jetbrains.annotations.NotNull;

public final class ConfigSourceHolder {
    public static transient volatile IpChange $ipChange;
    @NotNull
    private static final ConfigProvider provider = new DefaultConfigProvider();

    @NotNull
    public static final ConfigProvider getProvider() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? provider : (ConfigProvider) ipChange.ipc$dispatch("b5a4ce5a", new Object[0]);
    }

    private static final class DefaultConfigProvider implements ConfigProvider {
        /**
         * The nested class has its own $ipChange, separate from the outer class's field.
         */
        public static transient volatile IpChange $ipChange;

        DefaultConfigProvider() {
        }

        @Override
        public String getConfig(String group, String key, String defaultValue) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? ConfigCenter.getConfig(group, key, defaultValue) : (String) ipChange.ipc$dispatch("457cf91a", new Object[]{this, group, key, defaultValue});
        }
    }
}
