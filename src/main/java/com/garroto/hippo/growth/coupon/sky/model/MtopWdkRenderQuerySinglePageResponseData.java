package com.garroto.hippo.growth.coupon.sky.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.growth.model.BaseModel;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The render answer for a page's resources (mtop.wdk.render.querysinglepage.hmtxd): scenes, each
 * with its sceneType (a popup's pop code for the home page's popups) and content modules holding
 * resources (a bottom bar's, or a popup's).
 */
public class MtopWdkRenderQuerySinglePageResponseData implements IMTOPDataObject {

    public List<ScenesModel> scenes;

    public static class ScenesModel {
        public String sceneId;
        public String sceneType;
        public List<ContentModel> content;
    }

    public static class ContentModel {
        public String moduleCode;
        public List<ResourcesModel> resources;
    }

    /**
     * One resource a bar or popup shows (title, picture, link... as BaseModel): a popup's video,
     * tracking and its biz extension.
     */
    public static class ResourcesModel extends BaseModel {
        /** "MP4", "dynamicX" (picUrl then holds the template id), else a picture */
        public String mediaType;
        public String MP4Url;
        public JSONObject extra;
        public JSONObject trackParams;
        /** The popup kind's own settings, read through getBizExtension */
        public JSONObject bizExtension;
        public ActivityDTO activity;
        public SavingCard savingCard;
        /** A coupon popup's coupons (its title is the model's) and the coupons' page */
        public JSONArray coupons;
        public String actUrl;
        /** A new-customer gift's activity, picture and button */
        public NewCustomerGiftContent content;

        public <T> T getBizExtension(Class<T> type) {
            return bizExtension == null ? null : bizExtension.toJavaObject(type);
        }

        /** The activity, when it names one. */
        public ActivityDTO getValidActivityDTO() {
            return activity != null && !TextUtils.isEmpty(activity.actId) ? activity : null;
        }
    }

    public static class ActivityDTO {
        public String actId;
        public long accumulateAmount;
        public long openAmount;
        public long firstOrderAmount;
        public long totalAmount;
    }

    /** The savings card offered after a low-live coupon. */
    public static class SavingCard {
        public ActivityDTO activity;
        public String linkUrl;
    }
}
