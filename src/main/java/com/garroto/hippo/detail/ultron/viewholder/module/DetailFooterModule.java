package com.garroto.hippo.detail.ultron.viewholder.module;

/**
 * The detail page's footer module (native$bottonfooter): its two buttons, the shop and customer
 * service entries, the ability tip, and the subscribe settings (B2C start time, the coupon claimed
 * on subscribing).
 */
public class DetailFooterModule {
    public ButtonBO leftButton;
    public ButtonBO rightButton;
    public Long b2cStartTime;
    public String couponTemplateUuid;
    public CustomServiceBO coustomServiceBO;

    /** The customer service entry: contentType 0/1 opens content as a link, 2 dials it, 3 hides the entry. */
    public static class CustomServiceBO {
        public int contentType;
        public String icon;
        public String title;
        public String content;
    }
}
