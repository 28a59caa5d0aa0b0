package com.garroto.hippo.base.utils.cart;

/**
 * 购物车请求的种类。
 */
public enum CartRequestStatus {
    /** 查询列表 */
    LIST,
    /** 加购 */
    ADD,
    /** 改数量、勾选 */
    UPDATE,
    /** 删除 */
    REMOVE,
    /** 商品数变化（各页面同步角标） */
    GOODS_CHANGE
}
