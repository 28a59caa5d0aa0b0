package com.garroto.hippo.base.mtop.model.home;

import java.io.Serializable;

/**
 * 首页门店信息。
 */
public class ShopInfo implements Serializable {
    /** 定位业务类型 */
    public String locationBizType;
}
