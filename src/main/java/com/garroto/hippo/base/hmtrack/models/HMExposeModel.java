/*
 * Holds one exposure-tracking event parsed from JSON: event id, page, arg1 and the two string maps
 * args and adArgs. Like the click model, it has an org.json constructor and a fastjson constructor
 * that read the same keys, and it exposes no setters.
 */
package com.garroto.hippo.base.hmtrack.models;

import hema.location.JsonMapConverter;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public final class HMExposeModel implements Serializable {

    private static final long serialVersionUID = -4949788448806491829L;
    private String eventId;
    private String page;
    private String arg1;
    private Map<String, String> args;
    private Map<String, String> adArgs;

    /**
     * A null jsonObject leaves every field null; optString turns missing keys into empty strings,
     * and a missing map key hands null to JsonMapConverter.
     */
    public HMExposeModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            eventId = jsonObject.optString("eventId");
            page = jsonObject.optString("page");
            arg1 = jsonObject.optString("arg1");
            args = JsonMapConverter.toStringMap(jsonObject.optJSONObject("args"));
            adArgs = JsonMapConverter.toStringMap(jsonObject.optJSONObject("adArgs"));
        }
    }

    /**
     * With fastjson, getString returns null for a missing key, so the same payload can give null
     * here where the org.json constructor gives an empty string.
     */
    public HMExposeModel(com.alibaba.fastjson.JSONObject jsonObject) {
        if (jsonObject != null) {
            eventId = jsonObject.getString("eventId");
            page = jsonObject.getString("page");
            arg1 = jsonObject.getString("arg1");
            args = JsonMapConverter.toStringMap(jsonObject.getJSONObject("args"));
            adArgs = JsonMapConverter.toStringMap(jsonObject.getJSONObject("adArgs"));
        }
    }

    public String getEventId() {
        return eventId;
    }

    public String getPage() {
        return page;
    }

    public String getArg1() {
        return arg1;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public Map<String, String> getAdArgs() {
        return adArgs;
    }

    @Override
    public String toString() {
        return "Expose{" +
                "eventId='" + eventId + '\'' +
                ", page='" + page + '\'' +
                ", arg1='" + arg1 + '\'' +
                ", args=" + args +
                ", adArgs=" + adArgs +
                '}';
    }
}
