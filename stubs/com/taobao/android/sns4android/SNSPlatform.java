/* Stand-in for the third-party sign-in SDK's platforms (sns4android SNSPlatform). */
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY("alipay", "com.eg.android.AlipayGphone"),
    PLATFORM_WEIXIN("weixin", "com.tencent.mm"),
    PLATFORM_TAOBAO("taobao", null);

    private final String platform;
    private final String packageName;

    SNSPlatform(String platform, String packageName) {
        this.platform = platform;
        this.packageName = packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPackageName() {
        return packageName;
    }
}
