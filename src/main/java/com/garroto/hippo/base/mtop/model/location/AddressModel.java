package com.garroto.hippo.base.mtop.model.location;

import java.io.Serializable;

/**
 * 收货地址（网关返回与提交时共用的字段）。
 */
public class AddressModel implements Serializable {

    /** 地址 id */
    public long addreid;
    /** 收货人 */
    public String linkMan;
    /** 电话 */
    public String linkPhone;
    /** 小区/楼宇名 */
    public String addrName;
    /** 门牌号等详细地址 */
    public String addrDetail;
    /** POI 地址 */
    public String poiAddress;
    /** POI 唯一标识 */
    public String poiUid;
    /** 经纬度（"经度,纬度"） */
    public String geoCode;
    /** 城市编码 */
    public String cityCode;
    /** 地址类型 */
    public String addressType;
    /** 自提柜/自提点 id */
    public String deliveryDockId;
    /** The pick-up station chosen for this address, if any. */
    public DeliveryPoint deliveryPoint;

    /** A pick-up station: its code. */
    public static class DeliveryPoint implements Serializable {
        public String stationCode;

        public String getStationCode() {
            return stationCode;
        }
    }
    /** 可服务的门店 id（逗号分隔） */
    public String serviceableShopIds;
    /** 可服务的区域 id（逗号分隔） */
    public String serviceableLocationIds;
    /** 扩展信息（JSON 文本） */
    public String extension;
    /** 标签：1 家，2 公司，3 父母家 */
    public String addressTag;
    /** 楼号、单元号、门牌号 */
    public String building;
    public String unitNum;
    public String roomNum;
    /** 地址状态（2：待补全） */
    public String status;
    /** 地址所属用户 id */
    public long userId;

    public String getServiceableShopIds() {
        return serviceableShopIds;
    }

    public String getServiceableLocationIds() {
        return serviceableLocationIds;
    }

    public String getExtension() {
        return extension;
    }
}
