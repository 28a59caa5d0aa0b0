/* Stand-in for the identity-authentication client's request settings (obfuscated into hema.location): the app's secret and key, the business sequence and the auth mode. */
package hema.location;

public class AuthParams {
    public final String appSecret;
    public final String appKey;
    public final String bizSeq;
    public final int mode;

    public AuthParams(String appSecret, String appKey, String bizSeq, int mode) {
        this.appSecret = appSecret;
        this.appKey = appKey;
        this.bizSeq = bizSeq;
        this.mode = mode;
    }
}
