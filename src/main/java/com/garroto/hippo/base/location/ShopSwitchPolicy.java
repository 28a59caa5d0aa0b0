package com.garroto.hippo.base.location;

/**
 * 商圈/店切换策略。
 */
public enum ShopSwitchPolicy {
    /** 无策略 */
    NONE,
    /** 不允许跨店切换 */
    NOT_CROSS_SHOP,
    /** 仅在服务范围内切换 */
    IN_SERVICE
}
