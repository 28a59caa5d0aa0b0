package com.garroto.hippo.share.core;

/**
 * 一个分享渠道：把分享内容交给它分享。
 */
public interface IPlatform {

    /**
     * 渠道名。序号即服务端下发的渠道 id（disableTargets、离线渠道），渠道埋点名也按序号取
     * （0 微信、1 朋友圈、3 复制、4 口令、5 二维码）。
     */
    enum Name {
        WEIXIN, WEIXIN_CIRCLE, FACE_TO_FACE, COPYLINK, TAO_CODE, QR_CODE, SAVE, PLAYBILL, CUSTOM, PLAT_FORM_DELETE
    }

    Name getName();

    void share(ShareParams shareParams, ShareOptions shareOptions);

    /** 最近一次分享的链接 */
    String getLinkUrl();
}
