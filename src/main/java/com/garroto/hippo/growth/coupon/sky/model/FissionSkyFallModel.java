package com.garroto.hippo.growth.coupon.sky.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The sky-fall popup's biz extension: the media to show (MP4 or the not-participated picture),
 * what a click does (action "mtop" joins the activity, "jump" opens linkUrl, "nextPopup" shows the
 * popup of extendAttributes.nextPopupConfig), the show interval, and the attributes the join
 * request carries.
 */
public class FissionSkyFallModel {

    public String mediaType;
    public String mp4Url;
    public String notParticipatedPic;
    public String action;
    public String linkUrl;
    public boolean interactive;
    /** Hours between two shows; negative: no interval kept */
    public int intervalHours = -1;
    public JSONObject extendAttributes;

    public String getMediaType() {
        return mediaType;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public String getNotParticipatedPic() {
        return notParticipatedPic;
    }

    public String getAction() {
        return action;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getIntervalHours() {
        return intervalHours;
    }

    public JSONObject getExtendAttributes() {
        return extendAttributes;
    }

    public Map<String, String> getExtendAttributesAsMap() {
        Map<String, String> map = new HashMap<>();
        if (extendAttributes != null) {
            for (Map.Entry<String, Object> entry : extendAttributes.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    /** Something to show and something a click does. */
    public boolean isValid() {
        return !TextUtils.isEmpty(action)
                && (!TextUtils.isEmpty(notParticipatedPic) || !TextUtils.isEmpty(mp4Url));
    }
}
