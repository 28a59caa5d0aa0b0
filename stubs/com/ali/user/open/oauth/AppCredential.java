/* Stand-in for the member SDK's third-party app credential (ali.user.open AppCredential). */
package com.ali.user.open.oauth;

public class AppCredential {

    public String appKey;
    public String appSecret;
    public String redirectUrl;
}
