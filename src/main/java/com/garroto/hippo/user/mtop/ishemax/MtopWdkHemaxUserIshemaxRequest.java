/*
 * Request object for the membership query. Its upper-case public fields give the API name, version
 * and flags, and userId, which defaults to 0, is its only business field.
 */
package com.garroto.hippo.user.mtop.ishemax;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the user is a member (mtop.wdk.hemax.user.ishemax 1.0).
 */
public class MtopWdkHemaxUserIshemaxRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.wdk.hemax.user.ishemax";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    private long userId = 0;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
