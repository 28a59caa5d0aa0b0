/* Stand-in for the sign-in SDK's request parameters (ali.user LoginParam). */
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {

    public boolean isFromAccount;
    public int site;
    public String loginId;
    public String password;
    public String deviceTokenKey;
    public long hid;
    public String nativeLoginType;
    public String loginSourceType;
    public String token;
    public Map<String, String> ext;
}
