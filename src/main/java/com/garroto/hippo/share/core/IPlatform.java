/*
 * Declares a share channel: its Name, a share call taking the content and panel options, and the
 * last link it shared.
 */
package com.garroto.hippo.share.core;

/**
 * 一个分享渠道：把分享内容交给它分享。
 */
public interface IPlatform {

    /**
     * 渠道名。序号即服务端下发的渠道 id（disableTargets、离线渠道），渠道埋点名也按序号取
     * （0 微信、1 朋友圈、3 复制、4 口令、5 二维码）。
     * index 是分享面板选项 platforms 里的渠道编号（如 "[1,11]"）：1~7 为分享渠道，其余为功能项。
     */
    enum Name {
        /**
         * Panel index and ordinal differ, e.g. WEIXIN has ordinal 0 but index 1.
         */
        WEIXIN(1), WEIXIN_CIRCLE(2), FACE_TO_FACE(14), COPYLINK(8), TAO_CODE(5), QR_CODE(12), SAVE(11), PLAYBILL(15), CUSTOM(7), PLAT_FORM_DELETE(0);

        private final int index;

        Name(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /** 面板选项里的渠道编号对应的渠道，未知编号为 null */
        public static Name fromIndex(int index) {
            // Linear scan over values(); an index of 0 or below returns null, so PLAT_FORM_DELETE
            // never comes back, e.g. 11 gives SAVE and 3 gives null.
            for (Name name : values()) {
                if (name.index == index && index > 0) {
                    return name;
                }
            }
            return null;
        }
    }

    Name getName();

    void share(ShareParams shareParams, ShareOptions shareOptions);

    /** 最近一次分享的链接 */
    String getLinkUrl();
}
