package com.garroto.hippo.launcher.init.update.mtop;

import hema.location.LocationHelper;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopWdkUpdateReluRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.wdk.render.querysinglepage.hmtxd";
    public String VERSION = "1.0";
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public String pageType = "198" ;
    public String renderChannelCode  = "TXD_APP";
    /**
     * shopIds is read from the current shop ids once, when the object is built, so a reused
     * instance keeps the old value.
     */
    public String shopIds = LocationHelper.getShopIds();
    public String source = "hmtxd" ;
    public String orderTerminal = "HMTXD_APP";
    public String  scenarioGroup  = "HMTXD";;
}
