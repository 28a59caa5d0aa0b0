/* Stand-in for the member SDK's authorised session (ali.user.open Session). */
package com.ali.user.open.session;

public class Session {

    public String topAuthCode;
}
