package com.garroto.hippo.user.mtop.logout;

/**
 * Data of the account-deletion answer: whether it passed, else why not.
 */
public class MtopWdkUserAccountLogoutResponseData {
    public boolean pass;
    public String reason;
}
