/*
 * Holds one in-site message as a bean whose getters and setters let fastjson fill and write it,
 * with nested beans for its kind, margins, coupon and action request. Beyond the plain fields it
 * derives three things. ext() wraps the raw ext object in an Ext reader that walks a key path and
 * converts the value it finds. getTrackParamsAsStringMap turns the tracking values into strings
 * and is kept out of serialization. MtopConfig judges a response and picks the failure text to
 * show.
 */
package com.garroto.hippo.message.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * An in-site message as the push channel sends it ("param" of a user-centre message): what it shows
 * (title, text, pictures, action), where and how long (gravity, margins, display time in ms, level),
 * on which pages, and what its action does (a link, or a request described by mtopConfig).
 */
public class InSiteMessageParam {

    private String title;
    private String text;
    private String url;
    private String picUrl;
    private String actionText;
    private String actionType;
    private String actionBtnUrl;
    private String cardBackgroundUrl;
    private String style;
    private String envelopeCouponType;
    private String backBtnColor;
    /**
     * A nested object holding the number, not the bare number itself.
     */
    private MsgType msgType;
    private long displayTime;
    private String showAtGravity;
    private String targetScene;
    private List<String> targetSceneList;
    private Map<String, Object> trackParams;
    private int mlevel;
    private long expireTime;
    /**
     * A plain map, apart from ext, which is the JSONObject the Ext reader walks.
     */
    private HashMap<String, Object> extInfo;
    /**
     * Nested objects stay null unless the source data has them, so readers must check before use.
     */
    private MarginBounds marginBounds;
    /**
     * Its end time drives CountDownTextView, which shows nothing when the end time is 0 or less.
     */
    private CouponInfo couponInfo;
    private MtopConfig mtopConfig;
    private JSONObject ext;

    /** Reads a value of the message's extra data ("ext") by its path of keys. */
    public static class Ext {
        /**
         * Null when the message has no ext; every path then gives null.
         */
        private final JSONObject data;

        Ext(JSONObject data) {
            this.data = data;
        }

        /** The value at the path as the type asked, or null when a key on the way is missing. */
        public <T> T getValue(Class<T> type, String... path) {
            Object value = data;
            // At each step the current value must be a JSONObject; e.g. with ext {"a": {"b":
            // "5"}}, getValue(Integer.class, "a", "b") finds "5" and converts it to 5, while the
            // path "a", "b", "c" stops at "5" and gives null.
            for (String key : path) {
                if (!(value instanceof JSONObject)) {
                    return null;
                }
                value = ((JSONObject) value).get(key);
            }
            // An empty path converts the whole ext object to the asked type.
            return value == null ? null : com.alibaba.fastjson.util.TypeUtils.castToJavaBean(value, type);
        }
    }

    /** The message's kind, as a number. */
    public static class MsgType {
        /**
         * 0 when the source gives no type.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** Distances (px) from the page's edges the message keeps. */
    public static class MarginBounds {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }

    /** A coupon's line and the time (ms) it runs out. */
    public static class CouponInfo {
        private String content;
        private long endTime;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /** The request the message's action sends, and what it says on success or failure. */
    public static class MtopConfig {
        private String apiName;
        private String apiVersion;
        private String methodType;
        /**
         * Kept as text as the source sends it, like useWua, not as a boolean.
         */
        private String isLogin;
        private String useWua;
        /**
         * Parameters of the request, passed along as the source gives them.
         */
        private Map<String, Object> apiParams;
        private String successTip;
        private String errorTip;

        public String getApiName() {
            return apiName;
        }

        public void setApiName(String apiName) {
            this.apiName = apiName;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
        }

        public String getMethodType() {
            return methodType;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        public String getIsLogin() {
            return isLogin;
        }

        public void setIsLogin(String isLogin) {
            this.isLogin = isLogin;
        }

        public String getUseWua() {
            return useWua;
        }

        public void setUseWua(String useWua) {
            this.useWua = useWua;
        }

        public Map<String, Object> getApiParams() {
            return apiParams;
        }

        public void setApiParams(Map<String, Object> apiParams) {
            this.apiParams = apiParams;
        }

        public String getSuccessTip() {
            return successTip;
        }

        public void setSuccessTip(String successTip) {
            this.successTip = successTip;
        }

        public String getErrorTip() {
            return errorTip;
        }

        public void setErrorTip(String errorTip) {
            this.errorTip = errorTip;
        }

        /**
         * A null response counts as a failure, as does any response whose API does not report
         * success.
         */
        public boolean isSucceed(MtopResponse response) {
            return response != null && response.isApiSuccess();
        }

        /** The configured failure line, else the server's message. */
        public String getErrorMessage(MtopResponse response) {
            // A non-empty configured tip always wins. Without a response the tip is returned even
            // when it is null or empty; e.g. errorTip "" with a null response gives "".
            if (!TextUtils.isEmpty(errorTip) || response == null) {
                return errorTip;
            }
            return response.getRetMsg();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionBtnUrl() {
        return actionBtnUrl;
    }

    public void setActionBtnUrl(String actionBtnUrl) {
        this.actionBtnUrl = actionBtnUrl;
    }

    public String getCardBackgroundUrl() {
        return cardBackgroundUrl;
    }

    public void setCardBackgroundUrl(String cardBackgroundUrl) {
        this.cardBackgroundUrl = cardBackgroundUrl;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getEnvelopeCouponType() {
        return envelopeCouponType;
    }

    public void setEnvelopeCouponType(String envelopeCouponType) {
        this.envelopeCouponType = envelopeCouponType;
    }

    public String getBackBtnColor() {
        return backBtnColor;
    }

    public void setBackBtnColor(String backBtnColor) {
        this.backBtnColor = backBtnColor;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public String getShowAtGravity() {
        return showAtGravity;
    }

    public void setShowAtGravity(String showAtGravity) {
        this.showAtGravity = showAtGravity;
    }

    public String getTargetScene() {
        return targetScene;
    }

    public void setTargetScene(String targetScene) {
        this.targetScene = targetScene;
    }

    public List<String> getTargetSceneList() {
        return targetSceneList;
    }

    public void setTargetSceneList(List<String> targetSceneList) {
        this.targetSceneList = targetSceneList;
    }

    public Map<String, Object> getTrackParams() {
        return trackParams;
    }

    public void setTrackParams(Map<String, Object> trackParams) {
        this.trackParams = trackParams;
    }

    /** The tracking parameters as text, for page properties. */
    @JSONField(serialize = false)
    public Map<String, String> getTrackParamsAsStringMap() {
        // Kept out of serialization by serialize = false, so written JSON carries the tracking
        // values only once, under trackParams. A new map is built each call, so editing it does
        // not change trackParams; a null trackParams gives an empty map.
        Map<String, String> map = new HashMap<>();
        if (trackParams != null) {
            for (Map.Entry<String, Object> entry : trackParams.entrySet()) {
                // Null values stay null and others go through String.valueOf; e.g. 3 becomes "3".
                map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return map;
    }

    public int getMlevel() {
        return mlevel;
    }

    public void setMlevel(int mlevel) {
        this.mlevel = mlevel;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public HashMap<String, Object> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(HashMap<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public MarginBounds getMarginBounds() {
        return marginBounds;
    }

    public void setMarginBounds(MarginBounds marginBounds) {
        this.marginBounds = marginBounds;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public void setMtopConfig(MtopConfig mtopConfig) {
        this.mtopConfig = mtopConfig;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    /**
     * A new reader over the current ext on each call, so a later setExt is seen by the next call.
     */
    public Ext ext() {
        return new Ext(ext);
    }
}
