/*
 * Holds each part of the buy-N-give-1 data behind a getter and setter pair, so a JSON binder such
 * as fastjson's toJavaObject can fill the nested templates. isValid then decides whether the data
 * is enough to show a popup.
 */
package com.garroto.hippo.growth.coupon.sky.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * A popup resource's buy-N-give-1 extension: the activity to join (its id, the page it opens and
 * its popup picture) and the tracking that replaces the resource's own.
 */
public class BuyNGive1Model {
    private ActivityTemplate activityTemplate;
    private ExtInfo extInfo;

    public ActivityTemplate getActivityTemplate() {
        return activityTemplate;
    }

    public void setActivityTemplate(ActivityTemplate activityTemplate) {
        this.activityTemplate = activityTemplate;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /** An activity to join with its popup picture. */
    public boolean isValid() {
        // Every check has to pass. A missing template, an empty actId, a missing pop template or
        // an empty picture each makes the model invalid; for example, an actId with a null
        // buyNGive1PopTemplate gives false. Each null check comes before the getter it guards, so
        // the chain never dereferences null. url is not checked, so a valid model can still carry
        // an empty page link.
        return activityTemplate != null && !TextUtils.isEmpty(activityTemplate.getActId())
                && activityTemplate.getBuyNGive1PopTemplate() != null
                && !TextUtils.isEmpty(activityTemplate.getBuyNGive1PopTemplate().getMarketResourcePicture());
    }

    /**
     * The activity's id, the page url it opens, and the template that holds its popup picture.
     */
    public static class ActivityTemplate {
        private String actId;
        private String url;
        private BuyNGive1PopTemplate buyNGive1PopTemplate;

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public BuyNGive1PopTemplate getBuyNGive1PopTemplate() {
            return buyNGive1PopTemplate;
        }

        public void setBuyNGive1PopTemplate(BuyNGive1PopTemplate buyNGive1PopTemplate) {
            this.buyNGive1PopTemplate = buyNGive1PopTemplate;
        }
    }

    /**
     * Holds only the picture, and isValid requires it to be non-empty.
     */
    public static class BuyNGive1PopTemplate {
        private String marketResourcePicture;

        public String getMarketResourcePicture() {
            return marketResourcePicture;
        }

        public void setMarketResourcePicture(String marketResourcePicture) {
            this.marketResourcePicture = marketResourcePicture;
        }
    }

    /**
     * trackParams stays a raw JSONObject, so whatever keys the server sends are carried as they
     * are.
     */
    public static class ExtInfo {
        private JSONObject trackParams;

        public JSONObject getTrackParams() {
            return trackParams;
        }

        public void setTrackParams(JSONObject trackParams) {
            this.trackParams = trackParams;
        }
    }
}
