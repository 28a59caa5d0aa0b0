package com.garroto.hippo.share.impl.ushare.platforms;

/**
 * Settings of the share kit: the messaging app's app id and key (from the security store), the file
 * provider that hands shared pictures to other apps, and the sharing user.
 */
public class UShareConfig {

    private static String weixinAppId;
    private static String weixinAppKey;
    private static String fileProvider;
    private static String userId;

    public static void setWeixin(String appId, String appKey) {
        weixinAppId = appId;
        weixinAppKey = appKey;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static void setFileProvider(String authority) {
        fileProvider = authority;
    }

    public static String getFileProvider() {
        return fileProvider;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
