/*
 * Request body that moves an order to another address in one call. Besides the order id it carries
 * the new address (its id, full text and position as geoCode), the contact name and phone, and a
 * day, slot and fulfilment tag, because the address change also fixes a delivery time.
 */
package com.garroto.hippo.order.network.order;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Changes an order's delivery address (and its day and time slot) to the ones given. */
public class MtopOrderAddressModifyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.hema.trade.order.address.modify";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizOrderId;
    /**
     * The day, slot and tag fields are the same three that the time modify request carries.
     */
    private String expectDate;
    private String expectTime;
    private String fulfillTag;
    /**
     * addressId is a primitive long, so an unset id is 0, not null, unlike the String fields.
     */
    private long addressId;
    private String addressDetail;
    private String linkMan;
    private String linkPhone;
    /**
     * geoCode is the same kind of value the time query request takes for a new address's position.
     */
    private String geoCode;

    /**
     * Only API_NAME can be changed after construction; the version and both flags have getters
     * only.
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getBizOrderId() {
        return bizOrderId;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getFulfillTag() {
        return fulfillTag;
    }

    public void setFulfillTag(String fulfillTag) {
        this.fulfillTag = fulfillTag;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(String geoCode) {
        this.geoCode = geoCode;
    }
}
