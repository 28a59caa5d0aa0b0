/*
 * Serializable bean of six private strings, each with a plain getter and setter that does no
 * checking. Any field reads as null until it is set.
 */
package com.garroto.hippo.base.mtop.model.location;

import java.io.Serializable;

/** A shop group serving the current address, as the home page's service tabs show it. */
public class ShopGroupEntity implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * Kept as a string, not as a ShopGroupType; no conversion between the two is made here.
     */
    private String groupType;
    private String masterShopName;
    private String serviceName;
    private String deliveryName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getMasterShopName() {
        return masterShopName;
    }

    public void setMasterShopName(String masterShopName) {
        this.masterShopName = masterShopName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }
}
