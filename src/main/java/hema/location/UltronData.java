package hema.location;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The detail page's data as the page binds it: the item plus the page switches and tracking of the answer. */
public class UltronData extends GlobalData {
    public JSONObject trackArgsJson;
    public Map<String, String> trackArgs;
    public boolean showBannerAnchor;
    public boolean refreshOnResume;
    public boolean simpleMode;
    public boolean hideDetailWeb;
    public JSONObject topPromotion;
    public final RefreshState refreshState = new RefreshState();

    public UltronData() {
    }

    public UltronData(JSONObject json) {
        super(json);
    }

    /** Set when something on another page changed the item, so the page reloads when it shows again. */
    public static class RefreshState {
        public boolean needRefresh;
    }
}
