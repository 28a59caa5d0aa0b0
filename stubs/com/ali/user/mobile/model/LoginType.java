/* Stand-in for the sign-in SDK's login type names (ali.user LoginType). */
package com.ali.user.mobile.model;

public class LoginType {

    public enum ServerLoginType {
        PasswordLogin("password"),
        LoginTypeWeixin("weixin"),
        LoginTypeWeibo("weibo");

        private final String type;

        ServerLoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
