/*
 * Holds one share's content as public mutable fields that callers fill before handing it to a
 * channel or the panel. Only type and utInfo start non-null, as WEBPAGE and an empty map; other
 * objects start null and flags false. The getters return the fields as they are, covering the
 * template ids, poster payload and tracking map.
 */
package com.garroto.hippo.share.core;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次分享的内容：链接、图片、海报、小程序路径，以及面板上的渠道开关。
 */
public class ShareParams {
    /** 分享的媒体类型 */
    public HMShareObject.MediaType type = HMShareObject.MediaType.WEBPAGE;
    public String linkUrl;
    /** 复制链接渠道复制的文字 */
    public String copyLink;
    public String imageUrl;
    public Bitmap imageBitmap;
    /** 保存渠道保存的本地图片 */
    public String imageFile;
    /** 海报图 */
    public String posterUrl;
    /** 只显示这张海报 */
    public String onlyShowPosterUrl;
    public String miniProgramPath;
    /** 业务扩展内容（JSON 文本） */
    public String extContent;
    /** 服务端生成的分享 id */
    public String netShareId;
    /** 不可用的渠道 id（IPlatform.Name 的序号）和点它们时的提示 */
    public Integer[] disableTargets;
    public String disableTip;
    public boolean hasCompositionPoster;
    public boolean isContainPlayBill;
    public boolean isShotScreenGoodInfo;
    public String preTemplateId;
    public String detailTemplateId;
    public String faceToFaceTemplateId;
    /** 合成海报的数据 */
    public JSONObject payloadDto;
    /** 分享埋点参数 */
    public Map<String, String> utInfo = new HashMap<>();
    /** 分享场景（如 CART_SCREEN_CAPTURE） */
    public String bizId;
    public String title;
    public String content;
    /** 业务扩展信息（JSON 文本），extContent 为空时面板读它 */
    public String extInfo;
    /** 原生页链接 */
    public String nativeUrl;
    /** 打开面板时先向服务端登记这次分享（netShareId） */
    public boolean requestMerge;
    /** 图片分享时分享海报卡片的截图 */
    public boolean sharePosterPic;

    public String getPreTemplateId() {
        return preTemplateId;
    }

    public String getDetailTemplateId() {
        return detailTemplateId;
    }

    public String getFaceToFaceTemplateId() {
        return faceToFaceTemplateId;
    }

    public JSONObject getPayloadDto() {
        return payloadDto;
    }

    /**
     * Returns the live map, so entries a caller puts go straight into this share's tracking data.
     */
    public Map<String, String> getUtInfo() {
        return utInfo;
    }
}
