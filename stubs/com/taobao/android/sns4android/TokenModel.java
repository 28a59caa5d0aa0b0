/* Stand-in for the third-party sign-in SDK's token wrapper (sns4android TokenModel). */
package com.taobao.android.sns4android;

public class TokenModel {

    public String authToken;
    public String consumerKey;
}
