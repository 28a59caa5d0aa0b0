/*
 * The outcome of a shop switch attempt: one success value and four skip reasons.
 */
package com.garroto.hippo.base.location;

/**
 * 商圈/店切换结果。
 */
public enum ShopSwitchResult {
    /** 已完成商圈/店切换 */
    SWITCHED,
    /** 策略限制，未执行切换 */
    SKIP_BY_POLICY,
    /** 新坐标不在服务范围内 */
    SKIP_OUT_OF_SERVICE,
    /** 检测到跨店切换，被策略拦截 */
    SKIP_CROSS_SHOP,
    /** 切换判定失败 */
    SKIP_DECIDE_FAILED;

    /**
     * Only SWITCHED returns true; every skip reason returns false.
     */
    public boolean isSwitched() {
        return this == SWITCHED;
    }
}
