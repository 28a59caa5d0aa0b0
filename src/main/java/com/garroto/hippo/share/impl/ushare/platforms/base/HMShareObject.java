/*
 * Lists the media kinds that a share's content can take.
 */
package com.garroto.hippo.share.impl.ushare.platforms.base;

/**
 * 分享给第三方应用的内容对象。
 */
public class HMShareObject {

    /** 分享内容的媒体类型 */
    public enum MediaType {
        WEBPAGE, IMAGE, MINI_PRO_CARD, TEXT, TAO_CODE, SHORT_URL
    }
}
