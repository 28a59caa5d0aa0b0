package com.garroto.hippo.push.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Reports to the server whether the signed-in user's device shows push notifications. */
public class MtopReportPushRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.txd.push.switch.report";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public boolean pushEnable;
}
