/*
 * Serializable holder of public fields. serviceSwitchTabList has a wildcard element type, so
 * readers cast its elements to the type they expect.
 */
package com.garroto.hippo.base.location.model;

import com.garroto.hippo.base.location.LocationDecideStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 首页顶部的地址信息：显示的地址、地址类型与标签、门店名、定位判定结果、可切换的服务 tab。
 */
public class HomeAddressInfo implements Serializable {
    public String address;
    public int addressType;
    public int addressTag;
    public String shopName;
    public LocationDecideStatus locationDecideStatus;
    public List<?> serviceSwitchTabList;
}
