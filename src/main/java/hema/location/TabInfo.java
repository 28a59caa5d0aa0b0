package hema.location;

import com.alibaba.fastjson.JSONObject;

/** One tab of the cart page, as the remote tab configuration gives it. */
public class TabInfo {
    public String key;
    public String name;
    public String type;
    public boolean oftenBuy;
    public boolean selected;
    public JSONObject trackParam;

    public JSONObject getTrackParam() {
        return trackParam;
    }
}
