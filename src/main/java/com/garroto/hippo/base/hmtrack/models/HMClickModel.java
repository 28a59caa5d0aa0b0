/*
 * Holds one click-tracking event parsed from JSON: event id, arg1, page, argument maps, next-page
 * parameters, target URL and trigger-global parameters. Two constructors read the same keys, one
 * from an org.json object and one from a fastjson object, and JsonMapConverter turns each nested
 * object into a string map. After construction, setters can still replace arg1, nextPageParam and
 * triggerGlobalParams.
 */
package com.garroto.hippo.base.hmtrack.models;

import hema.location.JsonMapConverter;
import hema.location.ParamStringParser;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public final class HMClickModel implements Serializable {

    /**
     * The fixed version id keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -1600931959631157418L;
    private String eventId;
    private String arg1;
    private String page;
    private Map<String, String> args;
    private Map<String, String> adArgs;
    /**
     * Holds the raw text of the nextUtParam value; when that value is a JSON object, the
     * constructors also parse it into triggerGlobalParams.
     */
    private String nextUtParam;
    private String targetUrl;
    private Map<String, String> nextPageParam;
    /**
     * Stays null unless the payload's nextUtParam is a JSON object.
     */
    private Map<String, String> triggerGlobalParams;

    /**
     * optString turns missing keys into empty strings here, whereas the fastjson constructor
     * yields null for them; a null jsonObject leaves every field null.
     */
    public HMClickModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            eventId = jsonObject.optString("eventId");
            arg1 = jsonObject.optString("arg1");
            page = jsonObject.optString("page");
            args = JsonMapConverter.toStringMap(jsonObject.optJSONObject("args"));
            adArgs = JsonMapConverter.toStringMap(jsonObject.optJSONObject("adArgs"));
            nextPageParam = JsonMapConverter.toStringMap(jsonObject.optJSONObject("nextPageParam"));
            nextUtParam = jsonObject.optString("nextUtParam");
            targetUrl = jsonObject.optString("targetUrl");
            // Reads nextUtParam a second time, now as an object: for a plain string value
            // optJSONObject returns null and triggerGlobalParams stays unset.
            JSONObject nextUtParamJson = jsonObject.optJSONObject("nextUtParam");
            if (nextUtParamJson != null) {
                String hmTriggerGlobal = nextUtParamJson.optString("hmTriggerGlobal");
                triggerGlobalParams = ParamStringParser.parse(hmTriggerGlobal);
            }
        }
    }

    /**
     * Fastjson counterpart of the org.json constructor, reading the same keys in the same order.
     */
    public HMClickModel(com.alibaba.fastjson.JSONObject jsonObject) {
        if (jsonObject != null) {
            eventId = jsonObject.getString("eventId");
            arg1 = jsonObject.getString("arg1");
            page = jsonObject.getString("page");
            args = JsonMapConverter.toStringMap(jsonObject.getJSONObject("args"));
            adArgs = JsonMapConverter.toStringMap(jsonObject.getJSONObject("adArgs"));
            nextPageParam = JsonMapConverter.toStringMap(jsonObject.getJSONObject("nextPageParam"));
            nextUtParam = jsonObject.getString("nextUtParam");
            targetUrl = jsonObject.getString("targetUrl");
            com.alibaba.fastjson.JSONObject nextUtParamJson = jsonObject.getJSONObject("nextUtParam");
            if (nextUtParamJson != null) {
                // On this path a missing hmTriggerGlobal key passes null to
                // ParamStringParser.parse, because fastjson getString returns null where optString
                // returns an empty string.
                String hmTriggerGlobal = nextUtParamJson.getString("hmTriggerGlobal");
                triggerGlobalParams = ParamStringParser.parse(hmTriggerGlobal);
            }
        }
    }

    public String getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getPage() {
        return page;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public Map<String, String> getAdArgs() {
        return adArgs;
    }

    public String getNextUtParam() {
        return nextUtParam;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public Map<String, String> getNextPageParam() {
        return nextPageParam;
    }

    public void setNextPageParam(Map<String, String> nextPageParam) {
        this.nextPageParam = nextPageParam;
    }

    public void setTriggerGlobalParams(Map<String, String> triggerGlobalParams) {
        this.triggerGlobalParams = triggerGlobalParams;
    }

    public Map<String, String> getTriggerGlobalParams() {
        return triggerGlobalParams;
    }

    @Override
    public String toString() {
        // nextPageParam is not included in this text.
        return "Click{" +
                "eventId='" + eventId + '\'' +
                ", arg1='" + arg1 + '\'' +
                ", page='" + page + '\'' +
                ", args=" + args +
                ", adArgs=" + adArgs +
                ", nextUtParam='" + nextUtParam + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", triggerGlobalParams='" + triggerGlobalParams + '\'' +
                '}';
    }
}
