package com.garroto.hippo.growth.network.fission;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The result popup after joining: a picture (participatedPic) or a dynamicX template, its link and
 * the attributes reported with it.
 */
public class MtopWdkFissionUsermovelineIndexSkyFallJoinActResponseData implements IMTOPDataObject {
    public String mediaType;
    public String templateId;
    public String participatedPic;
    public String linkUrl;
    public JSONObject extendAttributes;

    public String getMediaType() {
        return mediaType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getParticipatedPic() {
        return participatedPic;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public JSONObject getExtendAttributes() {
        return extendAttributes;
    }

    /** A result popup can be shown: its picture, or its template for dynamicX. */
    public boolean isValid() {
        return TextUtils.equals("dynamicX", mediaType) ? !TextUtils.isEmpty(templateId) : !TextUtils.isEmpty(participatedPic);
    }
}
