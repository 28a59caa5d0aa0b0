package hema.location;

import com.alibaba.fastjson.JSONObject;

/** The item of a detail page as its actions read it: item, shop, whether it is a mall item, its voucher sku. */
public class SkuInfo extends GlobalData {
    public boolean isMall;
    public String voucherSkuCode;

    public SkuInfo(JSONObject json) {
        super(json);
    }
}
