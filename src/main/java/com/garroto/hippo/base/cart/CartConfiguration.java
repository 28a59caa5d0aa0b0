/*
 * Settings holder passed to ICartHandler.attach. Every field is public and mutable, so the caller
 * fills them in before attaching; booleans left unset are false and strings are null.
 */
package com.garroto.hippo.base.cart;

/**
 * 页面内嵌购物车（ICartHandler）的设置：场景、标题、专题、底部购物车条的图片等。
 */
public class CartConfiguration {
    /** 购物车场景，如专题购 "topicBuy" */
    public String cartScene;
    /** 购物车弹层的标题 */
    public String titleName;
    /** 专题场景（如 COUPON_SEARCH、ACTIVITY_SEARCH、火锅等页面场景） */
    public String topicDetail;
    /** 专题的标识（JSON 文本） */
    public String topicIdentity;
    public String couponId;
    /** 进入页面的链接 */
    public String channelUrl;
    /** 显示迷你前置购物车 */
    public boolean needMiniFrontCart;
    /** 可跳到主购物车 */
    public boolean enableToMainCart;
    /** 购物车条显示图片：有商品时和空车时各一张 */
    public boolean enableDockerImg;
    public String dockerImgUrl;
    public String dockerEmptyImgUrl;
}
