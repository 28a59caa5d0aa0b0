/*
 * Exposes build-time flags from BuildConfig as constants. envEnabled and isTestPackage read the
 * same flag, so they always agree. envOption is fixed rather than taken from the build.
 */
package com.garroto.hippo.mtop.utils;

import com.quadaren.txd.retail.BuildConfig;

/**
 * 构建期的环境开关，取自 BuildConfig。
 */
public final class MtopEnvUtils {

    public static final boolean isDebug = BuildConfig.DEBUG;
    /** 可切换环境的包（调试包） */
    public static final boolean envEnabled = BuildConfig.ENABLE_DEBUG;
    /** 初始环境：0 线上、1 预发、2 日常 */
    public static final int envOption = 0;
    public static final boolean isTestPackage = BuildConfig.ENABLE_DEBUG;
    public static final boolean leakCanaryEnabled = BuildConfig.ENABLE_LEAKCANARY;
    public static final boolean policeEnabled = BuildConfig.ENABLE_POLICE;
    public static final String buildId = BuildConfig.MUPP_BUILD_ID;

    private MtopEnvUtils() {
    }
}
