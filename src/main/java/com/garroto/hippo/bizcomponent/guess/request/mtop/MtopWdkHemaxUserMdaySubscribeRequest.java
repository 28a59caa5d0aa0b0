/*
 * Holds the parameters of the member-day reminder subscribe call: a fixed API name, version and
 * flags, plus the key, end date and type the caller sets before sending.
 */
package com.garroto.hippo.bizcomponent.guess.request.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Subscribes to (type 1) or cancels (type 2) the user's reminder of a member day, by its
 * subscription key and end date (mtop.wdk.hemax.user.mday.subscribe).
 */
public class MtopWdkHemaxUserMdaySubscribeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.hemax.user.mday.subscribe";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * A user session is required, since the call acts for the logged-in user; request encoding is
     * off.
     */
    private boolean NEED_SESSION = true;

    private String subscriptionKey;
    /**
     * Boxed, so it stays null when no end date is set, unlike type, which is 0 until setType is
     * called.
     */
    private Long subscriptionEndDate;
    private long type;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public Long getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(Long subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
