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
    public ShopBO shopBO;
    /** The tip over the buttons (what the item can do: same-day delivery, say); empty hides it. */
    public String abilityText;
    /** Hides the footer's bottom card slot (value card, first-order card). */
    public boolean hideBottomCard;

    /** The shop entry: its name, icon and page. */
    public static class ShopBO {
        public String title;
        public String icon;
        public String jumpUrl;
    }

    /** The customer service entry: contentType 0/1 opens content as a link, 2 dials it, 3 hides the entry. */
    public static class CustomServiceBO {
        public int contentType;
        public String icon;
        public String title;
        public String content;
    }
}
