package com.garroto.hippo.detail.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The pick-up stations of the given codes near the user's shops.
 * The first commit does not name the API; mtop.wdk.address follows the class name.
 */
public class MtopAddressRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.wdk.address";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public String shopIds;
    public String channelCode;
    public String geoCode;
    public String stationCodes;
}
