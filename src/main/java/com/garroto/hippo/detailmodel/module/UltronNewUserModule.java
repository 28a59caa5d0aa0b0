package com.garroto.hippo.detailmodel.module;

import com.alibaba.fastjson.JSONObject;

/**
 * The new customer's offer on the detail page (the new-user entrance, and the first-order upgrade
 * card of the floating window): its texts, where its button leads, how long a closed card stays
 * closed, and its tracking.
 */
public class UltronNewUserModule {
    public String title;
    public String subTitle;
    public String buttonText;
    public String jumpUrl;
    public String cornerType;
    /** How long (ms) the card stays away once closed. */
    public long fatigueTime;
    public TrackParamsDO trackParams;
    public JSONObject closeTrackParams;
}
