/* Stand-in for the third-party sign-in SDK's platform settings (obfuscated sns4android d): platform, app id, partner id, sign type, state. */
package com.taobao.android.sns4android;

public class d {

    public SNSPlatform a;
    public String b;
    public String d;
    public String e;
    public String f;
}
