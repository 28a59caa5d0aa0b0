/* Stand-in for the identity-authentication client's answer (obfuscated into hema.location): a result code ("C0000000" is success), its text, and the auth code it grants. */
package hema.location;

public class AuthResponse {

    public static class AuthInfo {
        private final String authCode;

        public AuthInfo(String authCode) {
            this.authCode = authCode;
        }

        public String getAuthCode() {
            return authCode;
        }
    }

    private final String code;
    private final String desc;
    private final AuthInfo authInfo;

    public AuthResponse(String code, String desc, AuthInfo authInfo) {
        this.code = code;
        this.desc = desc;
        this.authInfo = authInfo;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }
}
